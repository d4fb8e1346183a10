/*
 * Compound mixer row view that inflates layout_mixer_item into itself and exposes its seek bar,
 * channel label, value button and the long-click minus and plus buttons as public fields. Callers
 * wire behaviour onto those fields.
 */
package Item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dsp.hy.R;

import tool.HorizontalProgressSeekBar;
import tool.LongClickButton;

public class MixerItem extends LinearLayout {

    public LinearLayout ly_mixer;
    public HorizontalProgressSeekBar horizontalProgressSeekBar;
    public TextView txt_ch;
    public Button btn_val;
    public LongClickButton btn_sub,btn_inc;

    /**
     * This constructor does not call init, so the child view fields stay null unless the view is
     * built through a constructor that takes attrs.
     */
    public MixerItem(Context context) {
        super(context);
    }
    public MixerItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context){
        // Passing this as the root attaches the inflated children to this LinearLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_mixer_item, this);
        ly_mixer = findViewById(R.id.id_ly);
        horizontalProgressSeekBar = findViewById(R.id.id_output_volume);
        txt_ch = findViewById(R.id.id_b_ch);
        btn_val = findViewById(R.id.id_b_val);
        btn_sub = findViewById(R.id.id_b_dialog_sub);
        btn_inc = findViewById(R.id.id_b_dialog_inc);
    }
}
