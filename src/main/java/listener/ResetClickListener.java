/*
 * Opens a confirm dialog listing output_reset_type with the first entry preselected. OK passes the
 * checked index, with true, to the page's applyDefaultOrClearOutput; Cancel changes nothing.
 */
package listener;

import android.app.AlertDialog;
import android.view.View;

import com.dsp.hy.R;

import viewFragment.ouputFreqFragment;

/**
 * Reset button of the output page: the user picks default (0) or clear (1) and confirms.
 */
public class ResetClickListener implements View.OnClickListener {
    private final ouputFreqFragment fragment;

    public ResetClickListener(ouputFreqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A one-element array lets the item lambda change a value that the OK lambda reads,
        // because captured locals must be effectively final. It stays 0 if no entry is tapped.
        int[] choice = {0};
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.output_reset)
                .setSingleChoiceItems(R.array.output_reset_type, 0, (dialog, which) -> choice[0] = which)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> fragment.applyDefaultOrClearOutput(choice[0], true))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
