/*
 * Robolectric tests that drive the Stopwatch activity by clicking its buttons and advancing the
 * main looper's clock. They then check the shown time, the static laps list, dialogs and started
 * intents. Every test builds a fresh activity into the shared field that the helpers read. The ms
 * helper turns a shown time into milliseconds, so the tests can compare times with a tolerance.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.resource.ids.ResourceIds;

import com.abox.swiss.knife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

    private Stopwatch activity;

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * idleFor moves the paused main looper's clock forward and runs every task due in that window,
     * so the stopwatch's posted ticks fire as if that much real time had passed.
     */
    private void millis(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Joins the two text views; the reset check below shows the joined form is "00:00.000".
     */
    private String time() {
        return ((TextView) activity.findViewById(R.id.textViewSWTime)).getText().toString()
                + ((TextView) activity.findViewById(R.id.textViewSWTimeMili)).getText();
    }

    /**
     * Expects exactly minutes, seconds and milliseconds; for example "01:02.345" splits into 01,
     * 02 and 345, giving (1*60+2)*1000+345 = 62345.
     */
    private static long ms(String t) {
        String[] p = t.split("[:.]");
        return (Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 1000 + Long.parseLong(p[2]);
    }

    @Test
    public void startsLapsStopsResumesAndResets() {
        activity = Robolectric.buildActivity(Stopwatch.class).setup().get();
        click(R.id.buttonSWStart);
        millis(1500);
        click(R.id.buttonSWLap);
        millis(2000);
        click(R.id.buttonSWLap);
        // Newest first; a lap is the time since the lap before (the host clock moves a few ms
        // on its own as views are clicked, hence the margins).
        assertEquals("Lap 2", Stopwatch.laps.get(0).name);
        // The first lap is measured from the start, so its difference equals its own time exactly.
        assertEquals(ms(Stopwatch.laps.get(1).time), ms(Stopwatch.laps.get(1).difTime));
        assertEquals(1500, ms(Stopwatch.laps.get(1).time), 50);
        assertEquals(2000, ms(Stopwatch.laps.get(0).difTime), 50);
        // Exact, with no margin: each difference must be computed from the two stored lap times,
        // not read separately from the clock.
        assertEquals(ms(Stopwatch.laps.get(0).time) - ms(Stopwatch.laps.get(1).time), ms(Stopwatch.laps.get(0).difTime));

        // Stopped time does not count; Resume goes away while running.
        click(R.id.buttonSWStop);
        // Snapshot of the display right after stopping, used for the frozen-time and resume
        // checks.
        String stopped = time();
        millis(5000);
        assertEquals(stopped, time());
        click(R.id.buttonSWReStart);
        assertEquals(View.GONE, activity.findViewById(R.id.buttonSWReStart).getVisibility());
        millis(1000);
        // Resume continues from the stopped value rather than from the first start, so 1000 ms
        // more is added to what was shown.
        assertEquals(ms(stopped) + 1000, ms(time()), 50);

        click(R.id.buttonSWStop);
        click(R.id.buttonSWReset);
        assertEquals("00:00.000", time());
        assertEquals(0, Stopwatch.laps.size());

        // Once a run has started, back asks for confirmation before the activity finishes.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.dialog_confim_oke).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesAtOnceBeforeAStartAndTheRatePromptShows() {
        activity = Robolectric.buildActivity(Stopwatch.class).setup().get();
        // Advancing 31 s lets the rate prompt, delayed after setup, fire and show.
        millis(31000);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
        assertNotNull(rate.findViewById(ResourceIds.ViewIds.btn_dialog_rate_rate));
        // A device shows a dialog only in an activity's window.
        assertSame(activity, ((ContextWrapper) rate.getContext()).getBaseContext());
        rate.dismiss();
        // With no start pressed, back finishes at once and shows no confirm dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheShownTimeAndLeavesTheClockAsItWas() {
        activity = Robolectric.buildActivity(Stopwatch.class).setup().get();
        click(R.id.buttonSWStart);
        millis(1500);
        click(R.id.buttonSWStop);
        String stopped = time();
        click(R.id.buttonsStopWatchShare);
        // Sharing starts a chooser that wraps an ACTION_SEND intent carrying the displayed text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(stopped, send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing while stopped must not restart the clock, so the display stays frozen.
        millis(1000);
        assertEquals(stopped, time());
    }

    @Test
    public void theClockStopsTickingWhenTheScreenIsLeftWhileItRuns() {
        ActivityController<Stopwatch> controller = Robolectric.buildActivity(Stopwatch.class).setup();
        activity = controller.get();
        click(R.id.buttonSWStart);
        millis(500);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confim_oke).performClick();
        // After the activity is destroyed, later looper time must leave the text unchanged, which
        // shows the tick callbacks were removed.
        controller.pause().stop().destroy();
        String left = time();
        millis(1000);
        assertEquals(left, time());
    }
}
