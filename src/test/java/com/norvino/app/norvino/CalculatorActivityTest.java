/*
 * Drives CalculatorActivity by clicking its keys in order and reading the output and mode labels:
 * building and evaluating expressions, errors, the sign and square keys, and the store, recall and
 * memory-slot mode. Each test starts from a new activity built in open.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.TextView;

import com.abox.swiss.knife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

    private CalculatorActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
    }

    @Test
    public void keysBuildTheExpressionAndEqualsShowsTheResult() {
        // Digits and operators appear as typed; equals replaces the text with 12 + 30 = 42.
        press(R.id.one, R.id.two, R.id.plus, R.id.three, R.id.zero);
        assertEquals("12+30", output());
        press(R.id.equals);
        assertEquals("42", output());

        // power binds tighter than × and +; a function key wraps the shown result
        press(R.id.two, R.id.plus, R.id.three, R.id.multiply, R.id.four, R.id.y_to_power_of_x, R.id.two,
                R.id.equals, R.id.sqrt_x);
        // The expected 50 is 2 + 3 × 16, and the first digit after the earlier 42 starts a new
        // expression instead of extending it.
        assertEquals("√(50)", output());

        // A touch-down on a key gives a 25 ms vibration.
        activity.findViewById(R.id.five).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(25, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void aBadExpressionShowsTheErrorUntilClear() {
        // Division by zero shows Error, and a digit typed after it leaves Error in place.
        press(R.id.one, R.id.divide, R.id.zero, R.id.equals, R.id.five);
        assertEquals("Error", output());
        // CE followed by a new entry still ends in Error; AC below gets back to normal entry.
        press(R.id.ce_c, R.id.left_parenthesis, R.id.two, R.id.equals);
        assertEquals("Error", output());
        press(R.id.ac, R.id.five);
        assertEquals("5", output());
    }

    @Test
    public void signAndSquareKeysChangeTheEntry() {
        // ± negates the current entry; x² appends ^2 rather than squaring at once, and evaluation
        // gives -12 + 9 = -3.
        press(R.id.one, R.id.two, R.id.plusMinus);
        assertEquals("-12", output());
        press(R.id.plus, R.id.three, R.id.x_squared);
        assertEquals("-12+3^2", output());
        press(R.id.equals);
        assertEquals("-3", output());
    }

    @Test
    public void storeRecallAndMemoryMode() {
        // STO 3 puts 6 × 7 = 42 into register 3; CE empties the display, so the recall below has
        // to bring 42 back.
        press(R.id.six, R.id.multiply, R.id.seven, R.id.equals, R.id.sto, R.id.three, R.id.ce_c);
        assertEquals("", output());
        press(R.id.rcl, R.id.three);
        assertEquals("42", output());

        // 2nd 0 opens slot 0, which holds the last result; the arrows browse, Enter sets
        press(R.id.second, R.id.zero);
        assertEquals("M0 = ", mode());
        assertEquals("42", output());
        // Without the = sign, the mode label marks slot 1 as being edited; Enter commits the typed
        // 9.
        press(R.id.up_arrow, R.id.nine);
        assertEquals("M1", mode());
        press(R.id.enter, R.id.down_arrow);
        assertEquals("42", output());
        press(R.id.up_arrow);
        assertEquals("M1 = ", mode());
        assertEquals("9", output());

        // AC leaves memory mode and empties the slots
        press(R.id.ac, R.id.rcl, R.id.three);
        assertEquals("", mode());
        assertEquals("", output());
    }

    private void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    private String output() {
        return ((TextView) activity.findViewById(R.id.outputView)).getText().toString();
    }

    private String mode() {
        return ((TextView) activity.findViewById(R.id.modeView)).getText().toString();
    }
}
