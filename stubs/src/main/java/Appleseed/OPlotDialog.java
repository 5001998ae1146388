/*
 * Stand-in for the host program's plot of a data set; it only hands on the data set.
 */
package Appleseed;

import OLServices.ODataSet;

public class OPlotDialog
{
    private ODataSet m_DataSet;

    public OPlotDialog(ODataSet dataSet)
    {
        m_DataSet = dataSet;
    }

    public ODataSet getDataSet()
    {
        return (m_DataSet);
    }
}
