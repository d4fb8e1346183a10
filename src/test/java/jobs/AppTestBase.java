package jobs;

import static org.junit.Assert.assertTrue;

import DataStructure.Data;
import DataStructure.Music_Data;
import DataStructure.Output_Data;
import DataStructure.System_Data;

import Valritix.ValriTix;

import activity.main.homeScreenActivity;

import android.widget.ListView;

import bt.SendDataCommon;

import com.dsp.hy.R;

import comon.Common;
import comon.ScalpInfo;

import dataGeneral.ReceiveData;

import dialogFragment.BlechangeFragment;

import dsp.DspStandIn;

import host.Host;

import java.util.function.IntSupplier;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launch page with the DSP stand-in in range, as a user finds it; the app's
 * statics are set back to their first values before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String ADDRESS = "00:11:22:33:44:55";
    protected DspStandIn dsp;
    protected homeScreenActivity home;

    protected String version() {
        return "DSP-680-31EQ-V1.0";
    }

    @Before
    public void startApp() {
        resetState();
        Host.prepare();
        dsp = new DspStandIn(ADDRESS, "DSP-680", version()).switchOn();
        home = Host.start();
    }

    @After
    public void stopApp() {
        Host.stop();
        dsp.close();
    }

    /** Opens the device list from the home screen and waits until the stand-in shows in it. */
    protected ListView openDeviceList() {
        home.findViewById(R.id.id_btn_device).performClick();
        Host.idle(50);
        BlechangeFragment dialog = (BlechangeFragment) home.getFragmentManager().findFragmentByTag("BlechangeFragment");
        ListView list = dialog.getDialog().findViewById(R.id.id_ble_list);
        assertTrue(Host.waitFor(() -> list.getCount() > 0, 3000));
        return list;
    }

    /** Chooses the stand-in in the device list and waits until the app has loaded its data. */
    protected void connect() {
        choose(ADDRESS);
        assertTrue(Host.waitFor(() -> ScalpInfo.load_complete, 10000));
        Host.idle(100);
    }

    /** Chooses the device of this address in the device list. */
    protected void choose(String address) {
        ListView list = openDeviceList();
        IntSupplier row = () -> IntStream.range(0, list.getCount())
                .filter(i -> list.getItemAtPosition(i).toString().endsWith(address)).findFirst().orElse(-1);
        assertTrue(Host.waitFor(() -> row.getAsInt() >= 0, 3000));
        list.performItemClick(null, row.getAsInt(), 0);
    }

    /** Hands the app a frame as the device would send it: the head and data given, the checksum and end added. */
    protected static void receive(int... body) {
        int sum = 0;
        for (int b : new int[]{0xA2, 0xA2, 0xA2, 0xA5}) {
            ReceiveData.ReceiveDataProcess(b);
        }
        for (int b : body) {
            ReceiveData.ReceiveDataProcess(b);
            sum ^= b;
        }
        ReceiveData.ReceiveDataProcess(sum);
        ReceiveData.ReceiveDataProcess(0xAA);
    }

    /** Waits until the stand-in's state shows what the app sent. */
    protected void awaitDevice(java.util.function.BooleanSupplier condition) {
        assertTrue(Host.waitFor(condition, 3000));
    }

    private static void resetState() {
        for (int i = 0; i < Data.receive_ouput.length; i++) {
            Data.receive_ouput[i] = new Output_Data();
        }
        Data.receive_sys = new System_Data();
        Data.send_sys = new System_Data();
        Data.receive_player = new Music_Data();
        ValriTix.setBleChatService(null);
        SendDataCommon.connect = false;
        SendDataCommon.sendList.clear();
        SendDataCommon.Baotou_Pass = false;
        SendDataCommon.BaotouCnt = 0;
        SendDataCommon.DeviceCorrect = false;
        ScalpInfo.load_complete = false;
        Common.need_synchronous = false;
        Common.synchronousSign = false;
        Common.OutputChannel = 0;
        Common.CurrentID = 0;
        Common.CurrentListID = 1;
        Common.CurrentListTempID = 0;
        Common.MusicListcount = 1;
        Common.saveLocalAllID = 0;
        Common.folder_name_temp = "";
        Common.file_name_temp = "";
        Common.name_count = 0;
        Common.CurrentName = "";
        Common.main_vol_click = false;
        Common.main_mute_click = false;
        Common.main_vol_temp = 1;
        Common.mute_vol_temp = 1;
        Common.inputsource_temp = 1;
        Common.bool_OutChLink = false;
        ReceiveData.list.clear();
        ReceiveData.music = null;
        homeScreenActivity.state = 0;
    }
}
