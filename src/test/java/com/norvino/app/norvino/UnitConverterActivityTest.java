/*
 * Works the unit converter screen through its spinners, value field and buttons. The category
 * spinner fills both unit spinners, and the Convert button reads the value and the two chosen
 * units into the result field. Spinner selection listeners are run from the main looper, so every
 * selection is followed by draining it before the views are read.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.abox.swiss.knife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterActivityTest {
    private UnitConverterActivity activity;
    private Spinner category, from, to;
    private EditText value, result;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(UnitConverterActivity.class).setup().get();
        // Drains the looper so the first category's selection callback has filled the unit
        // spinners before a test changes anything.
        ShadowLooper.idleMainLooper();
        category = activity.findViewById(R.id.SpinnerUnit);
        from = activity.findViewById(R.id.SpinnerFrom);
        to = activity.findViewById(R.id.SpinnerTo);
        value = activity.findViewById(R.id.EditTextValue);
        result = activity.findViewById(R.id.TextViewResult);
    }

    private void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void choosingACategoryLoadsItsUnitsIntoBothListsAndClearsTheResult() {
        // The result is filled in first so that clearing it can be seen when the category changes.
        result.setText("42");
        // Position 6 is the area category, and both unit spinners go back to their first entry.
        select(category, 6);
        String[] area = {"km²", "mi²", "m²", "cm²", "mm²", "yd²"};
        for (Spinner list : new Spinner[] {from, to}) {
            assertEquals(area.length, list.getCount());
            for (int i = 0; i < area.length; i++) assertEquals(area[i], list.getItemAtPosition(i));
            assertEquals(0, list.getSelectedItemPosition());
        }
        assertEquals("", result.getText().toString());
    }

    @Test
    public void convertShowsTheConvertedValueAndAnEmptyOrUnfinishedValueClearsIt() {
        Button convert = activity.findViewById(R.id.Button01);
        select(category, 2);
        select(from, 1);
        select(to, 2);
        value.setText("2.5");
        convert.performClick();
        // 2.5 in the unit at position 1 is 2500 in the unit at position 2 of category 2, a factor
        // of 1000.
        assertEquals("2500.0", result.getText().toString());

        // A lone sign, a lone point and an empty field cannot be parsed, and each one empties the
        // result.
        for (String unfinished : new String[] {"-", ".", ""}) {
            value.setText(unfinished);
            convert.performClick();
            assertEquals("", result.getText().toString());
        }
    }

    @Test
    public void backFinishesAndSettingsOpensSettings() {
        activity.findViewById(R.id.buttonConfig).performClick();
        assertEquals("com.norvino.app.norvino.SettingsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.buttonBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
