/*
 * Stand-in for the host program's logger description: only the model, which the Data Assistant reads.
 */
package OLServices.logger;

public class OLogger
{
    private String m_strModel;

    public OLogger(String model)
    {
        m_strModel = model;
    }

    public String getModel()
    {
        return (m_strModel);
    }
}
