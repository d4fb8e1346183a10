package dialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.dsp.hy.R;

import comon.Common;

/**
 * Input source list (hi level, aux, bluetooth, optical, player); argument ST_DataOPT is the current
 * source.
 */
public class typeSelectDialogFragment extends DialogFragment {

    public interface OnSetOnClickDialogListener {
        void OnSetOnClickDialog(String data, int source);
    }

    private OnSetOnClickDialogListener listener;

    public void OnSetOnClickDialogListener(OnSetOnClickDialogListener l) {
        listener = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int[] sources = {0, 1, 2, 3, Common.currentInputSource};
        String[] names = {getString(R.string.hi_level), getString(R.string.aux), getString(R.string.bluetooth),
                getString(R.string.optical), getString(R.string.player)};
        // As on the home page, any source other than 0..3 is the player.
        int current = getArguments().getInt("ST_DataOPT");
        int checked = current >= 0 && current <= 3 ? current : 4;
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    listener.OnSetOnClickDialog(names[which], sources[which]);
                    dismiss();
                })
                .create();
    }
}
