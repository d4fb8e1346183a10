/*
 * Reuses listSelectDialogFragment with the filter type array and passes the chosen text, its index
 * and the ST_DataOPT argument to the listener.
 */
package dialogFragment;

import com.dsp.hy.R;

/**
 * Lists the filter types (FilterLR, FilterB, FilterBW) for the high (ST_DataOPT 0) or low (1) pass.
 */
public class filterSelectDialogFragment extends listSelectDialogFragment {
    private OnSetOnClickDialogListener listener;

    public interface OnSetOnClickDialogListener {
        void OnSetOnClickDialog(String data, int id, int type);
    }

    public void OnSetOnClickDialogListener(OnSetOnClickDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getListId() {
        return R.array.output_filter_type;
    }

    @Override
    protected void onSelect(String data, int id) {
        // The listener must be set before a choice is made. ST_DataOPT reads as 0 (high pass) when
        // the key is absent.
        listener.OnSetOnClickDialog(data, id, getArguments().getInt("ST_DataOPT"));
    }
}
