package DataStructure;

import comon.Common;
import comon.ScalpInfo;

/**
 * One output channel as ReceiveData.FillOutputData reads it from an output frame, plus the app's own
 * link group and speaker type.
 */
public class Output_Data {
    public EQ_Data[] EQ = new EQ_Data[ScalpInfo.MAX_OUT_EQ];
    public int mute;
    public int polar;
    public int gain;
    public int delay;
    public int reduce_threshold;
    public int h_freq;
    public int h_filter;
    public int h_level;
    public int l_freq;
    public int l_filter;
    public int l_level;
    public int IN1_Vol, IN2_Vol, IN3_Vol, IN4_Vol, IN5_Vol, IN6_Vol, IN7_Vol, IN8_Vol, IN9_Vol, IN10_Vol;
    public int IN11_Vol, IN12_Vol, IN13_Vol, IN14_Vol, IN15_Vol, IN16_Vol, IN17_Vol, IN18_Vol, IN19_Vol, IN20_Vol;
    public int All_Pass_Type;
    public int All_Pass_Q;
    public int All_Pass_Hz;
    public int link_Type = Common.link_ff;
    public int SPK_TYPE;

    public Output_Data() {
        for (int i = 0; i < EQ.length; i++) {
            EQ[i] = new EQ_Data();
        }
    }
}
