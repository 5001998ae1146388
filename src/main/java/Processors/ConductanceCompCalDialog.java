/*
 * Collects the settings for deriving new series from a conductivity channel: which channel to use,
 * how to compensate for temperature, whether to calibrate against up to two measured points at
 * chosen sample times, and which output series to create with what names and notes. Construction
 * lays out the form, restores the last settings from the frame's Preferences, finds the channels,
 * and fills two time combos with one entry per sample. The package-private methods update enabled
 * states, keep the two time selections in order, and rebuild the sample lists when the channel
 * changes. A successful create validates the form, saves the settings, sets m_bOKClicked and
 * disposes the dialog. The caller then reads the results through the public getters, some of which
 * depend on state left by that step, such as m_strUserNotes.
 */
package Processors;

import Appleseed.AnimatedSheetDialog;
import Appleseed.AppleseedFrame;
import Appleseed.DocumentSizeFilter;
import Appleseed.OSwingUtilities;
import Appleseed.view.Brand;

import Graphing.ULGHelp;

import OLServices.ODataSet;
import OLServices.OnsetSystem;
import OLServices.channel.OChannel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * Also registered as a PropertyChangeListener for the "value" property of the five formatted
 * number fields, so a committed edit is parsed at once by propertyChange rather than only when
 * create is pressed.
 */
public class ConductanceCompCalDialog extends AnimatedSheetDialog implements PropertyChangeListener {

	/**
	 * Bundle for dialog messages and default series names; initComponents loads the label texts
	 * separately under the dotted base name.
	 */
	protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");
	protected static Logger log = Logger.getLogger(ConductanceCompCalDialog.class);

	/**
	 * Supplies the Preferences node read by applyPrefs and written by storePrefs, the units
	 * preference used when listing samples, and the system used for error reporting.
	 */
	private AppleseedFrame appFrame;
	private ODataSet dataSet;
	/**
	 * Formats sample times into the time combo entries and parses them back in the
	 * calibration-time getters; loadSeriesTimes gives it the first sample's time zone so both
	 * directions agree.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Default zone until loadSeriesTimes replaces it with the first sample's zone; the
	 * calibration-time getters build their calendars in it.
	 */
	private TimeZone timeZone = TimeZone.getDefault();
	private OProcessorConductivity processor;

	/**
	 * Used to parse every typed number and to format the linear compensation value; parsing is not
	 * limited to one decimal, so "12.34" still reads as 12.34.
	 */
	private DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");
	/**
	 * Formats the measured conductivity and temperature fields, so a value of 7 shows as "7.00".
	 */
	private DecimalFormat twoDecimalFormat = new DecimalFormat("##0.00");

	/**
	 * Help button icons, loaded once per class and used only on Macintosh, where they replace the
	 * button text.
	 */
	public static ImageIcon HELP_PNG = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConductanceCompCalDialog.class.getResource("images/help.png")));
	public static ImageIcon HELP_HOVER_PNG = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConductanceCompCalDialog.class.getResource("images/help-hover.png")));
	public static ImageIcon HELP_PRESSED_PNG = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConductanceCompCalDialog.class.getResource("images/help-pressed.png")));

	/**
	 * Makes the "saved measurement time not found" message appear at most once per dialog, even if
	 * the channel is reloaded several times.
	 */
	public boolean m_bWarningDisplayed = false;
	/**
	 * Set to true only at the end of a create that passed every check; stays false otherwise.
	 */
	public boolean m_bOKClicked;
	/**
	 * Copied from the notes area by a successful create; getUserNotes reads it, so it is null
	 * until then.
	 */
	public String m_strUserNotes = null;
	/**
	 * Sample indices of the start and end calibration points, or -1 when none is chosen;
	 * loadSeriesTimes resets them and onTimeSelectionChanged keeps start before end.
	 */
	private int beginRefTimeIndex = -1;
	private int endRefTimeIndex = -1;

	/**
	 * Last accepted linear compensation coefficient, set from preferences, by
	 * validateLinearCompensation, or reset to the processor default when NaCl compensation is
	 * chosen.
	 */
	private double linearCompensationValue;
	/**
	 * Measured values parsed from the four point fields; each keeps full precision while its field
	 * shows two decimals.
	 */
	private double beginMeasuredConductivityValue;
	private double beginMeasuredTemperatureValue;
	private double endMeasuredConductivityValue;
	private double endMeasuredTemperatureValue;
	/**
	 * Caches written each time getCompensationType or getCalibrationType runs.
	 */
	private int compensationType;
	private int calibrationType;
	/**
	 * Rebuilt on every call to the matching getter from the selected combo entry.
	 */
	private Calendar beginCalibrationTime;
	private Calendar endCalibrationTime;

	/**
	 * Time of the first sample; every sample time is this plus an offset from the processor's time
	 * array.
	 */
	private Calendar firstSampleTime;

	private long firstSampleMillis;
	/**
	 * Saved times of the calibration points in epoch milliseconds, or -1 when none;
	 * loadSeriesTimes matches them against sample times to restore the selection, and storePrefs
	 * saves them.
	 */
	private long startCalTimeMillis, endCalTimeMillis;

	/**
	 * Channel whose long description occurs in the selected series entry; its channel number
	 * chooses between the full-range and low conductivity arrays.
	 */
	private OChannel selectedChannel;

	/**
	 * First enabled, unfiltered channel with type identifier 1; loadSeriesTimes reads its sensor
	 * data into the combo entries, indexed like the conductivity samples.
	 */
	private OChannel temperatureChannel;

	/**
	 * False while the form is being built or the series reloaded, and after a failed load.
	 */
	boolean initialized;

	/**
	 * Creates the dialog.
	 * 
	 * @param frame parent frame
	 * @param title dialog title
	 * @param modal not used
	 * @param processor conductivity processor that supplies the data set and
	 *            the data shown in this dialog
	 */
	public ConductanceCompCalDialog(AppleseedFrame frame, String title, boolean modal, OProcessorConductivity processor) {
		super(frame, title);
		setTitle(title);
		appFrame = frame;
		dataSet = processor.getDataSet();
		dateFormat = OSwingUtilities.getDateFormat(SimpleDateFormat.MEDIUM);
		this.processor = processor;
		// initialized becomes true only if initComponents, which also fills the combos and
		// restores preferences, finishes without an exception; an exception is reported through
		// the frame's system and leaves the dialog partly built with initialized false.
		initialized = false;
		try {
			initComponents();
			// Packs again after initComponents because its non-Macintosh branch narrows the time
			// combos after that method's own pack.
			pack();
			OSwingUtilities.centerWindow(this);
			initialized = true;
		} catch (Exception ex) {
			OSwingUtilities.printStackTrace(ex, frame.getOnsetSystem());
		}
	}

	/**
	 * Creates every widget and lays them out in nested GridBag panels, then loads data in a fixed
	 * order: button groups, first sample time, preferences, enabled states, channel lookup, sample
	 * lists, and finally the listeners. Attaching listeners last keeps the selections made while
	 * restoring preferences and filling the combos from reaching the handlers before
	 * selectedChannel and the sample lists exist.
	 */
	private void initComponents() {
		ResourceBundle lang = ResourceBundle.getBundle("Processors.Processors");
		seriesPanel = new JPanel();
		seriesLabel = new JLabel();
		seriesCombo = new JComboBox<>();
		iconLabel = new JLabel();
		calibrationPanel = new JPanel();
		calibrationModePanel = new JPanel();
		factoryOnlyButton = new JRadioButton();
		measuredPointsButton = new JRadioButton();
		measuredPointsPanel = new JPanel();
		startPointCheck = new JCheckBox();
		startConductivityField = new JFormattedTextField();
		startConductivityLabel = new JLabel();
		startTemperatureField = new JFormattedTextField();
		startTemperatureLabel = new JLabel();
		startTimeLabel = new JLabel();
		startTimeCombo = new JComboBox<>();
		startSeparator = new JSeparator();
		endPointCheck = new JCheckBox();
		endConductivityField = new JFormattedTextField();
		endConductivityLabel = new JLabel();
		endTemperatureField = new JFormattedTextField();
		endTemperatureLabel = new JLabel();
		endTimeLabel = new JLabel();
		endTimeCombo = new JComboBox<>();
		endSeparator = new JSeparator();
		onlyBetweenPointsCheck = new JCheckBox();
		compensationPanel = new JPanel();
		compensationHeaderLabel = new JLabel();
		nonLinearNaturalRadio = new JRadioButton();
		linearNaClRadio = new JRadioButton();
		linearAtRadio = new JRadioButton();
		linearValueField = new JFormattedTextField();
		linearLimitsLabel = new JLabel();
		seaWaterRadio = new JRadioButton();
		outputPanel = new JPanel();
		seriesNameLabel = new JLabel();
		conductanceCheck = new JCheckBox();
		conductanceNameField = new JFormattedTextField();
		salinityCheck = new JCheckBox();
		salinityNameField = new JFormattedTextField();
		userNotesLabel = new JLabel();
		notesScrollPane = new JScrollPane();
		notesArea = new JTextArea();
		buttonPanel = new JPanel();
		helpButton = new JButton();
		cancelButton = new JButton();
		createButton = new JButton();

		Container contentPane = getContentPane();

		// The content pane is a two-column grid: series chooser and logo on top, compensation
		// beside the calibration panel, which spans two rows, outputs below compensation, and the
		// buttons across both columns. Only the second column and the third row take extra space
		// when the dialog grows.
		contentPane.setLayout(new GridBagLayout());

		((GridBagLayout) contentPane.getLayout()).columnWidths = new int[] { 344, 340, 0 };

		((GridBagLayout) contentPane.getLayout()).rowHeights = new int[] { 67, 161, 108, 33, 0 };

		((GridBagLayout) contentPane.getLayout()).columnWeights = new double[] { 0.0D, 1.0D, 1.0E-4D };

		((GridBagLayout) contentPane.getLayout()).rowWeights = new double[] { 0.0D, 0.0D, 1.0D, 0.0D, 1.0E-4D };

		seriesPanel.setBorder(
				new TitledBorder(new EtchedBorder(), lang.getString("select.data.series"), TitledBorder.LEADING, TitledBorder.TOP));

		seriesPanel.setLayout(new GridBagLayout());

		((GridBagLayout) seriesPanel.getLayout()).columnWidths = new int[] { 110, 119, 0 };

		((GridBagLayout) seriesPanel.getLayout()).rowHeights = new int[] { 0, 0 };

		((GridBagLayout) seriesPanel.getLayout()).columnWeights = new double[] { 0.0D, 1.0D, 1.0E-4D };

		((GridBagLayout) seriesPanel.getLayout()).rowWeights = new double[] { 0.0D, 1.0E-4D };

		seriesLabel.setText(lang.getString("conductivity.series"));
		seriesLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		seriesPanel.add(seriesLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 6, 5), 0, 0));
		seriesPanel.add(seriesCombo,
				new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 6, 6), 0, 0));
		contentPane.add(seriesPanel,
				new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 11, 11), 0, 0));

		iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
		contentPane.add(iconLabel,
				new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(8, 6, 11, 0), 0, 0));

		// The calibration panel stacks the mode radios above the point panel, and only the point
		// panel's row takes extra height.
		calibrationPanel.setBorder(
				new TitledBorder(new EtchedBorder(), lang.getString("calibration"), TitledBorder.LEADING, TitledBorder.TOP));

		calibrationPanel.setLayout(new GridBagLayout());

		((GridBagLayout) calibrationPanel.getLayout()).columnWidths = new int[] { 0, 0 };

		((GridBagLayout) calibrationPanel.getLayout()).rowHeights = new int[] { 65, 117, 0 };

		((GridBagLayout) calibrationPanel.getLayout()).columnWeights = new double[] { 1.0D, 1.0E-4D };

		((GridBagLayout) calibrationPanel.getLayout()).rowWeights = new double[] { 0.0D, 1.0D, 1.0E-4D };

		calibrationModePanel.setLayout(new GridBagLayout());

		((GridBagLayout) calibrationModePanel.getLayout()).columnWidths = new int[] { 400, 0 };

		((GridBagLayout) calibrationModePanel.getLayout()).rowHeights = new int[] { 20, 20, 0 };

		((GridBagLayout) calibrationModePanel.getLayout()).columnWeights = new double[] { 1.0D, 1.0E-4D };

		((GridBagLayout) calibrationModePanel.getLayout()).rowWeights = new double[] { 0.0D, 0.0D, 1.0E-4D };

		factoryOnlyButton.setText(lang.getString("use.factory.calibration.only"));
		calibrationModePanel.add(factoryOnlyButton,
				new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		measuredPointsButton.setText(lang.getString("use.measured.points.for.calibration"));
		calibrationModePanel.add(measuredPointsButton,
				new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		calibrationPanel.add(calibrationModePanel,
				new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 5, 6), 0, 0));

		// Rows of the point panel: start check with conductivity, start temperature, start time,
		// separator, end check with conductivity, end temperature, end time, separator, and the
		// range-limit check.
		measuredPointsPanel.setLayout(new GridBagLayout());

		((GridBagLayout) measuredPointsPanel.getLayout()).columnWidths = new int[] { 63, 0, 83, 101, 0 };

		((GridBagLayout) measuredPointsPanel.getLayout()).rowHeights = new int[] { 27, 27, 0, 14, 27, 27, 23, 19, 24, 0 };

		((GridBagLayout) measuredPointsPanel.getLayout()).columnWeights = new double[] { 0.0D, 0.0D, 0.0D, 1.0D, 1.0E-4D };

		((GridBagLayout) measuredPointsPanel.getLayout()).rowWeights = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 1.0E-4D };

		startPointCheck.setText(lang.getString("starting.cal.point"));
		measuredPointsPanel.add(startPointCheck,
				new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		startConductivityField.setMinimumSize(new Dimension(50, 20));
		startConductivityField.setPreferredSize(new Dimension(80, 20));
		measuredPointsPanel.add(startConductivityField,
				new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		startConductivityLabel.setText(lang.getString("micro.seimens.per.cm.specific.conductivity"));
		measuredPointsPanel.add(startConductivityLabel,
				new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		startTemperatureField.setMinimumSize(new Dimension(50, 20));
		startTemperatureField.setPreferredSize(new Dimension(80, 20));
		measuredPointsPanel.add(startTemperatureField,
				new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		startTemperatureLabel.setText(lang.getString("degree.c.temperature"));
		measuredPointsPanel.add(startTemperatureLabel,
				new GridBagConstraints(3, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		startTimeLabel.setText(lang.getString("start.time"));
		measuredPointsPanel.add(startTimeLabel,
				new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		// The time combos start disabled and empty; loadSeriesTimes fills them and enables them
		// only when their point is in use and there is more than one sample.
		startTimeCombo.setEnabled(false);
		startTimeCombo.setMinimumSize(new Dimension(450, 24));
		startTimeCombo.setPreferredSize(new Dimension(450, 24));
		startTimeCombo.setSelectedIndex(-1);
		measuredPointsPanel.add(startTimeCombo,
				new GridBagConstraints(1, 2, 3, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 6), 0, 0));
		measuredPointsPanel.add(startSeparator,
				new GridBagConstraints(0, 3, 4, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 6), 0, 0));

		endPointCheck.setText(lang.getString("ending.cal.point"));
		measuredPointsPanel.add(endPointCheck,
				new GridBagConstraints(0, 4, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		endConductivityField.setMinimumSize(new Dimension(50, 20));
		endConductivityField.setPreferredSize(new Dimension(80, 20));
		measuredPointsPanel.add(endConductivityField,
				new GridBagConstraints(2, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		endConductivityLabel.setText(lang.getString("micro.seimens.per.cm.specific.conductivity"));
		measuredPointsPanel.add(endConductivityLabel,
				new GridBagConstraints(3, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		endTemperatureField.setMinimumSize(new Dimension(50, 20));
		endTemperatureField.setPreferredSize(new Dimension(80, 20));
		measuredPointsPanel.add(endTemperatureField,
				new GridBagConstraints(2, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		endTemperatureLabel.setText(lang.getString("degree.c.temperature"));
		measuredPointsPanel.add(endTemperatureLabel,
				new GridBagConstraints(3, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		endTimeLabel.setText(lang.getString("end.time"));
		measuredPointsPanel.add(endTimeLabel,
				new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		endTimeCombo.setEnabled(false);
		endTimeCombo.setMinimumSize(new Dimension(450, 24));
		endTimeCombo.setPreferredSize(new Dimension(450, 24));
		endTimeCombo.setSelectedIndex(-1);
		measuredPointsPanel.add(endTimeCombo,
				new GridBagConstraints(1, 6, 3, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 6), 0, 0));
		measuredPointsPanel.add(endSeparator,
				new GridBagConstraints(0, 7, 4, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 6), 0, 0));

		onlyBetweenPointsCheck.setText(lang.getString("only.report.data.between.selected.points"));
		measuredPointsPanel.add(onlyBetweenPointsCheck,
				new GridBagConstraints(0, 8, 4, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		calibrationPanel.add(measuredPointsPanel,
				new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 15, 6, 6), 0, 0));
		contentPane.add(calibrationPanel,
				new GridBagConstraints(1, 1, 1, 2, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 11, 8), 0, 0));

		compensationPanel.setBorder(new TitledBorder(new EtchedBorder(), lang.getString("temperature.compensation"),
				TitledBorder.LEADING, TitledBorder.TOP));

		compensationPanel.setLayout(new GridBagLayout());

		((GridBagLayout) compensationPanel.getLayout()).columnWidths = new int[] { 112, 50, 59, 0 };

		((GridBagLayout) compensationPanel.getLayout()).rowHeights = new int[] { 16, 0, 0, 0, 0, 0 };

		((GridBagLayout) compensationPanel.getLayout()).columnWeights = new double[] { 0.0D, 0.0D, 1.0D, 1.0E-4D };

		((GridBagLayout) compensationPanel.getLayout()).rowWeights = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 1.0E-4D };

		compensationHeaderLabel.setText(lang.getString("convert.electrical.conductivity.to.specific.conductance.at.25.C"));
		compensationHeaderLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 10));
		compensationPanel.add(compensationHeaderLabel,
				new GridBagConstraints(0, 0, 3, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 5, 6), 0, 0));

		nonLinearNaturalRadio.setText(lang.getString("non.linear.natural.water.compensation.per.EN27888"));
		compensationPanel.add(nonLinearNaturalRadio,
				new GridBagConstraints(0, 1, 3, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 6, 5, 6), 0, 0));

		linearNaClRadio.setText(lang.getString("linear.compensation.for.NaCl"));
		compensationPanel.add(linearNaClRadio,
				new GridBagConstraints(0, 2, 3, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 6, 5, 6), 0, 0));

		linearAtRadio.setText(lang.getString("linear.compensation.at"));
		// The linear-at radio shares row 3 with the coefficient field and the limits label, so the
		// three read as one line.
		compensationPanel.add(linearAtRadio,
				new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 6, 5, 5), 0, 0));

		linearValueField.setMaximumSize(new Dimension(50, 20));
		linearValueField.setMinimumSize(new Dimension(40, 20));
		linearValueField.setPreferredSize(new Dimension(40, 20));
		compensationPanel.add(linearValueField,
				new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 5, 7), 0, 0));

		linearLimitsLabel.setText(lang.getString("jLabelLinearCompensationLimits.text"));
		compensationPanel.add(linearLimitsLabel,
				new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 6), 0, 0));

		seaWaterRadio.setText(lang.getString("non.linear.sea.water.compensation.based.on.pss78"));
		compensationPanel.add(seaWaterRadio,
				new GridBagConstraints(0, 4, 3, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 6, 6, 0), 0, 0));
		contentPane.add(compensationPanel,
				new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 8, 11, 11), 0, 0));

		outputPanel.setLayout(new GridBagLayout());

		((GridBagLayout) outputPanel.getLayout()).columnWidths = new int[] { 104, 0, 0 };

		((GridBagLayout) outputPanel.getLayout()).rowHeights = new int[] { 0, 25, 25, 80, 0 };

		((GridBagLayout) outputPanel.getLayout()).columnWeights = new double[] { 0.0D, 1.0D, 1.0E-4D };

		((GridBagLayout) outputPanel.getLayout()).rowWeights = new double[] { 0.0D, 0.0D, 0.0D, 1.0D, 1.0E-4D };

		seriesNameLabel.setText(lang.getString("series.name"));
		outputPanel.add(seriesNameLabel,
				new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		conductanceCheck.setText(lang.getString("conductance"));
		outputPanel.add(conductanceCheck,
				new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 5, 5), 0, 0));
		outputPanel.add(conductanceNameField,
				new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

		salinityCheck.setText(lang.getString("salinity.pss78"));
		salinityCheck.setHorizontalAlignment(SwingConstants.RIGHT);
		salinityCheck.setHorizontalTextPosition(SwingConstants.RIGHT);
		outputPanel.add(salinityCheck,
				new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 5, 5), 0, 0));

		outputPanel.add(salinityNameField,
				new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

		userNotesLabel.setText(lang.getString("user.notes1"));
		outputPanel.add(userNotesLabel,
				new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

		// Notes wrap at word boundaries with no horizontal scrolling; the vertical bar is always
		// shown so the text width does not change when the text overflows.
		notesScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		notesScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		notesArea.setWrapStyleWord(true);
		notesArea.setLineWrap(true);
		notesArea.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		notesScrollPane.setViewportView(notesArea);
		outputPanel.add(notesScrollPane, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0));
		contentPane.add(outputPanel,
				new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 8, 13, 11), 0, 0));

		// Help sits at the left, cancel is pushed right by the wide weighted middle column, and
		// create sits at the far right.
		buttonPanel.setLayout(new GridBagLayout());

		((GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[] { 47, 683, 128, 0 };

		((GridBagLayout) buttonPanel.getLayout()).rowHeights = new int[] { 24, 0 };

		((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[] { 0.0D, 1.0D, 0.0D, 1.0E-4D };

		((GridBagLayout) buttonPanel.getLayout()).rowWeights = new double[] { 0.0D, 1.0E-4D };

		helpButton.setText(lang.getString("help"));

		buttonPanel.add(helpButton,
				new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

		cancelButton.setText(lang.getString("cancel"));

		buttonPanel.add(cancelButton,
				new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

		createButton.setText(lang.getString("create.new.series"));

		buttonPanel.add(createButton,
				new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		contentPane.add(buttonPanel,
				new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 8, 8, 8), 0, 0));

		// This pack sizes the form before the platform-specific combo widths below are set; the
		// constructor packs again afterwards.
		pack();
		setLocationRelativeTo(getOwner());

		// Each group makes its radios mutually exclusive, which getCompensationType,
		// getCalibrationType and storePrefs rely on when they test the buttons in order.
		ButtonGroup calibrationGroup = new ButtonGroup();
		calibrationGroup.add(factoryOnlyButton);
		calibrationGroup.add(measuredPointsButton);

		ButtonGroup compensationGroup = new ButtonGroup();
		compensationGroup.add(nonLinearNaturalRadio);
		compensationGroup.add(linearNaClRadio);
		compensationGroup.add(linearAtRadio);
		compensationGroup.add(seaWaterRadio);

		// Captured once; every sample time in the combos and every saved calibration time is an
		// offset from these milliseconds.
		firstSampleTime = dataSet.getFirstSampleTime();
		firstSampleMillis = firstSampleTime.getTimeInMillis();

		// On Macintosh the help button shows only icons; elsewhere the time combos are narrowed
		// from 450 to 350 pixels.
		if (OnsetSystem.isMacintosh()) {
			helpButton.setText("");
			helpButton.setIcon(HELP_PNG);
			helpButton.setRolloverIcon(HELP_HOVER_PNG);
			helpButton.setPressedIcon(HELP_PRESSED_PNG);
			helpButton.setBorderPainted(false);
		} else {
			startTimeCombo.setMinimumSize(new Dimension(350, 24));
			startTimeCombo.setPreferredSize(new Dimension(350, 24));
			endTimeCombo.setMinimumSize(new Dimension(350, 24));
			endTimeCombo.setPreferredSize(new Dimension(350, 24));
		}

		// When the image resource is absent the logo label stays empty; otherwise the image is
		// scaled smoothly to 48 by 48.
		URL logoUrl = OProcessorConductivity.class.getResource("images/conductivity.png");

		if (logoUrl != null) {

			Image logoImage = Toolkit.getDefaultToolkit().getImage(logoUrl).getScaledInstance(48, 48, Image.SCALE_SMOOTH);
			iconLabel.setIcon(new ImageIcon(logoImage));

		}

		((AbstractDocument) conductanceNameField.getDocument()).setDocumentFilter(new DocumentSizeFilter(40));
		((AbstractDocument) salinityNameField.getDocument()).setDocumentFilter(new DocumentSizeFilter(40));
		((AbstractDocument) notesArea.getDocument()).setDocumentFilter(new DocumentSizeFilter(256));

		startTimeCombo.setSelectedIndex(-1);
		endTimeCombo.setSelectedIndex(-1);

		dataSet.getLogger().getModel();

		ArrayList<OChannel> channels;
		OChannel oc;
		int chanIndex;
		String channelText;
		OChannel ocm;

		channels = dataSet.getChannels();

		// Offer every enabled, unfiltered conductivity channel (type 37)
		for (chanIndex = 0; chanIndex < channels.size(); chanIndex++) {

			oc = channels.get(chanIndex);

			if (oc.getChannelTypeIdentifier() != 37 || !oc.isEnabled() || oc.isFilter()) {
				continue;
			}

			// The entry text starts with the channel's 1-based position from the processor, then
			// the long description and any non-empty label; for example, index 2, description X
			// and label Y give "3) X: Y". selectedChannel is later found by searching this text
			// for a long description.
			int chanIdx = processor.getChanIndex(oc, channels);
			channelText = Integer.toString(chanIdx + 1) + ") " + oc.getLongDescription();

			if (oc.getLabel() != null && !oc.getLabel().equals("")) {
				channelText = channelText + ": " + oc.getLabel();
			}

			seriesCombo.addItem(channelText);
		}

		// With two or more entries the second is chosen, otherwise the first; with no matching
		// channel, selecting index 0 of an empty combo throws IllegalArgumentException, which ends
		// initComponents and reaches the constructor's catch. applyPrefs may then replace this
		// choice with the saved index.
		if (seriesCombo.getItemCount() > 1) {
			seriesCombo.setSelectedIndex(1);
		} else {
			seriesCombo.setSelectedIndex(0);
		}

		// applyPrefs runs before the update methods because those read the radio and check states
		// it restores.
		applyPrefs();

		updateCompensationControls();
		updateCalibrationControls();
		setChannelNames();

		// Searches all channels, not only the listed ones, and stops at the first whose long
		// description is a substring of the selected entry.
		for (chanIndex = 0; chanIndex < channels.size(); chanIndex++) {

			ocm = channels.get(chanIndex);

			if (((String) seriesCombo.getSelectedItem()).indexOf(ocm.getLongDescription()) != -1) {
				selectedChannel = ocm;
				break;
			}
		}

		// loadSeriesTimes reads this channel's data, so it must be found before the call below.
		for (OChannel channel : channels) {
			if (channel.getChannelTypeIdentifier() == 1 && channel.isEnabled() && !channel.isFilter()) {
				temperatureChannel = channel;
				break;
			}
		}

		// initialized is lowered around loadSeriesTimes and raised only if it succeeds; on failure
		// a message is shown with no parent window.
		initialized = false;

		if (loadSeriesTimes()) {
			initialized = true;
		} else {
			JOptionPane.showMessageDialog(null, processorsBundle.getString("error.initilizing.dialog"));
		}

		// Listeners are added only after all the selections above, so none of these handlers sees
		// the setup changes; the five number fields report committed values through
		// propertyChange.
		helpButton.addActionListener(new WebHelpListener(this));
		cancelButton.addActionListener(new CancelDialogListener(this));
		createButton.addActionListener(new RunIfInitializedListener(this));
		linearNaClRadio.addActionListener(new LinearNaClRadioListener(this));
		linearAtRadio.addActionListener(new LinearAtRadioListener(this));
		nonLinearNaturalRadio.addActionListener(new NonLinearNaturalRadioListener(this));
		seaWaterRadio.addActionListener(new SeaWaterRadioListener(this));
		factoryOnlyButton.addActionListener(new FactoryOnlyButtonListener(this));
		measuredPointsButton.addActionListener(new MeasuredPointsButtonListener(this));
		startPointCheck.addActionListener(new StartPointCheckListener(this));
		endPointCheck.addActionListener(new EndPointCheckListener(this));
		startTimeCombo.addActionListener(new StartTimeComboListener(this));
		endTimeCombo.addActionListener(new EndTimeComboListener(this));
		seriesCombo.addActionListener(new ReloadChannelSelectionListener(this));
		conductanceCheck.addActionListener(new ConductanceCheckListener(this));
		salinityCheck.addActionListener(new SalinityCheckListener(this));
		linearValueField.addPropertyChangeListener("value", this);
		startConductivityField.addPropertyChangeListener("value", this);
		endConductivityField.addPropertyChangeListener("value", this);
		startTemperatureField.addPropertyChangeListener("value", this);
		endTemperatureField.addPropertyChangeListener("value", this);
	}

	/**
	 * Tests the radios in a fixed order and caches the matching processor constant;
	 * COMPENSATION_NONE_SELECTED comes back only if no radio is selected, which applyPrefs
	 * prevents at startup because each of its branches selects one.
	 */
	public int getCompensationType() {
		if (linearNaClRadio.isSelected())
			compensationType = OProcessorConductivity.COMPENSATION_LINEAR_NA_CL;
		else if (linearAtRadio.isSelected())
			compensationType = OProcessorConductivity.COMPENSATION_LINEAR_SETTING;
		else if (nonLinearNaturalRadio.isSelected())
			compensationType = OProcessorConductivity.COMPENSATION_NON_LINEAR_FRESH_WATER;
		else if (seaWaterRadio.isSelected()) {
			compensationType = OProcessorConductivity.COMPENSATION_NON_LINEAR_SEA_WATER;
		} else {
			compensationType = OProcessorConductivity.COMPENSATION_NONE_SELECTED;
		}

		return compensationType;
	}

	/**
	 * Returns the value last accepted by validateLinearCompensation, restored from preferences, or
	 * reset when NaCl compensation was chosen; it can lag behind the field text until that text is
	 * validated.
	 */
	public double getLinearCompensationValue() {
		return linearCompensationValue;
	}

	/**
	 * Raw text of the coefficient field, which may hold text not yet validated.
	 */
	public String getLinearCompensationString() {
		return linearValueField.getText();
	}

	/**
	 * Factory mode yields CALIBRATION_NONE_SELECTED whatever the point check boxes hold, since
	 * they keep their selection while disabled. In measured mode the two checks pick the type:
	 * both give two points, one gives the matching single point, and neither gives none, which
	 * createButtonActionPerformed refuses.
	 */
	public int getCalibrationType() {

		if (!factoryOnlyButton.isSelected())
			if ((startPointCheck.isSelected()) && (endPointCheck.isSelected())) {
				calibrationType = OProcessorConductivity.CALIBRATION_TWO_CAL_POINTS;
			} else if ((startPointCheck.isSelected()) && (!endPointCheck.isSelected())) {
				calibrationType = OProcessorConductivity.CALIBRATION_START_CAL_POINT;
			} else if ((!startPointCheck.isSelected()) && (endPointCheck.isSelected())) {
				calibrationType = OProcessorConductivity.CALIBRATION_END_CAL_POINT;
			} else {
				calibrationType = OProcessorConductivity.CALIBRATION_NONE_SELECTED;
			}
		else {
			calibrationType = OProcessorConductivity.CALIBRATION_NONE_SELECTED;
		}

		return calibrationType;
	}

	/**
	 * True only when the range-limit check is selected and enabled in measured mode;
	 * updateCalibrationControls enables that check only while at least one point check is active,
	 * so the limit drops out when both points are unchecked even if the box stays ticked.
	 */
	public boolean calSelectedRangeOnly() {
		if (onlyBetweenPointsCheck.isSelected() && onlyBetweenPointsCheck.isEnabled() && measuredPointsButton.isSelected()) {
			return true;
		}

		return false;
	}

	/**
	 * -1 when no start sample is chosen, including when the channel has one sample or none.
	 */
	public int getBeginRefTimeIndex() {
		return beginRefTimeIndex;
	}

	public double getBeginMeasuredConductivityValue() {
		return beginMeasuredConductivityValue;
	}

	public double getBeginMeasuredTemperatureValue() {
		return beginMeasuredTemperatureValue;
	}

	/**
	 * Raw field text, which may differ from getBeginMeasuredConductivityValue until the field is
	 * parsed.
	 */
	public String getBeginMeasuredConductivityString() {
		return startConductivityField.getText();
	}

	public String getBeginMeasuredTemperatureString() {
		return startTemperatureField.getText();
	}

	public int getEndRefTimeIndex() {
		return endRefTimeIndex;
	}

	public double getEndMeasuredConductivityValue() {
		return endMeasuredConductivityValue;
	}

	public double getEndMeasuredTemperatureValue() {
		return endMeasuredTemperatureValue;
	}

	public String getEndMeasuredConductivityString() {
		return endConductivityField.getText();
	}

	public String getEndMeasuredTemperatureString() {
		return endTemperatureField.getText();
	}

	/**
	 * Parses the time back out of the selected start entry: extractDate drops the bracketed
	 * values, and the same dateFormat and time zone that built the entry read it.
	 * beginRefTimeIndex must point at an existing entry, since an index of -1 yields no item to
	 * parse. A new calendar is made on each call.
	 */
	public Calendar getBeginCalibrationTime() {
		beginCalibrationTime = new GregorianCalendar();
		beginCalibrationTime.setTimeZone(timeZone);
		String dateString = extractDate(startTimeCombo.getItemAt(beginRefTimeIndex));
		beginCalibrationTime.setTime(ULGHelp.parseSpecial(dateFormat, dateString));
		return beginCalibrationTime;
	}

	/**
	 * Start time text with the bracketed measurements removed.
	 */
	public String getBeginCalibrationTimeString() {
		return extractDate(startTimeCombo.getItemAt(beginRefTimeIndex));
	}

	/**
	 * Same steps as getBeginCalibrationTime, for the end entry and endRefTimeIndex.
	 */
	public Calendar getEndCalibrationTime() {
		endCalibrationTime = new GregorianCalendar();
		endCalibrationTime.setTimeZone(timeZone);
		String dateString = extractDate(endTimeCombo.getItemAt(endRefTimeIndex));
		endCalibrationTime.setTime(ULGHelp.parseSpecial(dateFormat, dateString));
		return endCalibrationTime;
	}

	public String getEndCalibrationTimeString() {
		return extractDate(endTimeCombo.getItemAt(endRefTimeIndex));
	}

	/**
	 * Unlike getCreateSalinitySeries, this depends only on the check being selected, not on it
	 * being enabled.
	 */
	public boolean getCreateConductanceChannel() {
		return conductanceCheck.isSelected();
	}

	/**
	 * An empty name falls back to the bundle's default conductance name.
	 */
	public String getConductanceChannelName() {
		if (conductanceNameField.getText().equals(""))
			return processorsBundle.getString("specific.conductance");
		return conductanceNameField.getText();
	}

	/**
	 * Requires the check to be both selected and enabled; updateCompensationControls enables it
	 * only while sea water compensation is chosen.
	 */
	public boolean getCreateSalinitySeries() {
		if (salinityCheck.isSelected() && salinityCheck.isEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * An empty name falls back to the bundle's default salinity name.
	 */
	public String getSalinityChannelName() {
		if (salinityNameField.getText().equals("")) {
			return processorsBundle.getString("salinity");
		}
		return salinityNameField.getText();
	}

	/**
	 * Converts the notes saved at create time into HTML: each newline becomes <br>, a break is
	 * also added after a whitespace character once a line holds 40 or more characters (unless it
	 * is the last character), and a hard break after 60 characters of one line. Returns null when
	 * the notes are empty; m_strUserNotes must already be set by a successful create.
	 */
	public String getUserNotes() {
		String noteStr = null;

		if (!m_strUserNotes.equals("")) {
			noteStr = "<HTML>";
			int carCnt = 0;
			for (int carIdx = 0; carIdx < m_strUserNotes.length(); carIdx++) {
				if (m_strUserNotes.charAt(carIdx) == '\n') {
					noteStr += "<br>";
					carCnt = 0;
				} else {
					noteStr += m_strUserNotes.charAt(carIdx);
					carCnt++;
				}
				// For 41 letters followed by " xyz", the space at index 41 brings the count to 42,
				// so <br> follows it and "xyz" starts a new line.
				if (carCnt >= 40 && carIdx < (m_strUserNotes.length() - 1) && Character.isWhitespace(m_strUserNotes.charAt(carIdx))) {
					noteStr += "<br>";
					carCnt = 0;
				}
				// For 70 letters with no spaces, the break comes after the 60th and the last 10
				// form a second line.
				if (carCnt >= 60) {
					noteStr += "<br>";
					carCnt = 0;
				}
			}
			noteStr += "</HTML>";
		}
		return noteStr;
	}

	public OChannel getSelectedChannel() {
		return selectedChannel;
	}

	/**
	 * Handles the "value" property registered in initComponents; each source goes to its own
	 * parser, which shows a dialog and restores the last good value on bad input. The coefficient
	 * is validated here without the range dialog, so an out-of-range number is accepted until
	 * create checks it.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		Object source = e.getSource();

		if (source == null) {
			return;
		}

		if (source == linearValueField) {
			validateLinearCompensation(false);
		} else if (source == startConductivityField) {
			parseStartConductivity();
		} else if (source == endConductivityField) {
			parseEndConductivity();
		} else if (source == startTemperatureField) {
			parseStartTemperature();
		} else if (source == endTemperatureField) {
			parseEndTemperature();
		}
	}

	/**
	 * Name fields are editable only for outputs that will be created; salinity also needs its
	 * check to be enabled.
	 */
	protected void setChannelNames() {
		conductanceNameField.setEnabled(conductanceCheck.isSelected());
		salinityNameField.setEnabled((salinityCheck.isSelected()) && (salinityCheck.isEnabled()));
	}

	/**
	 * Cuts an entry back to its time text by removing everything from the character before "[";
	 * entries are built as "time [values]", so that character is the separating space. For "T
	 * [12.3 u, 20.1 °C]" the result is "T". Text without a bracket comes back unchanged; a bracket
	 * at index 0 would give a negative end index and throw.
	 */
	protected String extractDate(String dateStr) {
		int bracketIndex = dateStr.indexOf("[");
		String newStr = dateStr;

		if (bracketIndex != -1) {
			newStr = dateStr.substring(0, (bracketIndex - 1));
		}
		return newStr;
	}

	/**
	 * Restores the last saved settings from the frame's Preferences, with defaults for absent
	 * keys: natural water compensation, measured-point calibration, zero measured values, both
	 * points and the range limit checked, empty notes, series index 1, both outputs checked,
	 * bundle default names, and no saved calibration times (-1).
	 */
	public void applyPrefs() {
		Preferences prefs = appFrame.getPreferences();

		int conversionTechnique = prefs.getInt("ccc_conversion_technique", 0);

		// Stored indices 0 to 3 select natural water, NaCl, linear-at and sea water; any other
		// value selects NaCl.
		switch (conversionTechnique) {
		case 0:
			nonLinearNaturalRadio.setSelected(true);
			break;
		case 1:
			linearNaClRadio.setSelected(true);
			break;
		case 2:
			linearAtRadio.setSelected(true);
			break;
		case 3:
			seaWaterRadio.setSelected(true);
			break;
		default:
			linearNaClRadio.setSelected(true);
			break;
		}

		// A saved coefficient outside MIN_COMPENSATION to MAX_COMPENSATION is clamped to the
		// nearer limit, with a warning dialog, before the field is filled.
		linearCompensationValue = prefs.getDouble("ccc_linear_compensation_value", OProcessorConductivity.DefaultLinearCompensation);
		if (linearCompensationValue > OProcessorConductivity.MAX_COMPENSATION) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("linear.compensation.value.now.limited.to.3.0"),
					processorsBundle.getString("warning"), JOptionPane.WARNING_MESSAGE);
			linearCompensationValue = OProcessorConductivity.MAX_COMPENSATION;
		} else if (linearCompensationValue < OProcessorConductivity.MIN_COMPENSATION) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("linear.compensation.value.minimum.is.0.0"),
					processorsBundle.getString("warning"), JOptionPane.WARNING_MESSAGE);
			linearCompensationValue = OProcessorConductivity.MIN_COMPENSATION;
		}

		linearValueField.setText(oneDecimalFormat.format(linearCompensationValue));

		// 0 selects factory calibration and 1 measured points; any other value falls back to
		// factory.
		int calibrationTechnique = prefs.getInt("ccc_calibration_technique", 1);

		switch (calibrationTechnique) {
		case 0:
			factoryOnlyButton.setSelected(true);
			break;
		case 1:
			measuredPointsButton.setSelected(true);
			break;
		default:
			factoryOnlyButton.setSelected(true);
		}

		beginMeasuredConductivityValue = prefs.getDouble("ccc_begin_log_measured_value", 0.0D);
		startConductivityField.setText(twoDecimalFormat.format(beginMeasuredConductivityValue));

		beginMeasuredTemperatureValue = prefs.getDouble("ccc_begin_log_temperature_value", 0.0D);
		startTemperatureField.setText(twoDecimalFormat.format(beginMeasuredTemperatureValue));

		endMeasuredConductivityValue = prefs.getDouble("ccc_end_log_measured_value", 0.0D);
		endConductivityField.setText(twoDecimalFormat.format(endMeasuredConductivityValue));

		endMeasuredTemperatureValue = prefs.getDouble("ccc_end_log_temperature_value", 0.0D);
		endTemperatureField.setText(twoDecimalFormat.format(endMeasuredTemperatureValue));

		startPointCheck.setSelected(prefs.getBoolean("ccc_begin_log_cal_selection", true));
		endPointCheck.setSelected(prefs.getBoolean("ccc_end_log_cal_selection", true));
		onlyBetweenPointsCheck.setSelected(prefs.getBoolean("ccc_only_cal_between_points", true));
		notesArea.setText(prefs.get("ccc_user_notes", ""));

		// The saved index is applied only when the combo has entries and the index is below their
		// count, so a stored -1 clears the selection. During initComponents no listener is
		// attached yet, so this change does not reload the sample lists.
		int seriesSelected = prefs.getInt("ccc_selected_series", 1);

		if ((seriesCombo.getItemCount() > 0) && (seriesSelected < seriesCombo.getItemCount())) {
			seriesCombo.setSelectedIndex(seriesSelected);
		}

		conductanceCheck.setSelected(prefs.getBoolean("ccc_select_output_conductance", true));

		String conductanceTempName = prefs.get("ccc_conductance_series_name", "");

		if (conductanceTempName.equals(""))
			conductanceNameField.setText(processorsBundle.getString("specific.conductance"));
		else {
			conductanceNameField.setText(conductanceTempName);
		}

		// Enabled states follow the restored checks here; updateCompensationControls later also
		// accounts for whether the salinity check is enabled.
		conductanceNameField.setEnabled(conductanceCheck.isSelected());

		salinityCheck.setSelected(prefs.getBoolean("ccc_select_output_salinity", true));

		String salinityTempName = prefs.get("ccc_salinity_series_name", "");
		if (salinityTempName.equals("")) {
			salinityNameField.setText(processorsBundle.getString("salinity"));
		} else {
			salinityNameField.setText(salinityTempName);
		}

		salinityNameField.setEnabled((salinityCheck.isSelected()) && (salinityCheck.isEnabled()));

		// loadSeriesTimes looks for samples whose time equals these values exactly.
		startCalTimeMillis = prefs.getLong("ccc_start_cal_time", -1L);
		endCalTimeMillis = prefs.getLong("ccc_end_cal_time", -1L);
	}

	/**
	 * Writes the current form state back under the same keys and indices applyPrefs reads; if no
	 * compensation radio is selected, 0 is stored.
	 */
	public void storePrefs() {
		Preferences prefs = appFrame.getPreferences();
		int conversionTechnique = 0;

		if (nonLinearNaturalRadio.isSelected())
			conversionTechnique = 0;
		else if (linearNaClRadio.isSelected())
			conversionTechnique = 1;
		else if (linearAtRadio.isSelected())
			conversionTechnique = 2;
		else if (seaWaterRadio.isSelected()) {
			conversionTechnique = 3;
		}
		prefs.putInt("ccc_conversion_technique", conversionTechnique);
		// The numbers are parsed again from the field text; a parse failure is only logged and
		// skips the remaining numeric keys in this block, which keep their earlier stored values.
		try {
			prefs.putDouble("ccc_linear_compensation_value", oneDecimalFormat.parse(linearValueField.getText()).doubleValue());
			prefs.putDouble("ccc_begin_log_measured_value", twoDecimalFormat.parse(startConductivityField.getText()).doubleValue());
			prefs.putDouble("ccc_begin_log_temperature_value", oneDecimalFormat.parse(startTemperatureField.getText()).doubleValue());

			prefs.putDouble("ccc_end_log_measured_value", twoDecimalFormat.parse(endConductivityField.getText()).doubleValue());
			prefs.putDouble("ccc_end_log_temperature_value", oneDecimalFormat.parse(endTemperatureField.getText()).doubleValue());
		} catch (ParseException pex) {
			appFrame.m_OSystem.writeLoggingMessage("ParseException " + pex.getMessage() + " in storePrefs");
		}

		int calibrationTechnique;
		if (factoryOnlyButton.isSelected())
			calibrationTechnique = 0;
		else {
			calibrationTechnique = 1;
		}
		prefs.putInt("ccc_calibration_technique", calibrationTechnique);
		prefs.putBoolean("ccc_begin_log_cal_selection", startPointCheck.isSelected());
		prefs.putBoolean("ccc_end_log_cal_selection", endPointCheck.isSelected());
		// The range limit is stored as checked only if it is also enabled, so it comes back
		// unchecked after a session where no point was active.
		prefs.putBoolean("ccc_only_cal_between_points", (onlyBetweenPointsCheck.isSelected()) && (onlyBetweenPointsCheck.isEnabled()));
		prefs.put("ccc_user_notes", notesArea.getText());

		prefs.putInt("ccc_selected_series", seriesCombo.getSelectedIndex());

		prefs.putBoolean("ccc_select_output_conductance", conductanceCheck.isSelected());
		// Series names are saved only while their field is enabled, so a disabled field keeps the
		// previously stored name; an empty name is saved as the bundle default.
		if (conductanceNameField.isEnabled())
			if (conductanceNameField.getText().equals("")) {
				prefs.put("ccc_conductance_series_name", processorsBundle.getString("specific.conductance"));
			} else {
				prefs.put("ccc_conductance_series_name", conductanceNameField.getText());
			}
		prefs.putBoolean("ccc_select_output_salinity", salinityCheck.isSelected());
		if (salinityNameField.isEnabled()) {
			if (salinityNameField.getText().equals("")) {
				prefs.put("ccc_salinity_series_name", processorsBundle.getString("salinity"));
			} else
				prefs.put("ccc_salinity_series_name", salinityNameField.getText());
		}
		// Saved as set by the last successful create, or as loaded if create did not change them.
		prefs.putLong("ccc_start_cal_time", startCalTimeMillis);
		prefs.putLong("ccc_end_cal_time", endCalTimeMillis);
	}

	/**
	 * Builds the help page path under the product folder with the platform file separator.
	 */
	public String getHelpWebPage() {
		String fileSep = System.getProperty("file.separator");
		return Brand.PRODUCT_NAME_FOLDER + fileSep + "Data Assistants" + fileSep + "da-cond.htm";
	}

	/**
	 * Context help identifier for this dialog.
	 */
	public String getCshIdentifier() {
		return "DA_cond";
	}

	/**
	 * Runs the checks in order and returns on the first problem, leaving the dialog open and
	 * nothing saved. Only when all pass are the notes copied, the preferences stored, m_bOKClicked
	 * set and the dialog disposed. In factory mode none of the point checks run and the saved
	 * calibration times stay as they were.
	 */
	final void createButtonActionPerformed() {
		if (blocked) {
			return;
		}
		// validateLinearCompensation returns true on failure; with dialogs on it also rejects
		// values outside the allowed range.
		if ((linearAtRadio.isSelected()) && (validateLinearCompensation(true))) {
			return;
		}
		if (measuredPointsButton.isSelected()) {
			if ((!startPointCheck.isSelected()) && (!endPointCheck.isSelected())) {

				JOptionPane.showMessageDialog(this,
						MessageFormat.format(processorsBundle.getString("0.selected.r.nbut.no.calibration.points.selected"), measuredPointsButton.getText()),
						processorsBundle.getString("selection.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			double conductance;
			double temperature;
			int calmode;
			double linear;
			// Each selected point is checked against the logged data at its reference index:
			// channel number 1 reads the full-range array, any other the low array, along with the
			// temperature at the same index. If the processor's calculated conductance there is
			// below 0.01, the point is refused. The reference index must be a valid sample index
			// here.
			if (startPointCheck.isSelected()) {
				if (selectedChannel.getChannelNumber() == 1)
					conductance = processor.getFullRangeConductivityData()[getBeginRefTimeIndex()];
				else {
					conductance = processor.getLowConductivityData()[getBeginRefTimeIndex()];
				}
				temperature = processor.getTemperatureData()[getBeginRefTimeIndex()];
				calmode = getCalibrationType();
				linear = getLinearCompensationValue();

				if (processor.calculateConductance(conductance, temperature, calmode, linear) < 0.01D) {

					JOptionPane.showMessageDialog(this, processorsBundle.getString("selected.starting.cal.is.zero"),
							processorsBundle.getString("selection.error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			if (endPointCheck.isSelected()) {
				if (selectedChannel.getChannelNumber() == 1)
					conductance = processor.getFullRangeConductivityData()[getEndRefTimeIndex()];
				else {
					conductance = processor.getLowConductivityData()[getEndRefTimeIndex()];
				}
				temperature = processor.getTemperatureData()[getEndRefTimeIndex()];
				calmode = getCalibrationType();
				linear = getLinearCompensationValue();

				if (processor.calculateConductance(conductance, temperature, calmode, linear) < 0.01D) {

					JOptionPane.showMessageDialog(this, processorsBundle.getString("selected.ending.cal.is.zero"),
							processorsBundle.getString("selection.error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// An end point on the very first sample is refused as well.
				if (getEndRefTimeIndex() == 0) {

					JOptionPane.showMessageDialog(this, processorsBundle.getString("selected.ending.cal.is.first.point"),
							processorsBundle.getString("selection.error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// The typed values are parsed only after the sample checks; each parser shows its own
			// dialog and returns true on failure.
			if (startPointCheck.isSelected()) {
				if (parseStartConductivity()) {
					return;
				}
				if (parseStartTemperature()) {
					return;
				}
				// The saved time is the selected sample's offset plus the first sample's epoch
				// milliseconds; an offset of 45000 gives a time 45000 ms after the first sample.
				// loadSeriesTimes compares against this exact value to find the sample again; an
				// unchecked point saves -1.
				startCalTimeMillis = (long) processor.getTimeArray()[startTimeCombo.getSelectedIndex()] + firstSampleMillis;
			} else {
				startCalTimeMillis = -1L;
			}

			if (endPointCheck.isSelected()) {
				if (parseEndConductivity()) {
					return;
				}
				if (parseEndTemperature()) {
					return;
				}
				endCalTimeMillis = (long) processor.getTimeArray()[endTimeCombo.getSelectedIndex()] + firstSampleMillis;
			} else {
				endCalTimeMillis = -1L;
			}
		}
		// Notes are copied for getUserNotes, and storePrefs saves the form before the dialog is
		// disposed.
		m_strUserNotes = notesArea.getText();
		storePrefs();
		m_bOKClicked = true;
		dispose();
	}

	/**
	 * Enables the coefficient field and limits label only for linear-at compensation and validates
	 * its text without the range dialog; NaCl resets the coefficient to the processor default,
	 * while the nonlinear options leave it as it was. The salinity output is offered only with sea
	 * water compensation, and its name field follows.
	 */
	final void updateCompensationControls() {
		if (linearAtRadio.isSelected()) {
			linearValueField.setEnabled(true);
			linearLimitsLabel.setEnabled(true);
			validateLinearCompensation(false);
		} else if (linearNaClRadio.isSelected()) {
			linearValueField.setEnabled(false);
			linearLimitsLabel.setEnabled(false);
			linearCompensationValue = OProcessorConductivity.DefaultLinearCompensation;
		} else {
			linearValueField.setEnabled(false);
			linearLimitsLabel.setEnabled(false);
		}

		salinityCheck.setEnabled(seaWaterRadio.isSelected());
		salinityNameField.setEnabled((salinityCheck.isSelected()) && (salinityCheck.isEnabled()));
	}

	/**
	 * Factory mode disables both point checks without clearing them, so their selection returns
	 * when measured mode is chosen again. The range-limit check is enabled while at least one
	 * point check is enabled and selected.
	 */
	final void updateCalibrationControls() {
		if (factoryOnlyButton.isSelected()) {
			startPointCheck.setEnabled(false);
			endPointCheck.setEnabled(false);
		} else {
			startPointCheck.setEnabled(true);
			endPointCheck.setEnabled(true);
		}

		if (((startPointCheck.isEnabled()) && (startPointCheck.isSelected())) || ((endPointCheck.isEnabled()) && (endPointCheck.isSelected())))
			onlyBetweenPointsCheck.setEnabled(true);
		else {
			onlyBetweenPointsCheck.setEnabled(false);
		}

		// Each point's fields follow its check. Its time combo is enabled only with at least two
		// samples; otherwise it keeps the disabled state loadSeriesTimes gave it.
		if ((startPointCheck.isEnabled()) && (startPointCheck.isSelected())) {
			startConductivityField.setEnabled(true);
			startConductivityLabel.setEnabled(true);
			startTemperatureField.setEnabled(true);
			startTemperatureLabel.setEnabled(true);
			startTimeLabel.setEnabled(true);
			if (startTimeCombo.getItemCount() > 1)
				startTimeCombo.setEnabled(true);
		} else {
			startConductivityField.setEnabled(false);
			startConductivityLabel.setEnabled(false);
			startTemperatureField.setEnabled(false);
			startTemperatureLabel.setEnabled(false);
			startTimeLabel.setEnabled(false);
			startTimeCombo.setEnabled(false);
		}

		if ((endPointCheck.isEnabled()) && (endPointCheck.isSelected())) {
			endConductivityField.setEnabled(true);
			endConductivityLabel.setEnabled(true);
			endTemperatureField.setEnabled(true);
			endTemperatureLabel.setEnabled(true);
			endTimeLabel.setEnabled(true);
			if (endTimeCombo.getItemCount() > 1)
				endTimeCombo.setEnabled(true);
		} else {
			endConductivityField.setEnabled(false);
			endConductivityLabel.setEnabled(false);
			endTemperatureField.setEnabled(false);
			endTemperatureLabel.setEnabled(false);
			endTimeLabel.setEnabled(false);
			endTimeCombo.setEnabled(false);
		}
	}

	/**
	 * Keeps the start sample strictly before the end sample while both combos are enabled; when
	 * the other combo is disabled, any index is accepted. Otherwise an order violation or an empty
	 * selection reverts the combo to its previous reference index. With references 2 and 10,
	 * picking 12 as start reverts to 2, while picking 5 makes 5 the start reference.
	 */
	final void onTimeSelectionChanged(ActionEvent event) {
		if (event.getSource() == startTimeCombo) {
			if (!endTimeCombo.isEnabled()) {
				beginRefTimeIndex = startTimeCombo.getSelectedIndex();
			} else {
				int beginIdx = startTimeCombo.getSelectedIndex();
				int endIdx = endTimeCombo.getSelectedIndex();

				// The start point must stay before the end point; otherwise revert
				if ((beginIdx >= endIdx) || (beginIdx == -1) || (endIdx == -1)) {
					startTimeCombo.setSelectedIndex(beginRefTimeIndex);
				} else {
					beginRefTimeIndex = startTimeCombo.getSelectedIndex();
				}
			}
		} else if (event.getSource() == endTimeCombo) {
			if (!startTimeCombo.isEnabled()) {
				endRefTimeIndex = endTimeCombo.getSelectedIndex();
			} else {
				int beginIdx = startTimeCombo.getSelectedIndex();
				int endIdx = endTimeCombo.getSelectedIndex();

				if ((beginIdx >= endIdx) || (beginIdx == -1) || (endIdx == -1)) {
					endTimeCombo.setSelectedIndex(endRefTimeIndex);
				} else
					endRefTimeIndex = endTimeCombo.getSelectedIndex();
			}
		}
	}

	/**
	 * Resolves selectedChannel again from the current series entry and rebuilds both sample lists.
	 * Unlike the search in initComponents, this loop does not stop at a match, so the last channel
	 * in list order whose long description occurs in the entry wins; if none matches, the previous
	 * channel is kept.
	 */
	final void reloadChannelSelection() {
		ArrayList<OChannel> channels;
		int chanIndex;
		OChannel ocm;

		channels = dataSet.getChannels();

		for (chanIndex = 0; chanIndex < channels.size(); chanIndex++) {

			ocm = channels.get(chanIndex);

			if (((String) seriesCombo.getSelectedItem()).indexOf(ocm.getLongDescription()) != -1) {
				selectedChannel = ocm;
			}
		}

		initialized = false;

		if (loadSeriesTimes()) {
			initialized = true;
		} else {
			JOptionPane.showMessageDialog(null, processorsBundle.getString("error.initilizing.dialog"));
		}
	}

	/**
	 * Fills both time combos with one entry per sample of the selected channel and restores the
	 * calibration point selections. Returns false without touching the combos when there is no
	 * selected channel or no conductivity array for it; otherwise returns true, even when there
	 * are too few samples to pick points.
	 */
	private boolean loadSeriesTimes() {
		if (selectedChannel == null) {
			return false;
		}
		// Entries are formatted and later parsed in the first sample's zone, so the
		// calibration-time getters recover the same instants.
		timeZone = firstSampleTime.getTimeZone();
		dateFormat.setTimeZone(timeZone);

		beginRefTimeIndex = -1;
		endRefTimeIndex = -1;

		double[] conductivityData;

		if (selectedChannel.getChannelNumber() == 1) {
			conductivityData = processor.getFullRangeConductivityData();
		} else {
			conductivityData = processor.getLowConductivityData();
		}
		if (conductivityData == null) {
			return false;
		}

		// The entry count is the channel's sample count; the conductivity array, the processor's
		// time array and the temperature array are read at the same positions and must be at least
		// that long.
		String[] comboValues = new String[selectedChannel.getDataSampleCount()];
		double[] temperatureValues = temperatureChannel.getSensorData().getDataArray();

		for (int idx = 0; idx < selectedChannel.getDataSampleCount(); idx++) {

			// Built the same way as the saved calibration times in createButtonActionPerformed, so
			// a match means the same sample.
			long curRecTime = (long) processor.getTimeArray()[idx] + firstSampleMillis;

			// Locate the saved calibration times among the samples
			if (curRecTime == startCalTimeMillis) {
				// Because of the else-if, a sample matching both saved times becomes only the
				// start point; only exact millisecond equality counts.
				beginRefTimeIndex = idx;
			} else if (curRecTime == endCalTimeMillis) {
				endRefTimeIndex = idx;
			}

			// A clone of the first sample time is advanced by the offset, so firstSampleTime
			// itself is not changed.
			Calendar cal = (Calendar) firstSampleTime.clone();
			ULGHelp.AddMillisecondsToCalendar(cal, processor.getTimeArray()[idx]);
			String dateStr = ULGHelp.formatSpecial(dateFormat, cal.getTime());

			double value;
			String unitOption;
			// When the frame's units preference is set, the value is converted to the channel's
			// preferred US unit and labelled with that unit's name; otherwise the stored value and
			// the channel's current unit are shown.
			if (appFrame.getUnitsPreference()) {
				value = selectedChannel.getObjMeasurement().convertTo(conductivityData[idx], selectedChannel.getPrefUSUnitIndex());

				unitOption = selectedChannel.getObjMeasurement().getUnitOptions()[selectedChannel.getPrefUSUnitIndex()];
			} else {
				value = conductivityData[idx];
				unitOption = selectedChannel.getCurrentUnit();
			}

			// Both values show one decimal; for time T, 1234.56 in unit u and 20.04 degrees, the
			// entry reads "T [1234.6 u, 20.0 °C]". The " [" separator is what extractDate relies
			// on.
			String conductivityString = String.format("%.1f", value);
			String temperatureString = String.format("%.1f", temperatureValues[idx]);

			String entryString = MessageFormat.format("{0} [{1} {2}, {3} \u00b0C]", dateStr, conductivityString, unitOption, temperatureString);

			comboValues[idx] = entryString;
		}

		// Each combo gets its own model over the same entries because a combo box model holds the
		// selection, and a shared model would tie the start and end choices together; a new model
		// selects its first entry.
		DefaultComboBoxModel<String> startModel = new DefaultComboBoxModel<>(comboValues);
		DefaultComboBoxModel<String> endModel = new DefaultComboBoxModel<>(comboValues);

		startTimeCombo.setModel(startModel);
		endTimeCombo.setModel(endModel);

		// Both combos are disabled before their selections are set, so onTimeSelectionChanged,
		// which checks order only while the other combo is enabled, accepts the restored pair
		// instead of comparing the new start with the other combo's default first entry.
		startTimeCombo.setEnabled(false);
		endTimeCombo.setEnabled(false);

		if (startTimeCombo.getItemCount() > 1) {
			// The warning appears only when both saved times exist, neither was found among the
			// samples, measured mode is active, and this dialog has not shown it yet.
			if ((beginRefTimeIndex == -1) && (startCalTimeMillis != -1L) && (endRefTimeIndex == -1) && (endCalTimeMillis != -1L)
					&& (measuredPointsButton.isSelected()) && (!m_bWarningDisplayed)) {

				JOptionPane.showMessageDialog(null, processorsBundle.getString("saved.measurement.time.not.found"));
				m_bWarningDisplayed = true;
			}

			// Unmatched points default to the first and last samples; with 100 samples and no
			// match, start is 0 and end is 99.
			if (beginRefTimeIndex == -1)
				beginRefTimeIndex = 0;
			if (endRefTimeIndex == -1)
				endRefTimeIndex = (endTimeCombo.getItemCount() - 1);
			startTimeCombo.setSelectedIndex(beginRefTimeIndex);
			endTimeCombo.setSelectedIndex(endRefTimeIndex);

			// Combos are enabled again only for points in use in measured mode.
			if (measuredPointsButton.isSelected()) {
				if (startPointCheck.isSelected()) {
					startTimeCombo.setEnabled(true);
				}
				if (endPointCheck.isSelected()) {
					endTimeCombo.setEnabled(true);
				}
			}
		} else {
			// With one sample or none, no point can be chosen.
			beginRefTimeIndex = -1;
			endRefTimeIndex = -1;
		}
		return true;
	}

	/**
	 * Reads the coefficient field and returns true on failure, restoring the field to the last
	 * accepted value after a dialog. Parse errors always show a dialog; the range check runs only
	 * when showDialogs is true. On success the value is stored and the field reformatted with one
	 * decimal, so "2" becomes "2.0" and "1.5x" becomes "1.5", since parsing stops at the first
	 * character that isn't part of a number.
	 */
	private boolean validateLinearCompensation(boolean showDialogs) {
		try {
			String t = linearValueField.getText();
			Number nx = null;
			Double ox = null;
			try {
				// DecimalFormat returns a Long for whole numbers; nx is assigned before the cast,
				// so the catch below can convert that Long, turning "2" into 2.0.
				ox = (Double) (nx = oneDecimalFormat.parse(t));
			} catch (ClassCastException exc) {
				log.debug("validateLinearCompensation: Cast to Double threw exception, try Long...");
				if ((nx instanceof Long)) {
					ox = ((Long) nx).doubleValue();
				}
			}
			if ((showDialogs) && ((ox < OProcessorConductivity.MIN_COMPENSATION) || (ox > OProcessorConductivity.MAX_COMPENSATION))) {

				JOptionPane.showMessageDialog(this, processorsBundle.getString("linear.compensation.value.must.be.between.0.0.and.3.0"),
						processorsBundle.getString("range.error"), JOptionPane.ERROR_MESSAGE);
				linearValueField.setText(oneDecimalFormat.format(linearCompensationValue));
				return true;
			}
			linearCompensationValue = ox;
		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("error.converting.linear.compensation.value"),
					processorsBundle.getString("conversion.error"), JOptionPane.ERROR_MESSAGE);
			linearValueField.setText(oneDecimalFormat.format(linearCompensationValue));
			return true;
		} catch (ParseException e) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("error.converting.linear.compensation.value"),
					processorsBundle.getString("conversion.error"), JOptionPane.ERROR_MESSAGE);
			linearValueField.setText(oneDecimalFormat.format(linearCompensationValue));
			return true;
		} catch (ClassCastException cce) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("error.converting.linear.compensation.value"),
					processorsBundle.getString("conversion.error"), JOptionPane.ERROR_MESSAGE);
			linearValueField.setText(oneDecimalFormat.format(linearCompensationValue));
			return true;
		}

		linearValueField.setText(oneDecimalFormat.format(linearCompensationValue));
		return false;
	}

	/**
	 * Parses the start conductivity with the same Long or Double handling as
	 * validateLinearCompensation and no range check. On success the value keeps full precision and
	 * the field shows two decimals, so "7" becomes "7.00"; on failure a dialog is shown, the field
	 * is reset to the last good value and true is returned.
	 */
	private boolean parseStartConductivity() {
		try {
			String t = startConductivityField.getText();
			Number nx = null;
			try {
				nx = oneDecimalFormat.parse(t);
				beginMeasuredConductivityValue = (Double) nx;
			} catch (ClassCastException exc) {
				log.debug("parseStartConductivity: Cast to Double threw exception, try Long...");
				if ((nx instanceof Long)) {
					beginMeasuredConductivityValue = ((Long) nx).doubleValue();
				}
			}
		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("error.converting.beginning.conductivity.value"),
					processorsBundle.getString("conversion.error"), JOptionPane.ERROR_MESSAGE);
			startConductivityField.setText(twoDecimalFormat.format(beginMeasuredConductivityValue));
			return true;
		} catch (ParseException pe) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("error.converting.beginning.conductivity.value"),
					processorsBundle.getString("conversion.error"), JOptionPane.ERROR_MESSAGE);
			startConductivityField.setText(twoDecimalFormat.format(beginMeasuredConductivityValue));
			return true;
		}
		startConductivityField.setText(twoDecimalFormat.format(beginMeasuredConductivityValue));
		return false;
	}

	/**
	 * Same steps as parseStartConductivity, for the start temperature field and its value.
	 */
	private boolean parseStartTemperature() {
		try {
			String t = startTemperatureField.getText();
			Number nx = null;
			try {
				nx = oneDecimalFormat.parse(t);
				beginMeasuredTemperatureValue = (Double) nx;
			} catch (ClassCastException exc) {
				log.debug("parseStartTemperature: Cast to Double threw exception, try Long...");
				if ((nx instanceof Long)) {
					beginMeasuredTemperatureValue = ((Long) nx).doubleValue();
				}
			}
		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("error.converting.beginning.temperature.value"),
					processorsBundle.getString("conversion.error"), JOptionPane.ERROR_MESSAGE);
			startTemperatureField.setText(twoDecimalFormat.format(beginMeasuredTemperatureValue));
			return true;
		} catch (ParseException pe) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("error.converting.beginning.temperature.value"),
					processorsBundle.getString("conversion.error"), JOptionPane.ERROR_MESSAGE);
			startTemperatureField.setText(twoDecimalFormat.format(beginMeasuredTemperatureValue));
			return true;
		}
		startTemperatureField.setText(twoDecimalFormat.format(beginMeasuredTemperatureValue));
		return false;
	}

	/**
	 * Same steps as parseStartConductivity, for the end conductivity field and its value.
	 */
	private boolean parseEndConductivity() {
		try {
			String t = endConductivityField.getText();
			Number nx = null;
			try {
				nx = oneDecimalFormat.parse(t);
				endMeasuredConductivityValue = (Double) nx;
			} catch (ClassCastException exc) {
				log.debug("parseEndConductivity: Cast to Double threw exception, try Long...");
				if ((nx instanceof Long)) {
					endMeasuredConductivityValue = ((Long) nx).doubleValue();
				}
			}
		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("error.converting.ending.conductivity.value"),
					processorsBundle.getString("conversion.error"), JOptionPane.ERROR_MESSAGE);
			endConductivityField.setText(twoDecimalFormat.format(endMeasuredConductivityValue));
			return true;
		} catch (ParseException pe) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("error.converting.ending.conductivity.value"),
					processorsBundle.getString("conversion.error"), JOptionPane.ERROR_MESSAGE);
			endConductivityField.setText(twoDecimalFormat.format(endMeasuredConductivityValue));
			return true;
		}
		endConductivityField.setText(twoDecimalFormat.format(endMeasuredConductivityValue));
		return false;
	}

	/**
	 * Same steps as parseStartConductivity, for the end temperature field and its value.
	 */
	private boolean parseEndTemperature() {
		try {
			String t = endTemperatureField.getText();
			Number nx = null;
			try {
				nx = oneDecimalFormat.parse(t);
				endMeasuredTemperatureValue = (Double) nx;
			} catch (ClassCastException exc) {
				log.debug("parseEndTemperature: Cast to Double threw exception, try Long...");
				if ((nx instanceof Long)) {
					endMeasuredTemperatureValue = ((Long) nx).doubleValue();
				}
			}
		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("error.converting.ending.temperature.value"),
					processorsBundle.getString("conversion.error"), JOptionPane.ERROR_MESSAGE);
			endTemperatureField.setText(twoDecimalFormat.format(endMeasuredTemperatureValue));
			return true;
		} catch (ParseException pe) {
			JOptionPane.showMessageDialog(this, processorsBundle.getString("error.converting.ending.temperature.value"),
					processorsBundle.getString("conversion.error"), JOptionPane.ERROR_MESSAGE);
			endTemperatureField.setText(twoDecimalFormat.format(endMeasuredTemperatureValue));
			return true;
		}
		endTemperatureField.setText(twoDecimalFormat.format(endMeasuredTemperatureValue));
		return false;
	}

	/**
	 * Widgets created in initComponents; the state methods read their selections directly instead
	 * of keeping copies.
	 */
	private JPanel seriesPanel;
	private JLabel seriesLabel;
	private JComboBox<String> seriesCombo;
	private JLabel iconLabel;
	private JPanel calibrationPanel;
	private JPanel calibrationModePanel;
	private JRadioButton factoryOnlyButton;
	private JRadioButton measuredPointsButton;
	private JPanel measuredPointsPanel;
	private JCheckBox startPointCheck;
	private JFormattedTextField startConductivityField;
	private JLabel startConductivityLabel;
	private JFormattedTextField startTemperatureField;
	private JLabel startTemperatureLabel;
	private JLabel startTimeLabel;
	private JComboBox<String> startTimeCombo;
	private JSeparator startSeparator;
	private JCheckBox endPointCheck;
	private JFormattedTextField endConductivityField;
	private JLabel endConductivityLabel;
	private JFormattedTextField endTemperatureField;
	private JLabel endTemperatureLabel;
	private JLabel endTimeLabel;
	private JComboBox<String> endTimeCombo;
	private JSeparator endSeparator;
	private JCheckBox onlyBetweenPointsCheck;
	private JPanel compensationPanel;
	private JLabel compensationHeaderLabel;
	private JRadioButton nonLinearNaturalRadio;
	private JRadioButton linearNaClRadio;
	private JRadioButton linearAtRadio;
	private JFormattedTextField linearValueField;
	private JLabel linearLimitsLabel;
	private JRadioButton seaWaterRadio;
	private JPanel outputPanel;
	private JLabel seriesNameLabel;
	/**
	 * Package-private, unlike the other widgets, so code elsewhere in this package can reach the
	 * output checks and name fields.
	 */
	JCheckBox conductanceCheck;
	JFormattedTextField conductanceNameField;
	JCheckBox salinityCheck;
	JFormattedTextField salinityNameField;
	private JLabel userNotesLabel;
	private JScrollPane notesScrollPane;
	private JTextArea notesArea;
	private JPanel buttonPanel;
	private JButton helpButton;
	private JButton cancelButton;
	private JButton createButton;
}
