package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import bt.SendDataCommon;

import com.dsp.hy.R;

import comon.ScalpInfo;

import host.Host;

import org.junit.Test;

public class WrongDeviceTest extends AppTestBase {
    @Override
    protected String version() {
        return "AMP-100-V2.0";
    }

    @Test
    public void deviceWithoutTheExpectedVersionIsNotSynchronised() {
        ListView list = openDeviceList();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(Host.waitFor(() -> dsp.isConnected() && SendDataCommon.connect, 3000));
        Host.idle(3500);
        assertFalse(ScalpInfo.load_complete);
        assertFalse(SendDataCommon.DeviceCorrect);
        home.findViewById(R.id.id_b_inc).performClick();
        Host.idle(500);
        assertEquals(40, dsp.system.get(0x90)[2]);
    }
}
