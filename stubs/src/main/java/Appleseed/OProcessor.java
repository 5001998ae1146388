/*
 * Stand-in for the host program's base class of Data Assistants: what a Data Assistant declares to
 * the host (version, descriptions, the channel types it depends on) and the helpers it inherits.
 */
package Appleseed;

import OLServices.ODataSet;
import OLServices.channel.OChannel;

import java.util.ArrayList;

public abstract class OProcessor
{
    protected String m_bVersion;
    protected String m_strMinHOBOwareVersion;
    protected String m_strShortDesc;
    protected String m_strLongDesc;
    protected boolean m_bSubSecondSupport;

    private AppleseedFrame m_AppleseedFrame;
    private ArrayList<Integer> m_ChannelDepList = new ArrayList<Integer>();
    private ArrayList<Boolean> m_ChannelDepMustBeEnabled = new ArrayList<Boolean>();
    private ArrayList<Boolean> m_ChannelDepRequired = new ArrayList<Boolean>();

    public OProcessor()
    {
    }

    public OProcessor(AppleseedFrame aFrame)
    {
        m_AppleseedFrame = aFrame;
    }

    public void initObject(AppleseedFrame aFrame, boolean honorSettings)
    {
        m_AppleseedFrame = aFrame;
    }

    public AppleseedFrame getAppleseedFrame()
    {
        return (m_AppleseedFrame);
    }

    /**
     * @return the channel types that the Data Assistant works on
     */
    public ArrayList<Integer> getChannelDepList()
    {
        return (m_ChannelDepList);
    }

    public ArrayList<Boolean> getChannelDepMustBeEnabled()
    {
        return (m_ChannelDepMustBeEnabled);
    }

    public ArrayList<Boolean> getChannelDepRequired()
    {
        return (m_ChannelDepRequired);
    }

    public int getChanIndex(OChannel channel, ArrayList channels)
    {
        return (channels.indexOf(channel));
    }

    /**
     * @return the logging interval pairs that cover the samples startIndex..endIndex, with
     *         startIndex as sample 0
     */
    public ArrayList<double[]> truncateIntervals(ArrayList<double[]> intervals, int startIndex, int endIndex)
    {
        ArrayList<double[]> truncated = new ArrayList<double[]>();
        for (double[] pair : intervals)
        {
            if (pair[0] <= startIndex)
            {
                truncated.clear();
                truncated.add(new double[] {0, pair[1]});
            }
            else if (pair[0] < endIndex)
            {
                truncated.add(new double[] {pair[0] - startIndex, pair[1]});
            }
        }
        return (truncated);
    }

    public abstract String getDescription();

    public abstract boolean isProcessorUsable(ODataSet dataSet);

    public abstract boolean process(OPlotDialog oPlotDlg, String strTitle);
}
