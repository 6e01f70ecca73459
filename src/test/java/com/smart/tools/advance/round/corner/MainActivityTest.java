/*
 * Checks the rounded-corner MainActivity. Turning the switch on adds a RoundCornerView overlay to
 * the window manager, and the seek bar sets its radius in dp. A new activity restores the switch
 * and radius and keeps the overlay. Turning the switch off removes the overlay and clears the
 * static field. Without the overlay permission, the switch opens the permission settings and turns
 * off again on resume.
 */
package com.smart.tools.advance.round.corner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Switch;

import com.abox.swiss.knife.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theSwitchPutsRoundedCornersOverTheScreenAndTheChoiceIsKept() {
        // Grants the draw-over-other-apps permission in Robolectric, so the switch can add the
        // overlay.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.switch_round_corner)).setChecked(true);
        ((SeekBar) activity.findViewById(R.id.seekBar_radius)).setProgress(30);

        // The overlay lives in a static field, so it is shared by every MainActivity and outlives
        // the first activity.
        RoundCornerView overlay = MainActivity.overlay;
        assertTrue(windowViews().contains(overlay));
        float density = activity.getResources().getDisplayMetrics().density;
        // Progress 30 is in dp, so on density 1.5 the radius would be 45 px.
        assertEquals(30 * density, overlay.getRadius(), 0.01f);

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(((Switch) again.get().findViewById(R.id.switch_round_corner)).isChecked());
        assertEquals(30, ((SeekBar) again.get().findViewById(R.id.seekBar_radius)).getProgress());
        assertTrue(windowViews().contains(overlay));

        ((Switch) again.get().findViewById(R.id.switch_round_corner)).setChecked(false);
        // Switching off in the second activity removes the overlay the first one added.
        assertFalse(windowViews().contains(overlay));
        assertNull(MainActivity.overlay);
    }

    @Test
    public void withoutTheOverlayPermissionItIsAskedForAndTheSwitchGoesOffWhenRefused() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Switch cornerSwitch = controller.get().findViewById(R.id.switch_round_corner);
        cornerSwitch.setChecked(true);

        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(controller.get()).getNextStartedActivity().getAction());
        assertNull(MainActivity.overlay);
        // Pausing and resuming plays the return from the settings screen with the permission still
        // refused.
        controller.pause().resume();
        assertFalse(cornerSwitch.isChecked());
    }

    private static List<View> windowViews() {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's shadow of the window manager lists the views currently added to it.
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }
}
