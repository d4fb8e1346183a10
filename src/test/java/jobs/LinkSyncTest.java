/*
 * Covers behaviour across links and devices. Actions taken while disconnected must not reach a
 * device connected later, and writes still go through while a long file list loads. After
 * switching to a second DspStandIn only its values show, and stopping the host leaves no sender
 * thread behind. The second DspStandIn, at another address, is made on demand and closed after
 * each test.
 */
package jobs;

import static dsp.DspStandIn.get16;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bt.SendDataCommon;

import com.dsp.hy.R;

import comon.Common;
import comon.ScalpInfo;

import dsp.DspStandIn;

import host.Host;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class LinkSyncTest extends AppTestBase {
    private static final String SECOND = "00:11:22:33:44:66";
    private DspStandIn second;

    private DspStandIn second(int volume) {
        second = new DspStandIn(SECOND, "DSP-680", version()).switchOn();
        second.system.get(0x90)[2] = volume;
        return second;
    }

    @After
    public void closeSecond() {
        if (second != null) {
            second.close();
        }
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        Host.idle(20);
    }

    private String volume() {
        return ((TextView) home.findViewById(R.id.id_txt_vol)).getText().toString();
    }

    private static long senders() {
        // Counts live threads whose stack holds a lambda of Valritix.ValriTix, and takes those as
        // the sender threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(e -> e.getClassName().equals("Valritix.ValriTix") && e.getMethodName().startsWith("lambda$"))).count();
    }

    @Test
    public void presetSavedAndFilePlayedOfflineReachNoDevice() {
        dsp.system.get(0x90)[0] = 5; // the player is the input source
        connect();
        click(R.id.id_tab_music);
        RecyclerView list = home.findViewById(R.id.id_music_list);
        // Waits for the five rows before switching off, so the row to click exists.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 5, 5000));
        dsp.switchOff();
        assertTrue(Host.waitFor(() -> !SendDataCommon.connect, 3000));
        ((View) list.getChildAt(2).findViewById(R.id.tv_name).getParent()).performClick();
        click(R.id.id_tab_home);
        click(R.id.id_user_group_2);
        Dialog dialog = ((DialogFragment) home.getFragmentManager().findFragmentByTag("userGroupDialogFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.id_effect_name)).setText("Rock");
        dialog.findViewById(R.id.id_effect_save).performClick();
        // The second device is made only after the offline save and play, so it could learn of
        // them only if the app sent them later.
        DspStandIn other = second(40);
        choose(SECOND);
        assertTrue(Host.waitFor(() -> ScalpInfo.load_complete && other.isConnected(), 5000));
        Host.idle(1000);
        // The second device's preset 2 name stays all zeros and its current file stays 1, so
        // neither offline action was sent.
        assertArrayEquals(new int[16], other.presetNames[2]);
        assertEquals(1, other.currentFile);
    }

    @Test
    public void whileALongListIsReadWritesTheSongNameAndTheLoadGetThrough() {
        dsp.system.get(0x90)[0] = 5;
        // 200 extra files make the list read long enough to overlap the volume writes and the read
        // of the song name.
        for (int i = 0; i < 200; i++) {
            dsp.files.add(new String[]{"Pop", "Song " + i + ".mp3"});
        }
        dsp.currentFile = 2;
        connect();
        for (int i = 0; i < 5; i++) {
            click(R.id.id_b_inc);
            Host.idle(100);
        }
        awaitDevice(() -> get16(dsp.system.get(0x90), 2) == 45);
        // The app must still get the current file's name even while the list is read.
        assertTrue(Host.waitFor(() -> Common.CurrentName.equals("Thunder.mp3"), 3000));
    }

    @Test
    public void afterSwitchingDevicesOnlyTheSecondOnesValuesShow() {
        connect();
        second(25);
        choose(SECOND);
        assertTrue(Host.waitFor(() -> volume().equals("25"), 5000));
        // Idles another second after the first match, so a late value from the first device would
        // have time to overwrite 25.
        Host.idle(1000);
        assertEquals("25", volume());
        assertFalse(dsp.isConnected());
    }

    @Test
    public void aDestroyedServiceLeavesNoSenderAndANewOneStartsOne() {
        choose(ADDRESS); // the load keeps the sender writing
        // Stops the host 150 ms in, while the load is still under way.
        Host.idle(150);
        Host.stop();
        assertTrue(Host.waitFor(() -> senders() == 0, 1000));
        home = Host.start();
        // Exactly one sender after a fresh start shows the new service started its own and the old
        // one stayed gone.
        assertEquals(1, senders());
    }
}
