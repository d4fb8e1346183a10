package dataGeneral;

import DataStructure.Data;
import DataStructure.EQ_Data;
import DataStructure.Output_Data;
import DataStructure.System_Data;

import Valritix.ValriTix;

import bt.SendDataCommon;

import com.google.gson.Gson;

import comon.Common;
import comon.ScalpInfo;

import dataGeneral.Bean.SDataBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the frames for the device and queues them on SendDataCommon.sendList. A frame is 0xA2 three
 * times, SDataBuf.FrameStar, FrameType, DeviceID, UserID, DataType, ChannelID, DataID, two flag bytes,
 * DataLen low and high, the data, the XOR of everything from FrameType on, and ScalpInfo.FrameEnd.
 */
public class DataProcess {
    private static final int[] SYSTEM_FRAMES = {ScalpInfo.SYSTEM_DATA, ScalpInfo.SYSTEM_DATA_TYPE_1,
            ScalpInfo.SYSTEM_INPUT_VOL, ScalpInfo.SYSTEM_NOISE, ScalpInfo.SYSTEM_DATA_Mixer};
    /** The output data last sent or read, one frame's data per channel. */
    private static int[][] sentOutput = new int[ScalpInfo.OUT_CH_MAX_USE][];

    private static byte[] frame(int frameType, int dataType, int channelId, int userId, int dataId, int[] data) {
        byte[] frame = new byte[16 + data.length];
        frame[0] = frame[1] = frame[2] = (byte) 0xA2;
        frame[3] = (byte) SDataBuf.FrameStar;
        int[] head = {frameType, 0, userId, dataType, channelId, dataId, 0, 0, data.length & 0xFF, data.length >> 8};
        int sum = 0;
        for (int i = 0; i < head.length + data.length; i++) {
            int b = (i < head.length ? head[i] : data[i - head.length]) & 0xFF;
            frame[4 + i] = (byte) b;
            sum ^= b;
        }
        frame[14 + data.length] = (byte) sum;
        frame[15 + data.length] = (byte) ScalpInfo.FrameEnd;
        return frame;
    }

    /** Queues a frame, and tells whether it did: a write only while the link is up and the device's data is loaded. */
    private static boolean send(int frameType, int dataType, int channelId, int userId, int dataId, int[] data) {
        if (frameType == ScalpInfo.WRITE && !(SendDataCommon.connect && ScalpInfo.load_complete)) {
            return false;
        }
        return SendDataCommon.sendList.add(frame(frameType, dataType, channelId, userId, dataId, data));
    }

    /**
     * Reads the device: its version first; on a device whose version Common.MCUString names, the system
     * frames, the preset names and every output, then the load completes (ValriTix's uiHandler 4).
     */
    public static void LoadData() {
        ScalpInfo.load_complete = false;
        Common.synchronousSign = false;
        Common.need_synchronous = false;
        SendDataCommon.DeviceCorrect = false;
        List<int[]> reads = new ArrayList<>();
        reads.add(new int[]{ScalpInfo.SYSTEM, ScalpInfo.SOFT_VERSION, 0});
        for (int ch : SYSTEM_FRAMES) {
            reads.add(new int[]{ScalpInfo.SYSTEM, ch, 0});
        }
        for (int group = 1; group <= Common.MAX_UI_GROUP; group++) {
            reads.add(new int[]{ScalpInfo.SYSTEM, ScalpInfo.SYSTEM_Group, group});
        }
        for (int ch = 0; ch < ScalpInfo.OUT_CH_MAX_USE; ch++) {
            reads.add(new int[]{ScalpInfo.OUTPUT, ch, 0});
        }
        new Thread(() -> {
            for (int[] read : reads) {
                if (!request(read[0], read[1], read[2])) {
                    return;
                }
            }
            ValriTix.uiHandler.sendEmptyMessage(4);
        }).start();
    }

    /**
     * Queues a read and waits up to a second for its answer, three times at most, as the queue may be
     * cleared or a status frame may follow the answer at once; the version read counts only for a device
     * that passed the version check. A lost link ends the wait.
     */
    private static boolean request(int dataType, int channelId, int userId) {
        for (int wait = 0; wait < 600; wait++) {
            if (wait % 200 == 0) {
                SendDataCommon.RcvFlg = 0;
                send(ScalpInfo.READ, dataType, channelId, userId, 0, new int[0]);
            }
            if (wait > 20 && !SendDataCommon.connect) {
                return false;
            }
            if (SendDataCommon.RcvFlg == 1 && SDataBuf.DataType == dataType && SDataBuf.ChannelID == channelId
                    && SDataBuf.UserID == userId && (channelId != ScalpInfo.SOFT_VERSION || SendDataCommon.DeviceCorrect)) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Compares the pages' data with the copy last sent and keeps the new copy; with send, queues a write
     * of every frame that differs, to a device whose data has been loaded.
     */
    public static synchronized void CompareData(boolean send) {
        send = send && ScalpInfo.load_complete && Common.need_synchronous;
        boolean sysChanged = false;
        for (int ch : SYSTEM_FRAMES) {
            int[] now = systemData(Data.receive_sys, ch);
            if (!Arrays.equals(now, systemData(Data.send_sys, ch))) {
                sysChanged = true;
                if (send) send(ScalpInfo.WRITE, ScalpInfo.SYSTEM, ch, 0, 0, now);
            }
        }
        for (int group = 1; group <= Common.MAX_UI_GROUP; group++) {
            if (!Arrays.equals(Data.receive_sys.UserGroup[group], Data.send_sys.UserGroup[group])) {
                sysChanged = true;
                if (send) send(ScalpInfo.WRITE, ScalpInfo.SYSTEM, ScalpInfo.SYSTEM_Group, group, 0, Data.receive_sys.UserGroup[group]);
            }
        }
        if (sysChanged) {
            Gson gson = new Gson();
            Data.send_sys = gson.fromJson(gson.toJson(Data.receive_sys), System_Data.class);
        }
        for (int ch = 0; ch < ScalpInfo.OUT_CH_MAX_USE; ch++) {
            int[] now = outputData(Data.receive_ouput[ch]);
            if (send && !Arrays.equals(now, sentOutput[ch])) {
                send(ScalpInfo.WRITE, ScalpInfo.OUTPUT, ch, 0, 0, now);
            }
            sentOutput[ch] = now;
        }
    }

    /** The data of a system frame, laid out as ReceiveData reads it. */
    private static int[] systemData(System_Data s, int channelId) {
        switch (channelId) {
            case ScalpInfo.SYSTEM_DATA:
                return new int[]{s.input_source, s.SourceDefine, s.main_vol & 0xFF, s.main_vol >> 8, s.noisegate_t,
                        s.MainvolMuteFlg, s.SYS_CH_modle, s.none1};
            case ScalpInfo.SYSTEM_DATA_TYPE_1:
                return new int[]{s.out1_spk_type, s.out2_spk_type, s.out3_spk_type, s.out4_spk_type, s.out5_spk_type,
                        s.out6_spk_type, s.out7_spk_type, s.out8_spk_type, s.out9_spk_type, s.out10_spk_type,
                        s.out11_spk_type, s.out12_spk_type, s.none2, s.none3, s.none4, s.none5,
                        s.DynamicEQHolder & 0xFF, s.DynamicEQHolder >> 8, s.DynamicEQQ & 0xFF, s.DynamicEQQ >> 8,
                        s.DynamicEQHz & 0xFF, s.DynamicEQHz >> 8, s.DynamicEQdb & 0xFF, s.DynamicEQdb >> 8};
            case ScalpInfo.SYSTEM_INPUT_VOL:
                return new int[]{s.HighLevelVol, s.LowlevelVol, s.BluetoothVol, s.DigitVol, s.PlayerVol, s.UsbAudioVol,
                        s.none10, s.none11};
            case ScalpInfo.SYSTEM_NOISE:
                return new int[]{s.Plawbackmoder, s.Shutdowndelay, s.Waitmode, s.Noise, s.language, s.Reverse,
                        s.CEffect, s.SEffect};
            default:
                return new int[]{s.Autosource, s.attenuation, s.BootSource, s.SourBit, s.Pawss & 0xFF,
                        (s.Pawss >> 8) & 0xFF, (s.Pawss >> 16) & 0xFF, s.Pawss >>> 24};
        }
    }

    /** The data of an output frame (ScalpInfo.OUT_LEN values), laid out as ReceiveData.FillOutputData reads it. */
    private static int[] outputData(Output_Data o) {
        int[] d = new int[ScalpInfo.OUT_LEN];
        int y = 0;
        for (EQ_Data eq : o.EQ) {
            y = put16(d, y, eq.freq);
            y = put16(d, y, eq.level);
            y = put16(d, y, eq.bw);
            d[y++] = eq.shf_db;
            d[y++] = eq.type;
        }
        d[y++] = o.mute;
        d[y++] = o.polar;
        y = put16(d, y, o.gain);
        y = put16(d, y, o.delay);
        y = put16(d, y, o.reduce_threshold);
        y = put16(d, y, o.h_freq);
        d[y++] = o.h_filter;
        d[y++] = o.h_level;
        y = put16(d, y, o.l_freq);
        d[y++] = o.l_filter;
        d[y++] = o.l_level;
        int[] in = {o.IN1_Vol, o.IN2_Vol, o.IN3_Vol, o.IN4_Vol, o.IN5_Vol, o.IN6_Vol, o.IN7_Vol, o.IN8_Vol, o.IN9_Vol,
                o.IN10_Vol, o.IN11_Vol, o.IN12_Vol, o.IN13_Vol, o.IN14_Vol, o.IN15_Vol, o.IN16_Vol, o.IN17_Vol,
                o.IN18_Vol, o.IN19_Vol, o.IN20_Vol};
        System.arraycopy(in, 0, d, y, in.length);
        y += in.length;
        d[y++] = o.All_Pass_Type;
        d[y++] = o.All_Pass_Q;
        put16(d, y, o.All_Pass_Hz);
        return d;
    }

    private static int put16(int[] d, int y, int value) {
        d[y] = value & 0xFF;
        d[y + 1] = (value >> 8) & 0xFF;
        return y + 2;
    }

    public static void SendOutputSetHigh_Filter(int filter) {
        ManageUtil.DataLink(1);
        CompareData(true);
    }

    public static void SendOutputSetHigh_Level(int level) {
        ManageUtil.DataLink(2);
        CompareData(true);
    }

    public static void SendOutputSetLow_Filter(int filter) {
        ManageUtil.DataLink(4);
        CompareData(true);
    }

    public static void SendOutputSetLow_Level(int level) {
        ManageUtil.DataLink(5);
        CompareData(true);
    }

    /**
     * Keeps the speaker type id of the channel in Data.receive_sys (out1_spk_type for channel 0, ...)
     * and sends it.
     */
    public static void DownloadOutputSpkType(int channel, int id) {
        try {
            System_Data.class.getField("out" + (channel + 1) + "_spk_type").setInt(Data.receive_sys, id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no output " + channel, e);
        }
        CompareData(true);
    }

    /** The device loads the preset of the group; then everything is read back. */
    public static void RecallUserGroup(int group) {
        if (send(ScalpInfo.WRITE, ScalpInfo.SYSTEM, ScalpInfo.operation_CMD, group, 0, new int[]{group})) {
            LoadData();
        }
    }

    /** Sends what is not sent yet, then the device saves its settings into the preset of the group. */
    public static void SaveUserGroup(int group) {
        CompareData(true);
        send(ScalpInfo.WRITE, ScalpInfo.SYSTEM, ScalpInfo.operation_CMD_A1, group, 0, new int[]{group});
    }

    /** Asks the player for its list entry id (1 .. all_ID): the folder and the file name. */
    public static void ReadListInfo(int id) {
        send(ScalpInfo.READ, ScalpInfo.PLAYER, ScalpInfo.current_list, 0, 0, new int[]{id & 0xFF, id >> 8});
    }

    /** Drops the list reads still queued; other frames stay. */
    public static void ClearListReads() {
        SendDataCommon.sendList.removeIf(f -> (f[4] & 0xFF) == ScalpInfo.READ && f[7] == ScalpInfo.PLAYER
                && (f[8] & 0xFF) == ScalpInfo.current_list);
    }

    /** Goes on reading the list from the entry the walk stands at. */
    public static void ReadList() {
        ReadListInfo(Common.CurrentListID);
    }

    public static void ReadCurrentMusic() {
        send(ScalpInfo.READ, ScalpInfo.PLAYER, ScalpInfo.current_music_info, 0, 0, new int[0]);
    }

    /** The player's operation command: play the file with this id. */
    public static void PlayMusic(int fileId) {
        send(ScalpInfo.WRITE, ScalpInfo.PLAYER, ScalpInfo.operation_command, 0, ScalpInfo.operation_CMD,
                new int[]{fileId & 0xFF, fileId >> 8});
    }
}
