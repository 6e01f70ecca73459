/*
 * Shows a monthly calendar screen in which each day cell carries the solar date, a lunar date and
 * a star mark, and lets the user move between months and years. The activity keeps the shown month
 * and year in currentMonth and currentYear. The arrow buttons and GestureHandler swipes change
 * them and call showMonth, which builds a fresh GridCellAdapter and attaches it to the grid. The
 * adapter turns the month into a list of "day-COLOR-month-year" strings in printMonth, and getView
 * parses each string back to draw a cell, using the activity's month and year to work out lunar
 * dates for grey overflow days. Tapping a cell writes into the shared selectedDate array and
 * redraws the grid so the highlight moves.
 */
package com.norvino.app.norvino;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abox.swiss.knife.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class CalendarMon extends AdActivity implements View.OnClickListener, GestureHandler.GestureCallback {
	private static final String TAG = CalendarMon.class.getSimpleName();

	LinearLayout dayCalLayout;

	/**
	 * Month shown in the grid, 1-based (1 = January) unlike Calendar.MONTH; every navigation path
	 * keeps it in 1..12 and moves currentYear when it wraps.
	 */
	@SuppressLint("NewApi")
	private int currentMonth;
	@SuppressLint("NewApi")
	private int currentYear;	
	/**
	 * Month (1-12) and year when the screen was created; getView compares them with currentMonth
	 * and currentYear to decide whether today's cell gets its special background.
	 */
	private int todayMonth;
	private int todayYear;
	/**
	 * Shared with showMonth, which moves it to the first of the shown month only to format the
	 * header label.
	 */
	private Calendar calendar;
	private ImageView prevMonthButton;
	private ImageView nextMonthButton;
	private TextView monthLabel;
	private GridView calendarGrid;
	private GestureHandler swipeDetector;
	private GridCellAdapter gridAdapter;
	/** Selected date. */
	private int[] selectedDate = new int[3];
	
	private MyDate secondDate;
	private MyDate firstDate;

	int counter = 0;

	/**
	 * Looks up the header controls; back goes through onBackPressed so the slide animation
	 * applies, and config opens SettingsActivity.
	 */
	public void initViews(){
		prevMonthButton = (ImageView) findViewById(R.id.prevMonth);
		prevMonthButton.setOnClickListener(this);
		monthLabel = (TextView) findViewById(R.id.currentMonth);
		nextMonthButton = (ImageView) findViewById(R.id.nextMonth);
		nextMonthButton.setOnClickListener(this);
		findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		findViewById(R.id.buttonConfig).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(CalendarMon.this, SettingsActivity.class));
			}
		});

		dayCalLayout = (LinearLayout) findViewById(R.id.LinearLayoutDayCal);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_calendar_view);
		
		calendar = Calendar.getInstance(Locale.getDefault());
		// Starts on today's date: selectedDate holds day, 1-based month and year in that order,
		// the same layout getView and the adapter's onClick use.
		selectedDate[0] = calendar.get(Calendar.DAY_OF_MONTH);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		selectedDate[1] = todayMonth = currentMonth;
		currentYear = calendar.get(Calendar.YEAR);
		selectedDate[2] = todayYear = currentYear;
		Log.d(TAG, "Calendar Instance:= " + "Month: " + currentMonth + " "
				+ "Year: " + currentYear);

		// Must run before the label and adapter set-up below, which use monthLabel and the views
		// it looks up.
		initViews();
		
		firstDate = new MyDate();
		secondDate = new MyDate();
		
		// Initialize the Adapter
		monthLabel.setText("Month " + (DateFormat.format("MM yyyy", calendar.getTime())));
		// The adapter fills all its cells in the constructor, so it is complete before being
		// attached to the grid.
		gridAdapter = new GridCellAdapter(getApplicationContext(),
				R.id.calendar_day_gridcell, currentMonth, currentYear);
		gridAdapter.notifyDataSetChanged();
		calendarGrid = (GridView) findViewById(R.id.calendar);
		calendarGrid.setAdapter(gridAdapter);
		
		swipeDetector = new GestureHandler(this, this);

		// The Handler is created here on the main thread, so the posted runnable runs loadAds on
		// the main thread about 100 ms later, not on the new thread.
		Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.postDelayed(new Runnable() {
					public void run() {
						loadAds();
					}
				}, 100);
			}
		}).start();

	}
	
	/**
	 * Replaces the adapter rather than updating it, because cells are only filled in the adapter's
	 * constructor; mm is 1-based, so Calendar.set gets mm - 1.
	 */
	private void showMonth(int mm, int yy){
		gridAdapter = new GridCellAdapter(getApplicationContext(), R.id.calendar_day_gridcell, mm, yy);
		// The first of the month, so a day past the new month's end cannot roll the label over.
		calendar.set(yy, mm - 1, 1);
		monthLabel.setText("Month " + (DateFormat.format("MM yyyy", calendar.getTime())));
		gridAdapter.notifyDataSetChanged();
		calendarGrid.setAdapter(gridAdapter);
	}
	
	@Override
	public void onClick(View v) {
		if (v == prevMonthButton) {
			// Wraps from January back to December: month 1 of a year becomes month 12 of the year
			// before.
			if (currentMonth <= 1) {
				currentMonth = 12;
				currentYear--;
			} else {
				currentMonth--;
			}
			Log.d(TAG, "Setting Prev Month in GridCellAdapter: " + "Month: "
					+ currentMonth + " Year: " + currentYear);
			showMonth(currentMonth, currentYear);
		}
		if (v == nextMonthButton) {
			// currentMonth > 11 means December, so the next month is January of the following
			// year.
			if (currentMonth > 11) {
				currentMonth = 1;
				currentYear++;
			} else {
				currentMonth++;
			}
			Log.d(TAG, "Setting Next Month in GridCellAdapter: " + "Month: "
					+ currentMonth + " Year: " + currentYear);
			showMonth(currentMonth, currentYear);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super.onBackPressed so the closing screen slides out to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	     // Every touch reaches the gesture detector before normal dispatch, so swipes over the
	     // grid still register while taps still reach the cells.
	     swipeDetector.handleTouch(ev);
	     return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onSwipe(int direction) {
		// Up and down swipes change only the year and keep the month.
		switch (direction) {
		// next year
		case GestureHandler.GESTURE_SWIPE_UP: {
			currentYear++;
			showMonth(currentMonth, currentYear);
			break;
		}
		// previous year
		case GestureHandler.GESTURE_SWIPE_DOWN: {
			currentYear--;
			showMonth(currentMonth, currentYear);
			break;
		}
		// next month
		case GestureHandler.GESTURE_SWIPE_LEFT:{
			if (currentMonth > 11) {
				currentMonth = 1;
				currentYear++;
			} else {
				currentMonth++;
			}
			Log.d(TAG, "Setting Next Month in GridCellAdapter: " + "Month: "
					+ currentMonth + " Year: " + currentYear);
			showMonth(currentMonth, currentYear);
			break;
		}
		// previous month
		case GestureHandler.GESTURE_SWIPE_RIGHT:{
			if (currentMonth <= 1) {
				currentMonth = 12;
				currentYear--;
			} else {
				currentMonth--;
			}
			Log.d(TAG, "Setting Prev Month in GridCellAdapter: " + "Month: "
					+ currentMonth + " Year: " + currentYear);
			showMonth(currentMonth, currentYear);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onTapDouble(MotionEvent event) {
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void loadAds() {
		RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
		showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId, adsLayout, 2);
        loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId, true, true);
	}
	
	// ***************************************************************************
	// *************** INNER CLASS FOR THE CALENDAR DAY GRID *********************
	// ***************************************************************************
	public class GridCellAdapter extends BaseAdapter implements View.OnClickListener {
		/**
		 * One entry per grid position as day-COLOR-month-year, where COLOR is GREY for
		 * neighbouring-month days, BLUE for the day number equal to today's and WHITE otherwise,
		 * and month is 1-based.
		 */
		private final List<String> cells;
		private final Context context;
		private final HashMap<String, Integer> eventCounts;
		private final String[] weekdayNames = { "Sun", "Mon", "Tue", "Wed",
				"Thu", "Fri", "Sat" };
		/**
		 * Indexed by 0-based month; February holds 28 and printMonth adds the leap day.
		 */
		private final int[] daysPerMonth = { 31, 28, 31, 30, 31, 30, 31, 31,
				30, 31, 30, 31 };

		private int daysInMonth;
		private int todayDay;
		private int todayWeekDay;
		private ImageView dayCell;
		private TextView eventCountView;
		private TextView solarDateView;
		private TextView lunarDateView;
		private ImageView starView;
		
		
		@Override
		public Object getItem(int arg0) {
			return getCell(arg0);
		}
		
		/**
		 * Captures today's day of month and weekday first, because printMonth uses the day to
		 * choose the BLUE cell.
		 */
		public GridCellAdapter(Context context, int textViewResourceId, int month, int year) {
			this.context = context;
			this.cells = new ArrayList<String>();

			Log.d("GridCellAdapter", "==> Passed in Date FOR Month: " + month + " "
					+ "Year: " + year);
			Calendar calendar = Calendar.getInstance();
			setTodayDay(calendar.get(Calendar.DAY_OF_MONTH));
			setTodayWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
			Log.d("GridCellAdapter", "New Calendar:= "
					+ calendar.getTime().toString());
			Log.d("GridCellAdapter", "CurrentDayOfWeek :"
					+ getTodayWeekDay());
			Log.d("GridCellAdapter", "CurrentDayOfMonth :" + getTodayDay());

			// Print Month
			printMonth(month, year);

			// Find Number of Events
			eventCounts = getEventCounts(year, month);
		}

		private String getMonthName(int month) {
			// Takes a 0-based month and returns its 1-based number as text, so cell strings carry
			// months 1..12 that parse straight back with Integer.parseInt.
			String[] monthNamesArray = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
			return monthNamesArray[month];
		}

		private String getWeekdayName(int day) {
			return weekdayNames[day];
		}

		private int getDaysInMonth(int month) {
			return daysPerMonth[month];
		}

		public String getCell(int position) {
			return cells.get(position);
		}

		@Override
		public int getCount() {
			return cells.size();
		}

		private void printMonth(int mm, int yy) {
			Log.d("GridCellAdapter", "==> printMonth: mm: " + mm + " " + "yy: "
					+ yy);
			int trailingSpaces = 0;
			
			// Switches to a 0-based month for the array lookups and GregorianCalendar.
			int currentMonth = mm - 1;
			String currentMonthName = getMonthName(currentMonth);
			daysInMonth = getDaysInMonth(currentMonth);
			Log.d("GridCellAdapter", "Current Month:  " + currentMonthName + " having "
					+ daysInMonth + " days.");

			// Gregorian Calendar : MINUS 1, set to FIRST OF MONTH
			GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
			Log.d("GridCellAdapter", "Gregorian Calendar:= "
					+ cal.getTime().toString());
			int leftDays, nextYear, nextMonth, prevMonth, prevYear;
			// Picks the neighbouring months for grey cells: for December the next month is January
			// of yy + 1, for January the previous one is December of yy - 1 with 31 days;
			// otherwise both neighbours share yy.
			if (currentMonth == 11) {
				prevMonth = currentMonth - 1;
				leftDays = getDaysInMonth(prevMonth);
				nextMonth = 0;
				nextYear = yy + 1;
				Log.d("GridCellAdapter", "*->PrevYear: " + yy + " PrevMonth:"
						+ prevMonth + " NextMonth: " + nextMonth
						+ " NextYear: " + nextYear);
				prevYear = yy;
			} else if (currentMonth == 0) {
				prevYear = yy - 1;
				leftDays = getDaysInMonth(11);
				nextMonth = 1;
				nextYear = yy;
				Log.d("GridCellAdapter", "**--> PrevYear: " + prevYear + " PrevMonth:"
						+ 11 + " NextMonth: " + nextMonth
						+ " NextYear: " + nextYear);
				prevMonth = 11;
			} else {
				prevMonth = currentMonth - 1;
				leftDays = getDaysInMonth(prevMonth);
				nextMonth = currentMonth + 1;
				nextYear = yy;
				Log.d("GridCellAdapter", "***---> PrevYear: " + yy
						+ " PrevMonth:" + prevMonth + " NextMonth: "
						+ nextMonth + " NextYear: " + nextYear);
				prevYear = yy;
			}

			// Get the day of week for the given DAY
			// Set the starting day as 0
			int firstDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
			Log.d("GridCellAdapter", "Week Day:" + firstDay + " is "
					+ getWeekdayName(firstDay));

			// Number of previous-month days shown before the 1st, counted from Sunday: a month
			// starting on a Wednesday gets firstDay 3.
			trailingSpaces = firstDay;

			Log.d("GridCellAdapter", "No. Trailing space to Add: " + trailingSpaces);
			Log.d("GridCellAdapter", "No. of Days in Previous Month: " + leftDays);

			// In a leap year February gains its 29th day, either as the shown month (mm == 2) or
			// as the previous month whose tail fills March's grey cells (mm == 3).
			if (cal.isLeapYear(cal.get(Calendar.YEAR)))
				if (mm == 2)
					++daysInMonth;
				else if (mm == 3)
					++leftDays;

			// Trailing Month days
			for (int i = 0; i < trailingSpaces; i++) {
				Log.d("GridCellAdapter", "PREV MONTH:= " + prevMonth + " => "
						+ getMonthName(prevMonth) + " "
						+ String.valueOf((leftDays - trailingSpaces + 1)
								+ i));
				// Counts up to the last day of the previous month: with leftDays 30 and three
				// blanks the values are 30 - 3 + 1 + i, giving 28, 29, 30.
				cells.add(String
						.valueOf((leftDays - trailingSpaces + 1) + i)
						+ "-GREY" + "-" + getMonthName(prevMonth) + "-"
						+ prevYear);
			}

			// Current Month Days
			for (int j = 1; j <= daysInMonth; j++) {
				Log.d(currentMonthName, String.valueOf(j) + " "
						+ getMonthName(currentMonth) + " " + yy);
				// Only the day number is compared, so the matching day is BLUE in every month;
				// getView limits the special background to the current month.
				if (j == getTodayDay()) {
					cells.add(String.valueOf(j) + "-BLUE" + "-"
							+ getMonthName(currentMonth) + "-" + yy);
				} else {
					cells.add(String.valueOf(j) + "-WHITE" + "-"
							+ getMonthName(currentMonth) + "-" + yy);
				}
			}

			// Leading Month days
			for (int i = 0; i < cells.size() % 7; i++) {
				cells.add(String.valueOf(i + 1) + "-GREY" + "-"
						+ getMonthName(nextMonth) + "-" + nextYear);
			}
		}

		/**
		 * Returns the number of events per day for the given month; currently always empty.
		 */
		private HashMap<String, Integer> getEventCounts(int year, int month) {
			HashMap<String, Integer> map = new HashMap<String, Integer>(); 
			return map;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell view when the grid offers one and inflates month_gridcell
			// only otherwise; text colours and shadow are reset below because a reused view may
			// carry a previous cell's highlight.
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.month_gridcell, parent, false);
			}

			// Get a reference to the Day gridcell
			dayCell = (ImageView) row.findViewById(R.id.calendar_day_gridcell);
			// The position tag set further down lets onClick find this cell's string.
			dayCell.setOnClickListener(this);
			starView = (ImageView) row.findViewById(R.id.imv_star_cell);
			lunarDateView = (TextView) row.findViewById(R.id.tv_date_am_cell);
			solarDateView = (TextView) row.findViewById(R.id.tv_date_duong_cell);
			solarDateView.setTextColor(getResources().getColor(R.color.text_black));
			solarDateView.setShadowLayer(2, 1, 1, getResources().getColor(R.color.white));
			lunarDateView.setTextColor(getResources().getColor(R.color.red));

			// Add day to calendar
			String theday = cells.get(position);
			
			// Fields are [0] day, [1] colour, [2] 1-based month, [3] year.
			String[] day_color = theday.split("-");
			String theDay = day_color[0];
			String theMonth = day_color[2];


			// Show the number of events for the day
			if (eventCounts.isEmpty() != true && eventCounts != null) {
				if (eventCounts.containsKey(theDay)) {
					eventCountView = (TextView) row.findViewById(R.id.num_events_per_day);
					Integer numEvents = eventCounts.get(theDay);
					eventCountView.setText(numEvents.toString());
				}
			}

			// Set the Day GridCell
			dayCell.setTag(position);

			solarDateView.setText(theDay);
			
			int[] lunarDates = null;
			int  lunarM = 0, lunarY = 0;
			
			// Grey cells belong to a neighbouring month: a day above 20 can only come from the
			// previous month's tail, a smaller one from the next month's head. For January the
			// previous month becomes 12 and currentYear - 12/12 drops a year; for December,
			// currentMonth % 12 + 1 gives 1 and currentYear + 12/12 adds one.
			if (day_color[1].equals("GREY")) {
				if (Integer.parseInt(theDay) > 20) {
					lunarM = currentMonth - 1;
					lunarM = lunarM > 0 ? lunarM : 12;
					lunarY = currentYear - (lunarM)/12;
					lunarDates = LunarCalendar.solarToLunar(Integer.parseInt(theDay), lunarM, lunarY);
				}else{
					lunarM = 	currentMonth % 12 + 1;
					lunarY = 	currentYear + (currentMonth)/12;
					lunarDates = LunarCalendar.solarToLunar(Integer.parseInt(theDay), lunarM, lunarY);
				}
				
			}else{
				lunarM = currentMonth;
				lunarY = 	currentYear;
				lunarDates = LunarCalendar.solarToLunar(Integer.parseInt(theDay), currentMonth, currentYear);
			}

			if (lunarDates != null) {
				try {
					// Passes the solar day, the month and year worked out above, and
					// lunarDates[1]; a result of 1 shows g_star, 2 shows b_star, anything else
					// hides the star.
					int branch = EarthBranchChecker.rateBranch(Integer.parseInt(theDay), lunarM, lunarY, lunarDates[1]);
					if (branch == 1) {
						starView.setVisibility(View.VISIBLE);
						starView.setImageResource(R.drawable.g_star);
					}else if (branch == 2) {
						starView.setVisibility(View.VISIBLE);
						starView.setImageResource(R.drawable.b_star);
					}else{
						starView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The first lunar day is shown as day/month, for example 1/8; other days show only the
			// lunar day.
			if (lunarDates[0] == 1) {
				lunarDateView.setText(lunarDates[0] +"/"+lunarDates[1]);
			}else{
				lunarDateView.setText(String.valueOf(lunarDates[0]));
			}

			if (Integer.parseInt(theDay) == 1) {
				if (todayMonth == currentMonth && todayYear == currentYear) {
				}
			}
			
			//NEXT & PREVIOUS TEXT COLOR
			if (day_color[1].equals("GREY")) {
				solarDateView.setTextColor(getResources().getColor(R.color.gray));
				lunarDateView.setTextColor(getResources().getColor(R.color.gray));
			}
			
			//SUN COLOR
			if (position%7 == 0) {
				if (!day_color[1].equals("GREY")) {
					solarDateView.setTextColor(getResources().getColor(R.color.red));
				}
			}
			
			// Background order of precedence: the selected date, then grey overflow days, then
			// today's cell in the current month, then the normal cell colour.
			if (selectedDate != null && selectedDate[0] == Integer.parseInt(theDay) && selectedDate[1] == Integer.parseInt(theMonth) && selectedDate[2] == Integer.parseInt(day_color[3])) {
				dayCell.setBackgroundColor(getResources().getColor(R.color.color_cell_selected));
				solarDateView.setTextColor(getResources().getColor(R.color.white));
				solarDateView.setShadowLayer(2, 1, 2, getResources().getColor(R.color.text_black));
				lunarDateView.setTextColor(getResources().getColor(R.color.yellow));
			}else if (day_color[1].equals("GREY")){
				dayCell.setBackgroundColor(getResources().getColor(R.color.color_cell_another));
				
			}else if (day_color[1].equals("BLUE")  && todayMonth == currentMonth && todayYear == currentYear){
				dayCell.setBackground(null);
			}else{
				dayCell.setBackgroundColor(getResources().getColor(R.color.color_cell_nomarl));
			}

			return row;
		}

		@Override
		public void onClick(View view) {
			// Copies the tapped cell's day, month and year into the activity's selectedDate, so a
			// grey cell selects a date in a neighbouring month without changing the shown month.
			// Notifying gridAdapter, the adapter currently attached to the grid, redraws the
			// highlight.
			Integer clickedPosition = (Integer) view.getTag();
			// Accessing Day from the Date String in the ArrayList
			// formatted as day-COLOR-month-year
			String date_month_year = cells.get(clickedPosition);
			String[] date_month_year1 = date_month_year.split("-");
			selectedDate[0] = Integer.parseInt(date_month_year1[0]);
			selectedDate[1] = Integer.parseInt(date_month_year1[2]);
			selectedDate[2] = Integer.parseInt(date_month_year1[3]);
			gridAdapter.notifyDataSetChanged();
			Log.e("Selected date", cells.get(clickedPosition));
		}

		public int getTodayDay() {
			return todayDay;
		}

		private void setTodayDay(int todayDay) {
			this.todayDay = todayDay;
		}

		public void setTodayWeekDay(int todayWeekDay) {
			this.todayWeekDay = todayWeekDay;
		}

		public int getTodayWeekDay() {
			return todayWeekDay;
		}
	}
}
