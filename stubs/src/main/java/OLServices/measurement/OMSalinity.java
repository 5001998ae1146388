/*
 * Stand-in for the host program's salinity measurement (PSS-78, practical salinity units).
 */
package OLServices.measurement;

public class OMSalinity extends OMeasurement
{
    public OMSalinity()
    {
        super("Salinity", "Salinity", new String[] {"ppt"}, new double[] {1.0});
    }
}
