package host;

import activity.main.homeScreenActivity;

import dsp.DspStandIn;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric, its host here: the launch page, then the home screen, with the DSP
 * stand-in in Bluetooth range. Prints the texts on the screen and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.prepare();
        DspStandIn dsp = new DspStandIn("00:11:22:33:44:55", "DSP-680", "DSP-680-31EQ-V1.0").switchOn();
        homeScreenActivity home = Host.start();
        Host.idle(500);
        System.out.println("Home screen: " + String.join(" | ", Host.texts(home.getWindow().getDecorView())));
        File png = new File("target/home.png");
        Host.screenshot(home, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        Host.stop();
        dsp.close();
    }
}
