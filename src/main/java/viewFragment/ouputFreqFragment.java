/*
 * Renders and edits the settings of one output channel at a time: polarity, mute, gain, high- and
 * low-pass filter type and slope, crossover frequency, speaker type and channel linking. All
 * values live in the shared array Data.receive_ouput, indexed by the shared selection
 * Common.OutputChannel. Click handlers change that array, push the change through
 * ManageUtil.DataLink or a DataProcess send call, and then call FlashPageUI, which redraws every
 * widget from the array. The outside listener classes and static helpers reach the private buttons
 * and refresh methods through this instance. FlashPageUI does nothing until onCreateView has bound
 * the views.
 */
package viewFragment;

import DataStructure.Data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bt.SendDataCommon;

import com.dsp.hy.R;

import comon.Common;
import comon.ScalpInfo;

import dataGeneral.DataProcess;
import dataGeneral.ManageUtil;

import dialogFragment.filterSelectDialogFragment;
import dialogFragment.linkLTRDialogFragment;
import dialogFragment.octSelectDialogFragment;
import dialogFragment.outputTypeDialogFragment;

import listener.AllPassClickListener;
import listener.HighFreqClickListener;
import listener.LinkClickListener;
import listener.LowFreqClickListener;
import listener.OutputButtonClickListener;
import listener.ResetClickListener;
import listener.SeekBarTouchListener;

import tool.HorizontalProgressSeekBar;
import tool.LongClickButton;
import tool.ToolUitl;

public class ouputFreqFragment extends Fragment {



    public final  static int DEFAULT_VALUE = 0;
    private Button btn_polar;
    private ImageView img_Mute;
    private LinearLayout ly_mute;
    private HorizontalProgressSeekBar horizontalProgressSeekBar;
    private TextView txt_Val;
    private LongClickButton btn_inc;
    private LongClickButton  btn_sub;

    private Button btn_high_filter;
    private Button btn_high_level;

    private Button btn_high_freq;


    private Button btn_low_filter;
    private Button btn_low_level;
    private Button btn_low_freq;

    private Button btn_type;
    /**
     * One button per usable output channel; initView binds slots 0 to 7 by id, and every loop here
     * dereferences all OUT_CH_MAX_USE slots, so the array size and the bound ids must agree.
     */
    private Button []btn_output = new Button[ScalpInfo.OUT_CH_MAX_USE];
    private Button btn_reset;
    private Button all_pass;

    private Button btn_link;
    /**
     * Holds the seven entries of the link popup, refilled on each showPopLinkType call; its length
     * drives the listener loop there, so it must match the seven lookups.
     */
    private Button []btn_pop_link = new Button[7];
    private linkLTRDialogFragment mLinkDataCoypLeftRightDialogFragment = null;
    /**
     * Application context set in onCreateView, used for colours, resource names, toasts and the
     * broadcast; it stays null until the view is created.
     */
    private Context mcontext;

    /**
     * Does nothing when need is false. Tag 0 passes true to ManageUtil.DefaultOrClearOutputChannel
     * and any other tag passes false. Either way it then unlinks every channel and redraws. The
     * device is only resynchronised when SendDataCommon reports a connection.
     */
    public void applyDefaultOrClearOutput( int tag,boolean need ){

        if( need )
        {
            if(tag ==0)
            {
                ManageUtil.DefaultOrClearOutputChannel(true);
            }
            else
            {
                ManageUtil.DefaultOrClearOutputChannel(false);
            }

            // Link types are cleared for all channels, not just the selected one, so no stale
            // pairing survives the reset.
            for(int i = 0; i < ScalpInfo.OUT_CH_MAX_USE;i++)
            {
                Data.receive_ouput[i].link_Type = Common.link_ff;
            }

            // The link button and the speaker-type button's enabled state depend on link_Type, so
            // they are refreshed before the full redraw.
            setLinkBtnState();
            FlashPageUI();
            if(SendDataCommon.connect) {
                // Flags a pending sync, runs CompareData(true), then broadcasts the
                // "freshen_BroadcastReceiver" action with notify 0 so other screens can react.
                Common.need_synchronous = true;
                DataProcess.CompareData(true);
                Intent intent = new Intent();
                intent.setAction("freshen_BroadcastReceiver");
                intent.putExtra("notify", 0);
                mcontext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Static accessors let the listener classes in another package read private buttons and call
     * private refresh methods on a given fragment instance.
     */
    public static Button getLowFreqButton( ouputFreqFragment obj){
         return   obj.btn_low_freq;
    }
    public static Button getHighFreqButton(ouputFreqFragment obj){
        return   obj.btn_high_freq;
    }

    public static void  refreshLowFilter(ouputFreqFragment obj){
        obj.setLow();
    }

    public static  void  refreshHighFilter(ouputFreqFragment obj){
        obj.setHigh();
    }

    public static  void  refreshBtnName(ouputFreqFragment obj){
        obj.setBtnName();
    }



    /**
     * Maps a slope index to its label: 0 to 7 give 6 dB up to 48 dB in 6 dB steps, so a level of 3
     * shows the 24 dB string. Any other index, including negatives, shows the OFF string. The
     * state argument does not affect the result.
     */
    private String  getByFilterOct(int state,int id )
    {
        switch (id)
        {
             case  0:
                 return  getResources().getString(R.string.Otc6dB);
             case  1:
                 return  getResources().getString(R.string.Otc12dB);
             case  2:
                 return  getResources().getString(R.string.Otc18dB);
             case  3:
                 return  getResources().getString(R.string.Otc24dB);
             case  4:
                 return  getResources().getString(R.string.Otc30dB);
             case  5:
                 return  getResources().getString(R.string.Otc36dB);
             case  6:
                 return  getResources().getString(R.string.Otc42dB);
             case  7:
                 return  getResources().getString(R.string.Otc48dB);
            default:
                return getResources().getString(R.string.OtcOFF);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {

        // The application context is kept rather than the activity, and later handlers use it for
        // resources and the broadcast.
        mcontext = getActivity().getApplicationContext();

        View root = inflater.inflate(R.layout.fragment_output, container, false);
        initView(root);
        // Draws the current model right after binding, so the page opens showing the selected
        // channel's stored values.
        FlashPageUI();
        return root;
    }

    private void initClick()
    {
        // Each output button carries its channel index as a tag, which OutputButtonClickListener
        // can read to know which channel was pressed.
        for(int i=0;i<ScalpInfo.OUT_CH_MAX_USE;i++){
            btn_output[i].setTag(i);
            btn_output[i].setOnClickListener(new OutputButtonClickListener(this));

        }

        all_pass.setOnClickListener(new AllPassClickListener(this));

        // The layout and the icon both toggle mute between 0 and 1 on the selected channel and
        // send code 8, so either target behaves the same.
        ly_mute.setOnClickListener((View view) -> {
            Data.receive_ouput[Common.OutputChannel].mute
                    = (Data.receive_ouput[Common.OutputChannel].mute == 0 ? 1:0);
            setMute(Data.receive_ouput[Common.OutputChannel].mute);
            ManageUtil.DataLink(8);
            FlashPageUI();
        });
        img_Mute.setOnClickListener((View view) -> {
            Data.receive_ouput[Common.OutputChannel].mute
                    = (Data.receive_ouput[Common.OutputChannel].mute == 0?1:0);
            setMute(Data.receive_ouput[Common.OutputChannel].mute);
            ManageUtil.DataLink(8);
            FlashPageUI();
        });

        btn_link.setOnClickListener(new LinkClickListener(this));
        btn_reset.setOnClickListener(new ResetClickListener(this));

        // Polarity flips between 0 and 1 in the same way and is sent with code 9; setPolar updates
        // the button before the full redraw repeats it.
        btn_polar.setOnClickListener((View view) -> {
            Data.receive_ouput[Common.OutputChannel].polar
                    = (Data.receive_ouput[Common.OutputChannel].polar == 0?1:0);
            setPolar(Data.receive_ouput[Common.OutputChannel].polar);
            ManageUtil.DataLink(9);
            FlashPageUI();
        });

        // Holding a gain button repeats single steps through GainVal_INC_SUB, passing
        // Common.LongClickMax to the repeat listener; a plain click performs one step.
        btn_inc.setLongClickRepeatListener(()->{
            GainVal_INC_SUB(true);
        }, Common.LongClickMax);

        btn_inc.setOnClickListener((View view) -> {
            GainVal_INC_SUB(true);
        });

        btn_sub.setLongClickRepeatListener(()->{
                    GainVal_INC_SUB(false);
                }
                , Common.LongClickMax);

        btn_sub.setOnClickListener((View view) -> {
            GainVal_INC_SUB(false);
        });

         btn_high_filter.setOnClickListener((View view) -> {
             // ST_DataOPT 0 tells the shared filter dialog this is the high side. Data carries the
             // current filter index to preselect, and selectData carries the button's current
             // text.
             Bundle bundle = new Bundle();
             bundle.putInt("ST_DataOPT", 0);
             bundle.putInt("Data", Data.receive_ouput[Common.OutputChannel].h_filter);//dataId 点击选中的数据项的默认选中索引
             filterSelectDialogFragment mfilterSelectDialogFragment = new filterSelectDialogFragment();
             mfilterSelectDialogFragment.selectData = btn_high_filter.getText().toString();
             mfilterSelectDialogFragment.setArguments(bundle);
             mfilterSelectDialogFragment.show(getActivity().getFragmentManager(), "filterDialog");
             mfilterSelectDialogFragment.OnSetOnClickDialogListener(new filterSelectDialogFragment.OnSetOnClickDialogListener() {
                 @Override
                 public void OnSetOnClickDialog(String dataString, int dataId, int type) {
                     // The chosen index is stored before setHigh and the send, because both read
                     // it back from the model rather than from the dialog.
                     Data.receive_ouput[Common.OutputChannel].h_filter = dataId;
                     setHigh();
                     DataProcess.SendOutputSetHigh_Filter(Data.receive_ouput[Common.OutputChannel].h_filter);
                     FlashPageUI();
                 }
             });

         });

         btn_type.setOnClickListener((View view)->{
             Bundle bundle = new Bundle();
             outputTypeDialogFragment type = new outputTypeDialogFragment();
             type.selectData = btn_type.getText().toString();
             type.setArguments(bundle);
             type.show(getActivity().getFragmentManager(),"output_typeDialogFragment");
             type.OnSetOnClickDialogListener(new outputTypeDialogFragment.OnSetOnClickDialogListener(){

                 @Override
                 public void OnSetOnClickDialog(String data, int id) {
                     // Dialog index 0 is stored as speaker type 128; any other index is stored one
                     // lower, so index 3 becomes type 2. DownloadOutputSpkType receives the raw
                     // dialog index, not the stored value.
                     if(id ==0)
                     {
                         Data.receive_ouput[Common.OutputChannel].SPK_TYPE = 128;
                     }
                     else
                     {
                         Data.receive_ouput[Common.OutputChannel].SPK_TYPE = id -1;
                     }
                     DataProcess.DownloadOutputSpkType(Common.OutputChannel, id);
                     // The page is redrawn both before and after ManageUtil.showPopupChannelBtn,
                     // so its state reflects the new speaker type on both sides of that call.
                     FlashPageUI();
                     ManageUtil.showPopupChannelBtn();
                     FlashPageUI();
                 }
             });
         });

         horizontalProgressSeekBar.setOnTouchListener(SeekBarTouchListener.INSTANCE);
         // Gain is stored as the raw progress value and displayed divided by ten, so progress 125
         // shows 12.5. Code 7 sends it, the same code the step buttons use.
         horizontalProgressSeekBar.setOnSeekBarChangeListener((View view,int progress)->{

             Data.receive_ouput[Common.OutputChannel].gain = progress;
             txt_Val.setText(String.valueOf(Data.receive_ouput[Common.OutputChannel].gain / 10.0));
             ManageUtil.DataLink(7);
             FlashPageUI();
         });

         btn_low_filter.setOnClickListener((View view) -> {
             Bundle bundle = new Bundle();
             // ST_DataOPT 1 selects the low side of the same dialog. Here the filter is sent
             // before setLow redraws the buttons, the reverse of the high-side order.
             bundle.putInt("ST_DataOPT", 1);
             bundle.putInt("Data", Data.receive_ouput[Common.OutputChannel].l_filter);//dataId 点击选中的数据项的默认选中索引
             filterSelectDialogFragment mfilterSelectDialogFragment = new filterSelectDialogFragment();
             mfilterSelectDialogFragment.selectData = btn_low_filter.getText().toString();
             mfilterSelectDialogFragment.setArguments(bundle);
             mfilterSelectDialogFragment.show(getActivity().getFragmentManager(), "filterDialog");
             mfilterSelectDialogFragment.OnSetOnClickDialogListener(new filterSelectDialogFragment.OnSetOnClickDialogListener() {
                 @Override
                 public void OnSetOnClickDialog(String dataString, int dataId, int type) {
                     Data.receive_ouput[Common.OutputChannel].l_filter = dataId;
             		 DataProcess.SendOutputSetLow_Filter(Data.receive_ouput[Common.OutputChannel].l_filter);
                                        
                     setLow();
                   
                                        
                     FlashPageUI();
                 }
             });
         });

         btn_high_level.setOnClickListener((View view) -> {
             Bundle bundle = new Bundle();
             // The slope dialog only gets the side flag and the current button text as its
             // preselection, not the stored level index.
             bundle.putInt("ST_DataOPT", 0);
             octSelectDialogFragment mfilterSelectDialogFragment = new octSelectDialogFragment();
             mfilterSelectDialogFragment.selectData = btn_high_level.getText().toString();
             mfilterSelectDialogFragment.setArguments(bundle);
             mfilterSelectDialogFragment.show(getActivity().getFragmentManager(), "otcDialog");
             mfilterSelectDialogFragment.OnSetOnClickDialogListener(new octSelectDialogFragment.OnSetOnClickDialogListener() {
                 @Override
                 public void OnSetOnClickDialog(String dataString, int dataId, int type) {
                     // The dialog index becomes h_level directly, so it must stay within 0 to 7
                     // for getByFilterOct to show a dB label instead of OFF.
                     Data.receive_ouput[Common.OutputChannel].h_level = dataId;
                     DataProcess.SendOutputSetHigh_Level(Data.receive_ouput[Common.OutputChannel].h_level);
                     FlashPageUI();
                 }
             });
         });


        btn_low_level.setOnClickListener((View view) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("ST_DataOPT", 1);
            octSelectDialogFragment mfilterSelectDialogFragment = new octSelectDialogFragment();
            mfilterSelectDialogFragment.selectData = btn_low_level.getText().toString();
            mfilterSelectDialogFragment.setArguments(bundle);
            mfilterSelectDialogFragment.show(getActivity().getFragmentManager(), "otcDialog");
            mfilterSelectDialogFragment.OnSetOnClickDialogListener(new octSelectDialogFragment.OnSetOnClickDialogListener() {
                @Override
                public void OnSetOnClickDialog(String dataString, int dataId, int type) {
                    // Same as the high side: the index is stored as l_level and sent, then the
                    // page redraws.
                    Data.receive_ouput[Common.OutputChannel].l_level = dataId;
                    DataProcess.SendOutputSetLow_Level(Data.receive_ouput[Common.OutputChannel].l_level);

                    FlashPageUI();

                }
            });
        });


        // Frequency editing is delegated to listener classes, which can reach the buttons through
        // the static getters and refresh helpers above.
        btn_high_freq.setOnClickListener(new HighFreqClickListener(this));

        btn_low_freq.setOnClickListener(new LowFreqClickListener(this));
    }

    private void initView(View obj)
    {
        btn_polar = obj.findViewById(R.id.id_b_outpolar) ;

        img_Mute = obj.findViewById(R.id.id_b_mute);
        ly_mute = obj.findViewById(R.id.id_b_ly_mute);
        btn_high_filter = obj.findViewById(R.id.id_btn_high_fiter) ;
        btn_high_level = obj.findViewById(R.id.id_btn_high_oct) ;
        btn_high_freq = obj.findViewById(R.id.id_btn_high_freq) ;
        btn_low_filter = obj.findViewById(R.id.id_btn_low_fiter) ;
        btn_low_level = obj.findViewById(R.id.id_btn_low_oct) ;
        btn_low_freq = obj.findViewById(R.id.id_btn_low_freq) ;
        btn_type = obj.findViewById( R.id.id_b_spktype) ;

        // The channel buttons are bound in index order, so slot i matches channel i in
        // Data.receive_ouput and in Common.outputName.
        btn_output[0] = obj.findViewById(R.id.id_b_channel8_0);
        btn_output[1] = obj.findViewById(R.id.id_b_channel8_1);
        btn_output[2] = obj.findViewById(R.id.id_b_channel8_2);
        btn_output[3] = obj.findViewById(R.id.id_b_channel8_3);
        btn_output[4] = obj.findViewById(R.id.id_b_channel8_4);
        btn_output[5] = obj.findViewById(R.id.id_b_channel8_5);
        btn_output[6] = obj.findViewById(R.id.id_b_channel8_6);
        btn_output[7] = obj.findViewById(R.id.id_b_channel8_7);

       txt_Val =obj.findViewById(R.id.id_b_output_val);
       horizontalProgressSeekBar = obj.findViewById(R.id.id_sb_val);
       btn_inc = obj.findViewById(R.id.id_output_val_inc);
       btn_sub = obj.findViewById(R.id.id_output_val_sub);
       all_pass = obj.findViewById(R.id.id_all_pass);

       // The bar's maximum equals the upper clamp in GainVal_INC_SUB, so dragging and stepping
       // share the range 0 to MAX_OutPut_VOL.
       horizontalProgressSeekBar.setProgressMax(Common.MAX_OutPut_VOL);

         btn_reset = obj.findViewById(R.id.id_b_reset);
         btn_link = obj.findViewById(R.id.id_b_link);

        for (int i=0; i< ScalpInfo.OUT_CH_MAX_USE;i++)
        {
            btn_output[i].setTag(i);
            btn_output[i].setText(Common.outputName[i]);
        }

        // Listener setup runs last because initClick dereferences every view bound above.
        initClick();
    }
    private void setOutputSel()
    {
        // Every channel button is first reset to the normal background, so only the selection
        // chosen below is highlighted.
        for(int i=0;i<btn_output.length;i++)
        {
            btn_output[i].setText(Common.outputName[i]);
            btn_output[i].setBackgroundResource(R.drawable.btn_normal);
        }

        btn_output[Common.OutputChannel].setBackgroundResource(R.drawable.btn_press);
        // With linking on, the partner channel from ManageUtil.getLinkChannel is highlighted too.
        // An index at or above OUT_CH_MAX_USE is skipped, which avoids an out-of-range access.
        if(Common.bool_OutChLink && ManageUtil.getLinkChannel() < ScalpInfo.OUT_CH_MAX_USE){
            btn_output[ManageUtil.getLinkChannel()].setBackgroundResource(R.drawable.btn_press);
        }

    }
    private void setBtnName()
    {
        // The label comes from the selected channel's speaker type via ManageUtil.GetOutputSPK and
        // GetOutputName, not from the stored SPK_TYPE field directly.
        btn_type.setText(ManageUtil.GetOutputName(mcontext,ManageUtil.GetOutputSPK(Common.OutputChannel)));
    }
    private void setPolar(int val)
    {
        // Polarity 0 shows the normal-phase text and drawable; any non-zero value shows the
        // opposed state.
        if(val == 0)
        {
            btn_polar.setText(getResources().getString(R.string.normal_phase));
            btn_polar.setBackgroundResource(R.drawable.btn_output_polar_p);
        }
        else
        {
            btn_polar.setText(getResources().getString(R.string.opposition));
            btn_polar.setBackgroundResource(R.drawable.btn_output_polar_n);
        }
    }
    private void setMute(int val)
    {
        // A mute value of 0 shows the pressed icon and background; any other value shows the
        // normal look.
        if(val == 0)
        {

            img_Mute.setImageResource(R.mipmap.output_mute_press);
            ly_mute.setBackgroundResource(R.drawable.btn_press);
        }
        else
        {
            ly_mute.setBackgroundResource(R.drawable.btn_normal);

            img_Mute.setImageResource(R.mipmap.output_mute_normal);
        }
    }
    private void setHigh()
    {
        // Filter indices 0, 1 and 2 pick the LR, B and BW labels; any other index leaves the
        // previous text in place.
        switch (Data.receive_ouput[Common.OutputChannel].h_filter)
        {
            case 0:
                btn_high_filter.setText (getResources().getString(R.string.FilterLR));
                break;
            case 1:
                btn_high_filter.setText(getResources().getString(R.string.FilterB));
                break;
            case 2:
                btn_high_filter.setText(getResources().getString(R.string.FilterBW));
                break;
            default:
                break;
        }

        // Only the level index decides the slope label; the filter index is passed but not used by
        // getByFilterOct.
        btn_high_level.setText( getByFilterOct(Data.receive_ouput[Common.OutputChannel].h_filter,
                Data.receive_ouput[Common.OutputChannel].h_level));
    }

    private void setLow()
    {
        switch (Data.receive_ouput[Common.OutputChannel].l_filter)
        {
            case 0:
                btn_low_filter.setText( getResources().getString(R.string.FilterLR));
                break;
            case 1:
                btn_low_filter.setText (getResources().getString(R.string.FilterB));
                break;
            case 2:
                btn_low_filter.setText (getResources().getString(R.string.FilterBW));
                break;
            default:
                break;
        }

        btn_low_level.setText(getByFilterOct(Data.receive_ouput[Common.OutputChannel].l_filter,
                Data.receive_ouput[Common.OutputChannel].l_level));
    }
    private void setLinkBtnState()
    {
        // Link types 0 to 3 each have their own pressed drawable; any other value, including
        // Common.link_ff, falls back to the normal drawable.
        switch (Data.receive_ouput[Common.OutputChannel].link_Type)
        {
            case 0:
                btn_link.setBackgroundResource(R.drawable.btn_link_one_press);
                break;
            case 1:
                btn_link.setBackgroundResource(R.drawable.btn_link_two_press);
                break;
            case 2:
                btn_link.setBackgroundResource(R.drawable.btn_link_three_press);
                break;
            case 3:
                btn_link.setBackgroundResource(R.drawable.btn_link_four_press);
                break;
            default:
                btn_link.setBackgroundResource(R.drawable.btn_delay_normal);
                break;
        }

        // While the selected channel is linked, the speaker-type button is disabled and greyed, so
        // its type cannot be changed from here.
        if(Data.receive_ouput[Common.OutputChannel].link_Type != Common.link_ff)
        {
            btn_type.setEnabled(false);
            btn_type.setTextColor(mcontext.getResources().getColor(R.color.color_7e7e7e));
        }

        else
        {
            btn_type.setEnabled(true);
            btn_type.setTextColor(mcontext.getResources().getColor(R.color.color_98A2D3));
        }

    }
    /**
     * Moves gain by one raw unit, which is 0.1 on the display, and clamps it to 0 and
     * MAX_OutPut_VOL. For example, decrementing 0 stays 0, and incrementing the maximum stays at
     * the maximum. The value is then sent with code 7 and the page redrawn.
     */
    private void  GainVal_INC_SUB(boolean inc) {

        int val = Data.receive_ouput[Common.OutputChannel].gain;
        if (inc) {
            val += 1;
            if (val > Common.MAX_OutPut_VOL)
                val = Common.MAX_OutPut_VOL;
        } else {
            val -= 1;
            if (val < 0)
                val = 0;
        }
        Data.receive_ouput[Common.OutputChannel].gain = val;
        ManageUtil.DataLink(7);
        FlashPageUI();
    }

    public void FlashPageUI()
    {
        // btn_type is null until initView runs, so external calls before the view exists return
        // here instead of touching unbound widgets.
        if(btn_type == null) return;
        setBtnName();
        setOutputSel();
        setPolar(Data.receive_ouput[Common.OutputChannel].polar);
        setMute(Data.receive_ouput[Common.OutputChannel].mute);
        setHigh();
        setLow();
        setLinkBtnState();
        // Setting the progress here redraws the bar from the model; the text below uses the same
        // divide-by-ten display as the seek handler.
        horizontalProgressSeekBar.setProgress(Data.receive_ouput[Common.OutputChannel].gain);
        txt_Val.setText(String.valueOf(Data.receive_ouput[Common.OutputChannel].gain / 10.0));

        // Frequencies are shown as whole numbers with an "Hz" suffix, for example 80 becomes
        // "80Hz".
        btn_high_freq.setText(Integer.toString(Data.receive_ouput[Common.OutputChannel].h_freq)+"Hz");
        btn_low_freq.setText(Integer.toString(Data.receive_ouput[Common.OutputChannel].l_freq)+"Hz");
    }

    public  void  showPopLinkType(){

        // A new popup layout is inflated on each call, and the seven buttons are looked up again
        // from it.
        View contentView= getActivity().getLayoutInflater().inflate(R.layout.pop_view_link_type, null);

        btn_pop_link[0] = contentView.findViewById(R.id.id_cancel_link);
        btn_pop_link[1] = contentView.findViewById(R.id.id_cancel_all);
        btn_pop_link[2] = contentView.findViewById(R.id.id_default_link);
        btn_pop_link[3] = contentView.findViewById(R.id.id_link_1);
        btn_pop_link[4] = contentView.findViewById(R.id.id_link_2);
        btn_pop_link[5] = contentView.findViewById(R.id.id_link_3);
        btn_pop_link[6] = contentView.findViewById(R.id.id_link_4);


        // The popup is as wide as the link button and focusable, so a touch outside can dismiss
        // it.
        final PopupWindow popupWindow = new   PopupWindow(contentView,
                btn_link.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);

       int location[]=new int[2];
       btn_link.getLocationOnScreen(location);
        // The content is measured before showing because the popup is not laid out yet. Its
        // measured height is subtracted from the button's screen y so the popup sits directly
        // above the button.
        contentView.measure(0, 0);
        popupWindow.showAtLocation(btn_link, Gravity.NO_GRAVITY, location[0], location[1] - contentView.getMeasuredHeight());

        for(int i =0;i< btn_pop_link.length;i++)
        {
            // Tags 0 to 6 follow the order of the lookups above and select the branch in the
            // shared listener.
            btn_pop_link[i].setTag(i);
            btn_pop_link[i].setOnClickListener((View view) -> {
                //不联动
                if (( Integer)view.getTag() == 0) {
                    Data.receive_ouput[Common.OutputChannel].link_Type = Common.link_ff;
                }
                //全部不联动
                else if (( Integer)view.getTag() == 1) {
                    for (int i1 = 0; i1 < ScalpInfo.OUT_CH_MAX_USE; i1++) {
                        Data.receive_ouput[i1].link_Type = Common.link_ff;
                    }
                }
                //默认LtR
                else if (( Integer)view.getTag() == 2) {
                    // Default pairing only happens when ManageUtil.CheckChannelCanLink returns a
                    // positive value. It then gives each pair i in Common.ChannelLinkBuf link type
                    // i on both of its channels; otherwise a toast is shown and nothing changes.
                    if (ManageUtil.CheckChannelCanLink() <=0 ) {
                        ToolUitl.showShortToast(mcontext,
                                getResources().getString(R.string.NoLinkLR));
                    } else {
                        for (int i1 = 0; i1 < Common.ChannelLinkCnt; i1++) {
                            Data.receive_ouput[Common.ChannelLinkBuf[i1][0]].link_Type = i1;
                            Data.receive_ouput[Common.ChannelLinkBuf[i1][1]].link_Type = i1;
                        }
                        ManageUtil.SaveAllOutputData();
                    }
                }
                //其他
                else {
                    // Tags 3 to 6 map to link types 0 to 3 on the selected channel, so tag 5 gives
                    // type 2 and the third pressed drawable. Only this branch and default pairing
                    // call SaveAllOutputData; unlinking does not.
                    Data.receive_ouput[Common.OutputChannel].link_Type =  (( Integer)view.getTag() - 3);
                    ManageUtil.SaveAllOutputData();
                }
                // The page is redrawn before the popup closes, so the link button and the
                // speaker-type button reflect the new link state.
                FlashPageUI();
                popupWindow.dismiss();
            });
        }
    }

}
