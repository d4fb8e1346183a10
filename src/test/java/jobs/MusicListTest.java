/*
 * Opens the music tab while the device reports the player as input, then checks the five files
 * listed, the highlight on the playing file and the log the page writes. openMusicPage deletes the
 * log before connecting, so the file read afterwards holds only this run's entries.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dsp.hy.R;

import host.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MusicListTest extends AppTestBase {
    /** The log in the app's own external files folder. */
    private File log() {
        return new File(home.getExternalFilesDir(null), "DSP_LOG/music_list.txt");
    }

    private RecyclerView openMusicPage() {
        dsp.system.get(0x90)[0] = 5; // the player is the input source
        log().delete();
        connect();
        home.findViewById(R.id.id_tab_music).performClick();
        RecyclerView list = home.findViewById(R.id.id_music_list);
        // Five is the device's file count. Waiting for five child views as well makes
        // getChildAt(0) to getChildAt(4) usable below.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() == 5, 5000));
        return list;
    }

    private static boolean highlighted(RecyclerView list, int row) {
        View item = list.getChildAt(row);
        // A row counts as highlighted only when both the accent text colour and the visible
        // id_sandong view hold.
        return ((TextView) item.findViewById(R.id.tv_name)).getCurrentTextColor() == 0xFFF8B41C
                && item.findViewById(R.id.id_sandong).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pageListsTheDeviceFilesAndHighlightsTheCurrentOne() throws Exception {
        RecyclerView list = openMusicPage();
        assertEquals("Highway.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Autumn.mp3", ((TextView) list.getChildAt(4).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(highlighted(list, 0));
        assertTrue(!highlighted(list, 1));
        String log = new String(Files.readAllBytes(log().toPath()));
        assertTrue(log, log.contains("\"music_name\":\"Rock\"") && log.contains("\"file_name\":\"Take Five.mp3\""));
    }

    @Test
    public void clickOnARowPlaysThatFileAndMovesTheHighlight() {
        RecyclerView list = openMusicPage();
        ((View) list.getChildAt(2).findViewById(R.id.tv_name).getParent()).performClick();
        // Row index 2 is entry id 3, since the device's ids start at 1.
        awaitDevice(() -> dsp.currentFile == 3);
        assertTrue(Host.waitFor(() -> highlighted(list, 2) && !highlighted(list, 0), 5000));
    }
}
