/*
 * Checks that the launched home screen shows its main labels, and that the delay button starts
 * delayGroupLinkActivity, whose back control finishes it.
 */
package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import activity.delayGroupLinkActivity;

import com.dsp.hy.R;

import host.Host;

import java.util.List;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void launchPageOpensTheHomeScreenWithItsControls() {
        List<String> texts = Host.texts(home.getWindow().getDecorView());
        // containsAll ignores order and any extra texts; the whole list is the failure message.
        assertTrue(texts.toString(), texts.containsAll(List.of("Hi-Level", "Preset 1", "Preset 6", "Output", "Mixer", "Music")));
    }

    @Test
    public void delayScreenOpensFromHomeAndItsBackControlClosesIt() {
        home.findViewById(R.id.id_btn_delay).performClick();
        Activity delay = Host.startNext(home);
        assertTrue(delay instanceof delayGroupLinkActivity);
        delay.findViewById(R.id.id_delay_back).performClick();
        assertTrue(delay.isFinishing());
    }
}
