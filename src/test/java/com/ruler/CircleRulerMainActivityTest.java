/*
 * Checks the circle ruler screen: dragging on the protractor turns the arm and shows its angle,
 * the camera switch shows a back-camera preview behind it, and the angle math gives the expected
 * values. Robolectric creates no real surfaces, so the test calls surfaceCreated on the fake
 * holder's callbacks itself. DeviceShadows adds cameras before each screen is built.
 */
package com.ruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.DeviceShadows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.resource.ids.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class CircleRulerMainActivityTest {

    @Test
    public void theArmFollowsTheFingerAndTheSwitchShowsTheBackCamera() {
        DeviceShadows.addCameras();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CircleRulerMainActivity activity = Robolectric.buildActivity(CircleRulerMainActivity.class).setup().get();

        View protractor = activity.findViewById(R.id.protractor);
        float cx = protractor.getWidth() / 2f;
        float cy = protractor.getHeight() / 2f;
        // The touch starts above and to the right of the centre and moves to 50 pixels straight
        // left of it.
        protractor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + 50, cy - 50, 0));
        protractor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, cx - 50, cy, 0));
        TextView angle = activity.findViewById(R.id.textView_angle);
        // The shown angle follows the last point, and straight left of the centre is 180 degrees.
        assertEquals("180°", angle.getText().toString());

        SurfaceView surface = activity.findViewById(ResourceIds.ViewIds.surface);
        ((Switch) activity.findViewById(ResourceIds.ViewIds.camera_swicth)).setChecked(true);
        assertEquals(View.VISIBLE, surface.getVisibility());
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            // Calling the callbacks here is what starts the preview on this surface.
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = activity.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        // The preview draws on the same holder that the surface view owns.
        assertSame(surface.getHolder(), shadowOf(camera).getPreviewDisplay());

        ((Switch) activity.findViewById(ResourceIds.ViewIds.camera_swicth)).setChecked(false);
        // Turning the switch off releases the camera and hides the preview surface.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(View.GONE, surface.getVisibility());
    }

    @Test
    public void allowingTheCameraAfterTheQuestionPausedTheScreenTurnsItOn() {
        // No camera permission is granted here, so turning the switch on asks for it.
        DeviceShadows.addCameras();
        ActivityController<CircleRulerMainActivity> controller = Robolectric.buildActivity(CircleRulerMainActivity.class).setup();
        Switch cameraSwitch = controller.get().findViewById(ResourceIds.ViewIds.camera_swicth);
        cameraSwitch.setChecked(true);
        // The permission question covers the screen: it pauses, then gets the answer.
        controller.pause();
        // Granted before the result arrives, so a later check of the permission also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.get().onRequestPermissionsResult(CircleRulerMainActivity.CAMERA_PERMISSION,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The result came in while the screen was paused; after resuming, the switch stays on, the
        // surface shows and the camera is held.
        controller.resume();
        assertTrue(cameraSwitch.isChecked());
        assertEquals(View.VISIBLE, controller.get().findViewById(ResourceIds.ViewIds.surface).getVisibility());
        assertFalse(shadowOf(controller.get().camera).isReleased());
    }

    @Test
    public void angleRisesCounterClockwiseFromTheRight() {
        // angleAt takes the centre first and then the point; screen y grows downward, so a point
        // 60 above the centre gives 90 and one 60 below gives 270.
        assertEquals(0, ProtractorView.angleAt(100, 100, 150, 100), 1e-9);
        assertEquals(90, ProtractorView.angleAt(100, 100, 100, 40), 1e-9);
        // 50 left and 50 up gives 135, and 50 right and 50 down gives 315, so angles run from 0 up
        // to under 360.
        assertEquals(135, ProtractorView.angleAt(100, 100, 50, 50), 1e-9);
        assertEquals(270, ProtractorView.angleAt(100, 100, 100, 160), 1e-9);
        assertEquals(315, ProtractorView.angleAt(100, 100, 150, 150), 1e-9);
    }
}
