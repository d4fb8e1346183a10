package dataGeneral;

import DataStructure.Data;
import DataStructure.Output_Data;
import DataStructure.System_Data;

import Valritix.ValriTix;

import android.content.Context;

import com.dsp.hy.R;

import comon.Common;
import comon.EQflag;
import comon.ScalpInfo;

import mac.Mac_hy;

/**
 * Output channel helpers: link propagation, left/right pairs, default or clear, speaker type names.
 */
public class ManageUtil {

    public static String setEQBW(int idx) {
        return String.valueOf(EQflag.EQ_BW[idx]);
    }

    // Channel i shares the current channel's link (a link_Type other than link_ff).
    private static boolean isLinked(int i) {
        int type = Data.receive_ouput[Common.OutputChannel].link_Type;
        return i != Common.OutputChannel && type != Common.link_ff && Data.receive_ouput[i].link_Type == type;
    }

    public static int getLinkChannel() {
        for (int i = 0; i < ScalpInfo.OUT_CH_MAX_USE; i++) {
            if (isLinked(i)) {
                return i;
            }
        }
        return ScalpInfo.OUT_CH_MAX_USE;
    }

    /**
     * Copies one value of the current channel to its linked channels: 1 h_filter, 2 h_level,
     * 3 h_freq, 4 l_filter, 5 l_level, 6 l_freq, 7 gain, 8 mute, 9 polar, 10 all-pass.
     */
    public static void DataLink(int what) {
        Output_Data from = Data.receive_ouput[Common.OutputChannel];
        for (int i = 0; i < ScalpInfo.OUT_CH_MAX_USE; i++) {
            if (!isLinked(i)) {
                continue;
            }
            Output_Data to = Data.receive_ouput[i];
            switch (what) {
                case 1: to.h_filter = from.h_filter; break;
                case 2: to.h_level = from.h_level; break;
                case 3: to.h_freq = from.h_freq; break;
                case 4: to.l_filter = from.l_filter; break;
                case 5: to.l_level = from.l_level; break;
                case 6: to.l_freq = from.l_freq; break;
                case 7: to.gain = from.gain; break;
                case 8: to.mute = from.mute; break;
                case 9: to.polar = from.polar; break;
                case 10:
                    to.All_Pass_Type = from.All_Pass_Type;
                    to.All_Pass_Q = from.All_Pass_Q;
                    to.All_Pass_Hz = from.All_Pass_Hz;
                    break;
                default: break;
            }
        }
    }

    /** Each link group's channels take the data of its first channel, the one whose partners all follow it. */
    public static void SaveAllOutputData() {
        int current = Common.OutputChannel;
        for (Common.OutputChannel = 0; Common.OutputChannel < ScalpInfo.OUT_CH_MAX_USE; Common.OutputChannel++) {
            for (int what = 1; what <= 10 && getLinkChannel() > Common.OutputChannel; what++) {
                DataLink(what);
            }
        }
        Common.OutputChannel = current;
        Common.bool_OutChLink = true;
    }

    // The right speaker type paired with a left one, 0 when t is no left type.
    private static int rightOf(int t) {
        if (t >= 1 && t <= 6) return t + 6;
        if (t >= 13 && t <= 15) return t + 3;
        return t == 22 ? 23 : 0;
    }

    /** Fills Common.ChannelLinkBuf with left/right channel pairs (at most 4) and returns their count. */
    public static int CheckChannelCanLink() {
        Common.ChannelLinkCnt = 0;
        for (int left = 0; left < ScalpInfo.OUT_CH_MAX_USE && Common.ChannelLinkCnt < 4; left++) {
            int right = rightOf(GetOutputSPK(left));
            for (int ch = 0; right != 0 && ch < ScalpInfo.OUT_CH_MAX_USE; ch++) {
                if (GetOutputSPK(ch) == right) {
                    Common.ChannelLinkBuf[Common.ChannelLinkCnt][0] = left;
                    Common.ChannelLinkBuf[Common.ChannelLinkCnt++][1] = ch;
                    break;
                }
            }
        }
        return Common.ChannelLinkCnt;
    }

    /** true loads Mac_hy.hy_Output1_data into every channel, false clears every channel. */
    public static void DefaultOrClearOutputChannel(boolean def) {
        // FillOutputData reads a frame from index 10; the table starts at index 0.
        int[] arr = new int[10 + Mac_hy.hy_Output1_data.length];
        System.arraycopy(Mac_hy.hy_Output1_data, 0, arr, 10, Mac_hy.hy_Output1_data.length);
        for (int ch = 0; ch < ScalpInfo.OUT_CH_MAX_USE; ch++) {
            if (def) {
                ReceiveData.FillOutputData(3, ch, arr);
                continue;
            }
            Output_Data out = Data.receive_ouput[ch];
            for (int i = 0; i < out.EQ.length; i++) {
                out.EQ[i].level = Common.EQ_LEVEL_ZERO;
            }
            out.gain = Common.MAX_OUT_VOL;
            out.mute = 1;
            out.polar = 0;
            out.delay = 0;
            out.h_freq = 20;
            out.l_freq = 20000;
            out.h_level = 8;
            out.l_level = 8;
            out.All_Pass_Type = 0;
        }
    }

    public static int GetOutputSPK(int ch) {
        System_Data sys = Data.receive_sys;
        return new int[]{sys.out1_spk_type, sys.out2_spk_type, sys.out3_spk_type, sys.out4_spk_type,
                sys.out5_spk_type, sys.out6_spk_type, sys.out7_spk_type, sys.out8_spk_type}[ch];
    }

    public static String GetOutputName(Context context, int spk) {
        String[] names = context.getResources().getStringArray(R.array.speaker_type);
        return names[spk >= 0 && spk < names.length ? spk : 0];
    }

    /** Sets Common.outputName[i] to "CHn" plus the speaker type name when the type is not 0. */
    public static void showPopupChannelBtn() {
        Context context = ValriTix.getContext();
        for (int i = 0; i < ScalpInfo.OUT_CH_MAX_USE; i++) {
            int spk = GetOutputSPK(i);
            Common.outputName[i] = "CH" + (i + 1) + (spk == 0 ? "" : " " + GetOutputName(context, spk));
        }
    }
}
