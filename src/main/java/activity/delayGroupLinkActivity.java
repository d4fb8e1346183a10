package activity;

import android.app.Activity;
import android.os.Bundle;

import app.listeners.FinishOnClickListener;

import com.dsp.hy.R;

/**
 * The delay and group link screen: a title and a back button that closes it.
 */
public class delayGroupLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay);
        findViewById(R.id.id_delay_back).setOnClickListener(new FinishOnClickListener(this));
    }
}
