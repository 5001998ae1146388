/*
 * Plays the host program's part (the host can't be had): reads a logger file in CSV, lays it out
 * as the host lays out a conductivity logger's file, runs the Conductivity Data Assistant on it as
 * the host does and prints the series that it added.
 *
 * CSV: a header line, then "yyyy-MM-dd HH:mm:ss,temperature °C,low range μS/cm,full range μS/cm"
 * per sample, in this machine's time zone. A logger without a conductivity sensor writes only the
 * time and the temperature.
 */
package Appleseed;

import OLServices.ODataSet;
import OLServices.channel.OChannel;
import OLServices.channel.OSensorData;
import OLServices.logger.OLogger;
import OLServices.measurement.OMConductance;
import OLServices.measurement.OMeasurement;
import Processors.OProcessorConductivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OProcessorRunner
{
    private static final String[] NAMES = {"Temp, \u00b0C", "Low Range, \u03bcS/cm", "Full Range, \u03bcS/cm"};
    private static final int[] TYPES = {1, 37, 37};
    private static final int[] NUMBERS = {2, 0, 1};

    public static void main(String[] args) throws Exception
    {
        SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<String> lines = Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8);
        lines = lines.subList(1, lines.size());
        int count = lines.size();
        double[][] columns = null;
        double[] timeStamps = new double[count];
        for (int i = 0; i < count; i++)
        {
            String[] fields = lines.get(i).split(",");
            if (columns == null)
            {
                columns = new double[fields.length - 1][count];
            }
            timeStamps[i] = fileDateFormat.parse(fields[0].trim()).getTime();
            for (int col = 1; col < fields.length; col++)
            {
                columns[col - 1][i] = Double.parseDouble(fields[col].trim());
            }
        }

        ODataSet dataSet = createDataSet(timeStamps, columns);

        AppleseedFrame frame = new AppleseedFrame();
        frame.setTitle("Host stand-in: " + args[0]);
        frame.setSize(400, 100);
        frame.setVisible(true);
        OProcessorConductivity processor = new OProcessorConductivity();
        processor.initObject(frame, true);
        System.out.println(processor.getDescription());
        if (!processor.isProcessorUsable(dataSet))
        {
            System.out.println("The Conductivity Data Assistant cannot run on this file: it needs an enabled temperature series and an enabled conductivity series.");
            System.exit(1);
        }

        int channelsBefore = dataSet.getChannels().size();
        if (processor.process(new OPlotDialog(dataSet), args[0]))
        {
            for (OChannel series : dataSet.getChannels().subList(channelsBefore, dataSet.getChannels().size()))
            {
                printSeries(series, fileDateFormat);
            }
        }
        else
        {
            System.out.println("Cancelled: no series was created.");
        }
        System.exit(0);
    }

    /**
     * Lays out a logger file as the host does: one channel a column of samples, in the order
     * temperature, low range and full range conductivity.
     *
     * @param timeStamps the sample times, in ms since the epoch
     */
    public static ODataSet createDataSet(double[] timeStamps, double[][] columns)
    {
        // equal time steps give one interval pair; unequal ones the ms offsets and a pair per change
        int count = timeStamps.length;
        double[] timeArray = new double[count];
        ArrayList<double[]> intervals = new ArrayList<double[]>();
        for (int i = 0; i < count; i++)
        {
            timeArray[i] = timeStamps[i] - timeStamps[0];
            double step = (i + 1 < count) ? (timeStamps[i + 1] - timeStamps[i]) / 1000.0 : 0.0;
            if (intervals.isEmpty() || (i + 1 < count && intervals.get(intervals.size() - 1)[1] != step))
            {
                intervals.add(new double[] {i, step});
            }
        }

        Calendar firstSampleTime = Calendar.getInstance();
        firstSampleTime.setTimeInMillis((long) timeStamps[0]);
        OLogger logger = new OLogger("Conductivity Logger");
        ODataSet dataSet = new ODataSet(logger, firstSampleTime);
        for (int col = 0; col < columns.length; col++)
        {
            OChannel channel = new OChannel(String.valueOf(logger.hashCode()));
            channel.setChannelTypeIdentifier(TYPES[col]);
            channel.setChannelNumber(NUMBERS[col]);
            channel.setPhysicalChannelNumber(NUMBERS[col]);
            channel.setEnabled(true);
            channel.setLongDescription(NAMES[col]);
            channel.setOLogger(logger);
            channel.addSensorData(columns[col], count);
            channel.setFirstSampleTime((Calendar) firstSampleTime.clone());
            channel.setTimeData(new OSensorData(timeStamps.clone()));
            channel.setIntervals(new ArrayList<double[]>(intervals));
            if (intervals.size() > 1)
            {
                channel.setTimeArray(timeArray);
            }
            channel.setCurrentUnit(col == 0 ? "\u00b0C" : "\u03bcS/cm");
            channel.setObjMeasurement(col == 0
                    ? new OMeasurement("Temp", "Temperature", new String[] {"\u00b0C"}, new double[] {1.0})
                    : new OMConductance());
            dataSet.addChannelObject(channel);
        }
        return (dataSet);
    }

    private static void printSeries(OChannel series, SimpleDateFormat dateFormat)
    {
        Calendar first = series.getFirstSampleTime();
        double[] values = series.getSensorData().getDataArray();
        double[] offsets = series.getTimeArray();
        System.out.println();
        System.out.println("Series: " + series.getMeasurementObj().getLongProp() + " (type " + series.getChannelTypeIdentifier() + ")");
        System.out.println("First sample time: " + dateFormat.format(first.getTime()));
        System.out.println(String.format("Samples: %d, min %.3f, max %.3f", series.getDataSampleCount(), series.getChannelMin(), series.getChannelMax()));
        for (int i = 0; i < series.getDataSampleCount(); i++)
        {
            double offset = (offsets != null) ? offsets[i] : i * 1000.0 * series.getLoggingInterval();
            System.out.println(String.format("  %s  %.3f", dateFormat.format(first.getTimeInMillis() + (long) offset), values[i]));
        }
        for (String line : series.getCustomInfo())
        {
            System.out.println("  " + line);
        }
    }
}
