package listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a scrolling parent from taking a drag on a seek bar; the bar handles the touch itself.
 */
public enum SeekBarTouchListener implements View.OnTouchListener {
    INSTANCE;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
