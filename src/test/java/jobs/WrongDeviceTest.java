/*
 * Connects to a device whose version() is AMP-100-V2.0. It checks that the app never completes
 * loading or accepts the device, even when status frames arrive during reads, and that its
 * controls then send nothing.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import bt.SendDataCommon;

import com.dsp.hy.R;

import comon.ScalpInfo;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WrongDeviceTest extends AppTestBase {
    @Override
    protected String version() {
        return "AMP-100-V2.0";
    }

    @Test
    public void deviceWithoutTheExpectedVersionNeverLoadsWhateverStatusItSends() {
        choose(ADDRESS);
        assertTrue(Host.waitFor(() -> dsp.isConnected() && SendDataCommon.connect, 3000));
        // A status frame while a read waits for its answer, as the device's own may come.
        for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; Host.idle(10)) {
            // Frames are injected only while RcvFlg is 0, polled every 10 ms for six seconds.
            if (SendDataCommon.RcvFlg == 0) {
                receive(0x66, 0, 0, 4, 3, 0, 0, 0, 15, 0, 1, 40, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            }
        }
        assertFalse(ScalpInfo.load_complete);
        assertFalse(SendDataCommon.DeviceCorrect);
        assertNotEquals(home.getString(R.string.data_success), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.id_b_inc).performClick();
        Host.idle(500);
        // 40 is the device's starting byte 2 of its 0x90 data, so the press changed nothing there.
        assertEquals(40, dsp.system.get(0x90)[2]);
    }
}
