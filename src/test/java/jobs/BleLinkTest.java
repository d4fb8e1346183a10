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

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BleLinkTest extends AppTestBase {
    @Test
    public void deviceListShowsTheStandIn() {
        ListView list = openDeviceList();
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
}
