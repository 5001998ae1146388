/*
 * Stand-in for the host program's data set: the channels of one logger file, the logger and the
 * file's first sample time.
 */
package OLServices;

import OLServices.channel.OChannel;
import OLServices.logger.OLogger;

import java.util.ArrayList;
import java.util.Calendar;

public class ODataSet
{
    private ArrayList<OChannel> m_Channels = new ArrayList<OChannel>();
    private OLogger m_Logger;
    private Calendar m_FirstSampleTime;

    public ODataSet(OLogger logger, Calendar firstSampleTime)
    {
        m_Logger = logger;
        m_FirstSampleTime = firstSampleTime;
    }

    public ArrayList<OChannel> getChannels()
    {
        return (m_Channels);
    }

    public void addChannelObject(OChannel channel)
    {
        m_Channels.add(channel);
    }

    public Calendar getFirstSampleTime()
    {
        return (m_FirstSampleTime);
    }

    public OLogger getLogger()
    {
        return (m_Logger);
    }
}
