package util;

import Valritix.ValriTix;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's log file in its own external files folder, which needs no permission.
 */
public class fileUtils {
    public static final String APP_LOG = "DSP_LOG";
    public static final String fileName = "music_list.txt";

    public static String getRootFilePath() {
        return ValriTix.getContext().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * Appends text to the file name in the folder dir under the root, making the folder when needed.
     */
    public static void writeString2File(String dir, String name, String text) {
        File folder = new File(getRootFilePath(), dir);
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, name), true)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
