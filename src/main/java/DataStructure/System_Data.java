/*
 * Plain holder for system-level device settings, kept entirely as public int fields and one int
 * matrix, with no methods of its own. Most fields start at 0. The exceptions are the preset
 * speaker types on outputs 1 to 8, the 0x7F default of SourBit and the UserGroup table sized from
 * Common.MAX_UI_GROUP.
 */
package DataStructure;

import comon.Common;

public class System_Data {

    public int SYS_CH_modle;
    public int SourceDefine;
    public int MainvolMuteFlg;       //mute
    public int Waitmode;
    public int Shutdowndelay;
    public int language;
    public int Autosource;
    public int main_vol;

    public int BootSource;
    /**
     * Outputs 1 to 8 start with preset speaker-type codes, while outputs 9 to 12 start at 0 like
     * every other unset int here.
     */
    public int out1_spk_type = 6;
    public int out2_spk_type = 12;
    public int out3_spk_type = 15;
    public int out4_spk_type = 18;
    public int out5_spk_type = 21;
    public int out6_spk_type = 0;
    public int out7_spk_type = 22;
    public int out8_spk_type = 23;
    public int out9_spk_type;
    public int out10_spk_type;
    public int out11_spk_type;
    public int out12_spk_type;
    public int none1;
    public int none2;
    public int none3;
    public int none4;
    public int none5;
    public int none10;
    public int none11;
    public int input_source;
    public int UsbAudioVol;
    public int DigitVol;
    public int HighLevelVol;
    public int LowlevelVol;
    public int BluetoothVol;

    /**
     * 0x7F has its low seven bits set and every higher bit clear.
     */
    public int SourBit = 0x7F;

    /**
     * One row for each group index from 0 to Common.MAX_UI_GROUP inclusive, which is why 1 is
     * added, and 16 ints per row.
     */
    public int[][] UserGroup = new int[Common.MAX_UI_GROUP + 1][16];
    public int Reverse;
    public int Plawbackmoder;
    public int Noise;
    public int Pawss;
    public int SEffect;
    public int CEffect;
    public int noisegate_t;
    public int PlayerVol;
    public int attenuation;

    public int DynamicEQHz;
    public int DynamicEQdb;

    public int DynamicEQQ;
    public int DynamicEQHolder;
}
