/*
 * Checks RulerActivity with the dpi, keep-screen-on and ask-before-quitting settings written to
 * the default preferences before the activity is built. It covers calibration only while unlocked,
 * saving the dpi, and the back button with and without the quit prompt. It also checks tick
 * spacing, worked out from the dpi by capturing the lines the ruler view draws.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.abox.swiss.knife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulerActivityTest {

    private static RulerActivity open(float dpi, boolean keepOnAndAsk) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the settings are in place before the activity is built;
        // both dpi axes get the same value.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putFloat(PreferenceKeys.xDpiKey, dpi).putFloat(PreferenceKeys.yDpiKey, dpi)
                .putBoolean(PreferenceKeys.screenOnKey, keepOnAndAsk)
                .putBoolean(PreferenceKeys.askQuitKey, keepOnAndAsk).commit();
        return Robolectric.buildActivity(RulerActivity.class).setup().get();
    }

    @Test
    public void calibratesWhenUnlockedAndSavesTheDpi() {
        RulerActivity activity = open(254f, true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        activity.findViewById(R.id.buttonPlus).performClick();        // locked: no change
        assertEquals(254f, activity.xDpi, 0f);
        activity.findViewById(R.id.buttonLock).performClick();
        activity.findViewById(R.id.buttonPlus).performClick();
        activity.findViewById(R.id.buttonMinus).performClick();
        activity.findViewById(R.id.buttonMinus).performClick();
        assertEquals(255f, activity.xDpi, 0f);
        assertEquals(255f, activity.yDpi, 0f);

        activity.findViewById(R.id.buttonUnLock).performClick();
        // Confirming the dialog is what writes the calibrated dpi back to the preferences.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confim_oke).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(255f, prefs.getFloat(PreferenceKeys.xDpiKey, 0f), 0f);
        assertEquals(255f, prefs.getFloat(PreferenceKeys.yDpiKey, 0f), 0f);

        // With "ask before quitting" on, back opens the exit dialog instead of leaving.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.buttonBack).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
        exit.findViewById(R.id.dialog_confim_back).performClick();
        // Pressing the dialog's back button does not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutTheSettingsBackLeavesAndTheScreenMaySleep() {
        RulerActivity activity = open(254f, false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.onBackPressed();
        // With the quit prompt off, back finishes the activity directly.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ticksAreSpacedByTheDpi() {
        RulerActivity activity = open(254f, false);
        final List<float[]> lines = new ArrayList<>();
        // The canvas only records each line's end points, in x0, y0, x1, y1 order, and draws
        // nothing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines.add(new float[]{x0, y0, x1, y1});
            }
        };
        activity.rulerView.draw(canvas);
        List<Float> left = new ArrayList<>(), top = new ArrayList<>(), right = new ArrayList<>();
        float leftCm = 0, rightInch = 0;
        for (float[] l : lines) {
            // Left-edge ticks are horizontal lines from x = 0; the one at y = 100, ten millimetres
            // down, gives the length of the centimetre tick.
            if (l[0] == 0 && l[1] == l[3]) { left.add(l[1]); if (l[1] == 100f) leftCm = l[2]; }
            if (l[1] == 0 && l[0] == l[2]) top.add(l[0]);
            // Right-edge ticks are horizontal lines ending at x = 299, the last column; y = 141 is
            // 395 - 254, one inch above the first tick.
            if (l[2] == 299 && l[1] == l[3]) { right.add(l[1]); if (Math.abs(l[1] - 141f) < 0.01f) rightInch = l[0]; }
        }
        // 254 dpi: a millimetre is 10 px, a tenth of an inch 25.4 px.
        assertEquals(40, left.size());           // 0 to 390, above the bottom 5 px
        assertEquals(10f, left.get(1), 0.001f);
        assertEquals(60f, leftCm, 0f);           // each centimetre has the long tick
        // 0 to 300 every 10 px gives 31 ticks.
        assertEquals(31, top.size());            // 0 to 300
        assertEquals(300f, top.get(30), 0.01f);
        // 395 - 15 × 25.4 = 14, so 16 ticks fit.
        assertEquals(16, right.size());          // 395 up to 14 px
        assertEquals(395f - 25.4f, right.get(1), 0.001f);
        // The inch tick starts 60 px in from 299, the same length as the centimetre tick.
        assertEquals(299f - 60f, rightInch, 0f); // each inch has the long tick
    }
}
