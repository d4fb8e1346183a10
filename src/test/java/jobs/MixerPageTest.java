/*
 * Checks that the mixer tab shows, limits and sends the per-channel levels held in dsp.outputs.
 * Each test must call openMixer first, because it stores the fragment's view in page, and row and
 * value read from page. Row n of the selected channel maps to byte 263 + n of that channel's
 * output data, as the last awaitDevice shows.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Item.MixerItem;

import android.view.View;

import com.dsp.hy.R;

import host.Host;

import org.junit.Test;

import viewFragment.ouputMixerFragment;

public class MixerPageTest extends AppTestBase {
    private View page;

    /** Connects and opens the mixer page. */
    private void openMixer() {
        connect();
        home.findViewById(R.id.id_tab_mixer).performClick();
        Host.idle(50);
        // get() throws NoSuchElementException if no ouputMixerFragment is attached yet, which
        // fails the test here.
        page = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ouputMixerFragment).findFirst().get().getView();
    }

    /**
     * n is 1-based from 1 to 12; any other n throws ArrayIndexOutOfBoundsException.
     */
    private MixerItem row(int n) {
        return page.findViewById(new int[]{R.id.id_mixer_1, R.id.id_mixer_2, R.id.id_mixer_3, R.id.id_mixer_4,
                R.id.id_mixer_5, R.id.id_mixer_6, R.id.id_mixer_7, R.id.id_mixer_8, R.id.id_mixer_9, R.id.id_mixer_10,
                R.id.id_mixer_11, R.id.id_mixer_12}[n - 1]);
    }

    private String value(int n) {
        return row(n).btn_val.getText().toString();
    }

    @Test
    public void channelButtonsShowTheirMix() {
        openMixer();
        page.findViewById(R.id.id_b_channel8_2).performClick();
        // The device starts channel ch with 100 at byte 264 + ch % 4. The third channel button
        // therefore shows 100 in row 3 and 0 in row 1.
        assertEquals("100", value(3));
        assertEquals("0", value(1));
        page.findViewById(R.id.id_b_channel8_1).performClick();
        assertEquals("100", value(2));
        assertEquals("0", value(3));
    }

    @Test
    public void rowsFollowTheDeviceSourceBits() {
        dsp.system.get(0x97)[3] = 0x16;
        openMixer();
        for (int n = 1; n <= 12; n++) {
            assertEquals("row " + n, n >= 5 && n <= 8 ? View.VISIBLE : View.GONE, row(n).getVisibility());
        }
    }

    @Test
    public void rowButtonsStepTheLevelWithinRange() {
        openMixer();
        // On channel 0, row 2 starts at 0 and row 1 at 100, so both ends are tested: 0 stays 0,
        // 100 stays 100, and one step down then gives 99.
        row(2).btn_sub.performClick();
        assertEquals("0", value(2));
        row(1).btn_inc.performClick();
        assertEquals("100", value(1));
        row(1).btn_sub.performClick();
        assertEquals("99", value(1));
        row(2).btn_inc.setPressed(true);
        row(2).btn_inc.performLongClick();
        Host.idle(250);
        row(2).btn_inc.setPressed(false);
        int held = Integer.parseInt(value(2));
        assertTrue(held > 1);
        assertEquals("99", value(1));
        awaitDevice(() -> dsp.outputs[0][264] == 99 && dsp.outputs[0][265] == held);
    }
}
