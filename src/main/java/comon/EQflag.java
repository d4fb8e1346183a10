package comon;

/**
 * Lookup tables: EQ_BW is the Q of each bandwidth index (index i is i/50 octaves, index 0 is 0),
 * FREQ241 the 241 slider frequencies from 20 to 20000 Hz.
 */
public class EQflag {
    public static final double[] EQ_BW = new double[Common.EQ_BW_MAX];
    public static final float[] FREQ241 = new float[241];

    static {
        for (int i = 1; i < EQ_BW.length; i++) {
            double octave = Math.pow(2, i / 50.0);
            EQ_BW[i] = Math.round(Math.sqrt(octave) / (octave - 1) * 1000) / 1000.0;
        }
        for (int i = 0; i < FREQ241.length; i++) {
            FREQ241[i] = Math.round(20 * Math.pow(1000, i / 240.0));
        }
    }
}
