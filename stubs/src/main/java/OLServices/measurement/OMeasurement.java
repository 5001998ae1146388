/*
 * Stand-in for the host program's measurement type: the names of a quantity, its working range and
 * its units, each unit a factor of the first one.
 */
package OLServices.measurement;

public class OMeasurement
{
    private String m_strProp;
    private String m_strLongProp;
    private int m_nWorkingRangeIndex;
    private String[] m_strUnitOptions;
    private double[] m_dUnitFactors;

    public OMeasurement(String prop, String longProp, String[] unitOptions, double[] unitFactors)
    {
        m_strProp = prop;
        m_strLongProp = longProp;
        m_strUnitOptions = unitOptions;
        m_dUnitFactors = unitFactors;
    }

    public String getProp()
    {
        return (m_strProp);
    }

    public void setProp(String prop)
    {
        m_strProp = prop;
    }

    public String getLongProp()
    {
        return (m_strLongProp);
    }

    public void setLongProp(String longProp)
    {
        m_strLongProp = longProp;
    }

    public int getWorkingRangeIndex()
    {
        return (m_nWorkingRangeIndex);
    }

    public void setWorkingRangeIndex(int index)
    {
        m_nWorkingRangeIndex = index;
    }

    public String[] getUnitOptions()
    {
        return (m_strUnitOptions);
    }

    /**
     * @param value a value in the first unit
     * @param unitIndex index into getUnitOptions()
     */
    public double convertTo(double value, int unitIndex)
    {
        return (value * m_dUnitFactors[unitIndex]);
    }
}
