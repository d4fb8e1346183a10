package dataGeneral.Bean;

/**
 * The header fields of the last frame received. A frame starts with 0xA2 three times and FrameStar.
 */
public class SDataBuf {
    public static int FrameStar = 0xA5;
    public static int FrameType;
    public static int DeviceID;
    public static int UserID;
    public static int DataType;
    public static int ChannelID;
    public static int DataID;
    public static int PCFadeInFadeOutFlg;
    public static int PcCustom;
    public static int DataLen;
    public static int CheckSum;
    public static int FrameEnd;
}
