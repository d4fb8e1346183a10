package DataStructure;

import comon.ScalpInfo;

/**
 * The app's copy of the device: what the pages show and change (receive_*), the system data last sent
 * (send_sys), and the buffer of the frame being received.
 */
public class Data {
    public static Output_Data[] receive_ouput = new Output_Data[ScalpInfo.OUT_CH_MAX_USE];
    public static System_Data receive_sys = new System_Data();
    public static System_Data send_sys = new System_Data();
    public static Music_Data receive_player = new Music_Data();
    public static int[] DataBuf = new int[ScalpInfo.U0DataLen];

    static {
        for (int i = 0; i < receive_ouput.length; i++) {
            receive_ouput[i] = new Output_Data();
        }
    }
}
