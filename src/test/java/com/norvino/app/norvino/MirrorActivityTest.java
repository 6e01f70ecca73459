/*
 * Drives MirrorActivity through Robolectric with the fake cameras from DeviceShadows. It checks
 * that the front camera opens, that the lines, light, full-screen, brightness and rotation buttons
 * act, that a pause releases the camera, and that captured photos are kept or dropped. It also
 * provides the photos and resId helpers, which MagnifierActivityTest uses too.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.mirror.CameraPreview;
import com.norvino.app.mirror.MirrorConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {

    /** A back camera (id 0, sensor at 90) and a front camera (id 1, sensor at 270). */
    static File[] photos() {
        // Lists the photos in the DCIM subfolder named by MirrorConfig.TITLE; listFiles returns
        // null when that folder does not exist yet, and that becomes an empty array so callers can
        // check for a length of 0.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), MirrorConfig.TITLE).listFiles();
        return files == null ? new File[0] : files;
    }

    static int resId(View v) {
        // Returns the resource id that the view's background drawable was created from; a view
        // with no background cannot be checked this way.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Before
    public void setUp() {
        // No camera permission is granted here, unlike in the magnifier tests.
        DeviceShadows.addCameras();
    }

    @Test
    public void frontCameraPreviewWithLinesFullScreenLightBrightnessAndRotate() {
        ActivityController<MirrorActivity> controller = Robolectric.buildActivity(MirrorActivity.class).setup();
        MirrorActivity activity = controller.get();

        // Camera id 1 is the front camera registered in addCameras.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        FrameLayout preview = activity.findViewById(R.id.camPreview);
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        ShadowCamera camera = shadowOf(MirrorActivity.camera);
        // The front sensor sits at 270, yet the preview is set to 90, which is 360 - 270.
        assertEquals(90, camera.getDisplayOrientation());

        activity.findViewById(R.id.buttonLine).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view1).getVisibility());
        // One click shows both lines.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view2).getVisibility());

        View light = activity.findViewById(R.id.buttonLight);
        assertEquals(R.drawable.cam_light, resId(light));
        light.performClick();
        assertEquals(R.drawable.cam_light_off, resId(light));
        // Turning the light on also sets the preview's left margin to 0.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) preview.getLayoutParams()).leftMargin);

        View full = activity.findViewById(R.id.buttonFullScreen);
        full.performClick();
        assertEquals(R.drawable.size2, resId(full));
        assertEquals(0, ((ViewGroup.MarginLayoutParams) preview.getLayoutParams()).topMargin);
        full.performClick();
        assertEquals(R.drawable.size, resId(full));
        // A second click restores the normal size, and the top margin is positive again.
        assertTrue(((ViewGroup.MarginLayoutParams) preview.getLayoutParams()).topMargin > 0);

        SeekBar brightness = activity.findViewById(R.id.seekBarZoom);
        brightness.setProgress(50);
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        brightness.setProgress(20);
        // Moving the bar down to 20 leaves the brightness at 0.5.
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        View rotate = activity.findViewById(R.id.imageViewRotate);
        rotate.performClick();
        // The first tap yields 90, the same as at opening, and the second tap yields 180.
        assertEquals(90, camera.getDisplayOrientation());
        rotate.performClick();
        assertEquals(180, camera.getDisplayOrientation());

        controller.pause();
        // Pausing releases the camera and clears the static field, so the next resume has to open
        // a new camera.
        assertTrue(camera.isReleased());
        assertNull(MirrorActivity.camera);
    }

    @Test
    public void captureShowsThePhotoSaveWritesItCancelDropsIt() {
        MirrorActivity activity = Robolectric.buildActivity(MirrorActivity.class).setup().get();

        activity.pictureCallback.onPictureTaken(DeviceShadows.jpeg(), MirrorActivity.camera);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, photos().length);

        activity.pictureCallback.onPictureTaken(DeviceShadows.jpeg(), MirrorActivity.camera);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonSave).performClick();
        File[] saved = photos();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("MIRROR_"));
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(20, photo.getWidth());
        // The 40 x 20 JPEG comes back as 20 x 40, turned a quarter turn as in the magnifier.
        assertEquals(40, photo.getHeight());
        // The camera was reopened for the preview after the shot.
        assertFalse(shadowOf(MirrorActivity.camera).isReleased());
    }

    @Test
    public void leavingRestoresTheSystemBrightness() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        ActivityController<MirrorActivity> controller = Robolectric.buildActivity(MirrorActivity.class).setup();
        // The mirror opens at 0.7 whatever the system level is, and a pause brings back the
        // system's 102 of 255, which is 0.4.
        assertEquals(0.7f, controller.get().getWindow().getAttributes().screenBrightness, 0.001f);
        controller.pause();
        assertEquals(0.4f, controller.get().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void brightnessStaysAfterLeavingAndComingBack() {
        ActivityController<MirrorActivity> controller = Robolectric.buildActivity(MirrorActivity.class).setup();
        ((SeekBar) controller.get().findViewById(R.id.seekBarZoom)).setProgress(50);
        // Brightness set before a pause and resume is kept: 50 still gives 0.5.
        controller.pause().resume();
        assertEquals(0.5f, controller.get().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** Decoded as on the phone: a picture that is no JPEG gives no bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatDoesNotDecodeShowsAnErrorAndKeepsNoFile() {
        MirrorActivity activity = Robolectric.buildActivity(MirrorActivity.class).setup().get();
        // An empty byte array cannot be decoded, so the error dialog appears without a Save
        // button, no file is kept and the camera stays open.
        activity.pictureCallback.onPictureTaken(new byte[0], MirrorActivity.camera);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(dialog.findViewById(R.id.buttonSave));
        assertEquals("Cannot take photo", ((TextView) dialog.findViewById(R.id.textView_dialog_title)).getText().toString());
        assertEquals(0, photos().length);
        assertFalse(shadowOf(MirrorActivity.camera).isReleased());
    }
}
