/*
 * Exercises the home page of a connected app: the volume buttons and circular dial, the mute
 * toggle, the two source dialogs, saving and recalling a preset, and refreshing from device
 * status. Each test checks the page's text or image and the DspStandIn's state, using awaitDevice
 * because writes reach the device asynchronously. The helpers read the volume as a 16-bit value at
 * offset 2 of the 0x90 block and read which resource the mute image came from.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import DataStructure.Data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dsp.hy.R;

import comon.Common;
import comon.ScalpInfo;

import dsp.DspStandIn;

import host.Host;

import java.nio.charset.Charset;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

import tool.CircleLineView;

public class HomePageTest extends AppTestBase {
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        Host.idle(20);
    }

    private int deviceVolume() {
        return DspStandIn.get16(dsp.system.get(0x90), 2);
    }

    private int muteImage() {
        // getCreatedFromResId gives the mipmap id the drawable was made from, so the test can
        // compare it with R.mipmap ids.
        return shadowOf(((ImageView) home.findViewById(R.id.id_btn_mute)).getDrawable()).getCreatedFromResId();
    }

    /** Drags the dial to the point at this angle, clockwise from the right. */
    private void dragDial(double degrees) {
        View dial = home.findViewById(R.id.id_sb_vol);
        float r = dial.getWidth() / 2f;
        // Each point lies at half the dial's radius from its center. 0 degrees is right of center
        // and 90 is below it, because screen y grows downward.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                r + r / 2 * (float) Math.cos(Math.toRadians(degrees)), r + r / 2 * (float) Math.sin(Math.toRadians(degrees)), 0));
    }

    /** Opens the source dialog of the button and chooses the item; gives the item checked when it opened. */
    private int choose(int button, int item) {
        click(button);
        DialogFragment dialog = (DialogFragment) home.getFragmentManager().findFragmentByTag("type_slectDialogFragment");
        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        // Reads the checked row before choosing, so the caller can check what the dialog showed as
        // current.
        int checked = list.getCheckedItemPosition();
        list.performItemClick(list.getChildAt(item), item, item);
        Host.idle(50);
        return checked;
    }

    private Dialog presetDialog(int button) {
        click(R.id.id_tab_home);
        click(button);
        return ((DialogFragment) home.getFragmentManager().findFragmentByTag("userGroupDialogFragment")).getDialog();
    }

    @Test
    public void volumeButtonsAndDialSetTheClampedVolume() {
        connect();
        click(R.id.id_b_inc);
        assertEquals("41", text(R.id.id_txt_vol));
        awaitDevice(() -> deviceVolume() == 41);
        // Dragging to 0 degrees and then pressing increment must end at Common.Max_MAIN_VOL, so
        // increment stops at the maximum.
        dragDial(0);
        click(R.id.id_b_inc);
        assertEquals(String.valueOf(Common.Max_MAIN_VOL), text(R.id.id_txt_vol));
        awaitDevice(() -> deviceVolume() == Common.Max_MAIN_VOL);
        dragDial(180);
        // The drag to 125 degrees leaves volume 1, and two decrements then stop at 0 instead of
        // going below it.
        dragDial(125);
        assertEquals("1", text(R.id.id_txt_vol));
        click(R.id.id_b_sub);
        click(R.id.id_b_sub);
        assertEquals("0", text(R.id.id_txt_vol));
        awaitDevice(() -> deviceVolume() == 0);
    }

    @Test
    public void dialDrawsItsTrackAndProgressAndTellsAListenerSetEitherWay() {
        connect();
        CircleLineView dial = home.findViewById(R.id.id_sb_vol);
        // told starts at -1, so a listener that never fired would fail the equality check.
        int[] told = {-1};
        dial.OnProgressChangeListener(progress -> told[0] = progress);
        dragDial(270);
        assertEquals(dial.getProgress(), told[0]);
        Canvas canvas = new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888));
        dial.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(2, drawn.getArcPaintHistoryCount());
        // The first arc is the full 240-degree track. The second is the progress after the drag to
        // 270 degrees, drawn in the highlight colour.
        assertEquals(240, drawn.getDrawnArc(0).sweepAngle, 0);
        assertEquals(150, drawn.getDrawnArc(1).sweepAngle, 0.5);
        assertEquals(home.getColor(R.color.color_F8B41C), drawn.getDrawnArc(1).paint.getColor());
    }

    @Test
    public void muteTogglesTheImageAndTheDevice() {
        connect();
        click(R.id.id_btn_mute);
        assertEquals(R.mipmap.output_mute_press, muteImage());
        // Byte 5 of the 0x90 block goes to 0 when muted and back to 1 when unmuted. The second
        // click uses the layout id_ly_mute, which toggles the same state.
        awaitDevice(() -> dsp.system.get(0x90)[5] == 0);
        click(R.id.id_ly_mute);
        assertEquals(R.mipmap.output_mute_normal, muteImage());
        awaitDevice(() -> dsp.system.get(0x90)[5] == 1);
    }

    @Test
    public void inputSourceChoiceShowsItsWordAndReachesTheDevice() {
        connect();
        // The dialog opened with row 1 checked. Choosing row 3 shows the optical word and writes 3
        // at byte 0 of the 0x90 block.
        assertEquals(1, choose(R.id.id_inputsource, 3));
        assertEquals(home.getString(R.string.optical), text(R.id.id_inputsource));
        awaitDevice(() -> dsp.system.get(0x90)[0] == 3);
    }

    @Test
    public void mixerInputSourceChoiceSetsAutosource() {
        connect();
        assertEquals(home.getString(R.string.hi_level), text(R.id.id_mixer_inputsource));
        // Row 0 was checked. Choosing row 1 shows the close word and writes 1 at byte 0 of the
        // 0x97 block.
        assertEquals(0, choose(R.id.id_mixer_inputsource, 1));
        assertEquals(home.getString(R.string.close), text(R.id.id_mixer_inputsource));
        awaitDevice(() -> dsp.system.get(0x97)[0] == 1);
    }

    @Test
    public void presetIsSavedUnderItsNameAndRecalled() {
        connect();
        assertEquals("Preset 2", text(R.id.id_user_group_2));
        Dialog dialog = presetDialog(R.id.id_user_group_2);
        ((EditText) dialog.findViewById(R.id.id_effect_name)).setText("摇滚 Rock");
        dialog.findViewById(R.id.id_effect_save).performClick();
        // The device must get the name as its GBK bytes, padded with zeros to 16.
        int[] name = new int[16];
        byte[] gbk = "摇滚 Rock".getBytes(Charset.forName("GBK"));
        for (int i = 0; i < gbk.length; i++) {
            name[i] = gbk[i] & 0xFF;
        }
        // Waits until the last GBK byte is in place, then compares all 16.
        awaitDevice(() -> dsp.presetNames[2].length == 16 && dsp.presetNames[2][gbk.length - 1] == name[gbk.length - 1]);
        assertArrayEquals(name, dsp.presetNames[2]);
        assertEquals("摇滚 Rock", text(R.id.id_user_group_2));
        click(R.id.id_tab_output);
        // Three decrements take output 0's gain at offset 250 from 500 to 497, a change the recall
        // must undo.
        for (int i = 0; i < 3; i++) {
            click(R.id.id_output_val_sub);
        }
        awaitDevice(() -> DspStandIn.get16(dsp.outputs[0], 250) == 497);
        presetDialog(R.id.id_user_group_2).findViewById(R.id.id_effect_recall).performClick();
        assertTrue(Host.waitFor(() -> ScalpInfo.load_complete, 10000));
        // A gain of 500 in both the app and the DspStandIn shows the preset came back, and the
        // name must still be shown.
        assertEquals(500, Data.receive_ouput[0].gain);
        assertEquals(500, DspStandIn.get16(dsp.outputs[0], 250));
        assertEquals("摇滚 Rock", text(R.id.id_user_group_2));
    }

    @Test
    public void deviceStatusRefreshesThePage() {
        connect();
        // Changes made straight in the DspStandIn's 0x90 block, with no app action, must show on
        // the page: source 2 as bluetooth, volume 25 and mute on.
        dsp.system.get(0x90)[0] = 2;
        dsp.system.get(0x90)[2] = 25;
        dsp.system.get(0x90)[5] = 0;
        assertTrue(Host.waitFor(() -> text(R.id.id_txt_vol).equals("25"), 3000));
        assertEquals(home.getString(R.string.bluetooth), text(R.id.id_inputsource));
        assertEquals(R.mipmap.output_mute_press, muteImage());
    }
}
