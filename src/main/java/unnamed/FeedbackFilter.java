/*
 * Turns a stream of integer samples into a correction factor near 1.0. The first 1000 samples only
 * build their mean as referenceValue. After that, each sample's deviation from the reference goes
 * through fastStage, the change in that result goes through midStage, and the running feedback
 * goes through lowPassStage; output combines these values. The three stages are built once in the
 * constructor from sampleRate and timeScale.
 */
package unnamed;

/**
 * Smooths incoming samples through a cascade of second-order filters.
 */
public class FeedbackFilter {

    private static final double EPSILON = 0.0001;
    private static final double GAIN = 0.1;


    public int sampleRate;
    public int timeScale;
    public int sampleCount;

    public double referenceValue;
    public double filteredValue = 0.0;
    public double lastOutput;
    public double feedback = 0.0;
    public double output = 1.0;

    public BiquadFilter fastStage, midStage, lowPassStage;


    /**
     * Both fields are assigned before designFilter, because it reads them to set the filter rate.
     */
    public FeedbackFilter(int sampling, int scale) {
        sampleRate = sampling;
        timeScale = scale;

        lowPassStage = designFilter(0.005555555555555556, 0.3);
        fastStage = designFilter(0.1, 0.25);
        midStage = designFilter(0.5, 0.2);
        sampleCount = 0;
        output = 1.0;
        feedback = 0.0;
        filteredValue = 0.0;
        lastOutput = 0.0;
        referenceValue = 0.0;
        sampleCount = 0;
    }

    /**
     * Runs only the recursive part, y = x − a1·h0 − a2·h1, then shifts the history so that h1
     * holds the previous output and h0 the new one.
     */
    private double applyFilter(BiquadFilter filter, double timestampComputer) {
        double currentOutput = timestampComputer - (filter.denominator[0] * filter.history[0]) - (filter.denominator[1] * filter.history[1]);
        filter.history[1] = filter.history[0];
        filter.history[0] = currentOutput;
        return currentOutput;
    }

    /**
     * Second-order low-pass coefficients at rate sampleRate/timeScale. Example: 48000/1000 gives
     * 48, so a centerFreq of 0.1 gives passCenter 2π·0.1/48 ≈ 0.0131.
     */
    private BiquadFilter designFilter(double centerFreq, double q) {
        BiquadFilter filter = new BiquadFilter();
        double passCenter = (2.0f * 3.141592653589793d) * centerFreq / ((float) sampleRate / timeScale);
        double h1 = Math.sin(passCenter) / (q * 2.0d);
        double n1 = 1.0d + h1;
        filter.numerator[0] = (1.0d - Math.cos(passCenter)) / (n1 * 2.0d);
        filter.numerator[1] = (1.0d - Math.cos(passCenter)) / n1;
        filter.numerator[2] = filter.numerator[0];
        filter.denominator[0] = (-2.0d * Math.cos(passCenter)) / n1;
        filter.denominator[1] = (1.0d - h1) / n1;
        return filter;
    }

    public void update(int timestampLocal) {
        // the first 1000 samples only build up the reference value
        if (this.sampleCount < 1000) {
            // Adding each sample divided by 1000 over exactly 1000 calls leaves their mean;
            // samples that are all 500 give 500.
            this.referenceValue += ((double) timestampLocal) / 1000.0d;
            this.sampleCount++;
            return;
        }
        this.filteredValue = applyFilter(this.fastStage, ((double) timestampLocal) - this.referenceValue);
        double filteredStackValue = applyFilter(this.midStage, this.filteredValue - this.lastOutput) + (this.filteredValue * EPSILON);
        this.feedback = applyFilter(this.lowPassStage, this.feedback + (GAIN * filteredStackValue));
        // Stays at 1.0 until sampling starts, then moves by a small fraction of the deviation plus
        // the accumulated feedback.
        this.output = 1.0d + (0.0001d * this.filteredValue) + this.feedback;
        this.lastOutput = this.filteredValue;
    }
}
