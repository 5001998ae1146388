/*
 * Stand-in for the host program's channel (one data series of a logger file): its samples, their
 * times, what it measures and, for a series that a Data Assistant made, its results.
 *
 * Times: the first sample time, and either one logging interval pair or, where the interval
 * changes, the offsets of all samples from the first one (ms) with one pair per change. A pair is
 * {index of the first sample that follows this interval, interval in seconds}.
 */
package OLServices.channel;

import OLServices.logger.OLogger;
import OLServices.measurement.OMeasurement;

import java.util.ArrayList;
import java.util.Calendar;

public class OChannel
{
    private String m_strLoggerId;
    private OSensorData m_SensorData = new OSensorData(new double[0]);
    private int m_nDataSampleCount;
    private double[] m_dTimeArray;
    private OSensorData m_TimeData = new OSensorData(new double[0]);
    private Calendar m_FirstSampleTime;
    private ArrayList<double[]> m_Intervals = new ArrayList<double[]>();

    private int m_nChannelTypeIdentifier;
    private int m_nChannelNumber;
    private int m_nPhysicalChannelNumber;
    private boolean m_bFilter;
    private boolean m_bEnabled;
    private boolean m_bReal = true;
    private String m_strLabel;
    private String m_strLongDescription;
    private String m_strShortDescription;
    private OLogger m_OLogger;
    private Object m_LoggerParameters;

    private OMeasurement m_ObjMeasurement;
    private String m_strCurrentUnit;
    private int m_nPrefUSUnitIndex;

    private double m_dChannelMin;
    private double m_dChannelMax;
    private double m_dAverage;
    private double m_dStdDev;
    private String[] m_strCustomInfo;

    /**
     * @param loggerId the logger that the channel belongs to
     */
    public OChannel(String loggerId)
    {
        m_strLoggerId = loggerId;
    }

    public OSensorData getSensorData()
    {
        return (m_SensorData);
    }

    /**
     * Appends the first count values of data to the channel's samples.
     */
    public void addSensorData(double[] data, int count)
    {
        double[] old = m_SensorData.getDataArray();
        double[] all = new double[old.length + count];
        System.arraycopy(old, 0, all, 0, old.length);
        System.arraycopy(data, 0, all, old.length, count);
        m_SensorData = new OSensorData(all);
        m_nDataSampleCount = all.length;
    }

    public int getDataSampleCount()
    {
        return (m_nDataSampleCount);
    }

    public void setDataSampleCount(int count)
    {
        m_nDataSampleCount = count;
    }

    public double[] getTimeArray()
    {
        return (m_dTimeArray);
    }

    public void setTimeArray(double[] timeArray)
    {
        m_dTimeArray = timeArray;
    }

    public OSensorData getTimeData()
    {
        return (m_TimeData);
    }

    public void setTimeData(OSensorData timeData)
    {
        m_TimeData = timeData;
    }

    public Calendar getFirstSampleTime()
    {
        return (m_FirstSampleTime);
    }

    public void setFirstSampleTime(Calendar firstSampleTime)
    {
        m_FirstSampleTime = firstSampleTime;
    }

    public ArrayList<double[]> getIntervals()
    {
        return (m_Intervals);
    }

    public void setIntervals(ArrayList<double[]> intervals)
    {
        m_Intervals = intervals;
    }

    public boolean hasSingleLoggerInterval()
    {
        return (m_Intervals.size() <= 1);
    }

    /**
     * @return the first logging interval, in seconds
     */
    public double getLoggingInterval()
    {
        return (m_Intervals.isEmpty() ? 0.0 : m_Intervals.get(0)[1]);
    }

    public int getChannelTypeIdentifier()
    {
        return (m_nChannelTypeIdentifier);
    }

    public void setChannelTypeIdentifier(int type)
    {
        m_nChannelTypeIdentifier = type;
    }

    public int getChannelNumber()
    {
        return (m_nChannelNumber);
    }

    public void setChannelNumber(int number)
    {
        m_nChannelNumber = number;
    }

    public int getPhysicalChannelNumber()
    {
        return (m_nPhysicalChannelNumber);
    }

    public void setPhysicalChannelNumber(int number)
    {
        m_nPhysicalChannelNumber = number;
    }

    public boolean isFilter()
    {
        return (m_bFilter);
    }

    public void setFilter(boolean filter)
    {
        m_bFilter = filter;
    }

    public boolean isEnabled()
    {
        return (m_bEnabled);
    }

    public void setEnabled(boolean enabled)
    {
        m_bEnabled = enabled;
    }

    public void setReal(boolean real)
    {
        m_bReal = real;
    }

    public String getLabel()
    {
        return (m_strLabel);
    }

    public String getLongDescription()
    {
        return (m_strLongDescription);
    }

    public void setLongDescription(String description)
    {
        m_strLongDescription = description;
    }

    public void setShortDescription(String description)
    {
        m_strShortDescription = description;
    }

    public OLogger getOLogger()
    {
        return (m_OLogger);
    }

    public void setOLogger(OLogger logger)
    {
        m_OLogger = logger;
    }

    public Object getLoggerParameters()
    {
        return (m_LoggerParameters);
    }

    public void setLoggerParameters(Object parameters)
    {
        m_LoggerParameters = parameters;
    }

    public OMeasurement getObjMeasurement()
    {
        return (m_ObjMeasurement);
    }

    public OMeasurement getMeasurementObj()
    {
        return (m_ObjMeasurement);
    }

    public void setObjMeasurement(OMeasurement measurement)
    {
        m_ObjMeasurement = measurement;
    }

    public String getCurrentUnit()
    {
        return (m_strCurrentUnit);
    }

    public void setCurrentUnit(String unit)
    {
        m_strCurrentUnit = unit;
    }

    /**
     * @return the index of the unit shown when the host is set to US units
     */
    public int getPrefUSUnitIndex()
    {
        return (m_nPrefUSUnitIndex);
    }

    public double getChannelMin()
    {
        return (m_dChannelMin);
    }

    public void setChannelMin(double min)
    {
        m_dChannelMin = min;
    }

    public double getChannelMax()
    {
        return (m_dChannelMax);
    }

    public void setChannelMax(double max)
    {
        m_dChannelMax = max;
    }

    public void setAverage(double average)
    {
        m_dAverage = average;
    }

    public void setStdDev(double stdDev)
    {
        m_dStdDev = stdDev;
    }

    public String[] getCustomInfo()
    {
        return (m_strCustomInfo);
    }

    public void setCustomInfo(String[] info)
    {
        m_strCustomInfo = info;
    }
}
