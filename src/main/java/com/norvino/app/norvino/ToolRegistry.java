/*
 * Holds the shared list of tool entries and reads which of them are enabled from stored
 * preferences. tools is static mutable state. resetTools swaps in a fresh array with or without
 * category headers, and loadTools, getEnabledTools and findTool all read whatever array is
 * current. Enabled state is read from PreferenceStore under the key "TOOL" followed by the item id
 * and is written into the shared AppItem objects. Lists returned earlier therefore see later
 * changes, until resetTools replaces the items.
 */
package com.norvino.app.norvino;

import android.content.Context;

import com.abox.swiss.knife.R;
import com.norvino.app.adapter.AppItem;

import java.util.ArrayList;

public class ToolRegistry {
	/**
	 * Array order is display order, not id order. Entries with id -1 are category headers that
	 * reuse the compass description and icon. This starting list matches
	 * resetTools(true).
	 */
	public static AppItem[] tools = new AppItem[]{
		new AppItem(R.string.tv_cate_tool, R.string.tv_app_compass_des, R.drawable.icon_compass_96, -1),

		new AppItem(R.string.tv_app_compass, R.string.tv_app_compass_des, R.drawable.icon_compass_96,0),
		new AppItem(R.string.tv_app_ruler, R.string.tv_app_ruler_des, R.drawable.ic_ruler, 1),
		new AppItem(R.string.tv_app_ruler_2, R.string.tv_app_ruler_des, R.drawable.ic_circle_ruler, 17),
		new AppItem(R.string.tv_app_bubble, R.string.tv_app_bubble_des, R.drawable.icon_bub, 2),
		new AppItem(R.string.tv_app_flashlight, R.string.tv_app_flashlight_des, R.drawable.ic_flash_light, 3),
		new AppItem(R.string.tv_app_magnifier, R.string.tv_app_magnifier_des, R.drawable.ic_magnifier, 6),
		new AppItem(R.string.tv_app_mirror, R.string.tv_app_mirror_des, R.drawable.ic_mirror, 7),

		new AppItem(R.string.tv_cate_conven, R.string.tv_app_compass_des, R.drawable.icon_compass_96, -1),
		new AppItem(R.string.tv_app_weather, R.string.tv_app_weather_des, R.drawable.ic_15, 4),
		new AppItem(R.string.tv_app_soundRecode, R.string.tv_app_sound_record_des, R.drawable.ic_micro, 5),


		new AppItem(R.string.tv_cate_clock, R.string.tv_app_compass_des, R.drawable.icon_compass_96, -1),
		new AppItem(R.string.tv_app_timer, R.string.tv_app_timer_des, R.drawable.ic_timer, 8),
		new AppItem(R.string.tv_app_stopwatch, R.string.tv_app_stopwatch_des, R.drawable.ic_stopwatch, 9),
		new AppItem(R.string.tv_app_calendar, R.string.tv_app_calendar_des, R.drawable.icon_calendar, 10),
		new AppItem(R.string.tv_app_speed, R.string.tv_app_speed_des, R.drawable.ic_speed, 11),
		new AppItem(R.string.tv_app_sound_meter, R.string.tv_app_sound_meter_des, R.drawable.ic_sound_meter, 18),
		new AppItem(R.string.tv_app_round_corner, R.string.tv_app_round_corner_des, R.drawable.ic_round_corner, 19),
		
		

		new AppItem(R.string.tv_cate_calculator, R.string.tv_app_compass_des, R.drawable.icon_compass_96, -1),
		new AppItem(R.string.tv_app_calculator, R.string.tv_app_calculator_des, R.drawable.ic_calculator, 12),
		new AppItem(R.string.tv_app_unit_converter, R.string.tv_app_unitconvert_des, R.drawable.ic_converter,13),
		new AppItem(R.string.tv_app_clothe_size, R.string.tv_app_size_table_des, R.drawable.ic_clothing, 14),

		new AppItem(R.string.tv_cate_info, R.string.tv_app_compass_des, R.drawable.icon_compass_96, -1),
		new AppItem(R.string.tv_app_battery, R.string.tv_app_battery_des, R.drawable.ic_bt_info, 15),
		new AppItem(R.string.tv_app_device, R.string.tv_app_device_des, R.drawable.ic_device_info, 16),
	};
	
	// Category header entries (id -1) are only included when showCategories is true
	public static void resetTools(boolean showCategories) {
		// Every call builds new AppItem objects, so enabled flags set on the old ones are lost
		// until loadTools or getEnabledTools runs again. Lists returned before the call keep
		// pointing at the old items. The headed list has 25 entries: five headers and twenty
		// tools, with each id from 0 to 19 appearing once.
		if (showCategories) {
			tools = new AppItem[]{
					new AppItem(R.string.tv_cate_tool, R.string.tv_app_compass_des, R.drawable.icon_compass_96, -1),

					new AppItem(R.string.tv_app_compass, R.string.tv_app_compass_des, R.drawable.icon_compass_96,0),
					new AppItem(R.string.tv_app_ruler, R.string.tv_app_ruler_des, R.drawable.ic_ruler, 1),
					new AppItem(R.string.tv_app_ruler_2, R.string.tv_app_ruler_des, R.drawable.ic_circle_ruler, 17),
					new AppItem(R.string.tv_app_bubble, R.string.tv_app_bubble_des, R.drawable.icon_bub, 2),
					new AppItem(R.string.tv_app_flashlight, R.string.tv_app_flashlight_des, R.drawable.ic_flash_light, 3),
					new AppItem(R.string.tv_app_magnifier, R.string.tv_app_magnifier_des, R.drawable.ic_magnifier, 6),
					new AppItem(R.string.tv_app_mirror, R.string.tv_app_mirror_des, R.drawable.ic_mirror, 7),

					new AppItem(R.string.tv_cate_conven, R.string.tv_app_compass_des, R.drawable.icon_compass_96, -1),
					new AppItem(R.string.tv_app_weather, R.string.tv_app_weather_des, R.drawable.ic_15, 4),
					new AppItem(R.string.tv_app_soundRecode, R.string.tv_app_sound_record_des, R.drawable.ic_micro, 5),


					new AppItem(R.string.tv_cate_clock, R.string.tv_app_compass_des, R.drawable.icon_compass_96, -1),
					new AppItem(R.string.tv_app_timer, R.string.tv_app_timer_des, R.drawable.ic_timer, 8),
					new AppItem(R.string.tv_app_stopwatch, R.string.tv_app_stopwatch_des, R.drawable.ic_stopwatch, 9),
					new AppItem(R.string.tv_app_calendar, R.string.tv_app_calendar_des, R.drawable.icon_calendar, 10),
					new AppItem(R.string.tv_app_speed, R.string.tv_app_speed_des, R.drawable.ic_speed, 11),
					new AppItem(R.string.tv_app_sound_meter, R.string.tv_app_sound_meter_des, R.drawable.ic_sound_meter, 18),
					new AppItem(R.string.tv_app_round_corner, R.string.tv_app_round_corner_des, R.drawable.ic_round_corner, 19),



					new AppItem(R.string.tv_cate_calculator, R.string.tv_app_compass_des, R.drawable.icon_compass_96, -1),
					new AppItem(R.string.tv_app_calculator, R.string.tv_app_calculator_des, R.drawable.ic_calculator, 12),
					new AppItem(R.string.tv_app_unit_converter, R.string.tv_app_unitconvert_des, R.drawable.ic_converter,13),
					new AppItem(R.string.tv_app_clothe_size, R.string.tv_app_size_table_des, R.drawable.ic_clothing, 14),

					new AppItem(R.string.tv_cate_info, R.string.tv_app_compass_des, R.drawable.icon_compass_96, -1),
					new AppItem(R.string.tv_app_battery, R.string.tv_app_battery_des, R.drawable.ic_bt_info, 15),
					new AppItem(R.string.tv_app_device, R.string.tv_app_device_des, R.drawable.ic_device_info, 16),

			};
		}else {
			// The flat list holds the same twenty tools in the same order, without the five id -1
			// headers.
			tools = new AppItem[]{
					new AppItem(R.string.tv_app_compass, R.string.tv_app_compass_des, R.drawable.icon_compass_96, 0),
					new AppItem(R.string.tv_app_ruler, R.string.tv_app_ruler_des, R.drawable.ic_ruler, 1),
					new AppItem(R.string.tv_app_ruler_2, R.string.tv_app_ruler_des, R.drawable.ic_circle_ruler, 17),
					new AppItem(R.string.tv_app_bubble, R.string.tv_app_bubble_des, R.drawable.icon_bub, 2),
					new AppItem(R.string.tv_app_flashlight, R.string.tv_app_flashlight_des, R.drawable.ic_flash_light, 3),
					new AppItem(R.string.tv_app_magnifier, R.string.tv_app_magnifier_des, R.drawable.ic_magnifier, 6),
					new AppItem(R.string.tv_app_mirror, R.string.tv_app_mirror_des, R.drawable.ic_mirror, 7),

					new AppItem(R.string.tv_app_weather, R.string.tv_app_weather_des, R.drawable.ic_15, 4),
					new AppItem(R.string.tv_app_soundRecode, R.string.tv_app_sound_record_des, R.drawable.ic_micro, 5),


					new AppItem(R.string.tv_app_timer, R.string.tv_app_timer_des, R.drawable.ic_timer, 8),
					new AppItem(R.string.tv_app_stopwatch, R.string.tv_app_stopwatch_des, R.drawable.ic_stopwatch, 9),
					new AppItem(R.string.tv_app_calendar, R.string.tv_app_calendar_des, R.drawable.icon_calendar, 10),
					new AppItem(R.string.tv_app_speed, R.string.tv_app_speed_des, R.drawable.ic_speed, 11),
					new AppItem(R.string.tv_app_sound_meter, R.string.tv_app_sound_meter_des, R.drawable.ic_sound_meter, 18),
					new AppItem(R.string.tv_app_round_corner, R.string.tv_app_round_corner_des, R.drawable.ic_round_corner, 19),

					new AppItem(R.string.tv_app_calculator, R.string.tv_app_calculator_des, R.drawable.ic_calculator, 12),
					new AppItem(R.string.tv_app_unit_converter, R.string.tv_app_unitconvert_des, R.drawable.ic_converter,13),
					new AppItem(R.string.tv_app_clothe_size, R.string.tv_app_size_table_des, R.drawable.ic_clothing, 14),


					new AppItem(R.string.tv_app_battery, R.string.tv_app_battery_des, R.drawable.ic_bt_info, 15),
					new AppItem(R.string.tv_app_device, R.string.tv_app_device_des, R.drawable.ic_device_info, 16),

			};
		}

    }

	/**
	 * Returns every entry of the current array in display order, headers included, after
	 * refreshing each entry's enabled flag. A missing preference counts as disabled.
	 */
	public static ArrayList<AppItem> loadTools(Context context) {
		PreferenceStore pref = new PreferenceStore(context);
		ArrayList<AppItem> results = new ArrayList<AppItem>();
		// Each call builds a new ArrayList, but it holds the same AppItem instances as tools.
		for (int i = 0; i < tools.length; i++) {
			// The key is built from the id, so tool 17 reads TOOL17 and every header reads TOOL-1.
			// The flag is set on the shared item, not on a copy.
			tools[i].setEnabled(pref.getBoolean("TOOL" + tools[i].getId(), false));
			results.add(tools[i]);
		}
		return results;
	}

	/**
	 * Linear search that returns the first entry with a matching id, or null if there is none.
	 * Asking for -1 returns the first header, which is index 0 when headers are shown and null
	 * when they are not.
	 */
	public static AppItem findTool(int toolId) {
		AppItem result = null;
		for (int i = 0; i < tools.length; i++) {
			if (tools[i].getId() == toolId) {
				result = tools[i];
				break;
			}
		}
		return result;
	}
	
	public static ArrayList<AppItem> getEnabledTools(Context context) {
		PreferenceStore pref = new PreferenceStore(context);
		ArrayList<AppItem> enabledTools = null;
		// Returns null only if the array is null or empty. Otherwise it returns a list, possibly
		// empty, of entries whose stored flag is true, in display order.
		if (tools != null && tools.length > 0) {
			enabledTools = new ArrayList<AppItem>();
			for (int i = 0; i < tools.length; i++) {
				if (pref.getBoolean("TOOL" + tools[i].getId(), false)) {
					AppItem tmp = tools[i];
					// This only ever sets true. Entries whose flag is false are skipped and keep
					// whatever enabled value they already had, so call loadTools when every item's
					// flag must be current.
					tmp.setEnabled(true);
					enabledTools.add(tmp);
				}
			}
		}
		return enabledTools;
	}

}
