package dialogFragment;

import com.dsp.hy.R;

/**
 * Lists the filter slopes (Otc6dB..Otc48dB, OtcOFF); otherwise as filterSelectDialogFragment.
 */
public class octSelectDialogFragment extends filterSelectDialogFragment {

    @Override
    protected int getListId() {
        return R.array.output_oct_type;
    }
}
