/*
 * Feeds the speaker type array to listSelectDialogFragment and forwards the picked text and its
 * array index to the registered listener.
 */
package dialogFragment;

import com.dsp.hy.R;

/**
 * Lists the speaker types; the id reported is the type id.
 */
public class outputTypeDialogFragment extends listSelectDialogFragment {
    private OnSetOnClickDialogListener listener;

    public interface OnSetOnClickDialogListener {
        void OnSetOnClickDialog(String data, int id);
    }

    public void OnSetOnClickDialogListener(OnSetOnClickDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getListId() {
        return R.array.speaker_type;
    }

    @Override
    protected void onSelect(String data, int id) {
        // A listener must be registered through OnSetOnClickDialogListener before the user picks
        // an entry.
        listener.OnSetOnClickDialog(data, id);
    }
}
