/*
 * Feeds BubbleActivity's level view fake orientation readings and checks where it draws its
 * bubbles, that the screen is kept on, and that the level sound plays once the readings are near
 * level, also after the activity returns from another screen. Preferences and the sensor are set
 * up before the activity is built, so it sees them when it starts. The test then polls for an
 * invalidation and draws the view into a recording canvas.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.abox.swiss.knife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BubbleActivityTest {

    @Test
    public void theBubblesFollowTheSensorAndTheLevelSoundsAlsoAfterSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(PreferenceKeys.screenOnKey, true).putBoolean(PreferenceKeys.bubbleSoundKey, true).commit();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Added before setup so the activity finds an orientation sensor when it starts listening.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        List<ShadowMediaPlayer> players = Ringtones.watch(app);

        ActivityController<BubbleActivity> controller = Robolectric.buildActivity(BubbleActivity.class).setup();
        BubbleActivity activity = controller.get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        View level = ((ViewGroup) activity.findViewById(R.id.rootView)).getChildAt(0);

        // Pitch 10 and roll -5 degrees: at width 450 the bubbles move 2.5 px a degree from the
        // dial centre (172.5, 172.5).
        sensors(sensors, orientation, 10f, -5f);
        waitForRedraw(level);
        // The view gets its size after the redraw, so bubbleCentres can make a 450 × 900 bitmap;
        // with a zero size, Bitmap.createBitmap would throw.
        level.layout(0, 0, 450, 900);
        // x = 172.5 + (-5 × 2.5) = 160 and y = 172.5 + 10 × 2.5 = 197.5; index 0 is the dial
        // bubble, and 1 and 2 are the bar bubbles.
        List<float[]> bubbles = bubbleCentres(level, 45f);
        assertEquals(160f, bubbles.get(0)[0], 0.01f);
        assertEquals(197.5f, bubbles.get(0)[1], 0.01f);
        assertEquals(197.5f, bubbles.get(1)[1], 0.01f);   // the vertical bar takes the pitch
        assertEquals(160f, bubbles.get(2)[0], 0.01f);     // the horizontal bar takes the roll
        // 10 and -5 degrees are far from level, so no sound yet.
        assertFalse(Ringtones.played(players));

        // Back from Settings the bubbles still move, and level rings.
        controller.pause().stop().restart().start().resume();
        // 0.1 and -0.1 degrees count as level here, which is expected to start the sound.
        sensors(sensors, orientation, 0.1f, -0.1f);
        waitForRedraw(level);
        assertTrue(Ringtones.played(players));
        controller.pause().stop().destroy();
    }

    private static void sensors(SensorManager sensors, Sensor orientation, float pitch, float roll) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{0f, pitch, roll}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The redraw ticks run on the level's own timer thread; wait for one to reach the view. */
    private static void waitForRedraw(View level) throws InterruptedException {
        // Clearing first keeps an older invalidation from counting; the loop waits up to 100 × 20
        // ms = 2 s, idling the main looper each time so work posted from the timer thread runs.
        shadowOf(level).clearWasInvalidated();
        for (int i = 0; i < 100 && !shadowOf(level).wasInvalidated(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(level).wasInvalidated());
    }

    /** Centres, in view pixels, of the circles of the given diameter that the view draws. */
    static List<float[]> bubbleCentres(View view, final float diameter) {
        final List<float[]> centres = new ArrayList<>();
        // Records drawing calls instead of reading pixels: each translate adds to a running
        // offset, and each stroked arc whose oval width equals the diameter within 0.01 counts as
        // a bubble, its centre moved by that offset into view pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            float dx, dy;

            @Override
            public void translate(float x, float y) {
                dx += x;
                dy += y;
            }

            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                if (Math.abs(oval.width() - diameter) < 0.01f && paint.getStyle() == Paint.Style.STROKE) {
                    centres.add(new float[]{oval.centerX() + dx, oval.centerY() + dy});
                }
            }
        };
        view.draw(canvas);
        return centres;
    }
}
