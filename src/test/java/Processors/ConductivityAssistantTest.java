/*
 * Drives the Conductivity Data Assistant the way its host does and checks the series it adds. Each
 * test first seeds ccc_* preferences. open() then submits process() to a single worker thread,
 * where it stays blocked in the modal ConductanceCompCalDialog. The test thread finds that dialog
 * by polling the open windows, sets its private controls through reflection on the event thread,
 * and posts button presses. create() waits for process() to return true and hands back the
 * channels appended to the data set, and message() reads and closes any message box that appears.
 * tearDown disposes every window and stops the worker so no test leaves a dialog behind.
 */
package Processors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Appleseed.AppleseedFrame;
import Appleseed.OPlotDialog;
import Appleseed.OProcessorRunner;
import Appleseed.OSwingUtilities;

import OLServices.ODataSet;
import OLServices.channel.OChannel;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Runs the Conductivity Data Assistant as the host does: initObject, then process() on a worker
 * thread, which opens the real dialog; the dialog's starting choices come from the ccc_*
 * preferences, its buttons are pressed on the event thread.
 */
public class ConductivityAssistantTest
{
    /**
     * Expected messages and info lines are read from the same bundle the processor uses, so the
     * assertions do not depend on the wording of any one language.
     */
    private static final ResourceBundle TEXTS = ResourceBundle.getBundle("Processors/Processors");
    /**
     * Local time, so samples fall on the hour in this machine's zone; kept as a double because
     * createDataSet takes ms timestamps as doubles.
     */
    private static final double START = new GregorianCalendar(2026, Calendar.JUNE, 1, 8, 0, 0).getTimeInMillis();
    /**
     * times() spaces samples by this, so createDataSet builds a single interval pair of 3600 s.
     */
    private static final double HOUR = 3600000.0;
    /**
     * Six samples per column, in the column order createDataSet expects: temperature, then low
     * range, then full range.
     */
    private static final double[] TEMPS = {10.0, 12.5, 15.0, 20.0, 25.0, 30.0};
    private static final double[] LOW = {200.0, 250.0, 300.0, 350.0, 400.0, 450.0};
    /**
     * Each value is 10 above LOW, so a combo item or result reading 210.0 rather than 200.0 shows
     * that the full range series was picked.
     */
    private static final double[] FULL = {210.0, 260.0, 310.0, 360.0, 410.0, 460.0};

    /**
     * await() loops until a window appears, so a dialog that never opens would hang the test
     * without this limit.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private AppleseedFrame frame = new AppleseedFrame();
    /**
     * The same user preference node the processor reads and writes; it persists between runs,
     * hence the clear in setUp.
     */
    private Preferences prefs = frame.getPreferences();
    private OProcessorConductivity processor = new OProcessorConductivity();
    /**
     * A single thread means only one process() call runs at a time, and each open() returns that
     * call's result as a future.
     */
    private ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception
    {
        // Cleared before initObject so that no ccc_* value left by an earlier test or run changes
        // the dialog's starting choices; each test then sets only what it needs.
        prefs.clear();
        processor.initObject(frame, true);
    }

    @After
    public void tearDown() throws Exception
    {
        // Disposes every window on the event thread, including a dialog left open by a failed
        // assertion, so the next test's await() cannot find it.
        for (Window window : Window.getWindows())
        {
            SwingUtilities.invokeAndWait(window::dispose);
        }
        // Interrupts the worker if process() is still running.
        worker.shutdownNow();
    }

    @Test
    public void initObjectListsTheAssistantInTheHost()
    {
        // 1 and 37 are the channel types createDataSet gives the temperature and conductivity
        // columns; both must be enabled and both are required.
        assertEquals(Arrays.asList(1, 37), processor.getChannelDepList());
        assertEquals(Arrays.asList(true, true), processor.getChannelDepMustBeEnabled());
        assertEquals(Arrays.asList(true, true), processor.getChannelDepRequired());
        assertTrue(processor.getDescription().contains("2.5"));
        // The assistant's icon is expected to be 48 by 48 pixels.
        assertEquals(48, processor.getIcon().getIconWidth());
        assertEquals(48, processor.getIcon().getIconHeight());
    }

    @Test
    public void usableWithEnabledTemperatureAndConductivityChannels()
    {
        assertTrue(processor.isProcessorUsable(dataSet(times())));
        // Removes index 1 and then index 2 from a fresh data set, so either conductivity range
        // alone must be enough.
        for (int conductivity = 1; conductivity <= 2; conductivity++)
        {
            ODataSet oneRange = dataSet(times());
            oneRange.getChannels().remove(conductivity);
            assertTrue(processor.isProcessorUsable(oneRange));
        }
        // A data set with a temperature column only.
        assertFalse(processor.isProcessorUsable(OProcessorRunner.createDataSet(times(), new double[][] {TEMPS})));

        ODataSet disabled = dataSet(times());
        disabled.getChannels().get(1).setEnabled(false);
        disabled.getChannels().get(2).setEnabled(false);
        assertFalse(processor.isProcessorUsable(disabled));

        ODataSet filters = dataSet(times());
        // A channel with the filter flag set does not count, so with both ranges flagged nothing
        // is left to work on.
        filters.getChannels().get(1).setFilter(true);
        filters.getChannels().get(2).setFilter(true);
        assertFalse(processor.isProcessorUsable(filters));

        ODataSet noTemperature = dataSet(times());
        noTemperature.getChannels().get(0).setEnabled(false);
        assertFalse(processor.isProcessorUsable(noTemperature));
    }

    @Test
    public void factoryCalibrationCompensatesEachSampleTo25Degrees() throws Exception
    {
        // Factory calibration with a stored linear rate of 1.5 %/°C, which only conversion
        // technique 2 uses.
        prefs.putInt("ccc_calibration_technique", 0);
        prefs.putDouble("ccc_linear_compensation_value", 1.5);
        // Techniques 0, 1 and 2 are checked against compensated(): technique 0 uses the en27888_*
        // polynomial, 1 a fixed 2.1 %/°C and 2 the stored 1.5 %/°C.
        for (int compensation = 0; compensation <= 2; compensation++)
        {
            prefs.putInt("ccc_conversion_technique", compensation);
            // The name differs on each pass so the check on getProp() proves it comes from this
            // run's preference.
            prefs.put("ccc_conductance_series_name", "SpC " + compensation);
            // Only technique 1 selects the low range series, so both series choices are covered.
            // Example: 200 μS/cm at 10 °C gives 200 / (1 − 15 × 2.1 / 100) = 200 / 0.685 ≈ 291.97.
            boolean lowRange = (compensation == 1);
            prefs.putInt("ccc_selected_series", lowRange ? 0 : 1);
            ODataSet dataSet = dataSet(times());
            OChannel series = single(create(dataSet, open(dataSet)));

            assertEquals(38, series.getChannelTypeIdentifier());
            assertEquals("SpC " + compensation, series.getMeasurementObj().getProp());
            double[] values = series.getSensorData().getDataArray();
            for (int i = 0; i < TEMPS.length; i++)
            {
                double expected = compensated(compensation, lowRange ? LOW[i] : FULL[i], TEMPS[i]);
                // Relative tolerance, since the values run to several hundred μS/cm.
                assertEquals(expected, values[i], 1e-9 * expected);
            }
            // The channel's min and max must be exactly the extremes of its data.
            assertEquals(Arrays.stream(values).min().getAsDouble(), series.getChannelMin(), 0.0);
            assertEquals(Arrays.stream(values).max().getAsDouble(), series.getChannelMax(), 0.0);
        }
        // no compensation method: the measured values
        int none = OProcessorConductivity.COMPENSATION_NONE_SELECTED;
        // With no compensation method, both the array form and the single-sample form return the
        // measured values, even though a rate of 2.1 is passed.
        assertArrayEquals(FULL, processor.makeSpecificConductanceAt25Deg(none, 2.1, true), 0.0);
        assertEquals(FULL[0], processor.calculateConductance(FULL[0], TEMPS[0], none, 2.1), 0.0);

        // standard sea water (PSS-78 salinity 35 at any temperature): 42914 μS/cm at 15 °C, 53065 μS/cm at 25 °C
        prefs.putInt("ccc_conversion_technique", 3);
        // Salinity output is off here, so single() can expect just the conductance series.
        prefs.putBoolean("ccc_select_output_salinity", false);
        double[] seaTemps = {15.0, 25.0};
        double[] sea = {42914.0, 53065.0};
        // The same two sea water values fill both the low and the full range column.
        ODataSet seaWater = OProcessorRunner.createDataSet(new double[] {START, START + HOUR}, new double[][] {seaTemps, sea, sea});
        double[] values = single(create(seaWater, open(seaWater))).getSensorData().getDataArray();
        // PSS-78 temperature correction at t = 15 and S = 35: 225 and 1225 are 15² and 35², and 15
        // * 35 is the cross term.
        double compCorr = OProcessorConductivity.pss78_A + OProcessorConductivity.pss78_B * 15 + OProcessorConductivity.pss78_C * 35
                + OProcessorConductivity.pss78_D * 225 + OProcessorConductivity.pss78_E * 1225 + OProcessorConductivity.pss78_F * 15 * 35;
        assertEquals(42914.0 / (1 - 10 * compCorr / 100), values[0], 0.01);
        // At 25 °C the correction vanishes, so the value passes through.
        assertEquals(53065.0, values[1], 1e-6);
    }

    @Test
    public void measuredPointsCalibrateTheSeries() throws Exception
    {
        double[] times = times();
        double[] raw = new double[TEMPS.length];
        for (int i = 0; i < raw.length; i++)
        {
            // The uncalibrated result: full range values compensated at 2.1 %/°C, the technique
            // calibrate() falls back to.
            raw[i] = compensated(1, FULL[i], TEMPS[i]);
        }
        // The reference points are compensated in the same way, so each ratio compares like with
        // like.
        double begin = compensated(1, 300.0, 20.0);
        double end = compensated(1, 420.0, 22.0);
        // Fractional offset the start point finds at sample 1; endRatio is the same for the end
        // point at sample 4.
        double startRatio = (raw[1] - begin) / raw[1];
        double endRatio = (raw[4] - end) / raw[4];

        double[] startOnly = values(calibrate(times, true, false, false));
        for (int i = 0; i < raw.length; i++)
        {
            // Start point only: every sample is scaled by one factor, begin / raw[1].
            assertEquals(raw[i] * begin / raw[1], startOnly[i], 1e-9);
        }

        double[] endOnly = values(calibrate(times, false, true, false));
        for (int i = 0; i < raw.length; i++)
        {
            // End point only: the correction grows linearly with index from 0 at sample 0 to
            // endRatio at sample 4 and keeps growing past it, reaching 1.25 × endRatio at sample
            // 5.
            assertEquals(raw[i] * (1 - endRatio * i / 4), endOnly[i], 1e-9);
        }

        double[] both = values(calibrate(times, true, true, false));
        // Both points: before sample 1 the start ratio holds, and after sample 4 the end ratio
        // holds.
        assertEquals(raw[0] * (1 - startRatio), both[0], 1e-9);
        assertEquals(begin, both[1], 1e-9);
        // Sample 2 lies a third of the way by index from sample 1 to sample 4.
        assertEquals(raw[2] * (1 - (startRatio + (endRatio - startRatio) / 3)), both[2], 1e-9);
        assertEquals(end, both[4], 1e-9);
        assertEquals(raw[5] * (1 - endRatio), both[5], 1e-9);

        // Only between points with just the start point keeps samples 1 to 5. The first sample
        // time moves to times[1], so result index 4 is raw sample 5.
        OChannel startRange = calibrate(times, true, false, true);
        assertEquals(5, startRange.getDataSampleCount());
        assertEquals((long) times[1], startRange.getFirstSampleTime().getTimeInMillis());
        assertEquals(raw[5] * begin / raw[1], values(startRange)[4], 1e-9);
        // With just the end point it keeps samples 0 to 4, and the first sample time does not
        // change.
        OChannel endRange = calibrate(times, false, true, true);
        assertArrayEquals(Arrays.copyOf(endOnly, 5), values(endRange), 1e-9);
        assertEquals((long) times[0], endRange.getFirstSampleTime().getTimeInMillis());

        // unequal intervals: 1 h, 1 h, 30 min, 30 min, 1 h
        double[] uneven = {START, START + HOUR, START + 2 * HOUR, START + 2.5 * HOUR, START + 3 * HOUR, START + 4 * HOUR};
        // Keeps samples 1 to 4 (at 1 h, 2 h, 2.5 h and 3 h).
        OChannel range = calibrate(uneven, true, true, true);
        assertEquals(4, range.getDataSampleCount());
        assertEquals((long) uneven[1], range.getFirstSampleTime().getTimeInMillis());
        // Time offsets are rebased to the new first sample.
        assertArrayEquals(new double[] {0, HOUR, 1.5 * HOUR, 2 * HOUR}, range.getTimeArray(), 0.0);
        assertEquals(2, range.getIntervals().size());
        // createDataSet made pairs at sample indexes 0, 2 and 4. Rebased to start at sample 1,
        // this leaves {0, 3600} and {1, 1800}.
        assertArrayEquals(new double[] {0, 3600}, (double[]) range.getIntervals().get(0), 0.0);
        assertArrayEquals(new double[] {1, 1800}, (double[]) range.getIntervals().get(1), 0.0);
        double[] between = values(range);
        assertEquals(begin, between[0], 1e-9);
        // Interpolation follows time, not index: sample 3 at 2.5 h is 1.5 h into the 2 h span,
        // giving 0.75, where index alone would give 2/3.
        assertEquals(raw[3] * (1 - (startRatio + (endRatio - startRatio) * 0.75)), between[2], 1e-9);
        assertEquals(end, between[3], 1e-9);
    }

    @Test
    public void seaWaterCompensationAddsPracticalSalinity() throws Exception
    {
        prefs.putInt("ccc_calibration_technique", 0);
        // Sea water compensation with salinity output left unset, so a second series is expected.
        prefs.putInt("ccc_conversion_technique", 3);
        prefs.put("ccc_salinity_series_name", "PSS");
        double[] temps = {25.0, 25.0};
        double[] conductance = {53065.0, 53065.0};
        ODataSet dataSet = OProcessorRunner.createDataSet(new double[] {START, START + HOUR}, new double[][] {temps, conductance, conductance});
        List<OChannel> added = create(dataSet, open(dataSet));
        assertEquals(2, added.size());
        OChannel salinity = added.get(1);
        assertEquals(44, salinity.getChannelTypeIdentifier());
        assertEquals("PSS", salinity.getMeasurementObj().getProp());
        assertEquals(35.0, salinity.getSensorData().getDataArray()[0], 0.1);

        // Any other technique adds the conductance series alone; single() fails if a salinity
        // series is added too.
        prefs.putInt("ccc_conversion_technique", 1);
        ODataSet fresh = dataSet(times());
        single(create(fresh, open(fresh)));
    }

    @Test
    public void customInfoListsMethodPointsAndNotes() throws Exception
    {
        prefs.putInt("ccc_conversion_technique", 2);
        prefs.putDouble("ccc_linear_compensation_value", 1.5);
        // The notes are a short line, a 65-character run with no spaces, and a 48-character line
        // of words.
        prefs.put("ccc_user_notes", "Sampled at the bridge\n" + "x".repeat(65) + "\n" + "abcd ".repeat(9) + "end");
        double[] times = times();
        // Both calibration points are on and only between points is off, which yields the entire
        // series line below.
        String[] info = calibrate(times, true, true, false).getCustomInfo();

        // Times are formatted with the host's medium date format, as the processor does.
        DateFormat format = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
        // Values are shown with two decimals and their units. The points are the ones calibrate()
        // stores, at times[1] and times[4].
        assertArrayEquals(new String[] {
                TEXTS.getString("ccc.parameters"),
                MessageFormat.format(TEXTS.getString("compensation.method.linear.default.at.0.c"), "1.5"),
                TEXTS.getString("conductance.calibration.parameters"),
                TEXTS.getString("calibration.points.start.point.and.end.point"),
                TEXTS.getString("start.cal.cond") + " 300.00 \u03bcS/cm",
                TEXTS.getString("start.cal.temp") + " 20.00 \u00b0C",
                TEXTS.getString("start.cal.time") + " " + format.format(new Date((long) times[1])),
                TEXTS.getString("end.cal.cond") + " 420.00 \u03bcS/cm",
                TEXTS.getString("end.cal.temp") + " 22.00 \u00b0C",
                TEXTS.getString("end.cal.time") + " " + format.format(new Date((long) times[4])),
                TEXTS.getString("reporting.data.for.entire.series"),
                TEXTS.getString("user.notes"),
                "<HTML>Sampled at the bridge<br>" + "x".repeat(60) + "<br>xxxxx<br>" + "abcd ".repeat(8) + "<br>abcd end</HTML>"},
                info);
    }

    @Test
    public void cancelCreatesNothing() throws Exception
    {
        ODataSet dataSet = dataSet(times());
        // A copy, so the comparison after cancelling sees whether the data set's own list changed.
        List<OChannel> channels = new ArrayList<OChannel>(dataSet.getChannels());
        Future<Boolean> result = open(dataSet);
        click(dialog(), "cancelButton");
        // process() returns false on Cancel.
        assertFalse(result.get(20, TimeUnit.SECONDS));
        assertEquals(channels, dataSet.getChannels());

        // temperature and conductivity series of different lengths: nothing is created
        prefs.putInt("ccc_calibration_technique", 0);
        ODataSet unequal = dataSet(times());
        // The temperature series becomes one sample shorter than the conductivity series.
        unequal.getChannels().get(0).setDataSampleCount(TEMPS.length - 1);
        Future<Boolean> refused = open(unequal);
        click(dialog(), "createButton");
        assertFalse(refused.get(20, TimeUnit.SECONDS));
        // No message box is awaited; Create must still end process() with false and add no
        // channel.
        assertEquals(3, unequal.getChannels().size());
    }

    @Test
    public void choicesAreRememberedForTheNextRun() throws Exception
    {
        double[] times = times();
        ODataSet dataSet = dataSet(times);
        Future<Boolean> result = open(dataSet);
        ConductanceCompCalDialog dlg = dialog();
        // Swing components are changed on the event thread; invokeAndWait finishes every change
        // before Create is pressed.
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox<?>) control(dlg, "seriesCombo")).setSelectedIndex(0);
            ((AbstractButton) control(dlg, "linearAtRadio")).doClick();
            setText(dlg, "linearValueField", "1.5");
            setText(dlg, "startConductivityField", "300");
            setText(dlg, "startTemperatureField", "20");
            setText(dlg, "endConductivityField", "420");
            setText(dlg, "endTemperatureField", "22");
            ((JComboBox<?>) control(dlg, "startTimeCombo")).setSelectedIndex(1);
            ((JComboBox<?>) control(dlg, "endTimeCombo")).setSelectedIndex(4);
            ((AbstractButton) control(dlg, "onlyBetweenPointsCheck")).doClick();
            setText(dlg, "conductanceNameField", "My SpC");
            setText(dlg, "notesArea", "hello");
        });
        // Pressing Create is what stores the choices.
        create(dataSet, result);

        // The linear rate radio is stored as technique 2, and the low range series as index 0.
        assertEquals(2, prefs.getInt("ccc_conversion_technique", -1));
        assertEquals(0, prefs.getInt("ccc_selected_series", -1));
        assertEquals(1.5, prefs.getDouble("ccc_linear_compensation_value", 0), 0.0);
        // Calibration technique 1 is stored for measured points, with the chosen start and end
        // samples saved as their ms times.
        assertEquals(1, prefs.getInt("ccc_calibration_technique", -1));
        assertEquals(300.0, prefs.getDouble("ccc_begin_log_measured_value", 0), 0.0);
        assertEquals(22.0, prefs.getDouble("ccc_end_log_temperature_value", 0), 0.0);
        assertFalse(prefs.getBoolean("ccc_only_cal_between_points", true));
        assertEquals("My SpC", prefs.get("ccc_conductance_series_name", ""));
        assertEquals("hello", prefs.get("ccc_user_notes", ""));
        assertEquals((long) times[1], prefs.getLong("ccc_start_cal_time", 0));
        assertEquals((long) times[4], prefs.getLong("ccc_end_cal_time", 0));

        Future<Boolean> again = open(dataSet(times));
        ConductanceCompCalDialog next = dialog();
        assertEquals(0, ((JComboBox<?>) control(next, "seriesCombo")).getSelectedIndex());
        // On the next run the time combos list low range values, because the stored series is
        // restored first.
        assertTrue(((String) ((JComboBox<?>) control(next, "startTimeCombo")).getItemAt(0)).contains("200.0"));
        assertTrue(((AbstractButton) control(next, "linearAtRadio")).isSelected());
        assertTrue(((AbstractButton) control(next, "measuredPointsButton")).isSelected());
        assertFalse(((AbstractButton) control(next, "onlyBetweenPointsCheck")).isSelected());
        assertEquals("1.5", text(next, "linearValueField"));
        // Restored numbers are shown with two decimals; the linear rate is the exception and shows
        // as 1.5.
        assertEquals("300.00", text(next, "startConductivityField"));
        assertEquals("22.00", text(next, "endTemperatureField"));
        assertEquals("My SpC", text(next, "conductanceNameField"));
        assertEquals("hello", text(next, "notesArea"));
        // The stored times select the same samples again.
        assertEquals(1, ((JComboBox<?>) control(next, "startTimeCombo")).getSelectedIndex());
        assertEquals(4, ((JComboBox<?>) control(next, "endTimeCombo")).getSelectedIndex());
        click(next, "cancelButton");
        assertFalse(again.get(20, TimeUnit.SECONDS));
    }

    @Test
    public void dialogControlsFollowTheChoices() throws Exception
    {
        Future<Boolean> result = open(dataSet(times()));
        ConductanceCompCalDialog dlg = dialog();
        JComboBox<?> startCombo = control(dlg, "startTimeCombo");
        JComboBox<?> endCombo = control(dlg, "endTimeCombo");
        SwingUtilities.invokeAndWait(() -> {
            ((AbstractButton) control(dlg, "factoryOnlyButton")).doClick();
            assertFalse(((JComponent) control(dlg, "startPointCheck")).isEnabled());
            assertFalse(((JComponent) control(dlg, "endPointCheck")).isEnabled());
            assertFalse(((JComponent) control(dlg, "startConductivityField")).isEnabled());
            assertFalse(endCombo.isEnabled());
            ((AbstractButton) control(dlg, "measuredPointsButton")).doClick();
            assertTrue(((JComponent) control(dlg, "endConductivityField")).isEnabled());
            assertTrue(endCombo.isEnabled());

            for (String radio : new String[] {"nonLinearNaturalRadio", "linearNaClRadio", "linearAtRadio", "seaWaterRadio"})
            {
                ((AbstractButton) control(dlg, radio)).doClick();
                // The salinity check is enabled only for the sea water radio. salinityCheck is
                // read directly, since the test is in the dialog's package.
                assertEquals(radio.equals("seaWaterRadio"), dlg.salinityCheck.isEnabled());
            }

            // With the end at sample 2, a start of sample 3 would come after the end; it is
            // refused and the start falls back to 0, while sample 1 is accepted.
            endCombo.setSelectedIndex(2);
            startCombo.setSelectedIndex(3);
            assertEquals(0, startCombo.getSelectedIndex());
            startCombo.setSelectedIndex(1);
            assertEquals(1, startCombo.getSelectedIndex());

            assertTrue(((String) startCombo.getItemAt(0)).contains("210.0"));
            ((JComboBox<?>) control(dlg, "seriesCombo")).setSelectedIndex(0);
            assertTrue(((String) startCombo.getItemAt(0)).contains("200.0"));
            assertEquals(0, startCombo.getSelectedIndex());
            assertEquals(LOW.length - 1, endCombo.getSelectedIndex());
        });
        click(dlg, "cancelButton");
        assertFalse(result.get(20, TimeUnit.SECONDS));
    }

    @Test
    public void wrongEntriesAreRefusedWithAMessage() throws Exception
    {
        prefs.putInt("ccc_conversion_technique", 2);
        // A stored rate of 4.0 is above the 3.0 limit.
        prefs.putDouble("ccc_linear_compensation_value", 4.0);
        prefs.putInt("ccc_calibration_technique", 0);
        prefs.putBoolean("ccc_begin_log_cal_selection", false);
        prefs.putBoolean("ccc_end_log_cal_selection", false);
        ODataSet dataSet = dataSet(times());
        Future<Boolean> result = open(dataSet);
        // The limit message shows when the dialog opens, so message() is called before dialog(),
        // and the field is shown clamped to 3.0.
        assertEquals(TEXTS.getString("linear.compensation.value.now.limited.to.3.0"), message());
        ConductanceCompCalDialog dlg = dialog();
        assertEquals("3.0", text(dlg, "linearValueField"));

        // Out of range, then not a number: each press of Create is refused with its own message
        // and leaves the dialog open.
        SwingUtilities.invokeAndWait(() -> setText(dlg, "linearValueField", "3.5"));
        click(dlg, "createButton");
        assertEquals(TEXTS.getString("linear.compensation.value.must.be.between.0.0.and.3.0"), message());
        SwingUtilities.invokeAndWait(() -> setText(dlg, "linearValueField", "abc"));
        click(dlg, "createButton");
        assertEquals(TEXTS.getString("error.converting.linear.compensation.value"), message());

        // Measured points with neither point checked, since both selection preferences were stored
        // false.
        SwingUtilities.invokeAndWait(() -> {
            setText(dlg, "linearValueField", "2.0");
            ((AbstractButton) control(dlg, "measuredPointsButton")).doClick();
        });
        click(dlg, "createButton");
        assertEquals(MessageFormat.format(TEXTS.getString("0.selected.r.nbut.no.calibration.points.selected"),
                TEXTS.getString("use.measured.points.for.calibration")), message());

        SwingUtilities.invokeAndWait(() -> {
            ((AbstractButton) control(dlg, "endPointCheck")).doClick();
            ((JComboBox<?>) control(dlg, "endTimeCombo")).setSelectedIndex(0);
        });
        click(dlg, "createButton");
        assertEquals(TEXTS.getString("selected.ending.cal.is.first.point"), message());

        click(dlg, "cancelButton");
        assertFalse(result.get(20, TimeUnit.SECONDS));
        // None of the refused Creates added a channel.
        assertEquals(3, dataSet.getChannels().size());
    }

    /**
     * Calibrates the full range series to 300 μS/cm at 20 °C on the second sample and to
     * 420 μS/cm at 22 °C on the fifth; linear NaCl compensation unless the test chose another.
     */
    private OChannel calibrate(double[] times, boolean start, boolean end, boolean between) throws Exception
    {
        // Keeps a technique the test stored, otherwise 1 (2.1 %/°C), and stores it so the dialog
        // starts with it.
        prefs.putInt("ccc_conversion_technique", prefs.getInt("ccc_conversion_technique", 1));
        prefs.putBoolean("ccc_begin_log_cal_selection", start);
        prefs.putBoolean("ccc_end_log_cal_selection", end);
        prefs.putBoolean("ccc_only_cal_between_points", between);
        prefs.putDouble("ccc_begin_log_measured_value", 300.0);
        prefs.putDouble("ccc_begin_log_temperature_value", 20.0);
        prefs.putDouble("ccc_end_log_measured_value", 420.0);
        prefs.putDouble("ccc_end_log_temperature_value", 22.0);
        // Calibration times are stored as ms; they select the second and fifth samples of whatever
        // times the test passes.
        prefs.putLong("ccc_start_cal_time", (long) times[1]);
        prefs.putLong("ccc_end_cal_time", (long) times[4]);
        ODataSet dataSet = dataSet(times);
        return (single(create(dataSet, open(dataSet))));
    }

    /**
     * Computes the expected compensation independently of the processor. Technique 0 multiplies by
     * a fifth-degree polynomial in t, written in Horner form. Any other technique divides by 1 −
     * (25 − t) × rate / 100, so at 25 °C the value is unchanged.
     */
    private static double compensated(int compensation, double conductivity, double t)
    {
        if (compensation == 0)
        {
            return (conductivity * (((((OProcessorConductivity.en27888_Af * t + OProcessorConductivity.en27888_Bf) * t
                    + OProcessorConductivity.en27888_Cf) * t + OProcessorConductivity.en27888_Df) * t
                    + OProcessorConductivity.en27888_Ef) * t + OProcessorConductivity.en27888_Ff));
        }
        // Technique 1 means a fixed 2.1 %/°C; any other technique here uses the 1.5 %/°C the tests
        // store.
        double percentPerDegree = (compensation == 1) ? 2.1 : 1.5;
        return (conductivity / (1 - (25 - t) * percentPerDegree / 100));
    }

    private static double[] times()
    {
        // Six samples, one per value of TEMPS, one hour apart from START.
        double[] times = new double[TEMPS.length];
        for (int i = 0; i < times.length; i++)
        {
            times[i] = START + i * HOUR;
        }
        return (times);
    }

    private static ODataSet dataSet(double[] times)
    {
        // Temperature, low range and full range, each with its own channel.
        return (OProcessorRunner.createDataSet(times, new double[][] {TEMPS, LOW, FULL}));
    }

    /**
     * Runs process() on the worker, because it blocks until the dialog closes and the test thread
     * must stay free to press its buttons.
     */
    private Future<Boolean> open(ODataSet dataSet)
    {
        OPlotDialog plot = new OPlotDialog(dataSet);
        return (worker.submit(() -> processor.process(plot, "test")));
    }

    /**
     * Presses Create and returns the series that process() added to the data set.
     */
    private static List<OChannel> create(ODataSet dataSet, Future<Boolean> result) throws Exception
    {
        // Channels present before Create are skipped, so only those process() appended are
        // returned.
        int before = dataSet.getChannels().size();
        click(dialog(), "createButton");
        // Fails unless process() returns true within 20 s.
        assertTrue(result.get(20, TimeUnit.SECONDS));
        // Copied, so later changes to the data set leave the returned list as it was.
        return (new ArrayList<OChannel>(dataSet.getChannels().subList(before, dataSet.getChannels().size())));
    }

    private static OChannel single(List<OChannel> added)
    {
        assertEquals(1, added.size());
        return (added.get(0));
    }

    private static double[] values(OChannel series)
    {
        return (series.getSensorData().getDataArray());
    }

    private static ConductanceCompCalDialog dialog() throws Exception
    {
        // Returns the first showing instance, so an earlier dialog must already be closed.
        return ((ConductanceCompCalDialog) await(window -> window instanceof ConductanceCompCalDialog));
    }

    /**
     * Waits for a message box, reads its message and closes it.
     */
    private static String message() throws Exception
    {
        // Matches a message box by its layout: a JDialog whose content pane holds a JOptionPane as
        // its first component.
        JDialog box = (JDialog) await(window -> window instanceof JDialog
                && ((JDialog) window).getContentPane().getComponentCount() > 0
                && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane);
        JOptionPane pane = (JOptionPane) box.getContentPane().getComponent(0);
        String message = String.valueOf(pane.getMessage());
        // Setting the pane's value closes the box it was shown in.
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        // Waits until the box is hidden, so a following await() or message() cannot find it again.
        while (box.isShowing())
        {
            Thread.sleep(10);
        }
        return (message);
    }

    private static Window await(java.util.function.Predicate<Window> wanted) throws Exception
    {
        // Loops without end; the class Timeout is what stops a wait for a window that never shows.
        while (true)
        {
            for (Window window : Window.getWindows())
            {
                // Skips disposed and hidden windows, such as a dialog from an earlier run.
                if (window.isShowing() && wanted.test(window))
                {
                    return (window);
                }
            }
            Thread.sleep(10);
        }
    }

    private static void click(ConductanceCompCalDialog dlg, String button)
    {
        AbstractButton control = control(dlg, button);
        // Posted with invokeLater, not invokeAndWait: a click that opens a modal message box would
        // not return until that box closed, and the test thread has to be free to read it with
        // message().
        SwingUtilities.invokeLater(control::doClick);
    }

    /**
     * Sets the text directly; callers run it on the event thread.
     */
    private static void setText(ConductanceCompCalDialog dlg, String field, String text)
    {
        ((JTextComponent) control(dlg, field)).setText(text);
    }

    private static String text(ConductanceCompCalDialog dlg, String field)
    {
        return (((JTextComponent) control(dlg, field)).getText());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Component> T control(ConductanceCompCalDialog dlg, String name)
    {
        try
        {
            // Looks up the dialog's private control by field name; a wrong name throws
            // IllegalStateException and fails the test.
            Field field = ConductanceCompCalDialog.class.getDeclaredField(name);
            field.setAccessible(true);
            // Unchecked: a field of another type fails only at the caller's cast, with
            // ClassCastException.
            return ((T) field.get(dlg));
        }
        catch (ReflectiveOperationException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
