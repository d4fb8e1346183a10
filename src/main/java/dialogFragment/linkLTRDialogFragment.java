package dialogFragment;

import android.app.DialogFragment;

/**
 * Left/right link dialog; the output page only holds a field of this type.
 */
public class linkLTRDialogFragment extends DialogFragment {
}
