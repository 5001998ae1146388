/*
 * Stand-in for the host program's graphing helpers: date text and calendar arithmetic.
 */
package Graphing;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ULGHelp
{
    public static String formatSpecial(SimpleDateFormat sdf, Date date)
    {
        return (sdf.format(date));
    }

    /**
     * Reads back a date written by formatSpecial with the same format.
     */
    public static Date parseSpecial(SimpleDateFormat sdf, String text)
    {
        ParsePosition pos = new ParsePosition(0);
        Date date = sdf.parse(text, pos);
        if (date == null)
        {
            throw new IllegalArgumentException("Unparseable date: " + text);
        }
        return (date);
    }

    public static void AddMillisecondsToCalendar(Calendar cal, double milliseconds)
    {
        cal.setTimeInMillis(cal.getTimeInMillis() + (long) milliseconds);
    }
}
