package listener;

import android.view.View;

import viewFragment.ouputFreqFragment;

/**
 * Link button of the output page: opens the link popup.
 */
public class LinkClickListener implements View.OnClickListener {
    private final ouputFreqFragment fragment;

    public LinkClickListener(ouputFreqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showPopLinkType();
    }
}
