package comon;

public class Common {
    //default static
    public static final String App_versions = "V1.0.0";
    public static final String Copyright = "Copyright© 2026 DSP.ALL Rights Reserved";
    public static  String MusicAllID = "MusicMONSTERID";
    public static  String allID = "0";
    public static int saveLocalAllID;

    public static boolean need_synchronous = false;
    public static int need_synchronous_type = 0;
    public static boolean synchronousSign = false;

    //----------------Bluetooth
    public static String DSP_BLEAPP = "";
    public static String DSP_NAME = "";
    public static String About_Bt_version = "";
    public static String DeviceVerString = "";

    /**
     * One entry per output channel: 8 at the default OUT_CH_MAX_USE.
     */
    public static int[] remeberDelay = new int[ScalpInfo.OUT_CH_MAX_USE];

    //Setting 默认状态
    public static int MAX_UI_GROUP = 6;
    public static int IutputChannel = 0;//current input raw select
    public static int OutputChannel = 0;//current output raw select
    public static int currentInputVolume = 0;//current input vol
    public static int currentInputSource = 5;
    public static int Max_MAIN_VOL = 66 ;
    public static String MCUString = "DSP-680-31EQ-V";
    public static int main_vol_temp = 1;
    public static int mute_vol_temp = 1;
    public static boolean main_vol_click = false;
    public static int main_vol_count = 0;
    public static int input_vol_count = 0;
    //Mute
    public static boolean main_mute_click = false;
    public static int main_mute_count = 0;
    public static int name_count = 0;
    public static final int MAX_MIXER_VAL = 100;
    public static int link_ff = 255;
    //EQ
    public static final int MAX_OUT_EQ_BW = 241;
    public static final int EQ_BW_MAX = 291;
    public static final int EQ_LEVEL_MIN = 400;
    public static final int EQ_LEVEL_MAX = 800;
    /**
     * EQ levels are kept as offsets around 600, inside 400 to 800, so a raw 650 is 50 steps above
     * flat and 550 is 50 below; EQ_Gain_MAX is that full 400-wide span.
     */
    public static final int EQ_LEVEL_ZERO = 600;
    public static final int EQ_Gain_MAX = 400;
    public static final int MAX_OUT_VOL = 600;

    /**
     * Each output channel row has 31 slots, the same count as ScalpInfo.MAX_OUT_EQ.
     */
    public static int[][] GainBuf = new int[ScalpInfo.OUT_CH_MAX_USE][31];
    public static boolean bool_OutChLink = false;

    public static int ChannelLinkCnt = 0;
    /**
     * 8*2 gives 16 rows of 12 ints each.
     */
    public static int[][] ChannelLinkBuf = new int[8*2][12];
    public static int EQ_Num;

    //------------Setting
    public static String[] outputName = new String[ScalpInfo.OUT_CH_MAX_USE];
    public static String CurrentName = "";
    public static String[] mixerName = new String[ScalpInfo.OUT_MIXER_USE];
    /**
     * Holds six titles, indexed 0 to 5.
     */
    public static String[] inputSourceValTitle = new String[6];
    public static int[] ChannelType = new int[ScalpInfo.OUT_CH_MAX_USE];//全局保存output --的各个值

    public static final int ALL_Q_MAX_USE = 200;
    public static final int ALL_Q_Min_USE = 5;

    public static int EndFlag = 238;

    //-----------------------------user
    public static boolean Encrypt = false;
    public static int DelayMAX = 960;//system max
    public static int MAX_OutPut_VOL = 600;
    public static boolean LTR = false;//默认RTL

    //music List
    public static String folder_name_temp = "";
    public static String file_name_temp = "";

    //current List ID
    public static int CurrentListID = 1;
    public static int CurrentListTempID = 0;//当前修改的文件列表的ID
    public static int MusicListcount = 1;
    public static boolean listFlag = false;


    //Input Source
    public static int inputsource_temp = 1;
    public static boolean reset_click = false;

    //current ID
    public static int CurrentID = 0;
    public static int reset_count = 0;

    //delay
    public static int OutputLinkGroup = 16;
    public static int[] ChannelNumList = new int[30];
    /**
     * Sixteen zeros, the same count as the default OutputLinkGroup.
     */
    public static int[] ChannelNum = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    public static int[] typeArray = new int[] {4,5,6,10,11,12,15,18,21,24,4,10};
    public static int[] ChannelArray = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Has one row for each of typeArray's 12 entries, so the same index can be used in both; for
     * example index 2 gives 6 there and {1,2,3,4,5} here.
     */
    public static int[][] typeChildArray = new int[][] {{1,2},{2,3},{1,2,3,4,5},{7,8},{8,9},{7,8,9,10,11},{13,14},{16,17},{19,20},{22,23},{5},{11}};
    //AUTO
    public static int SubPolarMax = 360;
    //USER
    public static int UserGroup = 0;
    public static int folderNameLength = 128;
    //current Play scoll position
    public static int enterMode = 0;
    public static int currentPlayScollY = 0;


    //--------------------小密码
    public static int[] Encrypt_Pwd = new int[4];


    public static int LongClickMax = 100;

    public static int Gain = 33;
    public static int High_Freq = 1;
    public static int Low_Freq = 2;
    public static int EQ_Type = 0;
}
