package comon.bean;

/**
 * A file of the device's player: its name and its id in the device's list.
 */
public class file_info {
    public String file_name;
    public int current_music_Id;
}
