/*
 * Checks that CameraLightActivity's light button turns the camera torch on and off with a
 * vibration and a sound, and that in screen mode the same button switches the screen between white
 * and dark. Everything the activity reads is set up on the application before it is built: the
 * permission, the camera features, one back camera, the sound's media info and the two
 * preferences.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;

import com.abox.swiss.knife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CameraLightActivityTest {

    @Test
    public void switchesTheTorchAndTheScreenLight() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the activity can use the camera without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing, so the activity has a camera to open for the
        // torch.
        ShadowCamera.addCameraInfo(0, back);
        // ShadowMediaPlayer needs media info for a data source before it can prepare and play it;
        // the lighter sound's resource URI gets a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.sound_lighter),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(PreferenceKeys.vibrateKey, true).putBoolean(PreferenceKeys.flashSoundKey, true).commit();

        ActivityController<CameraLightActivity> controller =
                Robolectric.buildActivity(CameraLightActivity.class).setup();
        CameraLightActivity activity = controller.get();
        View light = activity.findViewById(R.id.buttonTurnLight);

        light.performClick();
        // camera is a static field of the activity; its parameters show the flash mode the
        // activity set.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraLightActivity.camera.getParameters().getFlashMode());
        assertTrue(shadowOf(activity.vibrator).isVibrating());
        assertTrue(activity.soundPlayer.isPlaying());
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraLightActivity.camera.getParameters().getFlashMode());

        // Screen mode: the torch goes off and the screen turns white, then dark on the next press.
        activity.findViewById(R.id.imageButtonFlashlight).performClick();
        // Entering screen mode shows the screen-light button and makes the layout white straight
        // away.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButtonScreenLight).getVisibility());
        View screen = activity.findViewById(R.id.layout_cameralight);
        assertEquals(activity.getResources().getColor(R.color.white), ((ColorDrawable) screen.getBackground()).getColor());
        light.performClick();
        assertEquals(activity.getResources().getColor(R.color.black_overlay), ((ColorDrawable) screen.getBackground()).getColor());
        // Runs the rest of the lifecycle so the activity's teardown is exercised while the camera
        // and player are in use.
        controller.pause().stop().destroy();
    }
}
