package bt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Link state, the queue of packets for the device, and the receive parser's state.
 */
public class SendDataCommon {
    public static boolean connect = false;
    public static List<byte[]> sendList = Collections.synchronizedList(new ArrayList<>());
    public static List<byte[]> sendListbufferList = Collections.synchronizedList(new ArrayList<>());
    public static int RcvFlg = 1;
    public static int SendFlg = 0;
    public static boolean again_send = false;
    public static boolean Baotou_Pass = false;
    public static int BaotouCnt = 0;
    public static int DataCnt = 0;
    public static boolean DeviceCorrect = false;
}
