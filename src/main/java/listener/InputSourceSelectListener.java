package listener;

import DataStructure.Data;

import dialogFragment.typeSelectDialogFragment;
import viewFragment.homePageFragment;

/**
 * Home page input source choice: stores the chosen source and shows its name.
 */
public class InputSourceSelectListener implements typeSelectDialogFragment.OnSetOnClickDialogListener {

    private final homePageFragment fragment;

    public InputSourceSelectListener(homePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnSetOnClickDialog(String data, int source) {
        Data.receive_sys.input_source = source;
        fragment.flashInputSource();
    }
}
