package listener;

import android.view.View;

import comon.Common;

import viewFragment.ouputFreqFragment;

/**
 * Channel button of the output page: selects the channel in its tag and redraws the page.
 */
public class OutputButtonClickListener implements View.OnClickListener {
    private final ouputFreqFragment fragment;

    public OutputButtonClickListener(ouputFreqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Common.OutputChannel = (int) view.getTag();
        fragment.FlashPageUI();
    }
}
