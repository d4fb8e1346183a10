package activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.listeners.OpenHomeRunnable;

import com.dsp.hy.R;

/**
 * The launch page: shows the app name, then opens the home screen after about a second.
 */
public class launchPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        new Handler(Looper.getMainLooper()).postDelayed(new OpenHomeRunnable(this), 1000);
    }
}
