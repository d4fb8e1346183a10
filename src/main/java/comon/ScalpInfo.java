/*
 * Gathers the numeric codes and sizes used for device data, mostly hex values: acknowledgement
 * codes, read and write codes, and command identifiers for system, output, player and list data,
 * plus channel counts. Most are final constants. FrameEnd, FF, ChannelBuf, OUT_LEN, the channel
 * counts and load_complete are plain statics that code can reassign, and arrays sized from them
 * elsewhere keep their size from creation time.
 */
package comon;

public class ScalpInfo {

     public static int FrameEnd = 0XAA;
     public static int FF = 0xFF;

    //META
     public static final int SOFT_VERSION = 0X88;
     public static final int ERROR_ACK = 0X65;
     public static final int DATA_ACK = 0X66;
     public static final int U0DataLen = 800;
     public static final int RIGHT_ACK = 0X64;

     public static final int current_list = 0x83;
     public static final int current_music_info = 0x85;
     public static final int operation_command = 0x84;
     public static final int WRITE = 0XB3;
    public static final int READ = 0XB4;


     public static final int SYSTEM = 4;
     public static final int OUTPUT = 3;
     public static final int PLAYER = 5;
    /**
     * Has the same value, 3, as OUTPUT.
     */
    public static final int Light_Data = 3;

    //current device
     //System
     public static final int SYSTEM_DATA = 0X90;
     public static final int SYSTEM_DATA_Mixer = 0X97;
     public static final int SYSTEM_DATA_TYPE_1 = 0X91;
     public static final int SYSTEM_INPUT_VOL =0X92;
    public static final int SYSTEM_NOISE =0X96;

    public static final int SYSTEM_Group =0X86;
    public static final int operation_CMD =0XA0;
    public static final int operation_CMD_A1 =0XA1;

    public static final int operation_CMD_A2 =0XA2;
    public static final int operation_CMD_A3 =0XA3;



    //OUTPUT
    public static final int MAX_OUT_EQ = 31;
    /**
     * Equals MAX_OUT_EQ, 31.
     */
    public static final int output_gain = 31;
    public static final int output_freq = 0x20;

    public static final int output_mixer = 0x21;
    public static final int output_mixer_in = 0x22;
    public static final int output_mixer_tt = 0x23;
    /**
     * 400 + 400 + 16 makes 816 ints.
     */
    public static int[] ChannelBuf = new int[400+400+16];
    /**
     * 40 + 256 makes 296.
     */
    public static int OUT_LEN = 40+256;
    public static int OUT_CH_MAX_USE = 8;
    public static int OUT_MIXER_USE = 12;

    public static final int BT_SOFT_VERSION = 0X30;
    public static boolean load_complete = false;



}
