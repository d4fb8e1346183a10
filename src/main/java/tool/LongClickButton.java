package tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Button that, after a long press, repeats an action every interval until it is released. Plain
 * clicks still reach its OnClickListener.
 */
public class LongClickButton extends Button {

    public interface LongClickRepeatListener {
        void repeatAction();
    }

    private LongClickRepeatListener repeatListener;
    private long intervalMs;

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPressed()) {
                repeatListener.repeatAction();
                postDelayed(this, intervalMs);
            }
        }
    };

    public LongClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLongClickRepeatListener(LongClickRepeatListener l, long intervalMs) {
        repeatListener = l;
        this.intervalMs = intervalMs;
        // Returning true keeps the release after a long press from also counting as a click.
        setOnLongClickListener(v -> {
            repeatListener.repeatAction();
            postDelayed(repeatRunnable, this.intervalMs);
            return true;
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(repeatRunnable);
        }
        return super.onTouchEvent(event);
    }
}
