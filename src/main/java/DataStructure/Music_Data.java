package DataStructure;

import comon.Common;

/**
 * The device's player: the current song, the list entry last read, and the player state.
 * Names are kept as the UTF-16LE bytes the device sends and as text.
 */
public class Music_Data {
    public int current_song_name_length;
    public int[] current_song_buf = new int[Common.folderNameLength];
    public String current_song_name = "";
    public int current_duration;
    public int total_duration;
    public int fileId;
    public int all_ID;
    public int current_list_ID;
    public int current_ID;
    public int device_busyFlag;
    public int play_state;
    public int play_mode;
    public int device_online;
    public int bt_foldername_length;
    public int[] bt_foldername_buf = new int[Common.folderNameLength];
    public String bt_foldername = "";
    public int bt_document_length;
    public int[] bt_document_buf = new int[Common.folderNameLength];
    public String bt_document = "";
}
