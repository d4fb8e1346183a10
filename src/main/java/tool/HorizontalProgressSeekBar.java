/*
 * Draws a horizontal seek bar as a grey track band with a filled band over it, both in the middle
 * third of the view's height, and turns touches into progress. A touch down or move maps x to a
 * share of progressMax, clamps it through setProgress and then reports the clamped value to the
 * listener, while setProgress alone only redraws. onDraw reads the shared progress and progressMax
 * fields.
 */
package tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dsp.hy.R;

/**
 * Horizontal bar drawn as a track and a filled part. A touch at x sets the progress and tells the
 * listener; setProgress never does.
 */
public class HorizontalProgressSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(View seekBar, int progress);
    }

    private OnSeekBarChangeListener listener;
    private final Paint trackPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private int progressMax = 100;
    private int progress = 0;

    public HorizontalProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(getResources().getColor(R.color.color_7e7e7e));
        progressPaint.setColor(getResources().getColor(R.color.color_F8B41C));
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    public void setProgressMax(int max) {
        progressMax = max;
        invalidate();
    }

    public void setProgress(int value) {
        // Clamps to 0..progressMax, so a touch left of the view gives 0 and one past its right
        // edge gives progressMax.
        progress = Math.max(0, Math.min(value, progressMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bands span from a third to two thirds of the height: a height of 30 gives 10 to 20.
        float top = getHeight() / 3f;
        float bottom = getHeight() - top;
        canvas.drawRect(0, top, getWidth(), bottom, trackPaint);
        // The fill ends at progress's share of the width: width 200 and progress 25 of 100 give x
        // = 50.
        canvas.drawRect(0, top, getWidth() * (float) progress / progressMax, bottom, progressPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Width 200, max 100 and x = 50 give round(0.25 × 100) = 25.
            setProgress(Math.round(event.getX() / getWidth() * progressMax));
            if (listener != null) {
                listener.onProgressChanged(this, progress);
            }
        }
        // Consumes every event, including ACTION_DOWN, so the view keeps getting the MOVE events
        // of a drag.
        return true;
    }
}
