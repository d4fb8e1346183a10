/*
 * Android fragment for an output mixer, in which eight buttons pick the output channel and twelve
 * rows edit how much of each input goes into it. onCreateView inflates the layout and calls
 * initView, which binds the views, tags each with its index and then installs listeners through
 * initClick. The selected output lives in the static Common.OutputChannel, and the values live in
 * the shared Data.receive_ouput array, so other code can change either and then call FlashPageUI
 * to redraw. Every edit path writes through setMixerVal and then redraws all rows from Data with
 * FlashChannelUI.
 */
package viewFragment;

import DataStructure.Data;

import Item.MixerItem;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dsp.hy.R;

import comon.Common;
import comon.ScalpInfo;

import dataGeneral.ManageUtil;

public class ouputMixerFragment extends Fragment {

    private Context mcontext;

    /**
     * initView fills slots 0 to 7, and the loops run over the whole array, so OUT_CH_MAX_USE must
     * not exceed the eight buttons in the layout or those loops meet null slots.
     */
    private Button[] btn_output = new Button[ScalpInfo.OUT_CH_MAX_USE];

    /**
     * Slots 0 to 11 are bound in initView, and later loops use both this length and
     * ScalpInfo.OUT_MIXER_USE, so the constant and the twelve layout rows have to match.
     */
    private MixerItem[] mixerItems = new MixerItem[ScalpInfo.OUT_MIXER_USE];

    private void initView(View view) {

        mixerItems[0] = view.findViewById(R.id.id_mixer_1);
        mixerItems[1] = view.findViewById(R.id.id_mixer_2);
        mixerItems[2] = view.findViewById(R.id.id_mixer_3);
        mixerItems[3] = view.findViewById(R.id.id_mixer_4);
        mixerItems[4] = view.findViewById(R.id.id_mixer_5);
        mixerItems[5] = view.findViewById(R.id.id_mixer_6);
        mixerItems[6] = view.findViewById(R.id.id_mixer_7);
        mixerItems[7] = view.findViewById(R.id.id_mixer_8);
        mixerItems[8] = view.findViewById(R.id.id_mixer_9);
        mixerItems[9] = view.findViewById(R.id.id_mixer_10);
        mixerItems[10] = view.findViewById(R.id.id_mixer_11);
        mixerItems[11] = view.findViewById(R.id.id_mixer_12);

        btn_output[0] = view.findViewById(R.id.id_b_channel8_0);
        btn_output[1] = view.findViewById(R.id.id_b_channel8_1);
        btn_output[2] = view.findViewById(R.id.id_b_channel8_2);
        btn_output[3] = view.findViewById(R.id.id_b_channel8_3);
        btn_output[4] = view.findViewById(R.id.id_b_channel8_4);
        btn_output[5] = view.findViewById(R.id.id_b_channel8_5);
        btn_output[6] = view.findViewById(R.id.id_b_channel8_6);
        btn_output[7] = view.findViewById(R.id.id_b_channel8_7);

        // The tag is the output index, which the click handler casts back to int to pick the
        // channel.
        for (int i = 0; i < btn_output.length; i++) {
            btn_output[i].setTag(i);
            btn_output[i].setText(Common.outputName[i]);
        }

        // Each row's subviews carry the row index as a tag, so a shared listener can tell from the
        // view it receives which IN*_Vol field to touch.
        for (int i = 0; i < mixerItems.length; i++) {
            mixerItems[i].setTag(i);
            mixerItems[i].txt_ch.setText(Common.mixerName[i]);
            mixerItems[i].horizontalProgressSeekBar.setTag(i);
            mixerItems[i].horizontalProgressSeekBar.setProgressMax(Common.MAX_MIXER_VAL);
            mixerItems[i].txt_ch.setTag(i);
            mixerItems[i].btn_val.setTag(i);
            mixerItems[i].btn_sub.setTag(i);
            mixerItems[i].btn_inc.setTag(i);
        }

        initClick();
    }

    private void initClick() {
        for (int i = 0; i < btn_output.length; i++) {
            btn_output[i].setOnClickListener(view -> {
                // The tag becomes the selected output, and the full page refresh then
                // re-highlights the buttons and reloads all twelve values for that output.
                Common.OutputChannel = (int) view.getTag();
                FlashPageUI();
            });
        }

        for (int i = 0; i < mixerItems.length; i++) {
            // The bar's tag picks the field, and the value goes to the selected output;
            // FlashChannelUI then rewrites every row from Data, including this bar.
            mixerItems[i].horizontalProgressSeekBar.setOnSeekBarChangeListener((v, progress) -> {
                setMixerVal(Common.OutputChannel, progress, (int) v.getTag());
                FlashChannelUI();
            });

            // Returning true consumes every touch, so the bar never handles touches itself and its
            // value changes only through setProgress and the +/- buttons.
            mixerItems[i].horizontalProgressSeekBar.setOnTouchListener((v, event) -> {
                return true;
            });

            // Like a click, a long press adjusts this row and stores it in Common.IutputChannel.
            final int row = i;
            // row is a final copy of i because the lambda cannot capture the changing loop
            // variable, while the click handlers below read the index from the tag instead.
            mixerItems[i].btn_inc.setLongClickRepeatListener(() -> MixerVal_INC_SUB(true, Common.IutputChannel = row), Common.LongClickMax);
            mixerItems[i].btn_inc.setOnClickListener((v) -> MixerVal_INC_SUB(true, Common.IutputChannel = (int) v.getTag()));
            mixerItems[i].btn_sub.setLongClickRepeatListener(() -> MixerVal_INC_SUB(false, Common.IutputChannel = row), Common.LongClickMax);
            mixerItems[i].btn_sub.setOnClickListener((v) -> MixerVal_INC_SUB(false, Common.IutputChannel = (int) v.getTag()));

        }
    }

    public void FlashPageUI() {
        // The arrays are filled only in initView, so a call that comes before the view is created
        // does nothing.
        if (mixerItems[0] == null) {
            return;
        }

        // Every button is first reset to the normal background, so only the current selection and
        // the linked channel end up highlighted.
        for (int i = 0; i < btn_output.length; i++) {
            btn_output[i].setText(Common.outputName[i]);
            btn_output[i].setBackgroundResource(R.drawable.btn_normal);
        }
        // Common.OutputChannel is used as an index without a check, so it must stay within 0 to 7.
        btn_output[Common.OutputChannel].setBackgroundResource(R.drawable.btn_press);
        // When output linking is on, the partner channel is highlighted too, and the upper bound
        // check keeps its index inside the button array.
        if (Common.bool_OutChLink && ManageUtil.getLinkChannel() < ScalpInfo.OUT_CH_MAX_USE) {
            btn_output[ManageUtil.getLinkChannel()].setBackgroundResource(R.drawable.btn_press);
        }

        setLyMixVisiable();
        FlashChannelUI();
    }

    /**
     * des 0..11 selects IN1_Vol..IN12_Vol of output index; any other des writes nothing.
     */
    private void setMixerVal(int index, int value, int des) {
        // The value is stored as given, and MixerVal_INC_SUB clamps before it calls here.
        switch (des) {
            case (0):
                Data.receive_ouput[index].IN1_Vol = value;
                break;
            case (1):
                Data.receive_ouput[index].IN2_Vol = value;
                break;
            case (2):
                Data.receive_ouput[index].IN3_Vol = value;
                break;
            case (3):
                Data.receive_ouput[index].IN4_Vol = value;
                break;
            case (4):
                Data.receive_ouput[index].IN5_Vol = value;
                break;
            case (5):
                Data.receive_ouput[index].IN6_Vol = value;
                break;
            case (6):
                Data.receive_ouput[index].IN7_Vol = value;
                break;
            case (7):
                Data.receive_ouput[index].IN8_Vol = value;
                break;
            case (8):
                Data.receive_ouput[index].IN9_Vol = value;
                break;
            case (9):
                Data.receive_ouput[index].IN10_Vol = value;
                break;
            case (10):
                Data.receive_ouput[index].IN11_Vol = value;
                break;
            case (11):
                Data.receive_ouput[index].IN12_Vol = value;
                break;
        }
    }

    private void FlashChannelUI() {
        // Hidden rows are refreshed as well, so they already show current values when they become
        // visible.
        for (int i = 0; i < ScalpInfo.OUT_MIXER_USE; i++) {
            mixerItems[i].btn_val.setText(String.valueOf(getMixerVal(Common.OutputChannel, i)));
            mixerItems[i].horizontalProgressSeekBar.setProgress(getMixerVal(Common.OutputChannel, i));
        }
    }

    private int getMixerVal(int index, int des) {
        // ZERO is the result for any des outside 0 to 11, the same range setMixerVal writes.
        int val = ZERO;
        switch (des) {
            case (0):
                val = Data.receive_ouput[index].IN1_Vol;
                break;
            case (1):
                val = Data.receive_ouput[index].IN2_Vol;
                break;
            case (2):
                val = Data.receive_ouput[index].IN3_Vol;
                break;
            case (3):
                val = Data.receive_ouput[index].IN4_Vol;
                break;
            case (4):
                val = Data.receive_ouput[index].IN5_Vol;
                break;
            case (5):
                val = Data.receive_ouput[index].IN6_Vol;
                break;
            case (6):
                val = Data.receive_ouput[index].IN7_Vol;
                break;
            case (7):
                val = Data.receive_ouput[index].IN8_Vol;
                break;
            case (8):
                val = Data.receive_ouput[index].IN9_Vol;
                break;
            case (9):
                val = Data.receive_ouput[index].IN10_Vol;
                break;
            case (10):
                val = Data.receive_ouput[index].IN11_Vol;
                break;
            case (11):
                val = Data.receive_ouput[index].IN12_Vol;
                break;
        }
        return val;
    }

    private void MixerVal_INC_SUB(boolean is_Inc, int mixer) {
        // mixer is the row index, which the callers also assign to Common.IutputChannel in the
        // same expression that passes it here.
        int val = getMixerVal(Common.OutputChannel, mixer);
        if (is_Inc) {
            // The step happens before the clamp, keeping values in 0..MAX_MIXER_VAL to match
            // the bar's maximum: 100 becomes 101 and is clamped back to 100, while 0 with sub
            // becomes -1 and returns to 0.
            val = (++val > Common.MAX_MIXER_VAL) ? Common.MAX_MIXER_VAL : val;
        } else {
            val = (--val < 0) ? 0 : val;
        }
        // The stepped value is written back to the selected output, and all rows are redrawn so
        // the number and the bar agree.
        setMixerVal(Common.OutputChannel, val, mixer);
        FlashChannelUI();
    }

    public static final int ZERO = 0;

    // Shows only the mixer rows whose input source bit is set
    private void setLyMixVisiable() {
        // Bits 0 to 8 of SourBit become 0 or 1 entries, since the zeroed array makes |= act as
        // plain assignment. For SourBit 37 (binary 100101), bits 0, 2 and 5 are set, so rows 0 to
        // 3, 6 to 7 and 10 to 11 are shown.
        int[] sourceBits = new int[16];
        for (int i = 8; i >= 0; i--) {
            sourceBits[i] |= 1 & (Data.receive_sys.SourBit >>> i);
        }

        // All rows are hidden first, so a row whose bit has since been cleared doesn't stay
        // visible.
        for (int i = 0; i < mixerItems.length; i++) {
            mixerItems[i].setVisibility(View.GONE);
        }

        if (sourceBits[0] == 1) {
            for (int i = 0; i < 4; i++) {
                mixerItems[i].setVisibility(View.VISIBLE);
            }
        }

        if (sourceBits[1] == 1) {
            for (int i = 4; i < 6; i++) {
                mixerItems[i].setVisibility(View.VISIBLE);
            }
        }

        if (sourceBits[2] == 1) {
            for (int i = 6; i < 8; i++) {
                mixerItems[i].setVisibility(View.VISIBLE);
            }
        }

        if (sourceBits[3] == 1) {
            for (int i = 8; i < 10; i++) {
                mixerItems[i].setVisibility(View.VISIBLE);
            }
        }

        if (sourceBits[5] == 1) {
            for (int i = 10; i < 12; i++) {
                mixerItems[i].setVisibility(View.VISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // getActivity() requires the fragment to be attached, which holds while the view is being
        // created.
        mcontext = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_mixer, null);
        // initView runs before the view is returned, so once it has finished the null guard in
        // FlashPageUI lets redraws through, but no values are loaded until FlashPageUI is called.
        initView(view);
        return view;
    }
}
