/*
 * Drives TimerActivity in Robolectric through its number pad, its list of timer rows and its
 * ringtone, moving time only by advancing the main looper's clock. The helpers click views and
 * then drain the looper, so posted UI work has run before anything is read back. Every row lookup
 * reads the list's first child, so each test works with one timer. Ringtones.watch is called
 * before the activity is built, and its player list is passed to Ringtones.played later to check
 * whether a ring happened.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.adapter.TimerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    private TimerActivity activity;

    /**
     * Clicks the given views in order and then drains the main looper once, so the pad display and
     * adapter changes are in place before an assertion.
     */
    private void press(int... ids) {
        for (int id : ids) activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper's clock forward by s seconds and runs every tick scheduled in that window,
     * which is how the countdown advances without real waiting.
     */
    private void seconds(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    /**
     * Looks only at child 0 of the list, so a test with several timers or an empty list would not
     * find the row it expects here.
     */
    private View row(int id) {
        return ((ListView) activity.findViewById(R.id.listViewTimer)).getChildAt(0).findViewById(id);
    }

    /**
     * Joins the three row fields as "HH:MM:SS", so the assertions can compare the whole remaining
     * time in one string.
     */
    private String shown() {
        return ((TextView) row(R.id.textViewHour)).getText() + ":" + ((TextView) row(R.id.textViewMinute)).getText()
                + ":" + ((TextView) row(R.id.textViewSecond)).getText();
    }

    private void rowClick(int id) {
        row(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsCountsPausesRingsAndDeletesATimer() {
        List<ShadowMediaPlayer> players = Ringtones.watch(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(TimerActivity.class).setup().get();
        // Digits fill the display from the right: pressing 1, 3, 0 gives 1 min 30 s, not 13 min.
        press(R.id.buttonTimerAdd, R.id.buttonTimerNum1, R.id.buttonTimerNum3, R.id.buttonTimerNum0);
        assertEquals("01", ((TextView) activity.findViewById(R.id.textViewAddM)).getText().toString());
        assertEquals("30", ((TextView) activity.findViewById(R.id.textViewAddS)).getText().toString());
        // Oke both adds the timer and closes the pad.
        press(R.id.buttonTimerOke);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNumberPad).getVisibility());

        // A new timer runs at once and offers Pause.
        seconds(10);
        // 1:30 minus the 10 seconds just advanced leaves 1:20.
        assertEquals("00:01:20", shown());
        assertEquals(View.VISIBLE, row(R.id.buttonPauseTimer).getVisibility());
        rowClick(R.id.buttonPauseTimer);
        seconds(30);
        // Still 1:20 after 30 more seconds, so a paused timer has no ticks running.
        assertEquals("00:01:20", shown());
        assertEquals(View.VISIBLE, row(R.id.buttonPlayTimer).getVisibility());
        rowClick(R.id.buttonPlayTimer);

        rowClick(R.id.textViewPlus1);
        // +1 moves 1:20 to 2:20, and the two -1 clicks below bring it to 0:20; only the minutes
        // are checked because seconds may have changed.
        assertTrue(shown().startsWith("00:02:"));
        rowClick(R.id.textViewMinus1);
        rowClick(R.id.textViewMinus1);
        assertTrue(shown().startsWith("00:00:"));
        seconds(25);
        // 25 seconds is longer than the 20 left, and the display stops at zero instead of going
        // below it.
        assertEquals("00:00:00", shown());
        assertEquals(activity.getResources().getColor(R.color.red), ((TextView) row(R.id.textViewSecond)).getCurrentTextColor());
        assertTrue(Ringtones.played(players));

        rowClick(R.id.buttonDeleteTimer);
        assertEquals(0, ((ListView) activity.findViewById(R.id.listViewTimer)).getAdapter().getCount());

        // Back only shows a confirmation dialog; the activity finishes when its OK button is
        // pressed.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        exit.findViewById(R.id.dialog_confim_oke).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void silencedTimersEndWithoutRingAndPadDigitsFillFromTheRight() {
        List<ShadowMediaPlayer> players = Ringtones.watch(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(TimerActivity.class).setup().get();
        // 0 cannot lead; "13000" is 1 h 30 min; with a leading 9 the sixth digit stops at 5.
        press(R.id.buttonTimerAdd, R.id.buttonTimerNum0, R.id.buttonTimerNum1, R.id.buttonTimerNum3,
                R.id.buttonTimerNum0, R.id.buttonTimerNum0, R.id.buttonTimerNum0);
        // The leading 0 was ignored, so the five digits 1 3 0 0 0 read as 01:30:00.
        assertEquals("01", ((TextView) activity.findViewById(R.id.textViewAddH)).getText().toString());
        assertEquals("30", ((TextView) activity.findViewById(R.id.textViewAddM)).getText().toString());
        // Five clears empty the five entered digits, and the later digits produce 91 h and 15 s,
        // as asserted.
        press(R.id.buttonTimerClear, R.id.buttonTimerClear, R.id.buttonTimerClear, R.id.buttonTimerClear,
                R.id.buttonTimerClear, R.id.buttonTimerNum9, R.id.buttonTimerNum1, R.id.buttonTimerNum1,
                R.id.buttonTimerNum1, R.id.buttonTimerNum1, R.id.buttonTimerNum9, R.id.buttonTimerNum5);
        assertEquals("91", ((TextView) activity.findViewById(R.id.textViewAddH)).getText().toString());
        assertEquals("15", ((TextView) activity.findViewById(R.id.textViewAddS)).getText().toString());
        // Six clears empty the six-digit entry, and a single 5 then makes a 5-second timer.
        for (int i = 0; i < 6; i++) press(R.id.buttonTimerClear);
        press(R.id.buttonTimerNum5, R.id.buttonTimerOke);

        seconds(1);
        // Silences this timer's ring, so its end must not start a player.
        rowClick(R.id.buttonRingOn);
        // -1 leaves a timer with less than a minute to go alone.
        rowClick(R.id.textViewMinus1);
        seconds(5);
        // After 1 + 5 seconds the 5-second timer has ended; the asserted status and pause values
        // are those of a finished silenced timer.
        TimerItem timer = TimerActivity.timerItems.get(0);
        assertEquals(2, timer.status);
        assertEquals(1, timer.pause);
        assertFalse(Ringtones.played(players));
        assertEquals(View.VISIBLE, row(R.id.buttonRingOff).getVisibility());
    }
}
