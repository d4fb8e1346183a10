/*
 * Checks that an EQ_SeekBar built in code, with no attributes, draws two rounded rectangles: a
 * track spanning the full 400-pixel height and a fill over it. At progress 10 of 20 the fill's top
 * must lie below y = 100, so the fill covers only part of the track.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import tool.EQ_SeekBar;

@RunWith(RobolectricTestRunner.class)
public class EqSeekBarTest {
    @Test
    public void barMadeInCodeDrawsItsWholeTrackUnderTheFill() {
        EQ_SeekBar bar = new EQ_SeekBar(RuntimeEnvironment.getApplication());
        bar.setProgressMax(20);
        // Measures and lays out the bar at 40 by 400 by hand, because it is in no window.
        bar.measure(MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 400);
        bar.setProgress(10);
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 400, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(2, drawn.getRoundRectPaintHistoryCount());
        assertEquals(0, drawn.getDrawnRoundRect(0).top, 0);
        assertEquals(400, drawn.getDrawnRoundRect(0).bottom, 0);
        assertTrue(drawn.getDrawnRoundRect(1).top > 100);
    }
}
