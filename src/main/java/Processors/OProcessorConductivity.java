/*
 * Turns a dataset's temperature and conductance readings into a temperature-compensated specific
 * conductance series referenced to 25 °C, and optionally a salinity series, then appends them to
 * the dataset as new channels. process takes the dataset from the plot dialog and builds an
 * elapsed-time axis from the longest channel. It copies the temperature channel (type 1, number 2)
 * and the conductance channel (type 37, number 0 or 1) into fields, then shows
 * ConductanceCompCalDialog, which is handed this processor. After OK,
 * makeSpecificConductanceAt25Deg applies the chosen compensation, an optional one- or two-point
 * calibration rescales the result, and computeSalinityArray feeds it through practicalSalinity.
 * isProcessorUsable checks the same two dependencies that initObject registers.
 */
package Processors;

import Appleseed.AppleseedFrame;
import Appleseed.ODialog;
import Appleseed.OPlotDialog;
import Appleseed.OProcessor;
import Appleseed.OSwingUtilities;

import Graphing.ULGHelp;

import OLServices.ODataSet;
import OLServices.channel.OChannel;
import OLServices.logger.OLogger;
import OLServices.measurement.OMConductance;
import OLServices.measurement.OMSalinity;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Holds the copied input arrays, the time axes and the derived series as fields, so one process
 * call shares state with the getters and helper methods until the next call overwrites it.
 */
public class OProcessorConductivity extends OProcessor
{

    public static String CONDUCTIVITY = "Conductivity";

    /**
     * Only the values 0 to 3 select a compensation; makeSpecificConductanceAt25Deg copies the
     * measured data unchanged for -1 or any other unmatched value, and process then records "none"
     * in the channel notes.
     */
    public static final int COMPENSATION_NONE_SELECTED = -1;
    /**
     * non-linear natural (fresh) water compensation
     */
    public static final int COMPENSATION_NON_LINEAR_FRESH_WATER = 0;
    /**
     * linear compensation with the default 2.1 %/°C
     */
    public static final int COMPENSATION_LINEAR_NA_CL = 1;
    /**
     * user just needs a straight compensation
     */
    public static final int COMPENSATION_LINEAR_SETTING = 2;
    /**
     * Only this compensation type lets process build a salinity channel, and it is the only one
     * that calls practicalSalinity while compensating.
     */
    public static final int COMPENSATION_NON_LINEAR_SEA_WATER = 3;

    /**
     * In process, 0 skips calibration, 1 and 2 take the single-point paths, and any other non-zero
     * value takes the two-point index and ratio path.
     */
    public static final int CALIBRATION_NONE_SELECTED = 0;
    public static final int CALIBRATION_START_CAL_POINT = 1;
    public static final int CALIBRATION_END_CAL_POINT = 2;
    public static final int CALIBRATION_TWO_CAL_POINTS = 3;

    //COEFFICIENTS for the non-linear fresh water algorithm
    public static final double en27888_Af = -3.17782069713509E-9;
    /**
     * These six values form the fresh-water factor f(t) = Ff + Ef·t + Df·t² + Cf·t³ + Bf·t⁴ +
     * Af·t⁵, which multiplies the measured conductance; at t = 25 the terms sum to about 1.0004,
     * so readings taken at 25 °C stay almost unchanged.
     */
    public static final double en27888_Bf = 4.71041480534068E-7;
    public static final double en27888_Cf = -3.32801277284913E-5;
    public static final double en27888_Df = 1.60578298392272E-3;
    public static final double en27888_Ef = -6.21932177519881E-2;
    public static final double en27888_Ff = 1.91861301861503;

    //COEFFICIENTS for the non-linear sea water compensation
    public static final double pss78_A = 1.8622144400;
    /**
     * These feed compCorr = A + B·t + C·S + D·t² + E·S² + F·t·S, a percent-per-degree factor used
     * like the linear setting; at t = 25 and S = 35 it works out to about 1.967.
     */
    public static final double pss78_B = 7.9914178E-3;
    public static final double pss78_C = -2.0488276E-3;
    public static final double pss78_D = -4.79386353E-5;
    public static final double pss78_E = 1.67997158E-5;
    public static final double pss78_F = -1.55721008E-5;

    // *************************** Sea Water salinity algorithm coefficients **********************************
    protected final double[] aConstants = {0.008, -0.1692, 25.3851, 14.0941, -7.0261, 2.7081};
    /**
     * In practicalSalinity, index 0 of aConstants and bConstants is the constant term and indexes
     * 1 to 5 multiply X^0.5, X, X^1.5, X² and X^2.5. With X = 1 the a terms sum to exactly 35.0000
     * and the b terms to 0.0000.
     */
    protected final double[] bConstants = {0.0005, -0.0056, -0.0066, -0.0375, 0.0636, -0.0144};
    /**
     * Quartic in temperature that practicalSalinity uses as the denominator of X; at 25 °C it
     * evaluates to about 1.2365.
     */
    protected final double[] cConstants = {0.6766097,
            0.0200564,
            0.0001104259,
            -0.00000069698,
            0.0000000010031};
    /**
     * Used in p3 = (t − 15) / (1 + 0.0162·(t − 15)), which is 0 at 15 °C, so the bConstants term
     * drops out there; at 25 °C p3 is 10 / 1.162 ≈ 8.606.
     */
    protected final double kConstant = 0.0162;
    /**
     * Scales the conductance after it has been divided by 1000. At 25 °C, 42.914 × 1.2365 ≈ 53.06,
     * so an input of about 53064 in the calibration's µS/cm gives X = 1 and a salinity of 35.
     */
    protected final double cSpecConductivityFactor = 42.914;


    /**
     * Public and not final; both process and calculateConductance read it for the NaCl option, so
     * changing it changes that option everywhere.
     */
    public static double DefaultLinearCompensation = 2.1;
    public static final double MAX_COMPENSATION = 3.0;
    public static final double MIN_COMPENSATION = 0.0;

    /**
     * Loaded once when the class initializes; every label, description and note text below comes
     * from it, and ResourceBundle.getString throws MissingResourceException for an absent key.
     */
    protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");
    private OChannel conductanceChannel;
    private OChannel salinityChannel;
    private ODataSet dataSet;
    /**
     * Elapsed time per sample of the longest channel, set by process and read by the calibration
     * ramp; only differences between entries are used.
     */
    private double[] timeArray;
    /**
     * Slice of timeArray between the calibration indexes, shifted so its first entry is 0; built
     * only when the intervals are not single and just the selected range is reported.
     */
    private double[] timeRangeArray;
    private double[] temperatureData;
    private double[] lowConductivityData;
    private double[] fullRangeConductivityData;
    /**
     * Result series; its length equals the input sample count, unless range-only calibration
     * replaces it with the shorter startIndex..endIndex slice.
     */
    private double[] specificConductance;
    private double[] salinityData;
    public static String PROC_VERSION = "2.5";
    public static String MIN_HOBOWARE_VERSION = "3.5.0";
    /**
     * Bundle key prefix: initObject uses it for both descriptions, getDescription appends
     * ".description" to it, and getUpdateQueryName returns it.
     */
    public static final String QUERY_NAME = "ccc";

    /**
     * Creates a new instance of OProcessorConductivity
     */
    public OProcessorConductivity()
    {
        // Stores the version strings in inherited fields without a frame; initObject receives the
        // frame later.
        m_bVersion = PROC_VERSION;
        m_strMinHOBOwareVersion = MIN_HOBOWARE_VERSION;
        m_bSubSecondSupport = true;
    }

    public OProcessorConductivity(AppleseedFrame aFrame)
    {
        super(aFrame);
        m_bVersion = PROC_VERSION;
        m_strMinHOBOwareVersion = MIN_HOBOWARE_VERSION;
        m_bSubSecondSupport = true;
    }

    @Override
    public void initObject(AppleseedFrame aFrame, boolean honorSettings)
    {
        super.initObject(aFrame, honorSettings);

        // The three dependency lists are parallel: index 0 is temperature and index 1 is
        // conductance, both required and both required to be enabled. isProcessorUsable reads the
        // type list and the must-be-enabled list by the same index, so entries must be added in
        // matching order. A NullPointerException anywhere in the block is swallowed. Because the
        // additions come first, they are already in place if the later logging calls fail on a
        // null frame or logging system.
        try
        {
            // 1 = temperature, 37 = conductance
            getChannelDepList().add(new Integer(1));
            getChannelDepList().add(new Integer(37));
            getChannelDepMustBeEnabled().add(new Boolean(true));
            getChannelDepMustBeEnabled().add(new Boolean(true));
            getChannelDepRequired().add(new Boolean(true));
            getChannelDepRequired().add(new Boolean(true));
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Dep: Temperature");
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Dep: Conductivity");


        }
        catch (NullPointerException npe)
        {
        }

        m_strShortDesc = processorsBundle.getString(QUERY_NAME);
        m_strLongDesc = processorsBundle.getString(QUERY_NAME);
    }

    protected String getQUERY_NAME()
    {
        return QUERY_NAME;
    }

    public String getDescription()
    {
        // The version is passed to MessageFormat as argument 0 of the bundle pattern.
        String versionedDesc =
                MessageFormat.format(processorsBundle.getString(QUERY_NAME + ".description"), m_bVersion);
        return (versionedDesc);
    }

    public ImageIcon getIcon()
    {
        // The path is resolved relative to this class's package, and the image is scaled smoothly
        // to 48 × 48 pixels.
        URL imgUrl = OProcessorConductivity.class.getResource("images/conductivity.png");
        Image img = Toolkit.getDefaultToolkit().getImage(imgUrl).
                getScaledInstance(48, 48, Image.SCALE_SMOOTH);
        ImageIcon icon = new ImageIcon(img);
        return (icon);
    }

    /**
     * applyUserSelections
     * <p/>
     * Complete later if you want the dialog to appear to do something if all selected are selected.
     * Example would be: A dialog appears and asks if you want to have all States when "Add States" is chosen.
     */
    public void applyUserSelections()
    {
    }

    /**
     * Loads no preset data and always reports false.
     */
    public boolean loadDialogPreSetData(ODialog oDial, int indexOffset)
    {
        boolean success = false;
        return success;
    }

    /**
     * Returns whether the dialog closed with OK. It returns false without building channels when
     * the temperature and conductance sample counts differ, and it throws a NullPointerException
     * carrying a localized message when the plot dialog has no dataset. New channels are added
     * only on the OK path, and the dialog is finalized on every return path.
     */
    public boolean process(OPlotDialog oPlotDlg, String strTitle)
    {
        int probableLoggingInterval;

        // get the dataset
        Calendar firstSampleTime = Calendar.getInstance();
        // Placeholder until the OK branch replaces it with a clone of the selected channel's
        // interval list.
        ArrayList dateIntervalPairs = new ArrayList();

        dataSet = oPlotDlg.getDataSet();
        if (dataSet == null)
        {
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorConductivity.process - no dataset available");
            throw new NullPointerException(
                    processorsBundle.getString("oprocessorconductivity.process.no.dataset.available"));
        }

        int maxDataSampleCount = 0;

        // Channels with zero samples are skipped, and the strict comparison keeps the first
        // channel among equal counts; the code after the loop expects at least one channel with
        // samples.
        OChannel longestChannel = null;

        //Get the channel with the longest dataSampleCount
        for (int inChannel = 0; inChannel < dataSet.getChannels().size(); inChannel++)
        {
            OChannel channel = (OChannel) dataSet.getChannels().get(inChannel);
            if ((channel.getDataSampleCount() > 0) &&
                    (channel.getDataSampleCount() > maxDataSampleCount))
            {
                maxDataSampleCount = channel.getDataSampleCount();
                longestChannel = channel;
            }
        }

        // With a single logging interval the axis is synthesized from zero: index × interval ×
        // 1000, so with a 15 s interval sample 3 sits at 45000 ms. Otherwise the channel's own
        // time array is used.
        boolean singleIntervalDetected = longestChannel.hasSingleLoggerInterval();

        if (!singleIntervalDetected)
        {
            timeArray = longestChannel.getTimeArray();
        }
        else
        {
            timeArray = new double[longestChannel.getDataSampleCount()];
            for (int samp = 0; samp < longestChannel.getDataSampleCount(); samp++)
            {
                timeArray[samp] = samp * 1000.0 * longestChannel.getLoggingInterval(); //*****Milliseconds epoch;
            }

        }

        // Each match is copied into a new array of the channel's sample count, so later
        // compensation never alters the channel's stored data. Filter channels are excluded, and
        // if two channels match the same test, the later one wins.
        ArrayList dataSetChannels = dataSet.getChannels();
        for (int i = 0; i < dataSetChannels.size(); i++)
        {
            OChannel channel = (OChannel) dataSetChannels.get(i);
            if ((channel.getChannelTypeIdentifier() == 1) &&
                    (channel.getChannelNumber() == 2) &&
                    (!channel.isFilter()))
            {
                //  get temperature data
                double[] theData = channel.getSensorData().getDataArray();
                temperatureData = new double[channel.getDataSampleCount()];
                System.arraycopy(theData, 0, temperatureData, 0, channel.getDataSampleCount());
            }
            else if ((channel.getChannelTypeIdentifier() == 37) &&
                    (channel.getChannelNumber() == 0) &&
                    (!channel.isFilter()))
            {
                //get conductivity data
                double[] theData = channel.getSensorData().getDataArray();
                if (theData != null)
                {
                    // A conductance channel whose data array is null leaves its field null rather
                    // than keeping an older copy.
                    lowConductivityData = new double[channel.getDataSampleCount()];
                    System.arraycopy(theData, 0, lowConductivityData,0, channel.getDataSampleCount());
                }
                else
                {
                    lowConductivityData = null;
                }
            }
            else if ((channel.getChannelTypeIdentifier() == 37) &&
                    (channel.getChannelNumber() == 1) &&
                    (!channel.isFilter()))
            {
                //get conductivity data
                double[] theData = channel.getSensorData().getDataArray();
                if (theData != null)
                {
                    fullRangeConductivityData = new double[channel.getDataSampleCount()];
                    System.arraycopy(theData, 0, fullRangeConductivityData,0,channel.getDataSampleCount());
                }
                else
                {
                    fullRangeConductivityData = null;
                }
            }
        }

        // The code below reads the user's choices from the dialog after showDisplay returns it.
        ConductanceCompCalDialog dlg = (ConductanceCompCalDialog) showDisplay(getAppleseedFrame(), oPlotDlg, strTitle);
        ArrayList userSelectedParams = new ArrayList();
        // Collects human-readable lines describing the chosen compensation, calibration, range and
        // notes; each new channel receives them as its custom info.
        userSelectedParams.add(processorsBundle.getString("ccc.parameters"));
        DecimalFormat df = new DecimalFormat("####0.000");

        if (dlg.m_bOKClicked)
        {
            OChannel selectedChannel = dlg.getSelectedChannel();
            double[] sensorData = selectedChannel.getSensorData().getDataArray();
            // This copy is used only for its length, which sets the default endIndex and the
            // length of the whole-series loop; the compensated values come from the field arrays.
            double[] theData = new double[selectedChannel.getDataSampleCount()];

            // Cloned, so that later changes to this Calendar or interval list do not reach the
            // source channel.
            firstSampleTime = (Calendar) selectedChannel.getFirstSampleTime().clone();
            probableLoggingInterval = selectedChannel.getDataSampleCount();
            dateIntervalPairs = (ArrayList) selectedChannel.getIntervals().clone();
            OLogger oLogger = selectedChannel.getOLogger();
            SimpleDateFormat sdf = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
            sdf.setTimeZone(firstSampleTime.getTimeZone());
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Conductivity chan starts at: " +
                    ULGHelp.formatSpecial(sdf, firstSampleTime.getTime()));
            System.arraycopy(sensorData, 0, theData, 0, selectedChannel.getDataSampleCount());


            //makeSpecific
            specificConductance = new double[theData.length];

            int compensationType = dlg.getCompensationType();
            // Only the user-defined linear option replaces the default 2.1 with the dialog's
            // value; every other option passes the default, which the non-linear branches ignore.
            double compVal = DefaultLinearCompensation;
            if (compensationType == COMPENSATION_LINEAR_SETTING)
            {
                compVal = dlg.getLinearCompensationValue();
                userSelectedParams.add(MessageFormat.format(
                        processorsBundle.getString("compensation.method.linear.default.at.0.c"),
                        dlg.getLinearCompensationString()));
            }
            else if (compensationType == COMPENSATION_LINEAR_NA_CL)
            {
                compVal = DefaultLinearCompensation;
                userSelectedParams.add(processorsBundle.getString("compensation.method.linear.default.at.2.1.c"));
            }
            else if (compensationType == COMPENSATION_NON_LINEAR_FRESH_WATER)
            {
                userSelectedParams.add(processorsBundle.getString("compensation.method.non.linear.natural.water.compensation"));
            }
            else if (compensationType == COMPENSATION_NON_LINEAR_SEA_WATER)
            {
                userSelectedParams.add(processorsBundle.getString("compensation.method.non.linear.sea.water.compensation"));
            }
            else
            {
                // in case nothing is selected for compensation
                userSelectedParams.add(processorsBundle.getString("compensation.method.none"));
            }

            // Channel number 1 selects the full-range array and any other number selects the
            // low-range array. A null result means that array's length differs from the
            // temperature length.
            specificConductance = makeSpecificConductanceAt25Deg(compensationType,
                    compVal,
                    selectedChannel.getChannelNumber() == 1);
            if (specificConductance == null)
            {
                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorConductivity.process - temperature and conductivity sample counts differ");
                dlg.finalizeMe();
                return (false);
            }

            boolean createConductanceChannel = dlg.getCreateConductanceChannel();
            // A salinity series is produced only when sea-water compensation is chosen, whatever
            // the dialog's checkbox says.
            boolean createSalinityChannel = dlg.getCreateSalinitySeries() && (compensationType == COMPENSATION_NON_LINEAR_SEA_WATER);

            boolean calSelectedRangeOnly = dlg.calSelectedRangeOnly();

            // Without calibration, the indexes span the whole series; the range-only truncation
            // further down still reads them.
            int startIndex = 0;
            int endIndex = theData.length - 1;

            //Calibration Information
            boolean useCalibration = false;

            int calibrationType = dlg.getCalibrationType();

            if (calibrationType == CALIBRATION_NONE_SELECTED)
            {
                useCalibration = false;
            }
            else
            {
                useCalibration = true;
                // A start-only calibration runs to the last sample, and an end-only calibration
                // runs from sample 0. In both cases the dialog supplies the one reference index.
                if (calibrationType == CALIBRATION_START_CAL_POINT)
                {
                    startIndex = dlg.getBeginRefTimeIndex();
                    endIndex = specificConductance.length - 1;
                }
                else if (calibrationType == CALIBRATION_END_CAL_POINT)
                {
                    startIndex = 0;
                    endIndex = dlg.getEndRefTimeIndex();
                }
                else
                {
                    startIndex = dlg.getBeginRefTimeIndex();
                    endIndex = dlg.getEndRefTimeIndex();
                }
            }


            // Both field readings go through the same compensation as the series, so they are
            // compared with specificConductance on equal terms. The end value is computed even
            // when only a start point is used.
            if (useCalibration)
            {
                //get the beginofseries and end of series station values
                double startCondVal = calculateConductance(dlg.getBeginMeasuredConductivityValue(),
                        dlg.getBeginMeasuredTemperatureValue(),
                        compensationType,
                        compVal);

                double endCondVal = calculateConductance(dlg.getEndMeasuredConductivityValue(),
                        dlg.getEndMeasuredTemperatureValue(),
                        compensationType,
                        compVal);

                double slope = 1;
                double yIntercept = 0;
                userSelectedParams.add( processorsBundle.getString("conductance.calibration.parameters"));
                // Each ratio r = (series − reference) / series is the fractional excess at that
                // index. Example: series 1000 against reference 980 gives r1 = 0.02, and series
                // 1100 against 1000 gives r2 ≈ 0.0909. The slope spreads r2 − r1 over the elapsed
                // milliseconds, and values are then multiplied by 1 − (slope·Δt + r1), so the
                // start becomes 980 and the end becomes 1000.
                if (calibrationType == CALIBRATION_TWO_CAL_POINTS)
                {
                    //do a range calibration
                    double firstDataTemp = (specificConductance[startIndex] - startCondVal);
                    double firstCorrectionRatio = firstDataTemp / specificConductance[startIndex];

                    double secondDataTemp = (specificConductance[endIndex] - endCondVal);
                    double endCorrectionRatio = secondDataTemp / specificConductance[endIndex];

                    slope = (endCorrectionRatio - firstCorrectionRatio) / (timeArray[endIndex] - timeArray[startIndex]);
                    yIntercept = firstCorrectionRatio;
                    userSelectedParams.add( processorsBundle.getString("calibration.points.start.point.and.end.point"));

                    userSelectedParams.add( processorsBundle.getString("start.cal.cond") + " " +
                            dlg.getBeginMeasuredConductivityString() + " \u03bcS/cm");
                    userSelectedParams.add( processorsBundle.getString("start.cal.temp") + " " +
                            dlg.getBeginMeasuredTemperatureString() + " \u00b0C");
                    userSelectedParams.add(processorsBundle.getString("start.cal.time") + " " +
                            dlg.getBeginCalibrationTimeString());

                    userSelectedParams.add(  processorsBundle.getString("end.cal.cond") + " " +
                            dlg.getEndMeasuredConductivityString() + " \u03bcS/cm");
                    userSelectedParams.add(  processorsBundle.getString("end.cal.temp") + " " +
                            dlg.getEndMeasuredTemperatureString() + " \u00b0C");
                    userSelectedParams.add( processorsBundle.getString("end.cal.time") + " " +
                            dlg.getEndCalibrationTimeString());
                }
                else
                {
                    //do a simple calibration
                    if (calibrationType == CALIBRATION_START_CAL_POINT)
                    {

                        // For a start point only, slope holds the ratio itself and the correction
                        // is a constant factor: series 1000 against reference 980 gives r = 0.02,
                        // so every value is multiplied by 0.98.
                        double firstDataTemp = (specificConductance[startIndex] - startCondVal);
                        double firstCorrectionRatio = firstDataTemp / specificConductance[startIndex];

                        slope = firstCorrectionRatio;
                        yIntercept = 0;
                        userSelectedParams.add( processorsBundle.getString("calibration.points.start.point.only"));


                        userSelectedParams.add(processorsBundle.getString( "start.cal.cond") + " " +
                                dlg.getBeginMeasuredConductivityString() + " \u03bcS/cm");
                        userSelectedParams.add(processorsBundle.getString( "start.cal.temp") + " " +
                                dlg.getBeginMeasuredTemperatureString() + " \u00b0C");

                        userSelectedParams.add(processorsBundle.getString( "start.cal.time") + " " +
                                dlg.getBeginCalibrationTimeString());
                    }
                    else if (calibrationType == CALIBRATION_END_CAL_POINT)
                    {
                        userSelectedParams.add(processorsBundle.getString( "calibration.points.end.point.only"));

                        // The end ratio is divided by the end sample's elapsed time. With
                        // startIndex 0 and an axis starting at 0, the factor ramps from 1 at the
                        // first sample to 1 − r at endIndex; for r = 0.05, a sample halfway in
                        // time is multiplied by 0.975.
                        double secondDataTemp = (specificConductance[endIndex] - endCondVal);
                        double endCorrectionRatio = secondDataTemp / specificConductance[endIndex];

                        slope = (endCorrectionRatio / timeArray[endIndex]);
                        yIntercept = 0;

                        userSelectedParams.add(processorsBundle.getString( "end.cal.cond") + " " +
                                dlg.getEndMeasuredConductivityString() + " \u03bcS/cm");
                        userSelectedParams.add( processorsBundle.getString( "end.cal.temp") + " " +
                                dlg.getEndMeasuredTemperatureString() + " \u00b0C");
                        userSelectedParams.add( processorsBundle.getString( "end.cal.time") + " " +
                                dlg.getEndCalibrationTimeString());
                    }
                }

                //now apply the correction
                if (calSelectedRangeOnly)
                {
                    // Keeps only indexes startIndex..endIndex inclusive (for example 10..19 gives
                    // 10 values) and replaces specificConductance with that shorter array. The
                    // salinity series, sample count and new channels then all use this length.
                    userSelectedParams.add(processorsBundle.getString("reporting.data.between.selected.points.only"));
                    double[] correctedBetween = new double[endIndex - startIndex + 1];
                    int k = startIndex;
                    int ticks = 0;
                    while (k <= endIndex)
                    {
                        if (calibrationType == CALIBRATION_START_CAL_POINT)
                        {
                            correctedBetween[ticks] = specificConductance[k] * (1 - slope);
                        }
                        else
                        {
                            correctedBetween[ticks] = specificConductance[k] * (1 - (slope * (timeArray[k] - timeArray[startIndex]) + yIntercept));
                        }
                        k++;
                        ticks++;
                    }
                    specificConductance = correctedBetween;
                }
                else
                {
                    //range whole file.
                    userSelectedParams.add(processorsBundle.getString("reporting.data.for.entire.series"));
                    // For two points, samples before startIndex take the constant start factor,
                    // samples after endIndex keep the factor reached at endIndex, and samples in
                    // between follow the ramp. For end-only, the ramp is applied to every sample,
                    // so it continues past endIndex.
                    for (int i = 0; i <= theData.length - 1; i++)
                    {
                        if (calibrationType == CALIBRATION_TWO_CAL_POINTS)
                        {
                            if (i < startIndex)
                            {
                                specificConductance[i] = specificConductance[i] * (1 - yIntercept);
                            }
                            else if (i > endIndex)
                            {
                                specificConductance[i] = specificConductance[i] * (1 - (slope * (timeArray[endIndex] - timeArray[startIndex]) + yIntercept));
                            }
                            else
                            {
                                specificConductance[i] = specificConductance[i] * (1 - (slope * (timeArray[i] - timeArray[startIndex]) + yIntercept));
                            }
                        }
                        else if (calibrationType == CALIBRATION_START_CAL_POINT)
                        {
                            specificConductance[i] = specificConductance[i] * (1 - slope);
                        }
                        else if (calibrationType == CALIBRATION_END_CAL_POINT)
                        {
                            specificConductance[i] = specificConductance[i] * (1 - (slope * (timeArray[i] - timeArray[startIndex]) + yIntercept));
                        }
                    }
                }
            }

            if (createSalinityChannel)
            {
                // Salinity is computed from the already compensated and calibrated series, so it
                // matches that series in length and index.
                salinityData = computeSalinityArray();
            }
            //Older Logger without UTC intervals, only the selected range is reported
            if (!singleIntervalDetected && calSelectedRangeOnly)
            {
                // Only multi-interval data is cut down here; with a single interval, the interval
                // list is left as cloned, even when just the selected range is reported.
                ArrayList dateIntervalPairsArray = truncateIntervals(dateIntervalPairs, startIndex, endIndex);
                dateIntervalPairs = dateIntervalPairsArray;
                int dataArrayLength = endIndex - startIndex + 1;
                //truncate timearray if only the selected range is calibrated.
                timeRangeArray = new double[dataArrayLength];
                System.arraycopy(timeArray, startIndex, timeRangeArray, 0, dataArrayLength);
                // Rebasing makes the slice start at 0: times 0, 60000 and 120000 with startIndex 1
                // become 0 and 60000.
                double timeShift = timeArray[startIndex];
                for (int i = 0; i < dataArrayLength; i++)
                {
                    timeRangeArray[i] -= timeShift;
                }
            }

            if (createConductanceChannel)
            {
                //add the specific conductivity channel.
                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new temperature compensated conductance OChannel");
                // The identifier string is derived from the logger's hash code, so the conductance
                // and salinity channels built in one run get the same one.
                conductanceChannel = new OChannel(String.valueOf(oLogger.hashCode()));
                conductanceChannel.addSensorData(specificConductance, specificConductance.length);
                // The statistics array is read as min, max, average and standard deviation at
                // indexes 0 to 3.
                double[] statistics = OSwingUtilities.getStatistics(specificConductance);
                conductanceChannel.setChannelMin(statistics[0]);
                conductanceChannel.setChannelMax(statistics[1]);
                conductanceChannel.setAverage(statistics[2]);
                conductanceChannel.setStdDev(statistics[3]);
                conductanceChannel.setObjMeasurement(new OMConductance());
                conductanceChannel.getObjMeasurement().setWorkingRangeIndex(conductanceChannel.getMeasurementObj().getWorkingRangeIndex());
                conductanceChannel.setLongDescription(conductanceChannel.getMeasurementObj().getLongProp());
                conductanceChannel.setShortDescription(conductanceChannel.getMeasurementObj().getProp());
                // Input detection looks for type 37, so this channel, typed 38, is never picked up
                // as conductance input on a later run.
                conductanceChannel.setChannelTypeIdentifier(38);
                conductanceChannel.setReal(false);
                conductanceChannel.setEnabled(true);
                // When just the selected range is reported and a start point exists, the series
                // begins at the start calibration sample, so its first timestamp is the start
                // calibration time. An end-only range begins at sample 0 and keeps the original
                // first time.
                if (calSelectedRangeOnly && ((calibrationType == CALIBRATION_START_CAL_POINT) || (calibrationType == CALIBRATION_TWO_CAL_POINTS)))
                {
                    conductanceChannel.setFirstSampleTime(dlg.getBeginCalibrationTime());
                }
                else
                {
                    conductanceChannel.setFirstSampleTime(firstSampleTime);
                }

                conductanceChannel.setDataSampleCount(specificConductance.length);
                conductanceChannel.setOLogger(oLogger);
                conductanceChannel.setPhysicalChannelNumber(selectedChannel.getPhysicalChannelNumber());
                conductanceChannel.setLoggerParameters(selectedChannel.getLoggerParameters());
                conductanceChannel.setIntervals(dateIntervalPairs);
                // A time array is attached only for multi-interval data; single-interval channels
                // are described by the first sample time and the cloned intervals.
                if (!singleIntervalDetected)
                {
                    if (calSelectedRangeOnly)
                    {
                        conductanceChannel.setTimeArray(timeRangeArray);
                    }
                    else
                    {
                        conductanceChannel.setTimeArray(timeArray);
                    }
                }

            }

            // The null check means the salinity channel is built only when computeSalinityArray
            // ran in this call.
            if (createSalinityChannel && salinityData != null)
            {
                //add the salinity channel.
                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new calibrated conductance OChannel");
                salinityChannel = new OChannel(String.valueOf(oLogger.hashCode()));
                salinityChannel.addSensorData(salinityData, salinityData.length);
                double[] statistics = OSwingUtilities.getStatistics(salinityData);
                salinityChannel.setChannelMin(statistics[0]);
                salinityChannel.setChannelMax(statistics[1]);
                salinityChannel.setAverage(statistics[2]);
                salinityChannel.setStdDev(statistics[3]);
                salinityChannel.setObjMeasurement(new OMSalinity());
                salinityChannel.getObjMeasurement().setWorkingRangeIndex(salinityChannel.getMeasurementObj().getWorkingRangeIndex());
                salinityChannel.setLongDescription(salinityChannel.getMeasurementObj().getLongProp());
                salinityChannel.setShortDescription(salinityChannel.getMeasurementObj().getProp());
                salinityChannel.setChannelTypeIdentifier(44);
                salinityChannel.setReal(false);
                salinityChannel.setEnabled(true);
                if (calSelectedRangeOnly && ((calibrationType == CALIBRATION_START_CAL_POINT) || (calibrationType == CALIBRATION_TWO_CAL_POINTS)))
                {
                    salinityChannel.setFirstSampleTime(dlg.getBeginCalibrationTime());
                }
                else
                {
                    salinityChannel.setFirstSampleTime(firstSampleTime);
                }

                salinityChannel.setDataSampleCount(salinityData.length);
                salinityChannel.setOLogger(oLogger);
                salinityChannel.setPhysicalChannelNumber(selectedChannel.getPhysicalChannelNumber());
                salinityChannel.setLoggerParameters(selectedChannel.getLoggerParameters());
                salinityChannel.setIntervals(dateIntervalPairs);
                if (!singleIntervalDetected)
                {
                    if (calSelectedRangeOnly)
                    {
                        salinityChannel.setTimeArray(timeRangeArray);
                    }
                    else
                    {
                        salinityChannel.setTimeArray(timeArray);
                    }
                }
            }

            // Notes are appended after all parameter lines, so they come last in each channel's
            // custom info.
            String userNotes = dlg.getUserNotes();

            if (userNotes != null)
            {
                userSelectedParams.add(processorsBundle.getString("user.notes"));
                userSelectedParams.add(userNotes);
            }
            if (createConductanceChannel)
            {
                // Each channel gets its own String array built from the same list.
                String[] parmsList = new String[userSelectedParams.size()];
                for (int i = 0; i < userSelectedParams.size(); i++)
                {
                    parmsList[i] = (String) userSelectedParams.get(i);
                }
                conductanceChannel.setCustomInfo(parmsList);
            }

            if (createSalinityChannel && salinityData != null)
            {
                 String[] parmsList = new String[userSelectedParams.size()];
                for (int i = 0; i < userSelectedParams.size(); i++)
                {
                    parmsList[i] = (String) userSelectedParams.get(i);
                }
                salinityChannel.setCustomInfo(parmsList);
            }
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: " + dataSet.getChannels().size() + " channels");
            if (createConductanceChannel)
            {
                // The number is the current channel count plus one. The count is read after any
                // conductance channel has been added just above, so the salinity channel reads a
                // later count.
                int currChannelSize = dataSet.getChannels().size();
                conductanceChannel.setChannelNumber(currChannelSize+1);
                conductanceChannel.getMeasurementObj().setProp(dlg.getConductanceChannelName());
                conductanceChannel.getMeasurementObj().setLongProp(dlg.getConductanceChannelName());
                conductanceChannel.setTimeData(longestChannel.getTimeData().deepClone());
                dataSet.addChannelObject(conductanceChannel);
            }

            if (createSalinityChannel && salinityData != null)
            {
                int currChannelSize  = dataSet.getChannels().size();
                salinityChannel.setChannelNumber(currChannelSize + 1);
                salinityChannel.getMeasurementObj().setProp(dlg.getSalinityChannelName());
                salinityChannel.getMeasurementObj().setLongProp(dlg.getSalinityChannelName());
                salinityChannel.setTimeData(longestChannel.getTimeData().deepClone());
                dataSet.addChannelObject(salinityChannel);

            }
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: " + dataSet.getChannels().size() + " channels");
        }

        // The flag is read before finalizeMe so that the return value reflects the dialog's state
        // before it is torn down.
        boolean wasClosedWithOK = dlg.m_bOKClicked;
        dlg.finalizeMe();
        return (wasClosedWithOK);
    }

    /**
     * Null until process has run.
     */
    public ODataSet getDataSet()
    {
        return (dataSet);
    }

    /**
     * Builds absolute millisecond timestamps. With a single interval it adds interval × 1000 per
     * step, so a first sample at T with a 30 s interval gives T, T+30000, T+60000. Otherwise it
     * adds the channel's stored offsets to the first sample time. The channel needs at least one
     * sample, because index 0 is written unconditionally.
     */
    protected double[] createTimeArray(OChannel channel)
    {
        double firstMSec;
        double nextMSec;
        double loggingInterval;
        double[] returnVal = new double[channel.getDataSampleCount()];
        Calendar firstSampleTime = channel.getFirstSampleTime();
        firstMSec = firstSampleTime.getTimeInMillis();
        returnVal[0] = firstMSec;
        if (channel.hasSingleLoggerInterval())
        {
            nextMSec = firstMSec;
            loggingInterval = channel.getLoggingInterval();
            loggingInterval = loggingInterval * 1000.0;
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Interval in createTimeArray: " + loggingInterval);
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Sample count: " + channel.getDataSampleCount());
            for (int tix = 1; tix < returnVal.length; tix++)
            {
                nextMSec = nextMSec + loggingInterval;
                returnVal[tix] = nextMSec;
            }
        }
        else
        {
            double[] timeArray = channel.getTimeArray();
            //converting the durations to time millis
            for (int tix = 1; tix < returnVal.length; tix++)
            {
                returnVal[tix] = returnVal[0] + timeArray[tix];
            }
        }

        return (returnVal);
    }


    public String[] getChannelDependencies()
    {
        throw new UnsupportedOperationException("Method getChannelDependencies() not yet implemented.");
    }


    /**
     * The dialog receives the long description, the flag true and this processor; process casts
     * the returned value back to ConductanceCompCalDialog.
     */
    public ODialog showDisplay(AppleseedFrame aFrame, OPlotDialog strParentFileName, String strTitle)
    {
        ConductanceCompCalDialog dialog;
        dialog = new ConductanceCompCalDialog(aFrame, m_strLongDesc, true, this);
        dialog.setVisible(true);
        return (dialog);
    }

    public String getUpdateQueryName()
    {
        return (QUERY_NAME);
    }

    /**
     * These getters return the field arrays themselves, so a caller that changes them also changes
     * what later processing reads; each stays null until process assigns it.
     */
    public double[] getTimeArray()
    {
        return (timeArray);
    }

    public double[] getTimeRangeArray()
    {
        return (timeRangeArray);
    }

    public double[] getTemperatureData()
    {
        return (temperatureData);
    }

    public double[] getLowConductivityData()
    {
        return(lowConductivityData);
    }
    public double[] getFullRangeConductivityData()
    {
        return (fullRangeConductivityData);
    }

    /**
     * Divides by 1 − (25 − T)·α/100 for the linear options: with α = 2.1 and T = 15 the divisor is
     * 0.79, so 790 becomes 1000. Fresh water multiplies by the en27888_ polynomial, sea water
     * divides by the pss78_ divisor, and any other type copies the input. It returns null when the
     * chosen conductance array's length differs from the temperature array's, and it relies on
     * process having filled these fields first.
     */
    public double[] makeSpecificConductanceAt25Deg(int compType, double linearComp, boolean fullRange)
    {

        int retLength = temperatureData.length;
        if (fullRange)
        {
            if (fullRangeConductivityData.length != retLength || fullRangeConductivityData.length != retLength)
            {
                return (null);
            }
        }
        else
        {
            if (lowConductivityData.length != retLength || lowConductivityData.length != retLength)
            {
                return (null);
            }
        }

        double[] retArray = new double[retLength];
        double[] condDataArray;
        if (fullRange)
        {
            condDataArray = fullRangeConductivityData;
        }
        else
        {
            condDataArray = lowConductivityData;
        }

        double specCond = 1.0;
        if ((compType == COMPENSATION_LINEAR_SETTING) || (compType == COMPENSATION_LINEAR_NA_CL))
        {
            for (int i = 0; i < retLength; i++)
            {
                // A divisor within 0.001 of zero is replaced by +0.001; with α = 2.1 that happens
                // near T = 25 − 100/2.1 ≈ −22.6 °C.
                if (Math.abs(1.0 - ((25.0 - temperatureData[i]) * (linearComp / 100.0))) < 0.001)
                {
                    retArray[i] = condDataArray[i] / 0.001;
                }
                else
                {
                    retArray[i] = condDataArray[i] / (1.0 - ((25.0 - temperatureData[i]) * (linearComp / 100.0)));
                }
            }
        }
        //non-linear fresh water algorithm
        else if (compType == COMPENSATION_NON_LINEAR_FRESH_WATER)
        {
            for (int i = 0; i < retLength; i++)
            {
                double t = temperatureData[i];
                double t2 = t * t;
                double t3 = t2 * t;
                double t4 = t3 * t;
                specCond = en27888_Ff + t * en27888_Ef + t2 * en27888_Df + t3 * en27888_Cf
                        + t4 * en27888_Bf + t4 * t * en27888_Af;
                retArray[i] = condDataArray[i] * specCond;
            }
        }
        else if (compType == COMPENSATION_NON_LINEAR_SEA_WATER)
        {

            for (int i = 0; i < retLength; i++)
            {
                // Salinity here comes from the raw reading at its measured temperature, not from a
                // compensated value, and then sets the per-sample compCorr percentage.
                double salinity = practicalSalinity(condDataArray[i], temperatureData[i]);
                double compCorr = ((pss78_A + (pss78_B * temperatureData[i])) +
                        (pss78_C * salinity) +
                        (pss78_D * temperatureData[i] * temperatureData[i]) +
                        (pss78_E * salinity * salinity) +
                        (pss78_F * temperatureData[i] * salinity));
                // Same near-zero guard as the linear branch: a divisor closer to zero than 0.001
                // becomes +0.001.
                if (Math.abs((1.0 - (((25 - temperatureData[i]) * (compCorr / 100))))) < 0.001)
                {
                    retArray[i] = condDataArray[i] / 0.001;
                }
                else
                {
                    retArray[i] = condDataArray[i] / (1 - (((25 - temperatureData[i]) * (compCorr / 100))));
                }
            }
        }
        else
        {
            // no compensation: the measured data
            System.arraycopy(condDataArray, 0, retArray, 0, retLength);
        }
        return (retArray);
    }

    /**
     * Uses the field specificConductance with 25 °C, so p3 is fixed at about 8.606 for every
     * sample. The result has the same length as the possibly shortened series.
     */
    private double[] computeSalinityArray()
    {
        int len = specificConductance.length;
        double[] salinityArray = new double[len];

        for (int i = 0; i < len; i++)
        {
            double par = practicalSalinity(specificConductance[i], 25.0);
            salinityArray[i] = par;
        }
        return (salinityArray);
    }

    /**
     * The value is divided by 1000 and then by 42.914 and the cConstants quartic to give the ratio
     * X; salinity is the aConstants series in √X plus p3 times the bConstants series. Example: X =
     * 1 gives 35.0000 plus 0 × p3, at any temperature.
     */
    private double practicalSalinity(double specConductivity, double temperature)
    {
        //siemens conversion
        double siemens = specConductivity / 1000;
        // Negative readings are clamped to zero so that Math.sqrt(X) does not produce NaN; zero
        // input yields aConstants[0] + bConstants[0]·p3, which is 0.008 at 15 °C.
        if (siemens < 0)
        {
            siemens = 0;
        }
        double p1 = temperature - 15.0;
        double p2 = 1.0 + (kConstant * p1);
        double p3 = p1 / p2;

        double tt = temperature;
        double tt1 = temperature * tt;
        double tt2 = tt1 * tt;
        double tt3 = tt2 * tt;
        double X_denom = (cConstants[0] + (cConstants[1] * tt) + (cConstants[2] * tt1) + (cConstants[3] * tt2) + (cConstants[4] * tt3));
        double X = (siemens / cSpecConductivityFactor) / X_denom;
        double Xsq = X * X;

        double ZR = Math.sqrt(X);
        double ZR2 = ZR * ZR;
        double ZR3 = ZR2 * ZR;
        double ZR4 = ZR3 * ZR;
        double ZR5 = ZR4 * ZR;
        double bSum = bConstants[0] + (bConstants[1] * ZR) + (bConstants[2] * X) + (bConstants[3] * ZR3) + (bConstants[4] * Xsq) + (bConstants[5] * ZR5);
        double s = aConstants[0] + (aConstants[1] * ZR) + (aConstants[2] * X) + (aConstants[3] * ZR3) + (aConstants[4] * Xsq) + (aConstants[5] * ZR5);
        double retVal = s + bSum * (p3);

        return (retVal);
    }


    /**
     * Single-value counterpart of makeSpecificConductanceAt25Deg, used for the dialog's
     * calibration readings, and uses the same formulas. The NaCl option forces the default
     * percentage whatever compVal holds, and an unmatched type returns condVal unchanged.
     */
    public double calculateConductance(double condVal, double tempVal, int compType, double compVal)
    {
        // no compensation: the measured value
        double calculatedConductance = condVal;

        //the NaCl linear compensation always uses 2.1
        if (compType == COMPENSATION_LINEAR_NA_CL)
        {
            compVal = DefaultLinearCompensation;
        }
        //converting to specific conductivity
        if ((compType == COMPENSATION_LINEAR_SETTING) || (compType == COMPENSATION_LINEAR_NA_CL))
        {
            // With 2.1 % and a reading of 790 at 15 °C, the divisor is 0.79 and the result is
            // 1000.
            calculatedConductance = condVal / (1.0 - ((25.0 - tempVal) * (compVal / 100.0)));
        }
        //non-linear fresh water algorithm
        else if (compType == COMPENSATION_NON_LINEAR_FRESH_WATER)
        {
            double t2 = tempVal * tempVal;
            double t3 = t2 * tempVal;
            double t4 = t3 * tempVal;
            double specCond = en27888_Ff + tempVal * en27888_Ef + t2 * en27888_Df + t3 * en27888_Cf
                    + t4 * en27888_Bf + t4 * tempVal * en27888_Af;
            calculatedConductance = condVal * specCond;
        }
        else if (compType == COMPENSATION_NON_LINEAR_SEA_WATER)
        {

            // Salinity is estimated from the reading at its own temperature before compCorr is
            // formed, exactly as in the array version.
            double salinity = practicalSalinity(condVal, tempVal);
            double compCorr = ((pss78_A + (pss78_B * tempVal)) +
                    (pss78_C * salinity) +
                    (pss78_D * tempVal * tempVal) +
                    (pss78_E * salinity * salinity) +
                    (pss78_F * tempVal * salinity));
            calculatedConductance = condVal / (1 - (((25 - tempVal) * (compCorr / 100))));
        }
        return (calculatedConductance);
    }

    /**
     * For each registered dependency it scans the channels by type. A disabled channel counts only
     * when its dependency does not require enabling, and the inner scan stops at the first channel
     * that passes the number and filter tests. The result is true only when both a temperature
     * channel numbered 2 and a conductance channel numbered 0 or 1 are found, and neither may be a
     * filter channel.
     */
    public boolean isProcessorUsable(ODataSet dataSet)
    {
        boolean isRunnable = false;
        boolean tempChanFound = false;
        boolean conductChanFound = false;
        ArrayList channels = dataSet.getChannels();

        for (int dep = 0; dep < getChannelDepList().size(); dep++)
        {
            int channelType = ((Integer) getChannelDepList().get(dep)).intValue();
            boolean mustBeEnabled = ((Boolean) getChannelDepMustBeEnabled().get(dep)).booleanValue();

            for (int i = 0; i < channels.size(); i++)
            {
                OChannel channel = (OChannel) channels.get(i);
                if ((channel.getChannelTypeIdentifier() == channelType)
                        && (channel.isEnabled() || !mustBeEnabled))
                {
                    // The Integer wrappers unbox to the plain values 1 and 37 used when initObject
                    // registered the dependencies.
                    if ((channelType == new Integer(1).intValue()) && (channel.getChannelNumber() == 2) && (!channel.isFilter()))
                    {
                        tempChanFound = true;
                        break;
                    }
                    if ((channelType == new Integer(37).intValue()) && (!channel.isFilter())
                            && ((channel.getChannelNumber() == 0) || (channel.getChannelNumber() == 1)))
                    {
                        conductChanFound = true;
                        break;
                    }
                }
            }
        }

        if (tempChanFound && conductChanFound)
        {
            isRunnable = true;
        }

        return (isRunnable);
    }
}
