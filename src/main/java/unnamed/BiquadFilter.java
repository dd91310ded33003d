package unnamed;

/**
 * Coefficients and state of one second-order IIR stage: numerator b0..b2, denominator a1..a2 and
 * the last two outputs (history[0] newest).
 */
public class BiquadFilter {
    public double[] numerator = new double[3];
    public double[] denominator = new double[2];
    public double[] history = new double[2];
}
