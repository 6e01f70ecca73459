/*
 * Checks that the DeviceInfo screen shows the model, maker, Android version, screen size, density,
 * memory and storage by filling Robolectric's Build, ActivityManager and StatFs shadows with known
 * values and then reading each TextView's text. The shadows are filled before the activity is
 * built, so whatever the activity reads when it starts already sees these values.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import com.abox.swiss.knife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceInfoTest {

    @Test
    public void showsTheDeviceScreenMemoryAndStorage() {
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setManufacturer("Google");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L << 20;
        memory.totalMem = 2048L << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 4096-byte blocks: 256 make a megabyte.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8192 * 256, 100 * 256, 64 * 256);

        DeviceInfo activity = Robolectric.buildActivity(DeviceInfo.class).setup().get();

        assertEquals("Pixel 9", text(activity, R.id.textView_device_model));
        assertEquals("Google", text(activity, R.id.textView_device_maker));
        assertEquals(Build.VERSION.RELEASE + " (API 35)", text(activity, R.id.textView_device_android));
        // The xhdpi qualifier gives a density of 2, so 360 x 640 dp becomes 720 x 1280 px and the
        // density shows as 320 dpi.
        assertEquals("720 x 1280 px", text(activity, R.id.textView_device_screen));
        assertEquals("320 dpi", text(activity, R.id.textView_device_density));
        assertEquals("512 MB free of 2048 MB", text(activity, R.id.textView_device_memory));
        // Storage is taken from the available blocks, not the free ones: 64 × 256 blocks of 4096
        // bytes is 64 MB, while the 100 × 256 free blocks would give 100 MB.
        assertEquals("64 MB free of 8192 MB", text(activity, R.id.textView_device_storage));
    }

    private static String text(DeviceInfo activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
