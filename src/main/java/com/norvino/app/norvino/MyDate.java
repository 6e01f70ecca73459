/*
 * Mutable day, month and year holder, all zero until assigned; toString prints every field
 * including leapMonth.
 */
package com.norvino.app.norvino;

public class MyDate{
    public int date = 0;
    public int month = 0;
    public int year = 0;
    public int leapMonth;

    @Override
    public String toString() {
        return "MyDate [date=" + date + ", month=" + month + ", year=" + year
                + ", leapMonth=" + leapMonth + "]";
    }
}
