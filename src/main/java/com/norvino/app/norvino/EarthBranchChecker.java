/*
 * Rates a calendar date by the branch name in its day label from LunarCalendar.getCanChiDay. The
 * result is 1 or 2 when that name falls in one of two four-name lists chosen by the month branch.
 * rateBranch is the only entry point and keeps no state. branchNames supplies the twelve names it
 * compares, ignoring case.
 */
package com.norvino.app.norvino;

public class EarthBranchChecker {

	/**
	 * Order matters: rateBranch picks names by index 0 to 11, so reordering this array changes
	 * every rule.
	 */
	static String[] branchNames = {
		"Tý",
		"Sửu",
		"Dần",
		"Mão",
		"Thìn",
		"Tị",
		"Ngọ",
		"Mùi",
		"Thân",
		"Dậu",
		"Tuất",
		"Hợi"
	};
	/**
	 * Returns 1 or 2 when the day's branch name is in one of two lists chosen by monthBranch,
	 * else 0. Month branches six apart share a rule, so 1 and 7 behave alike, and values outside 1
	 * to 12 always give 0.
	 */
	public static int rateBranch(int day, int month, int year, int monthBranch) {
		int rate = 0;
		String canChiStr = LunarCalendar.getCanChiDay(day, month, year);
		// A label without a second space-separated word leaves rate at 0.
		if(canChiStr.split(" ").length > 1) {
            // Only the second word is compared, and any later words are ignored.
            String name = canChiStr.split(" ")[1];
            // The non-short-circuit | evaluates every comparison but gives the same result as ||.
            // Each month-branch pair uses the previous pair's lists shifted by two indices. With k
            // = (monthBranch - 1) mod 6, rate 1 covers indices 2k, 2k+1, 2k+5 and 2k+7, and rate 2
            // covers 2k+3, 2k+6, 2k+9 and 2k+11, all mod 12.
            if(monthBranch == 7 | monthBranch == 1) {
                // For monthBranch 1, a day name at index 7 gives 1, index 9 gives 2 and index 2
                // gives 0. The two lists never overlap, so testing the rate 1 list first cannot
                // hide a rate 2 name.
                if(name.equalsIgnoreCase(branchNames[0]) | name.equalsIgnoreCase(branchNames[1]) | name.equalsIgnoreCase(branchNames[5]) | name.equalsIgnoreCase(branchNames[7])) {
                    rate = 1;
                } else if(name.equalsIgnoreCase(branchNames[6]) | name.equalsIgnoreCase(branchNames[3]) | name.equalsIgnoreCase(branchNames[11]) | name.equalsIgnoreCase(branchNames[9])) {
                    rate = 2;
                }
            } else if(monthBranch == 8 | monthBranch == 2) {
                if(name.equalsIgnoreCase(branchNames[2]) | name.equalsIgnoreCase(branchNames[3]) | name.equalsIgnoreCase(branchNames[7]) | name.equalsIgnoreCase(branchNames[9])) {
                    rate = 1;
                } else if(name.equalsIgnoreCase(branchNames[8]) | name.equalsIgnoreCase(branchNames[5]) | name.equalsIgnoreCase(branchNames[1]) | name.equalsIgnoreCase(branchNames[11])) {
                    rate = 2;
                }
            } else if(monthBranch == 9 | monthBranch == 3) {
                if(name.equalsIgnoreCase(branchNames[4]) | name.equalsIgnoreCase(branchNames[5]) | name.equalsIgnoreCase(branchNames[9]) | name.equalsIgnoreCase(branchNames[11])) {
                    rate = 1;
                } else if(name.equalsIgnoreCase(branchNames[10]) | name.equalsIgnoreCase(branchNames[7]) | name.equalsIgnoreCase(branchNames[1]) | name.equalsIgnoreCase(branchNames[3])) {
                    rate = 2;
                }
            } else if(monthBranch == 10 | monthBranch == 4) {
                if(name.equalsIgnoreCase(branchNames[6]) | name.equalsIgnoreCase(branchNames[7]) | name.equalsIgnoreCase(branchNames[1]) | name.equalsIgnoreCase(branchNames[11])) {
                    rate = 1;
                } else if(name.equalsIgnoreCase(branchNames[0]) | name.equalsIgnoreCase(branchNames[9]) | name.equalsIgnoreCase(branchNames[5]) | name.equalsIgnoreCase(branchNames[3])) {
                    rate = 2;
                }
            } else if(monthBranch == 11 | monthBranch == 5) {
                if(name.equalsIgnoreCase(branchNames[8]) | name.equalsIgnoreCase(branchNames[9]) | name.equalsIgnoreCase(branchNames[3]) | name.equalsIgnoreCase(branchNames[1])) {
                    rate = 1;
                } else if(name.equalsIgnoreCase(branchNames[2]) | name.equalsIgnoreCase(branchNames[11]) | name.equalsIgnoreCase(branchNames[7]) | name.equalsIgnoreCase(branchNames[5])) {
                    rate = 2;
                }
            } else if(monthBranch == 12 | monthBranch == 6) {
                if(name.equalsIgnoreCase(branchNames[10]) | name.equalsIgnoreCase(branchNames[11]) | name.equalsIgnoreCase(branchNames[3]) | name.equalsIgnoreCase(branchNames[5])) {
                    rate = 1;
                } else if(name.equalsIgnoreCase(branchNames[4]) | name.equalsIgnoreCase(branchNames[1]) | name.equalsIgnoreCase(branchNames[9]) | name.equalsIgnoreCase(branchNames[7])) {
                    rate = 2;
                }
            }
        }
		
		// In every pair, the four names at offsets 2, 4, 8 and 10 from 2k fall in neither list and
		// return 0.
		return rate;
	}
}
