/*
 * Connects the shared frequency dialog to h_freq and the page's high pass button. The channel used
 * is whichever one Common.OutputChannel names when the dialog reads the value and when OK writes
 * it.
 */
package listener;

import DataStructure.Data;

import android.widget.Button;

import com.dsp.hy.R;

import comon.Common;

import viewFragment.ouputFreqFragment;

/**
 * High pass frequency button of the output page (h_freq, link code 3).
 */
public class HighFreqClickListener extends FreqClickListener {

    public HighFreqClickListener(ouputFreqFragment fragment) {
        super(fragment, 3, R.string.output_high_pass);
    }

    @Override
    protected int getFreq() {
        return Data.receive_ouput[Common.OutputChannel].h_freq;
    }

    @Override
    protected void setFreq(int freq) {
        Data.receive_ouput[Common.OutputChannel].h_freq = freq;
    }

    @Override
    protected Button getButton() {
        return ouputFreqFragment.getHighFreqButton(fragment);
    }
}
