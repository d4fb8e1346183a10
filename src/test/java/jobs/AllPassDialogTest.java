/*
 * Drives the output page's all-pass dialog through its views on a connected app and checks the
 * limits it keeps on frequency and Q, the order popup, entry checks and what reaches the
 * DspStandIn. Each test first calls open, which connects, opens the output tab and the dialog, and
 * keeps the DialogFragment for the helpers. The helpers find views in the dialog's root, type into
 * them, click or drag them, and idle the host after clicks so posted work runs.
 */
package jobs;

import static dataGeneral.ManageUtil.setEQBW;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import DataStructure.Data;

import android.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dsp.hy.R;

import dsp.DspStandIn;

import host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AllPassDialogTest extends AppTestBase {
    private DialogFragment dialog;

    private View view(int id) {
        return dialog.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        Host.idle(20);
    }

    private void open() {
        connect();
        home.findViewById(R.id.id_tab_output).performClick();
        home.findViewById(R.id.id_all_pass).performClick();
        Host.idle(50);
        dialog = (DialogFragment) home.getFragmentManager().findFragmentByTag("allPassDialog");
    }

    private void confirm(String freq, String q) {
        ShadowToast.reset();
        ((TextView) view(R.id.id_freq)).setText(freq);
        ((TextView) view(R.id.id_q)).setText(q);
        click(R.id.id_btn_sure);
    }

    private void drag(int id, float share) {
        // Sends a single ACTION_DOWN at the given share of the view's width, so a share below 0 or
        // above 1 lands outside the bar to test clamping.
        view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, share * view(id).getWidth(), 5, 0));
    }

    /** Taps the middle of the view through the dialog, as a finger would: the view on top gets it. */
    private void tap(int id) {
        int[] root = new int[2], at = new int[2];
        dialog.getView().getLocationInWindow(root);
        view(id).getLocationInWindow(at);
        // Subtracts the root's window position because dispatchTouchEvent on the root expects
        // points relative to the root.
        float x = at[0] - root[0] + view(id).getWidth() / 2f, y = at[1] - root[1] + view(id).getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            dialog.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        Host.idle(20);
    }

    private void order(int i) {
        // Picks row i from the popup the order button showed last, with rows in the order Off, 1st
        // order, 2nd order.
        click(R.id.id_btn_order);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(i).performClick();
    }

    @Test
    public void frequencyByTypingSliderAndButtonsStaysIn20To20000() {
        open();
        // After 30000 is typed, the increment must leave 20000 showing, the top of the range.
        confirm("30000", "");
        click(R.id.id_b_setfreq_dialog_inc);
        assertEquals("20000", text(R.id.id_freq));
        drag(R.id.id_setfreq_dialog_seekbar, 0.5f);
        // 632 is round(√(20 × 20000)), the midpoint of a logarithmic 20 to 20000 scale.
        assertEquals("632", text(R.id.id_freq));
        drag(R.id.id_setfreq_dialog_seekbar, -0.1f);
        click(R.id.id_b_setfreq_dialog_sub);
        assertEquals(20, Data.receive_ouput[0].All_Pass_Hz);
        // 5 is below the range, yet one increment shows 21, so the typed value is held at 20
        // first.
        confirm("5", "");
        click(R.id.id_b_setfreq_dialog_inc);
        assertEquals("21", text(R.id.id_freq));
    }

    @Test
    public void qByTypingSliderAndButtonsStaysIn5To200() {
        open();
        order(2);
        confirm("1000", "2");
        // An entry of 2 is kept as raw Q 35, the value valuesReachTheDevice expects the DspStandIn
        // to receive.
        assertEquals(setEQBW(35), text(R.id.id_q));
        confirm("1000", setEQBW(200));
        click(R.id.id_b_q_dialog_sub);
        assertEquals(setEQBW(200), text(R.id.id_q));
        // Raw Q 200 is where the decrement stops. A share of 2 lands past the right end, and an
        // increment there gives raw 5, the other end.
        drag(R.id.id_q_dialog_seekbar, 2);
        click(R.id.id_b_q_dialog_inc);
        assertEquals(setEQBW(5), text(R.id.id_q));
        drag(R.id.id_q_dialog_seekbar, 0.5f);
        assertEquals(100, Data.receive_ouput[0].All_Pass_Q);
    }

    @Test
    public void orderPopupSetsTypeAndLetsTheQBeUsedOnlyAtSecondOrder() {
        open();
        String[] names = {"Off", "1st order", "2nd order"};
        // Visits 2nd, 1st, Off and 2nd again, so 2nd order is entered both from the start and
        // after Off.
        for (int i : new int[]{2, 1, 0, 2}) {
            order(i);
            assertEquals(i, Data.receive_ouput[0].All_Pass_Type);
            assertEquals(names[i], text(R.id.id_btn_order));
            int q = Data.receive_ouput[0].All_Pass_Q;
            assertEquals(i == 2 ? setEQBW(q) : "", text(R.id.id_q));
            assertEquals(i == 2, view(R.id.id_btn_encrypt).getVisibility() == View.GONE);
            // tap goes through the dialog root so that a view lying over the Q button would take
            // the touch. Q changes only when id_btn_encrypt is gone.
            tap(R.id.id_b_q_dialog_sub);
            assertEquals(i == 2, q != Data.receive_ouput[0].All_Pass_Q);
        }
    }

    @Test
    public void confirmRejectsBadEntriesAndExitCloses() {
        open();
        order(2);
        for (String[] bad : new String[][]{{"", "2"}, {"500", "abc"}}) {
            confirm(bad[0], bad[1]);
            assertEquals("Wrong format", ShadowToast.getTextOfLatestToast());
            // 1000 Hz and raw Q 27 are the values held before any confirm, and a rejected entry
            // must leave them unchanged.
            assertArrayEquals(new int[]{1000, 27}, new int[]{Data.receive_ouput[0].All_Pass_Hz, Data.receive_ouput[0].All_Pass_Q});
        }
        confirm("500", "2");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(500, Data.receive_ouput[0].All_Pass_Hz);
        click(R.id.id_set_dialog_button);
        assertNull(home.getFragmentManager().findFragmentByTag("allPassDialog"));
    }

    @Test
    public void valuesReachTheDevice() {
        open();
        order(2);
        confirm("1234", "2");
        // Reads the type, the raw Q and a 16-bit frequency at offsets 284, 285 and 286 of output 0
        // in the DspStandIn.
        awaitDevice(() -> dsp.outputs[0][284] == 2 && dsp.outputs[0][285] == 35 && DspStandIn.get16(dsp.outputs[0], 286) == 1234);
    }
}
