/*
 * Stand-in for the host program's conductance measurement.
 */
package OLServices.measurement;

public class OMConductance extends OMeasurement
{
    public OMConductance()
    {
        super("Conductance", "Specific Conductance", new String[] {"\u03bcS/cm", "mS/cm"}, new double[] {1.0, 0.001});
    }
}
