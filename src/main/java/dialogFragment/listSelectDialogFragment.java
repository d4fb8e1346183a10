package dialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Arrays;

/**
 * Base of the single-choice list dialogs: lists a string-array with the current entry checked (the
 * "Data" argument, else the entry equal to selectData) and reports the choice.
 */
public abstract class listSelectDialogFragment extends DialogFragment {
    public String selectData;

    protected abstract int getListId();

    protected abstract void onSelect(String data, int id);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = getResources().getStringArray(getListId());
        int checked = getArguments().getInt("Data", Arrays.asList(items).indexOf(selectData));
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    onSelect(items[which], which);
                    dismiss();
                })
                .create();
    }
}
