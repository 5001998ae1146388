/*
 * Stand-in for the host program's Swing and data helpers.
 */
package Appleseed;

import OLServices.OnsetSystem;

import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class OSwingUtilities
{
    /**
     * @param style a DateFormat style, for the date and the time
     */
    public static SimpleDateFormat getDateFormat(int style)
    {
        return ((SimpleDateFormat) DateFormat.getDateTimeInstance(style, style));
    }

    public static void centerWindow(Window window)
    {
        window.setLocationRelativeTo(null);
    }

    public static void printStackTrace(Exception ex, OnsetSystem system)
    {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        system.writeLoggingMessage(trace.toString());
    }

    /**
     * @return {min, max, mean, standard deviation} of the values
     */
    public static double[] getStatistics(double[] values)
    {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        double sum = 0.0;
        for (double value : values)
        {
            min = Math.min(min, value);
            max = Math.max(max, value);
            sum += value;
        }
        double mean = sum / values.length;
        double squares = 0.0;
        for (double value : values)
        {
            squares += (value - mean) * (value - mean);
        }
        return (new double[] {min, max, mean, Math.sqrt(squares / values.length)});
    }
}
