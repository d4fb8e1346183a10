/*
 * Subclasses supply where the frequency is stored and which button shows it. onClick opens a
 * numeric dialog prefilled with getFreq(). On OK it parses and clamps the value, calls setFreq,
 * copies it to linked channels through ManageUtil.DataLink with the subclass's link code, relabels
 * the button and redraws the page.
 */
package listener;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dsp.hy.R;

import dataGeneral.ManageUtil;

import tool.ToolUitl;

import viewFragment.ouputFreqFragment;

/**
 * Base of the high and low pass frequency buttons: asks for a frequency, keeps it in 20..20000 Hz,
 * stores it, links it and shows it.
 */
public abstract class FreqClickListener implements View.OnClickListener {
    protected final ouputFreqFragment fragment;
    private final int linkCode;
    private final int title;

    protected FreqClickListener(ouputFreqFragment fragment, int linkCode, int title) {
        this.fragment = fragment;
        this.linkCode = linkCode;
        this.title = title;
    }

    protected abstract int getFreq();

    protected abstract void setFreq(int freq);

    protected abstract Button getButton();

    @Override
    public void onClick(View view) {
        Context context = fragment.getActivity();
        EditText edit = new EditText(context);
        // A numeric keyboard still allows an empty field or a number beyond int range; both end in
        // the catch below, which leaves the stored value unchanged.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setText(String.valueOf(getFreq()));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int freq;
                    try {
                        freq = Integer.parseInt(edit.getText().toString());
                    } catch (NumberFormatException e) {
                        ToolUitl.showShortToast(context, context.getResources().getString(R.string.errorformat));
                        return;
                    }
                    // Out-of-range input is corrected rather than rejected: 5 becomes 20 and 30000
                    // becomes 20000.
                    freq = Math.max(20, Math.min(20000, freq));
                    setFreq(freq);
                    // DataLink copies from the current channel, so it must run after setFreq, or
                    // the linked channels would get the old value.
                    ManageUtil.DataLink(linkCode);
                    getButton().setText(freq + "Hz");
                    fragment.FlashPageUI();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
