/*
 * Shows two choices and reports the picked index together with whether it differs from the current
 * Autosource.
 */
package dialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.dsp.hy.R;

/**
 * Mixer input source list (hi level 0, close 1); argument ST_DataOPT is the current Autosource.
 */
public class mixerInputsourceDialogFragment extends DialogFragment {

    public interface SetOnClickDialogListener {
        void onClickDialogListener(int inputsource, boolean changed);
    }

    private SetOnClickDialogListener listener;

    public void OnSetOnClickDialogListener(SetOnClickDialogListener l) {
        listener = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = {getString(R.string.hi_level), getString(R.string.close)};
        int current = getArguments().getInt("ST_DataOPT");
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(names, current == 0 ? 0 : 1, (dialog, which) -> {
                    // changed compares the index with the raw argument, so with a current value of
                    // 2, picking close (1) still reports changed as true.
                    listener.onClickDialogListener(which, which != current);
                    dismiss();
                })
                .create();
    }
}
