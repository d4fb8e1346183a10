/*
 * Supplies FreqClickListener with the l_freq of the channel Common.OutputChannel names when the
 * dialog opens and when it confirms, and with the page's low pass button as the place the clamped
 * value is shown.
 */
package listener;

import DataStructure.Data;

import android.widget.Button;

import com.dsp.hy.R;

import comon.Common;

import viewFragment.ouputFreqFragment;

/**
 * Low pass frequency button of the output page (l_freq, link code 6).
 */
public class LowFreqClickListener extends FreqClickListener {

    public LowFreqClickListener(ouputFreqFragment fragment) {
        super(fragment, 6, R.string.output_low_pass);
    }

    @Override
    protected int getFreq() {
        return Data.receive_ouput[Common.OutputChannel].l_freq;
    }

    @Override
    protected void setFreq(int freq) {
        Data.receive_ouput[Common.OutputChannel].l_freq = freq;
    }

    @Override
    protected Button getButton() {
        return ouputFreqFragment.getLowFreqButton(fragment);
    }
}
