/*
 * Builds the preset dialog around one row of Data.receive_sys.UserGroup: the row's slots are
 * decoded into the name field, Recall passes the group to DataProcess.RecallUserGroup, and Save
 * writes the typed name back into that same row in place before calling DataProcess.SaveUserGroup
 * and broadcasting "freshen_BroadcastReceiver" with notify 1.
 */
package dialogFragment;

import DataStructure.Data;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.dsp.hy.R;

import dataGeneral.DataProcess;

import java.nio.charset.Charset;

import tool.ToolUitl;

/**
 * Preset group dialog (argument UserGroup = 1..6): recalls the preset on the device, or saves the
 * current settings into it under the typed name.
 */
public class effectOpertionDialogFragment extends DialogFragment {

    /**
     * GBK is used both to decode and to encode the name, so a Chinese character takes two bytes
     * and an ASCII letter takes one.
     */
    private static final Charset GBK = Charset.forName("GBK");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_effect_operation, container, false);
        // The group value indexes UserGroup directly, so a value outside the array's range throws
        // here.
        int group = getArguments().getInt("UserGroup");
        int[] stored = Data.receive_sys.UserGroup[group];
        EditText name = view.findViewById(R.id.id_effect_name);

        // The stored name is GBK bytes ending at the first 0.
        int length = 0;
        while (length < stored.length && stored[length] != 0) {
            length++;
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // Each slot holds one byte value, and the cast keeps its low 8 bits.
            bytes[i] = (byte) stored[i];
        }
        name.setText(new String(bytes, GBK));

        view.findViewById(R.id.id_effect_recall).setOnClickListener(v -> {
            DataProcess.RecallUserGroup(group);
            dismiss();
        });
        view.findViewById(R.id.id_effect_save).setOnClickListener(v -> {
            String text = name.getText().toString().trim();
            if (text.isEmpty()) {
                ToolUitl.showShortToast(getActivity(), getString(R.string.errorformat));
                return;
            }
            // At most 15 bytes, cut at a whole character; the 16th slot stays 0.
            int[] target = Data.receive_sys.UserGroup[group];
            byte[] gbk = text.getBytes(GBK);
            // Whole characters are removed from the end until the name fits. With a 16-slot row,
            // 14 letters plus one Chinese character make 16 bytes, which is more than 15, so the
            // character is dropped and 14 bytes remain.
            while (gbk.length > target.length - 1) {
                text = text.substring(0, text.length() - 1);
                gbk = text.getBytes(GBK);
            }
            for (int i = 0; i < target.length; i++) {
                // Masking with 0xFF stores each byte as 0..255 rather than as a negative int.
                // Every slot after the name is set to 0, so a shorter name leaves nothing of the
                // old one behind.
                target[i] = i < gbk.length ? gbk[i] & 0xFF : 0;
            }
            DataProcess.SaveUserGroup(group);
            Intent intent = new Intent();
            intent.setAction("freshen_BroadcastReceiver");
            intent.putExtra("notify", 1);
            getActivity().sendBroadcast(intent);
            dismiss();
        });
        view.findViewById(R.id.id_effect_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
