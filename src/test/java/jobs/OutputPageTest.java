/*
 * Exercises the output tab: channel choice, gain by button, hold and seek bar, mute, polarity,
 * filters, speaker type, linking and reset. Each check covers the screen, Data.receive_ouput and
 * what reaches dsp.outputs. The helpers act on a view and then idle 20 ms; choose, popup, dialog
 * and ok reach the dialogs and popup window that Robolectric records. Gain is kept in tenths: the
 * device starts channel ch at 500 + 10 * ch, shown as 50.0 + ch, and one button step moves it by
 * 1.
 */
package jobs;

import static dsp.DspStandIn.get16;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import DataStructure.Data;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dsp.hy.R;

import comon.Common;

import host.Host;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OutputPageTest extends AppTestBase {
    private void click(int id) {
        home.findViewById(id).performClick();
        Host.idle(20);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private View channel(int ch) {
        // The channel buttons are siblings, so ch is the child index under the first button's
        // parent, 0 for CH1.
        return ((ViewGroup) home.findViewById(R.id.id_b_channel8_0).getParent()).getChildAt(ch);
    }

    private Object row(int id) {
        return Host.texts((View) home.findViewById(id).getParent());
    }

    private int art(View view) {
        // Gives the resource id the drawable was built from, using an ImageView's image or any
        // other view's background.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    /**
     * Finds the dialog by tag in the framework fragment manager, not the support one; item is a
     * 0-based list position.
     */
    private void choose(String tag, int item) {
        ((AlertDialog) ((DialogFragment) home.getFragmentManager().findFragmentByTag(tag)).getDialog()).getListView()
                .performItemClick(null, item, item);
        Host.idle(20);
    }

    private void touch(int id, int action, float share) {
        View view = home.findViewById(id);
        // x is share times the view's width, so 0.5 touches the middle and a negative share lands
        // left of the view; y is fixed at 5.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, share * view.getWidth(), 5, 0));
        Host.idle(20);
    }

    private void popup(int id) {
        click(R.id.id_b_link);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private AlertDialog dialog(int button, String entry) {
        click(button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (entry != null) {
            ((EditText) shadowOf(dialog).getView()).setText(entry);
        }
        return dialog;
    }

    private void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(20);
    }

    private void speaker(int ch, int item) {
        channel(ch).performClick();
        click(R.id.id_b_spktype);
        choose("output_typeDialogFragment", item);
    }

    private int[] links() {
        return Arrays.stream(Data.receive_ouput).mapToInt(out -> out.link_Type).toArray();
    }

    private void openPage() {
        connect();
        click(R.id.id_tab_output);
    }

    @Test
    public void channelButtonsShowTheirChannel() {
        dsp.outputs[5][249] = 1;
        openPage();
        channel(5).performClick();
        // Byte 249 set to 1 shows as Inverted, and the sixth channel's gain of 550 shows as 55.0.
        assertEquals("55.0Inverted", text(R.id.id_b_output_val) + text(R.id.id_b_outpolar));
        assertEquals(R.drawable.btn_press, art(channel(5)));
        assertEquals(R.drawable.btn_normal, art(channel(0)));
    }

    @Test
    public void gainFollowsButtonsHoldAndDragWithinRange() {
        openPage();
        channel(7).performClick();
        touch(R.id.id_output_val_inc, MotionEvent.ACTION_DOWN, 0.5f);
        Host.idle(1200);
        touch(R.id.id_output_val_inc, MotionEvent.ACTION_UP, 0.5f);
        int held = Data.receive_ouput[7].gain;
        Host.idle(300);
        // A 1200 ms hold from 570 must pass 572 and must stop on release, with the gain still the
        // same 300 ms later.
        assertTrue(held > 572 && held == Data.receive_ouput[7].gain);
        for (int i = 0; i < 30; i++) {
            click(R.id.id_output_val_inc);
        }
        // From a held gain above 572, thirty steps would pass 600, so 60.0 proves the upper limit.
        assertEquals("60.0", text(R.id.id_b_output_val));
        touch(R.id.id_sb_val, MotionEvent.ACTION_DOWN, 0.5f);
        // A touch at half the bar gives 30.0, which is sent as 300.
        assertEquals("30.0", text(R.id.id_b_output_val));
        awaitDevice(() -> get16(dsp.outputs[7], 250) == 300);
        touch(R.id.id_sb_val, MotionEvent.ACTION_MOVE, -0.1f);
        click(R.id.id_output_val_sub);
        // After a drag left of the bar, a step down keeps 0.0, the lower limit.
        assertEquals("0.0", text(R.id.id_b_output_val));
        awaitDevice(() -> get16(dsp.outputs[7], 250) == 0);
    }

    @Test
    public void muteAndPolarityToggle() {
        openPage();
        click(R.id.id_b_ly_mute);
        click(R.id.id_b_outpolar);
        assertEquals(R.mipmap.output_mute_press, art(home.findViewById(R.id.id_b_mute)));
        assertEquals("Inverted", text(R.id.id_b_outpolar));
        // The pressed mute icon goes with byte 248 at 0, and Inverted goes with byte 249 at 1.
        awaitDevice(() -> dsp.outputs[0][248] == 0 && dsp.outputs[0][249] == 1);
        click(R.id.id_b_mute);
        click(R.id.id_b_outpolar);
        assertEquals(R.mipmap.output_mute_normal, art(home.findViewById(R.id.id_b_mute)));
        assertEquals("Normal", text(R.id.id_b_outpolar));
        awaitDevice(() -> dsp.outputs[0][248] == 1 && dsp.outputs[0][249] == 0);
    }

    @Test
    public void linkedPartnerFollowsGainMuteAndPolarity() {
        openPage();
        popup(R.id.id_link_1);
        channel(2).performClick();
        popup(R.id.id_link_1);
        click(R.id.id_output_val_inc);
        click(R.id.id_b_ly_mute);
        click(R.id.id_b_outpolar);
        assertEquals(R.drawable.btn_press, art(channel(0)));
        assertEquals(R.drawable.btn_normal, art(channel(1)));
        // The edits land on channel 0, which goes from 500 to 501, while channel 1 keeps its
        // starting 510.
        awaitDevice(() -> get16(dsp.outputs[0], 250) == 501 && dsp.outputs[0][248] == 0 && dsp.outputs[0][249] == 1);
        assertEquals(510, Data.receive_ouput[1].gain);
    }

    @Test
    public void highAndLowPassTypeSlopeAndFrequency() {
        openPage();
        click(R.id.id_btn_high_fiter);
        choose("filterDialog", 2);
        click(R.id.id_btn_low_fiter);
        choose("filterDialog", 1);
        click(R.id.id_btn_high_oct);
        choose("otcDialog", 3);
        click(R.id.id_btn_low_oct);
        choose("otcDialog", 0);
        // Entries outside the range are held at its ends. For the high pass at bytes 256-257,
        // 30000 becomes 20000; for the low pass at bytes 260-261, 5 becomes 20.
        ok(dialog(R.id.id_btn_high_freq, "30000"));
        ok(dialog(R.id.id_btn_low_freq, "5"));
        assertEquals(Arrays.asList("Butterworth", "24dB/Oct", "20000Hz"), row(R.id.id_btn_high_fiter));
        assertEquals(Arrays.asList("Bessel", "6dB/Oct", "20Hz"), row(R.id.id_btn_low_fiter));
        awaitDevice(() -> get16(dsp.outputs[0], 256) == 20000 && dsp.outputs[0][258] == 2 && dsp.outputs[0][259] == 3
                && get16(dsp.outputs[0], 260) == 20 && dsp.outputs[0][262] == 1 && dsp.outputs[0][263] == 0);
        ok(dialog(R.id.id_btn_high_freq, "12x"));
        assertEquals("Wrong format", ShadowToast.getTextOfLatestToast());
        // A non-numeric entry shows the toast and leaves h_freq at its earlier 20000.
        assertEquals(20000, Data.receive_ouput[0].h_freq);
    }

    @Test
    public void speakerTypeIsStoredSentAndNamed() {
        openPage();
        speaker(0, 0);
        assertArrayEquals(new int[]{128, 0}, new int[]{Data.receive_ouput[0].SPK_TYPE, Data.receive_sys.out1_spk_type});
        assertEquals("None", text(R.id.id_b_spktype));
        speaker(2, 9);
        assertEquals(9, Data.receive_sys.out3_spk_type);
        assertEquals("FR Woofer", text(R.id.id_b_spktype));
        assertEquals("CH3 FR Woofer", ((TextView) channel(2)).getText().toString());
        click(R.id.id_tab_mixer);
        // The mixer fragment is third in the support fragment list, so its channel button must
        // show the new name too.
        View mixer = home.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals("CH3 FR Woofer", ((TextView) mixer.findViewById(R.id.id_b_channel8_2)).getText().toString());
        // The third output's type reaches byte 2 of the device's 0x91 data, and the first output's
        // type reaches byte 0.
        awaitDevice(() -> dsp.system.get(0x91)[0] == 0 && dsp.system.get(0x91)[2] == 9);
    }

    @Test
    public void linkPopupCancelsAndLinksDefaultPairs() {
        openPage();
        channel(3).performClick();
        popup(R.id.id_default_link);
        // Default linking puts indices 0-1, 2-3 and 6-7 into groups 0, 1 and 2 and leaves 4 and 5
        // at 255. The selection stays at index 3, while the button of its pair's first channel
        // shows pressed.
        assertArrayEquals(new int[]{0, 0, 1, 1, 255, 255, 2, 2}, links());
        assertEquals(3, Common.OutputChannel);
        assertEquals(R.drawable.btn_press, art(channel(2)));
        // Each pair's second channel takes the first channel's gain: 510 to 500, 530 to 520 and
        // 570 to 560.
        assertArrayEquals(new int[]{500, 500, 520, 520, 540, 550, 560, 560},
                Arrays.stream(Data.receive_ouput).mapToInt(out -> out.gain).toArray());
        awaitDevice(() -> get16(dsp.outputs[1], 250) == 500 && get16(dsp.outputs[3], 250) == 520 && get16(dsp.outputs[7], 250) == 560);
        popup(R.id.id_cancel_link);
        // Cancel link unlinks only the selected index 3; its partner, index 2, keeps group 1.
        assertArrayEquals(new int[]{0, 0, 1, 255, 255, 255, 2, 2}, links());
        popup(R.id.id_cancel_all);
        speaker(0, 0);
        speaker(2, 0);
        speaker(6, 0);
        popup(R.id.id_default_link);
        // After cancel all and the first speaker type on indices 0, 2 and 6, default linking finds
        // no pair and links nothing.
        assertEquals("No left/right pair to link", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[]{255, 255, 255, 255, 255, 255, 255, 255}, links());
    }

    @Test
    public void resetLoadsDefaultsOrClearsEveryChannel() {
        openPage();
        ok(dialog(R.id.id_b_reset, null));
        // OK with no list item chosen loads the defaults: 60.0 gain, a 70 Hz high pass and byte
        // 259 at 3.
        assertEquals("60.0", text(R.id.id_b_output_val));
        assertEquals("70Hz", text(R.id.id_btn_high_freq));
        awaitDevice(() -> get16(dsp.outputs[7], 250) == 600 && get16(dsp.outputs[7], 256) == 70 && dsp.outputs[7][259] == 3);
        click(R.id.id_b_mute);
        awaitDevice(() -> dsp.outputs[0][248] == 0);
        AlertDialog dialog = dialog(R.id.id_b_reset, null);
        // List item 1 clears instead, back to the device's starting values: unmuted, 20 Hz and
        // byte 259 at 8.
        dialog.getListView().performItemClick(null, 1, 1);
        ok(dialog);
        assertEquals("20Hz", text(R.id.id_btn_high_freq));
        awaitDevice(() -> dsp.outputs[0][248] == 1 && get16(dsp.outputs[7], 256) == 20 && dsp.outputs[7][259] == 8);
    }
}
