package com.cyvavo.brian.dailypharm;

import java.util.Calendar;

/**
 * Maps today's date, in the device's default calendar and time zone, to one of a few holidays.
 */
public class HolidayChecker {

    public enum Holiday{
	NONE,
	NEW_YEARS,
	EASTER,
	HALLOWEEN,
	THANKSGIVING,
	CHRISTMAS,
    }

    /**
     * Returns the current holiday, or none if it is a regular day
     * @return none if it is a regular day or the current holiday
     */
    public static Holiday getHoliday(){
        Calendar now = Calendar.getInstance();

        // The checks run in order and the first match wins. New Year's is day 1 of the year.
        if(now.get(Calendar.DAY_OF_YEAR) == 1)
            return Holiday.NEW_YEARS;
        else if(isEaster())
            return Holiday.EASTER;
        else if(now.get(Calendar.MONTH) == Calendar.OCTOBER && now.get(Calendar.DAY_OF_MONTH) == 31)
            return Holiday.HALLOWEEN;
        else if(isThanksgiving())
            return Holiday.THANKSGIVING;
        else if(now.get(Calendar.MONTH) == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) == 25)
            return Holiday.CHRISTMAS;
        else
            return Holiday.NONE;
    }

    /**
     * Returns true if today is Easter, false otherwise.
     * 
     * @return true if today is Easter
     */
    private static boolean isEaster(){
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);

        // Anonymous Gregorian algorithm for Easter Sunday: n is the month (3 or 4) and p the day
        // of the month. Every division must stay integer division.
        int a = year % 19;
        int b = year / 100;
        int c = year % 100;
        int d = b / 4;
        int e = b % 4;
        int g = (8 * b + 13) / 25;
        int h = (19 * a + b - d - g + 15) % 30;
        int j = c / 4;
        int k = c % 4;
        int m = (a + 11 * h) / 319;
        int r = (2 * e + 2 * j - k - h + m + 32) % 7;
        int n = (h - m + r + 90) / 25;
        int p = (h - m + r + n + 19) % 32;

        // Calendar.MONTH counts from 0, hence n - 1.
        return (now.get(Calendar.MONTH) == n - 1 && now.get(Calendar.DAY_OF_MONTH) == p);
    }

    /**
     * Returns true if today is Thanksgiving, false otherwise.
     * @return true if today is Thanksgiving
     */
    private static boolean isThanksgiving(){
        boolean isThanksgiving = false;
        Calendar today = Calendar.getInstance();
        Calendar test = Calendar.getInstance();

        // If the month is November
        if(today.get(Calendar.MONTH) == Calendar.NOVEMBER){
            // Step through the days until you find a Thursday
            test.set(Calendar.DAY_OF_MONTH, 1);

            // Starting at the 1st, the loop reaches the first Thursday within six steps.
            while(test.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY){
                test.set(Calendar.DAY_OF_MONTH, test.get(Calendar.DAY_OF_MONTH) + 1);
            }

            // The fourth Thursday is three weeks after the first one
            test.set(Calendar.DAY_OF_MONTH, test.get(Calendar.DAY_OF_MONTH) + 21);

            // The first Thursday falls on day 1 to 7, so the fourth is day 22 to 28 and stays in
            // November. For example, a first Thursday on the 3rd gives the 24th.
            if(today.get(Calendar.DAY_OF_MONTH) == test.get(Calendar.DAY_OF_MONTH)){
                isThanksgiving = true;
            }
        }


        return isThanksgiving;
    }
}
