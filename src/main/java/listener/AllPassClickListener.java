/*
 * Keeps the output page fragment only to reach its activity's fragment manager. Each click shows a
 * new set_all_passDialogfragment tagged "allPassDialog".
 */
package listener;

import android.view.View;

import dialogFragment.set_all_passDialogfragment;

import viewFragment.ouputFreqFragment;

/**
 * All-pass button of the output page: opens the all-pass dialog.
 */
public class AllPassClickListener implements View.OnClickListener {
    private final ouputFreqFragment fragment;

    public AllPassClickListener(ouputFreqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        new set_all_passDialogfragment().show(fragment.getActivity().getFragmentManager(), "allPassDialog");
    }
}
