/*
 * Stand-in for the host program's holder of a channel's samples; it serves as the channel's time
 * data too (the sample times in ms since the epoch).
 */
package OLServices.channel;

public class OSensorData
{
    private double[] m_dData;

    public OSensorData(double[] data)
    {
        m_dData = data;
    }

    public double[] getDataArray()
    {
        return (m_dData);
    }

    public OSensorData deepClone()
    {
        return (new OSensorData(m_dData.clone()));
    }
}
