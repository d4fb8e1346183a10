/*
 * Checks the Bluetooth link end to end against the DspStandIn. The device shows in the list,
 * connecting loads its values into the pages, and switching it off runs the disconnect path. The
 * frame parser is tested on a bad checksum, a bad end byte and an error reply. Frames are fed one
 * byte at a time into ReceiveData.ReceiveDataProcess, either through receive or by hand.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import DataStructure.Data;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import bt.SendDataCommon;

import com.dsp.hy.R;

import comon.ScalpInfo;

import dataGeneral.ReceiveData;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BleLinkTest extends AppTestBase {
    @Test
    public void deviceListShowsTheStandIn() {
        ListView list = openDeviceList();
        // A row reads as the name, a newline, then the address, with possibly more after it.
        assertTrue(list.getItemAtPosition(0).toString().startsWith("DSP-680\n" + ADDRESS));
    }

    @Test
    public void choosingTheDeviceConnectsAndLoadsItsValues() {
        connect();
        assertTrue(dsp.isConnected());
        assertEquals(home.getString(R.string.data_success), ShadowToast.getTextOfLatestToast());
        assertEquals("40", ((TextView) home.findViewById(R.id.id_txt_vol)).getText().toString());
        home.findViewById(R.id.id_tab_output).performClick();
        Host.idle(50);
        assertEquals("50.0", ((TextView) home.findViewById(R.id.id_b_output_val)).getText().toString());
        ((Button) home.findViewById(R.id.id_b_channel8_3)).performClick();
        // Another channel button shows that channel's own gain, 53.0 against 50.0 for the first.
        assertEquals("53.0", ((TextView) home.findViewById(R.id.id_b_output_val)).getText().toString());
    }

    @Test
    public void switchingTheDeviceOffRunsTheDisconnectPath() {
        connect();
        dsp.switchOff();
        assertTrue(Host.waitFor(() -> !SendDataCommon.connect, 3000));
        assertEquals(home.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.disconnect), ((TextView) home.findViewById(R.id.id_txt_state)).getText().toString());
    }

    @Test
    public void errorAckWritesTheLastFrameOnceMore() {
        connect();
        home.findViewById(R.id.id_b_inc).performClick();
        awaitDevice(() -> dsp.system.get(0x90)[2] == 41);
        // Sets the DspStandIn's volume back to 40, so that only a resent frame can bring it to 41
        // again.
        dsp.system.get(0x90)[2] = 40;
        // A reply whose data starts with 0x65 must make the app write its last frame again and
        // then clear again_send.
        receive(0x65, 0, 0, 4, 0x90, 0, 0, 0, 0, 0);
        awaitDevice(() -> dsp.system.get(0x90)[2] == 41);
        assertFalse(SendDataCommon.again_send);
    }

    @Test
    public void frameWithAWrongChecksumOrEndIsNotTaken() {
        int[] body = {0x66, 0, 0, 4, 0x90, 0, 0, 0, 8, 0, 1, 0, 33, 0, 0, 1, 0, 0};
        int sum = 0;
        for (int b : body) {
            sum ^= b;
        }
        // The three tails are a checksum with one bit flipped, a wrong end byte, and a correct
        // frame, and only the last may set main_vol to 33.
        int[][] frames = {{sum ^ 1, 0xAA}, {sum, 0xAB}, {sum, 0xAA}};
        for (int[] tail : frames) {
            SendDataCommon.again_send = false;
            for (int b : new int[]{0xA2, 0xA2, 0xA2, 0xA5}) ReceiveData.ReceiveDataProcess(b);
            for (int b : body) ReceiveData.ReceiveDataProcess(b);
            ReceiveData.ReceiveDataProcess(tail[0]);
            ReceiveData.ReceiveDataProcess(tail[1]);
            assertEquals(tail == frames[2] ? 33 : 0, Data.receive_sys.main_vol);
            // Each rejected frame sets again_send, and the good frame leaves it false.
            assertEquals(tail != frames[2], SendDataCommon.again_send);
        }
    }
}
