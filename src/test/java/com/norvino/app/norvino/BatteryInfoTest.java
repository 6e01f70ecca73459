/*
 * Checks that BatteryInfo turns a battery-changed broadcast into its labels and level image, and
 * that clicking the temperature switches units and back. The broadcast is sent through the
 * activity, and the main looper is idled so the receiver runs before each view is read.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.abox.swiss.knife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {

    @Test
    public void showsTheBatteryBroadcastAndTogglesTheTemperatureUnit() {
        ActivityController<BatteryInfo> controller = Robolectric.buildActivity(BatteryInfo.class).setup();
        BatteryInfo activity = controller.get();

        // Level 45 of scale 50 is 90%, which also picks battery_level_90; temperature is in tenths
        // of a degree Celsius, so 287 shows as 28.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("present", true)
                .putExtra("technology", "Li-ion")
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra("scale", 50)
                .putExtra("level", 45)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra("temperature", 287)
                .putExtra("voltage", 4012);
        activity.sendBroadcast(battery);
        ShadowLooper.idleMainLooper();

        assertEquals("90%", text(activity, R.id.textView_bt_percent));
        assertEquals("Li-ion", text(activity, R.id.textView_bt_tech_status));
        assertEquals("4012", text(activity, R.id.textView_bt_vol_status));
        assertEquals("USB", text(activity, R.id.textView_bt_plug_status));
        assertEquals("Good", text(activity, R.id.textView_bt_health_status));
        assertEquals("Discharging", text(activity, R.id.textView_bt_status));
        assertEquals("28", text(activity, R.id.textView_bt_tem_status));
        assertEquals(R.drawable.battery_level_90,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.imageView_BT)).getDrawable())
                        .getCreatedFromResId());

        TextView temperature = activity.findViewById(R.id.textView_bt_tem_status);
        temperature.performClick();
        // 82 is 28 × 9/5 + 32 = 82.4 cut to whole degrees, so the Fahrenheit value starts from the
        // shown 28, not from 28.7.
        assertEquals("82", temperature.getText().toString());
        temperature.performClick();
        assertEquals("28", temperature.getText().toString());
        // Runs the rest of the lifecycle so the pause, stop and destroy steps are exercised after
        // a broadcast has been handled.
        controller.pause().stop().destroy();
    }

    private static String text(BatteryInfo activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
