/*
 * Drives MagnifierActivity through Robolectric with the fake back and front cameras from
 * DeviceShadows and the camera permission granted. It checks the opened camera, zoom, torch, guide
 * lines, full screen, brightness, rotation, photo capture and what survives a pause. The
 * activity's current camera is read through its static camera field. The photo-folder and
 * background checks come from MirrorActivityTest's helpers, so both tests look in the same DCIM
 * folder.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.mirror.CameraPreview;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MagnifierActivityTest {

    @Before
    public void setUp() {
        DeviceShadows.addCameras();
        // Only the magnifier tests grant the camera permission; the mirror tests do not.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void backCameraPreviewWithZoomTorchLinesFullScreenBrightnessAndRotate() {
        ActivityController<MagnifierActivity> controller = Robolectric.buildActivity(MagnifierActivity.class).setup();
        MagnifierActivity activity = controller.get();

        // Camera id 0 is the back camera registered in addCameras.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        FrameLayout preview = activity.findViewById(R.id.camPreview);
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        Camera camera = MagnifierActivity.camera;
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        SeekBar zoom = activity.findViewById(R.id.seekZoom);
        // The bar's maximum comes from the max-zoom of 30 written in addCameras, and its progress
        // maps one to one to the zoom index.
        assertEquals(30, zoom.getMax());
        zoom.setProgress(12);
        assertEquals(12, camera.getParameters().getZoom());

        View light = activity.findViewById(R.id.btnlight);
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // While the torch is on, the button's background is cam_light_off; switching the torch off
        // restores cam_light.
        assertEquals(R.drawable.cam_light_off, MirrorActivityTest.resId(light));
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.cam_light, MirrorActivityTest.resId(light));

        activity.findViewById(R.id.buttonLine).performClick();
        // The first click shows the lines and the second hides them; view1 is checked after the
        // first click and view2 after the second.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view1).getVisibility());
        activity.findViewById(R.id.buttonLine).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view2).getVisibility());

        View full = activity.findViewById(R.id.buttonFullScreen);
        full.performClick();
        assertEquals(R.drawable.size2, MirrorActivityTest.resId(full));
        // Full screen takes the preview's bottom margin to 0.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) preview.getLayoutParams()).bottomMargin);

        ((SeekBar) activity.findViewById(R.id.seekBarZoom)).setProgress(90);
        // The bar with id seekBarZoom sets the window brightness, not the zoom: progress 90 gives
        // 0.9.
        assertEquals(0.9f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        activity.findViewById(R.id.imageViewRotate).performClick();
        // The first tap yields 90, the same as the opening orientation, and the second tap yields
        // 180.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        activity.findViewById(R.id.imageViewRotate).performClick();
        assertEquals(180, shadowOf(camera).getDisplayOrientation());
    }

    @Test
    public void torchFollowsTheStoredSetting() {
        // The light setting is stored through PreferenceStore before the activity is built, so it
        // is already there when the activity starts.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putBoolean(PreferenceKeys.magnifierLightOnKey, true);
        MagnifierActivity activity = Robolectric.buildActivity(MagnifierActivity.class).setup().get();
        // The stored light setting is applied two seconds after opening, and the light button shows it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, MagnifierActivity.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.cam_light_off, MirrorActivityTest.resId(activity.findViewById(R.id.btnlight)));
    }

    @Test
    public void captureShowsThePhotoSaveWritesItCancelDropsIt() {
        MagnifierActivity activity = Robolectric.buildActivity(MagnifierActivity.class).setup().get();

        // The callback is called directly with the 40 x 20 JPEG, so no shutter or real shot is
        // needed.
        activity.pictureCallback.onPictureTaken(DeviceShadows.jpeg(), MagnifierActivity.camera);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, MirrorActivityTest.photos().length);

        activity.pictureCallback.onPictureTaken(DeviceShadows.jpeg(), MagnifierActivity.camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSave).performClick();
        File[] saved = MirrorActivityTest.photos();
        assertEquals(1, saved.length);
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        // The 40 x 20 picture is saved as 20 x 40, so the saved photo is turned a quarter turn.
        assertEquals(20, photo.getWidth());
        assertEquals(40, photo.getHeight());
        // The camera stays open after saving, ready for the preview.
        assertFalse(shadowOf(MagnifierActivity.camera).isReleased());
    }

    @Test
    public void leavingRestoresTheSystemBrightness() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        ActivityController<MagnifierActivity> controller = Robolectric.buildActivity(MagnifierActivity.class).setup();
        controller.pause();
        // On pause the window brightness goes back to the system level: 51 of 255 is 0.2.
        assertEquals(0.2f, controller.get().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void brightnessAndTorchStayAfterLeavingAndComingBack() {
        ActivityController<MagnifierActivity> controller = Robolectric.buildActivity(MagnifierActivity.class).setup();
        MagnifierActivity activity = controller.get();
        ((SeekBar) activity.findViewById(R.id.seekBarZoom)).setProgress(50);
        activity.findViewById(R.id.btnlight).performClick();
        Camera left = MagnifierActivity.camera;
        controller.pause();
        // As on the phone, the camera opened again starts with its flash off.
        left.getParameters().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        // Resuming must reapply both the 0.5 brightness and the torch, because the flash was just
        // switched off on the camera the activity held.
        controller.resume();
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, MagnifierActivity.camera.getParameters().getFlashMode());
    }

    /** Decoded as on the phone: a picture that is no JPEG gives no bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatDoesNotDecodeShowsAnErrorAndKeepsNoFile() {
        MagnifierActivity activity = Robolectric.buildActivity(MagnifierActivity.class).setup().get();
        // An empty byte array cannot be decoded, so the activity shows its error dialog without a
        // Save button and saves nothing.
        activity.pictureCallback.onPictureTaken(new byte[0], MagnifierActivity.camera);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(dialog.findViewById(R.id.buttonSave));
        assertEquals("Cannot take photo", ((TextView) dialog.findViewById(R.id.textView_dialog_title)).getText().toString());
        assertEquals(0, MirrorActivityTest.photos().length);
        assertFalse(shadowOf(MagnifierActivity.camera).isReleased());
    }
}
