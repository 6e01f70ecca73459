/*
 * Tests CalendarMon's month grid and navigation, the star rating and highlight of recycled day
 * cells, and the lunar-date and day-rating helpers LunarCalendar and EarthBranchChecker. Grid
 * items are strings that start with the day number and a colour word. The tests search them for
 * those parts rather than using fixed positions, so they hold for any current date. The UI tests
 * click, swipe or call onSwipe, then read the label and the grid again after each move.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.abox.swiss.knife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarMonTest {

    @Test
    public void showsTheMonthGridAndMovesByButtonsSwipesAndTaps() throws Exception {
        CalendarMon activity = Robolectric.buildActivity(CalendarMon.class).setup().get();
        TextView label = activity.findViewById(R.id.currentMonth);
        GridView grid = activity.findViewById(R.id.calendar);
        Calendar today = Calendar.getInstance();
        assertEquals(String.format("Month %02d %d", today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR)),
                label.getText().toString());
        // The grid holds whole weeks of seven cells.
        assertEquals(0, grid.getAdapter().getCount() % 7);

        // Back to a January, then from its 31st one month on: the label says February.
        while (!label.getText().toString().startsWith("Month 01")) {
            activity.findViewById(R.id.prevMonth).performClick();
        }
        // "Month 01 " is nine characters, so what follows is the year.
        String year = label.getText().toString().substring(9);
        // The day is forced to 31 through the private calendar field; one month on from 31 January
        // must land in February, not overflow into March.
        Field calendarField = CalendarMon.class.getDeclaredField("calendar");
        calendarField.setAccessible(true);
        ((Calendar) calendarField.get(activity)).set(Calendar.DAY_OF_MONTH, 31);
        activity.findViewById(R.id.nextMonth).performClick();
        assertEquals("Month 02 " + year, label.getText().toString());

        swipe(activity, 400, 500, 100, 500);   // right to left: next month
        assertEquals("Month 03 " + year, label.getText().toString());
        swipe(activity, 300, 700, 300, 400);   // bottom to top: next year
        assertEquals("Month 03 " + (Integer.parseInt(year) + 1), label.getText().toString());
        swipe(activity, 100, 500, 400, 500);   // left to right: previous month
        assertEquals("Month 02 " + (Integer.parseInt(year) + 1), label.getText().toString());

        // 1 February is the first white cell; tapping it highlights it.
        ShadowLooper.idleMainLooper();
        grid = activity.findViewById(R.id.calendar);
        int first = 0;
        while (!((String) grid.getAdapter().getItem(first)).startsWith("1-WHITE")) first++;
        View cell = grid.getChildAt(first).findViewById(R.id.calendar_day_gridcell);
        // Clicking the day selects it; the background is checked on the cell found again after the
        // looper has run.
        cell.performClick();
        ShadowLooper.idleMainLooper();
        cell = grid.getChildAt(first).findViewById(R.id.calendar_day_gridcell);
        assertEquals(activity.getResources().getColor(R.color.color_cell_selected),
                ((ColorDrawable) cell.getBackground()).getColor());

        // The shadow records the started intent instead of launching SettingsActivity.
        activity.findViewById(R.id.buttonConfig).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends a down, a move at the midpoint and an up 40 ms later through the activity, so it sees
     * one complete gesture from (x1, y1) to (x2, y2).
     */
    private static void swipe(CalendarMon activity, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void starsFollowTheDayRatingInRecycledCells() {
        CalendarMon activity = Robolectric.buildActivity(CalendarMon.class).setup().get();
        GridView grid = activity.findViewById(R.id.calendar);
        CalendarMon.GridCellAdapter adapter = (CalendarMon.GridCellAdapter) grid.getAdapter();
        FrameLayout parent = new FrameLayout(activity);
        View row = null;
        int unrated = -1, rated = -1;
        // The same row is passed back to each getView, as a recycling GridView does, until an
        // unrated day and a later rated day have both been found.
        for (int i = 0; i < adapter.getCount() && (unrated < 0 || rated < 0); i++) {
            row = adapter.getView(i, row, parent);
            if (row.findViewById(R.id.imv_star_cell).getVisibility() == View.GONE) unrated = i;
            else if (unrated >= 0) rated = i;
        }
        // A row that hid its star for an unrated day shows it again for a rated day.
        assertEquals(View.VISIBLE, adapter.getView(rated, adapter.getView(unrated, null, parent), parent)
                .findViewById(R.id.imv_star_cell).getVisibility());
    }

    @Test
    public void onlyTheSelectedDateIsHighlighted() {
        CalendarMon activity = Robolectric.buildActivity(CalendarMon.class).setup().get();
        CalendarMon.GridCellAdapter adapter = (CalendarMon.GridCellAdapter) ((GridView) activity.findViewById(R.id.calendar)).getAdapter();
        FrameLayout parent = new FrameLayout(activity);
        // Today's item holds -BLUE-, and the first item holding -WHITE- serves as the other day.
        int today = position(adapter, "-BLUE-"), other = position(adapter, "-WHITE-");
        // Today starts selected; once another day is, today's recycled row drops the highlight.
        View row = adapter.getView(today, null, parent);
        // Keeps the other day's number with -WHITE-, so the same day can be found again after the
        // move.
        String selected = adapter.getItem(other).toString().split("-")[0] + "-WHITE-";
        adapter.getView(other, null, parent).findViewById(R.id.calendar_day_gridcell).performClick();
        assertEquals(null, adapter.getView(today, row, parent).findViewById(R.id.calendar_day_gridcell).getBackground());

        // The same day a year on is not the selected date.
        activity.onSwipe(1);
        adapter = (CalendarMon.GridCellAdapter) ((GridView) activity.findViewById(R.id.calendar)).getAdapter();
        // The same day number a year later must show the normal colour, so selection depends on
        // the year too, not just on day and month.
        View cell = adapter.getView(position(adapter, selected), null, parent).findViewById(R.id.calendar_day_gridcell);
        assertEquals(activity.getResources().getColor(R.color.color_cell_nomarl), ((ColorDrawable) cell.getBackground()).getColor());
    }

    /**
     * Linear search for the first item whose text contains the part; the tests rely on such an
     * item being present.
     */
    private static int position(CalendarMon.GridCellAdapter adapter, String part) {
        int i = 0;
        while (!adapter.getItem(i).toString().contains(part)) i++;
        return i;
    }

    @Test
    public void convertsSolarDatesToLunarDates() {
        // Each result is {day, month, year} of the lunar date.
        assertArrayEquals(new int[]{1, 1, 2024}, LunarCalendar.solarToLunar(10, 2, 2024));   // Tet 2024
        assertArrayEquals(new int[]{30, 12, 2023}, LunarCalendar.solarToLunar(9, 2, 2024));
        assertArrayEquals(new int[]{1, 1, 2025}, LunarCalendar.solarToLunar(29, 1, 2025));   // Tet 2025
        assertArrayEquals(new int[]{25, 11, 1999}, LunarCalendar.solarToLunar(1, 1, 2000));
        // 2020 had a leap fourth month: 23 May opens it, 21 June opens the fifth.
        assertArrayEquals(new int[]{1, 4, 2020}, LunarCalendar.solarToLunar(23, 5, 2020));
        assertArrayEquals(new int[]{1, 5, 2020}, LunarCalendar.solarToLunar(21, 6, 2020));
        // Before mid-1999 the sun's longitude is negative; before 1900 so is the lunation count.
        assertArrayEquals(new int[]{1, 1, 1998}, LunarCalendar.solarToLunar(28, 1, 1998));   // Tet 1998
        assertArrayEquals(new int[]{7, 5, 1998}, LunarCalendar.solarToLunar(1, 6, 1998));
        assertArrayEquals(new int[]{2, 1, 1899}, LunarCalendar.solarToLunar(11, 2, 1899));
        assertEquals("Giáp Thìn", LunarCalendar.getCanChiDay(10, 2, 2024));
    }

    @Test
    public void ratesDaysByTheirBranchInTheLunarMonth() {
        // Lunar month 1 of 2024: 18 Feb is a Ty day (good), 12 Feb a Ngo day (bad), 10 Feb a Thin day.
        assertEquals(1, EarthBranchChecker.rateBranch(18, 2, 2024, 1));
        assertEquals(2, EarthBranchChecker.rateBranch(12, 2, 2024, 1));
        assertEquals(0, EarthBranchChecker.rateBranch(10, 2, 2024, 1));
        // Months six apart share a rule; months outside 1 to 12 rate nothing.
        assertEquals(1, EarthBranchChecker.rateBranch(18, 2, 2024, 7));
        assertEquals(0, EarthBranchChecker.rateBranch(18, 2, 2024, 13));
        // Each month's lists follow the same steps from its first branch: 19 Feb is Suu, 21 Feb
        // Mao, 27 Feb Dau, 29 Feb Hoi.
        assertEquals(2, EarthBranchChecker.rateBranch(21, 2, 2024, 3));
        assertEquals(2, EarthBranchChecker.rateBranch(27, 2, 2024, 4));
        assertEquals(1, EarthBranchChecker.rateBranch(29, 2, 2024, 10));
        assertEquals(1, EarthBranchChecker.rateBranch(19, 2, 2024, 5));
        assertEquals(2, EarthBranchChecker.rateBranch(29, 2, 2024, 11));
    }
}
