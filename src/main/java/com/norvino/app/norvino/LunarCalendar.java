/*
 * Converts Gregorian dates to lunar dates and gives day names from Vietnamese stem and branch
 * tables. solarToLunar turns a date into a Julian day number with toJulianDay and finds the new
 * moon on or before it with newMoonDay. It then places that new moon between two month-11 starts
 * from lunarNewYear and numbers the month from the first one. When that span holds thirteen
 * months, getLeapMonthIndex, built on sunLongitudeIndex, shifts the numbering. Instants are offset
 * by 7/24 of a day, so whole days are counted in UTC+7, and no member keeps mutable state.
 */
package com.norvino.app.norvino;

public class LunarCalendar{
    static String[] heavenlyStems = {"Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"};
    static String[] earthlyBranches = {"Tý", "Sửu", "Dần", "Mão", "Thìn", "Tị", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"};
    public static String[] zodiacBranches= {"Tý", "Sửu", "Dần", "Mão", "Thìn", "Tị", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"};

    /**
     * Returns the day number of new moon number k. Jd1 is a mean time from polynomials in T, and
     * C1 adds periodic terms in the Sun's and Moon's anomalies and the latitude argument. deltat
     * is one of two polynomials, chosen by whether T < -11. Consecutive k give consecutive new
     * moons, and negative k gives earlier ones.
     */
    public static int newMoonDay(int k){
        double T, T2, T3, dr, Jd1, M, Mpr, F, C1, deltat, JdNew;
        T = k/1236.85;
        T2 = T * T;
        T3 = T2 * T;
        // Degrees-to-radians factor; the float casts round both π and the quotient to float
        // precision.
        dr = (float)Math.PI / (float)180;
        Jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * T2 - .000000155 * T3;
        Jd1 = Jd1 + 0.00033 * Math.sin((166.56 + 132.87 * T - 0.009173 * T2) * dr); //# Mean new moon
        M = 359.2242 + 29.10535608 * k - 0.0000333 * T2 - 0.00000347 * T3; //# Sun's mean anomaly
        Mpr = 306.0253 + 385.81691806 * k + 0.0107306 * T2 + 0.00001236 * T3; //# Moon's mean anomaly
        F = 21.2964 + 390.67050646 * k - 0.0016528 * T2 - 0.00000239 * T3; //# Moon's argument of latitude
        C1 = (0.1734 - 0.000393 * T)*Math.sin(M * dr) + 0.0021 * Math.sin(2*dr*M);
        C1 = C1 - 0.4068 * Math.sin(Mpr * dr) + 0.0161 * Math.sin(dr*2*Mpr);
        C1 = C1 - 0.0004 * Math.sin(dr*3*Mpr);
        C1 = C1 + 0.0104 * Math.sin(dr*2*F) - 0.0051 * Math.sin(dr*(M + Mpr));
        C1 = C1 - 0.0074 * Math.sin(dr*(M - Mpr)) + 0.0004 * Math.sin(dr*(2*F + M));
        C1 = C1 - 0.0004 * Math.sin(dr*(2*F - M)) - 0.0006 * Math.sin(dr*(2*F + Mpr));
        C1 = C1 + 0.0010 * Math.sin(dr*(2*F - Mpr)) + 0.0005 * Math.sin(dr*(2*Mpr + M));
        if( T < -11){
            deltat= 0.001 + 0.000839*T + 0.0002261*T2 - 0.00000845*T3 - 0.000000081*T*T3;
        }
        else{
            deltat= -0.000278 + 0.000265*T + 0.000262*T2;
        }
        JdNew = Jd1 + C1 - deltat;
        // Adding 0.5 and 7/24 before the cast truncates the instant to the whole day number in
        // UTC+7.
        return (int)(JdNew + 0.5 + (double) 7 / (double) 24);

    }
    // Sun longitude sector (0-11, 30 degrees each) at the given Julian day, in UTC+7
    static int sunLongitudeIndex(double jdn){
        double T, T2, dr, M, L0, DL, L;
        // T measures days from 2451545.5, less 7 hours, in units of 36525 days, so it uses the
        // same UTC+7 shift as newMoonDay.
        T = (jdn - 2451545.5 - (double) 7 / (double) 24) / 36525;
        T2 = T * T;
        dr=(float)Math.PI/180f;
        M = 357.52910+35999.05030*T-0.0001559*T2-0.00000048*T*T2;
        L0= 280.46645+36000.76983*T+0.0003032*T2;
        DL=(1.914600-0.004817*T-0.000014*T2)*Math.sin(dr*M);
        DL=DL+(0.019993-0.000101*T)*Math.sin(dr*2*M)+0.000290*Math.sin(dr*3*M);
        L =L0+DL;
        L=L*dr;
        // Normalizes L into [0, 2π) whatever its sign; for example -0.1 rad becomes 2π - 0.1.
        L=L-(float)Math.PI*2*(Math.floor(L/((float)Math.PI*2)));
        // Each π/6 radians (30 degrees) is one sector, so the result runs 0 to 11; for example L =
        // π/2 gives 3.
        return((int)((L/(float)Math.PI*6)));
    }
    // Julian day of the new moon that starts lunar month 11 of the given year
    static int lunarNewYear(int year){
        int k, monthStart;
        int a11, dec31;
        dec31 =(int)toJulianDay(31, 12, year);
        // k counts whole 29.530588853-day periods after 2415021.076998695 up to Dec 31, floored,
        // in the index form newMoonDay takes.
        k=((int)Math.floor((dec31 - 2415021.076998695) / 29.530588853));
        monthStart=newMoonDay(k);
        a11 =newMoonDay(k);
        // monthStart and a11 hold the same new moon here. If the sun at that new moon already lies
        // in sector 9 or later (270 degrees or more), the previous new moon is taken instead.
        if(sunLongitudeIndex(a11)>=9){
            monthStart=newMoonDay(k - 1);
        }
        return monthStart;
    }
    // Offset of the leap month counted from the given start of lunar month 11
    static int getLeapMonthIndex(double a11){
        int k, last, arc2, i;
        // The +0.5 rounds rather than floors, so newMoonDay(k) lands on a11 itself.
        k = ((int)Math.floor((a11 - 2415021.076998695)/29.530588853+0.5));
        i=1;
        arc2=sunLongitudeIndex(newMoonDay(k+1));
        // Steps forward one month at a time until two consecutive new moons share a sun sector,
        // then returns that month's offset from a11. For example, sectors 9, 10, 10 for k+1..k+3
        // give 2. i stops at 14, so the result is at most 13.
        do {
            last=arc2;
            i=i+1;
            arc2=sunLongitudeIndex(newMoonDay(k+i));
        }
        while(arc2 != last && i<14);
        return (i-1);
    }
    // Returns the lunar date as {day, month, year}
    public static int[] solarToLunar(int day, int month, int year){
        long dayNumber;
        int k;

        double nm, a11, b11, lunarMonth;
        int lYear, lMonth, lDay;
        dayNumber = toJulianDay(day, month, year);
        k =(int)Math.floor((dayNumber - 2415021.076998695) / 29.530588853);
        nm= newMoonDay(k+1);
        // When new moon k+1 falls after the day, the month began at new moon k, so nm is the
        // latest new moon on or before the day.
        if(nm>dayNumber){
            nm= newMoonDay(k);
        }
        a11 = lunarNewYear(year);
        // The day is brought between a11 and b11, the month-11 starts around it. lYear is the year
        // in which b11 falls.
        if(a11>=nm){
            lYear=year;
            b11= a11;
            a11= lunarNewYear(year-1);
        }
        else{
            lYear=year+1;
            b11= lunarNewYear(year+1);
        }
        // Day of the lunar month counted from 1; the new-moon day itself gives 1.
        lDay = (int)(dayNumber- nm+1);
        // Whole months since a11; dividing by 29 truncates, so 59 days gives 2.
        int diff=(int)((nm-a11)/29);
        lunarMonth=diff+11;
        // A span over 365 days holds thirteen months. From the leap offset on, numbers drop by
        // one, so the leap month repeats the previous month's number.
        if((b11-a11)>365 && diff>= getLeapMonthIndex(a11)){
            lunarMonth=diff+10;
        }
        // Wraps past 12; for example diff 3 gives 14, then 2.
        if((int)(lunarMonth)>12){
            lunarMonth=lunarMonth-12;
        }
        // Months 11 and 12 that open the span belong to the lunar year before lYear.
        if((int)lunarMonth>= 11 && diff<4){
            lYear=lYear-1;
        }
        lMonth= (int)lunarMonth ;
        int [] laDate = {lDay,lMonth, lYear};
        return laDate;
    }
    // Heavenly stem and earthly branch name of the given day
    public static String getCanChiDay(int day, int month, int year){
        String[] stems = {"Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"};
        String[] branches = {"Tý", "Sửu", "Dần", "Mão", "Thìn", "Tị", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"};

        int jd = (int) toJulianDay(day, month, year);
        // For 1 Jan 2000 (jd 2451545) the indexes are 4 and 6.
        String canChi = stems[(jd + 9) % 10];
        canChi+= " "+branches[(jd + 1) % 12];
        return canChi;
    }
    /**
     * Shifts the year to begin in March (a is 1 for January and February), so the leap day falls
     * last. 1 Jan 2000 gives a = 1, y = 6799 and m = 10, so the result is 2451545.
     */
    public static long toJulianDay(int dd, int mm, int yy){
        int a = (14 - mm) / 12;
        int y = yy+4800-a;
        int m = mm+12*a-3;
        long jd = dd + (153*m+2)/5 + 365*y + y/4 - y/100 + y/400 - 32045;
        // Results below 2299161 are recomputed with the Julian calendar rule, which has no 100-
        // and 400-year corrections.
        if (jd < 2299161) {
            jd = dd + (153*m+2)/5 + 365*y + y/4 - 32083;
        }
        return jd;
    }
    /**
     * Same computation as toJulianDay, done and returned in int arithmetic.
     */
    public static int julianDayNumber(int dd, int mm, int yy) {

        int a = (14 - mm) / 12;
        int y = yy+4800-a;
        int m = mm+12*a-3;
        int jd = dd + (153*m+2)/5 + 365*y + y/4 - y/100 + y/400 - 32045;
        if (jd < 2299161) {
            jd = dd + (153*m+2)/5 + 365*y + y/4 - 32083;
        }
        return jd;
    }
}
