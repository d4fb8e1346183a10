/*
 * Edits the all-pass filter settings of the output channel picked by Common.OutputChannel:
 * frequency in Hz, a Q index and an order type, all kept in Data.receive_ouput. The Hz value is
 * clamped to 20..20000 and matched to a 240-step seek bar through EQflag.FREQ241. Q is stored as
 * an index whose text comes from ManageUtil.setEQBW, and its seek bar runs in reverse (progress =
 * ALL_Q_MAX_USE − index). onCreateView binds the views and listeners, sets mContext and then calls
 * FlashVal, which writes the stored values back into the text fields, both seek bars and the order
 * button. Text fields, seek bars, repeatable +/- buttons and an order popup all write to the
 * shared channel data.
 */
package dialogFragment;

import DataStructure.Data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dsp.hy.R;

import comon.Common;
import comon.EQflag;

import dataGeneral.ManageUtil;

import java.util.regex.Pattern;

import tool.HorizontalProgressSeekBar;
import tool.LongClickButton;
import tool.ToolUitl;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class set_all_passDialogfragment extends DialogFragment {
    // Used both as the switch label for order type "off" and as the hide flag passed to
    // toggleSoftInput.
    public static final int ZERO=0;
    //按钮
    private Button btn_sure,btn_exit,btn_order,btn_encrypt;
    //频率
    public  LongClickButton SetFreqDialogB_INC, SetFreqDialogB_SUB;
    //Q值
    public  LongClickButton SetQDialogB_INC, SetQDialogB_SUB;
    // The frequency bar's progress indexes EQflag.FREQ241; the Q bar's progress is ALL_Q_MAX_USE
    // minus the stored Q index.
    private HorizontalProgressSeekBar SetFreqDialogSeekBar,SetQDialogSeekBar;

    private EditText TV_Freq,TV_Q;
    //弹窗中的阶数选项按钮
    public  Button[] btn_pop_order = new Button[3];
    // Set in onCreateView only after initView, but before FlashVal, which needs it through
    // setOrderText for resource strings.
    private Context mContext;

    //Freq
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // Same frequency parsing and clamping as the submit button, without the toast; an
            // empty field leaves the stored value unchanged.
            if(!String.valueOf(TV_Freq.getText()).equals("")){
                // Clamps to 20..20000: for example "25000" gives 20000, "5" gives 20, and "440" is
                // stored as 440.
                Data.receive_ouput[Common.OutputChannel].All_Pass_Hz = Integer.valueOf(String.valueOf(TV_Freq.getText())) > 20000?20000:
                        (
                                //并且Freq一定要大于理论数据
                                Integer.valueOf(String.valueOf(TV_Freq.getText())) < 20? 20:Integer.valueOf(String.valueOf(TV_Freq.getText()))
                        )
                ;
                //刷新数据
                FlashVal();
            }
        }
    };

    //Q值
    private Runnable qdelayRun = new Runnable() {
        // Same Q mapping as the submit button: a text that matches or falls inside the table gives
        // its index, and anything else gives a boundary index.
        @Override
        public void run() {
            //判断不为空
            if(!String.valueOf(TV_Q.getText()).equals("")){
                //判断是否在Q值范围内,如果在找出,不在则取边界值
                Data.receive_ouput[Common.OutputChannel].All_Pass_Q = getQIndex
                        (Double.valueOf(String.valueOf(TV_Q.getText())))
                        != -1 ?getQIndex
                        (Double.valueOf(String.valueOf(TV_Q.getText()))):(
                        Double.valueOf(String.valueOf(TV_Q.getText())) >14.449 ?
                        Common.ALL_Q_Min_USE
                        :
                        Common.ALL_Q_MAX_USE
                                )
                ;
                //刷新数据
                FlashVal();
            }
        }
    };


    //刷新Text获取
    private void FlashVal() {
        //Freq
        TV_Freq.setText(String.valueOf(Data.receive_ouput[Common.OutputChannel].All_Pass_Hz));
        // Runs before the Q and order updates; it only moves the bar when the frequency lies
        // inside the FREQ241 table.
        syncFreqSeekBar(Data.receive_ouput[Common.OutputChannel].All_Pass_Hz);
        //Q
        TV_Q.setText(ManageUtil.setEQBW( Data.receive_ouput[Common.OutputChannel].All_Pass_Q ));
        // The bar is reversed, so Q index ALL_Q_MAX_USE shows as progress 0 and index
        // ALL_Q_Min_USE shows as progress ALL_Q_MAX_USE − ALL_Q_Min_USE.
        SetQDialogSeekBar.setProgress(Common.ALL_Q_MAX_USE - Data.receive_ouput[Common.OutputChannel].All_Pass_Q);
         //刷新Order
        setOrderText();
    }

    //Q值使用
    private int getQIndex(double q) {
        System.out.println("BUG 这里的值为>>>" + q);
        // First looks for an exact text match; only when there is none does it search the table
        // intervals.
        int k = getidentical(q);
        int index = -1;
        if (k == -1) {
            //这里进行一次Q的查询数据的判断,由于是离散性所以不能确认数值，那么只能从中间挑一个合适点他的输入,
            for (int i = Common.ALL_Q_Min_USE; i < Common.ALL_Q_MAX_USE; i++) {
                // EQ_BW decreases as the index grows, so a q between two neighbouring entries
                // EQ_BW[i+1] and EQ_BW[i] is given the lower index i.
                if (q >= EQflag.EQ_BW[i + 1] && q <= EQflag.EQ_BW[i]) {
                    index = i;
                    SetFreqDialogSeekBar.setProgress(index);
                    return index;
                }
            }//for
        } else {
            // A match is found by calling getidentical a second time, which gives the same result
            // as k.
            return getidentical(q);
        }
        // Stays −1 when q lies outside every interval, and the caller then picks a boundary index
        // instead.
        return index;
    }

    // Matches by text, comparing String.valueOf(q) with the formatted label for each index, so it
    // succeeds only when both spell the number the same way.
    private int getidentical(double q) {
        int i = Common.ALL_Q_Min_USE;
        for (; i < Common.ALL_Q_MAX_USE; i++) {
            if (String.valueOf(q).equals(ManageUtil.setEQBW(i))) {
                SetFreqDialogSeekBar.setProgress(i);
                break;
            }
        }
        // The loop ran to the end with no match, so the result becomes −1.
        if (i >= Common.ALL_Q_MAX_USE) {
            i = -1;
        }
        // The loop stops before ALL_Q_MAX_USE, so the top index is checked separately here and
        // wins over any earlier result.
        return String.valueOf(q).equals(ManageUtil.setEQBW(Common.ALL_Q_MAX_USE)) ? Common.ALL_Q_MAX_USE : i;
    }

    //Freq
    public void syncFreqSeekBar(int currentFrag) {
        int el = 0;
        int progress = 0;
        // Scans the 240 gaps between neighbouring table entries and uses the first one that
        // contains the value.
        for (el = 0; el < 240; el++) {
            //进行一下比对下，如果在范围內进行一次进度条的展示
            if ((currentFrag >= EQflag.FREQ241[el]) && (currentFrag <= EQflag.FREQ241[el + 1])) {
                // The progress is the upper entry's index: a value exactly on FREQ241[el+1]
                // matches gap el first and gets el+1, and a value strictly inside a gap is moved
                // up to that gap's upper entry.
                progress = el + 1;
                SetFreqDialogSeekBar.setProgress(progress);
                // If no gap matches, the bar keeps its old position.
                return;
            }//if
        }//for
    }//syncFreqSeekBar

    //公用的方法，软键盘隐藏
    public void hideSoftKeyboard() {
        try {
            // Takes the window token from the dialog's own root view, so this works even when
            // nothing has focus.
            View view = getDialog().getWindow().getDecorView();
            InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // Any exception here is caught and only printed, so the dialog stays open.
            System.out.println("BUG 哈哈哈哈哈>>>>");
        }
    }

    //隐藏当前焦点的软键盘
    public static void hideKeyboard(Activity activity){
        View view = activity.getCurrentFocus();
        System.out.println("BUG 哈哈哈>>>>" + view);
        // With nothing focused there is no window token to use, so nothing is done.
        if(view != null ){
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    // 切换键盘的显示与隐藏
    public static void toggleKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED with a hide flag of ZERO shows the keyboard if it is hidden and hides it if
        // it is shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, ZERO);
    }

    // Steps the frequency by 1 Hz inside 20..20000: incrementing 20000 gives 20001, which is set
    // back to 20000. Then it updates the bar and the text.
    private void Freq_INC_SUB(boolean isIncrease){
        //如果是增加
        if(isIncrease){
            //递增,但是如果到达范围内不能递增
            Data.receive_ouput[Common.OutputChannel].All_Pass_Hz = (++Data.receive_ouput[Common.OutputChannel].All_Pass_Hz > 20000) ? 20000 : Data.receive_ouput[Common.OutputChannel].All_Pass_Hz;
        }else{
            //递减，但是如果到达范围内不能递减
            Data.receive_ouput[Common.OutputChannel].All_Pass_Hz = (--Data.receive_ouput[Common.OutputChannel].All_Pass_Hz < 20) ? 20 : Data.receive_ouput[Common.OutputChannel].All_Pass_Hz;
        }
        //需要同步进度条,目前能看的见一个进度数据则需要将得到的
        syncFreqSeekBar(Data.receive_ouput[Common.OutputChannel].All_Pass_Hz);
        //将得到的值进行数据刷新
        TV_Freq.setText(String.valueOf(Data.receive_ouput[Common.OutputChannel].All_Pass_Hz));
    }


    // The step direction is reversed because lower indexes mean larger bandwidth values.
    // "Increase" decrements the index, clamped at ALL_Q_Min_USE, and "decrease" increments it,
    // clamped at ALL_Q_MAX_USE.
    private void Q_INC_SUB(boolean isIncrease) {
        //如果是增加
        if (isIncrease) {
            //如果是一直增加
            Data.receive_ouput[Common.OutputChannel].All_Pass_Q = ((--Data.receive_ouput[Common.OutputChannel].All_Pass_Q) < Common.ALL_Q_Min_USE) ? Common.ALL_Q_Min_USE : Data.receive_ouput[Common.OutputChannel].All_Pass_Q;
        } else {
            //如果是一直递减，
            Data.receive_ouput[Common.OutputChannel].All_Pass_Q = (++Data.receive_ouput[Common.OutputChannel].All_Pass_Q > Common.ALL_Q_MAX_USE) ? Common.ALL_Q_MAX_USE : Data.receive_ouput[Common.OutputChannel].All_Pass_Q;
        }
        //需要同步进度条,目前能看的见一个进度数据则需要将得到的
        SetQDialogSeekBar.setProgress(Common.ALL_Q_MAX_USE - Data.receive_ouput[Common.OutputChannel].All_Pass_Q);
        //值
        TV_Q.setText(ManageUtil.setEQBW(Data.receive_ouput[Common.OutputChannel].All_Pass_Q));
    }

    // Called from initView once every view is bound, since it attaches listeners to all of them
    // and to the dialog's decor view.
    @SuppressLint("ClickableViewAccessibility")
    private void initClick() {
        //Freq
        TV_Freq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the cursor at the end after any change, including the setText calls made by
            // FlashVal and the step buttons.
            @Override
            public void afterTextChanged(Editable s) {
                //在输入过程中需要自动把光标移动到最后的位置
                TV_Freq.setSelection(TV_Freq.getText().length());
            }
        });
        //Q
        TV_Q.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //在输入过程中需要自动把光标移动到最后的位置
                TV_Q.setSelection(TV_Q.getText().length());
            }
        });
        //Freq
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A malformed Q at 2nd order is refused before the frequency is taken, so nothing changes.
                Pattern p = Pattern.compile("^(-?\\d+)(\\.\\d+)?$");
                // This number check applies only to 2nd order, because Q is unused for the other
                // order types.
                if (Data.receive_ouput[Common.OutputChannel].All_Pass_Type == 2 && p.matcher(String.valueOf(TV_Q.getText())).find() == false) {
                    ToolUitl.showShortToast(mContext, mContext.getResources().getString(R.string.errorformat));
                    return;
                }
                // An empty frequency shows the error toast and aborts, even though Q may already
                // have been checked.
                if(!String.valueOf(TV_Freq.getText()).equals("")){
                    Data.receive_ouput[Common.OutputChannel].All_Pass_Hz = Integer.valueOf(String.valueOf(TV_Freq.getText())) > 20000?20000:
                            (
                                    //并且Freq一定要大于理论数据
                                    Integer.valueOf(String.valueOf(TV_Freq.getText())) < 20? 20:Integer.valueOf(String.valueOf(TV_Freq.getText()))
                            )
                    ;
                }else {
                    ToolUitl.showShortToast(mContext,mContext.getResources().getString(R.string.errorformat));
                    return;
                }
                //判断为两阶类型
                if (Data.receive_ouput[Common.OutputChannel].All_Pass_Type == 2) {
                    //判断不为空
                    if (!String.valueOf(TV_Q.getText()).equals("")) {
                        //判断是否在Q值范围内,如果在找出,不在则取边界值
                        Data.receive_ouput[Common.OutputChannel].All_Pass_Q = getQIndex
                                (Double.valueOf(String.valueOf(TV_Q.getText())))
                                != -1 ?getQIndex
                                (Double.valueOf(String.valueOf(TV_Q.getText()))):(
                                Double.valueOf(String.valueOf(TV_Q.getText())) >14.449 ?
                                Common.ALL_Q_Min_USE
                                :
                                Common.ALL_Q_MAX_USE
                        )
                        ;
                    }//if
                }
                //刷新数据
                FlashVal();
                //发送了数据的时候把按键自动收起来
                hideSoftKeyboard();
                //提示修改成功
                ToolUitl.showShortToast(mContext, mContext.getResources().getString(R.string.success));
            }
        });

        //Freq
        SetFreqDialogSeekBar.setOnSeekBarChangeListener((seek, progress) -> {
            // Maps the bar position straight to a table frequency, skipping the 20..20000 clamp
            // used for typed values.
            Data.receive_ouput[Common.OutputChannel].All_Pass_Hz = (int) EQflag.FREQ241[progress];
            TV_Freq.setText(String.valueOf(Data.receive_ouput[Common.OutputChannel].All_Pass_Hz));
        });

        //Q
        SetQDialogSeekBar.setOnSeekBarChangeListener((seekBar, progress) -> {
                    // Converts the reversed progress back to an index. For example, progress
                    // ALL_Q_MAX_USE gives dq 0, which is raised to ALL_Q_Min_USE.
                    int dq = Common.ALL_Q_MAX_USE - progress;
                    //如果值小于200那么走这个判断
                    if (dq < Common.ALL_Q_MAX_USE) {
                        //如果值小于5那么赋值5
                        dq = dq < Common.ALL_Q_Min_USE ? Common.ALL_Q_Min_USE : dq;
                    } else {
                        //否则为200
                        dq = Common.ALL_Q_MAX_USE;
                    }
                    // Every index written here lies between ALL_Q_Min_USE and ALL_Q_MAX_USE.
                    Data.receive_ouput[Common.OutputChannel].All_Pass_Q = dq;
                    TV_Q.setText(ManageUtil.setEQBW(Data.receive_ouput[Common.OutputChannel].All_Pass_Q));
                }
        );


        //Freq 加号
        SetFreqDialogB_INC.setLongClickRepeatListener(() -> Freq_INC_SUB(true), Common.LongClickMax);
        //Freq  加号
        SetFreqDialogB_INC.setOnClickListener(v -> Freq_INC_SUB(true));
        //Freq 减号
        SetFreqDialogB_SUB.setLongClickRepeatListener(() -> Freq_INC_SUB(false), Common.LongClickMax);
        //Freq 减号
        SetFreqDialogB_SUB.setOnClickListener(v -> Freq_INC_SUB(false));
        //Q 加号
        SetQDialogB_INC.setLongClickRepeatListener(() -> Q_INC_SUB(true), Common.LongClickMax);
        // The plus button lowers the stored Q index (see Q_INC_SUB).
        SetQDialogB_INC.setOnClickListener(v -> Q_INC_SUB(true));
        //Q 减号
        SetQDialogB_SUB.setLongClickRepeatListener(() -> Q_INC_SUB(false), Common.LongClickMax);
        SetQDialogB_SUB.setOnClickListener(v -> Q_INC_SUB(false));


        //两阶选项
        btn_order.setOnClickListener(v -> showOrderType());
        //Encrypt
        btn_encrypt.setOnClickListener(v -> { });

        //退出
        btn_exit.setOnClickListener(v -> dismiss());

        //随意点击屏幕
        Window window = getDialog().getWindow();
        // A touch anywhere on the dialog hides the keyboard.
        View decor = window.getDecorView();
        decor.setOnTouchListener((v, event) -> {
            hideSoftKeyboard();
            // Returns false so the touch still reaches the views underneath.
            return false;
        });

    }

    // Binds every widget from the inflated layout and then calls initClick; views must be bound
    // before their listeners are attached.
    private void initView(View v) {
        //按钮
        btn_encrypt = v.findViewById(R.id.id_btn_encrypt);
        btn_exit = v.findViewById(R.id.id_set_dialog_button);
        //频率
        SetFreqDialogB_INC = v.findViewById(R.id.id_b_setfreq_dialog_inc);
        SetFreqDialogB_SUB = v.findViewById(R.id.id_b_setfreq_dialog_sub);
        //Q值
        SetQDialogB_INC = v.findViewById(R.id.id_b_q_dialog_inc);
        SetQDialogB_SUB = v.findViewById(R.id.id_b_q_dialog_sub);
        //Freq
        SetFreqDialogSeekBar = v.findViewById(R.id.id_setfreq_dialog_seekbar);
        //频率进度条共240档
        SetFreqDialogSeekBar.setProgressMax(240);
        //Q
        SetQDialogSeekBar = v.findViewById(R.id.id_q_dialog_seekbar);
        // ALL_Q_MAX_USE is the top of the Q index range, so progress 0..200 covers indices 200..0
        // before clamping.
        SetQDialogSeekBar.setProgressMax(Common.ALL_Q_MAX_USE);
        //阶数按钮
        btn_order = v.findViewById(R.id.id_btn_order);
        //提交按钮
        btn_sure = v.findViewById(R.id.id_btn_sure);
        //TV
        TV_Freq = v.findViewById(R.id.id_freq);
        TV_Q = v.findViewById(R.id.id_q);
        // Must come after all the findViewById calls above, or the listeners would be attached to
        // null fields.
        initClick();
    }

    // Labels type 0 as off, type 1 as first order, and 2 or any other value as second order.
    private void setOrderText() {
        switch (Data.receive_ouput[Common.OutputChannel].All_Pass_Type) {
            case ZERO:
                btn_order.setText(mContext.getResources().getString(R.string.off));
                break;
            case 1:
                btn_order.setText(mContext.getResources().getString(R.string.one_st));
                break;
            case 2:
                btn_order.setText(mContext.getResources().getString(R.string.two_st));
                break;
            default:
                btn_order.setText(mContext.getResources().getString(R.string.two_st));
                break;
        }
        System.out.println("BUG 走进来这里了.>>>" + Data.receive_ouput[Common.OutputChannel].All_Pass_Type);
        /**
         * 当两阶选择的是第2阶的时候，Encrypt隐藏掉
         */
        if (Data.receive_ouput[Common.OutputChannel].All_Pass_Type == 2) {
            btn_encrypt.setVisibility(View.GONE);
            TV_Q.setText(ManageUtil.setEQBW(Data.receive_ouput[Common.OutputChannel].All_Pass_Q));
        } else {
            btn_encrypt.setVisibility(View.VISIBLE);
            TV_Q.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent background and no-title feature are set before the layout is inflated
        // and returned.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.set_allpass_dialog, container, false);
        initView(view);
        // Must come before FlashVal, whose setOrderText call reads strings through mContext.
        mContext = getActivity();
        // Fills the fields from the stored channel data each time the view is created.
        FlashVal();
        return view;
    }

    //PopupWindow
    public void showOrderType() {
        // 加载布局
        View popUpView = getActivity().getLayoutInflater().inflate(R.layout.pop_view_order, null);
        btn_pop_order[0] = popUpView.findViewById(R.id.id_btn_1);
        btn_pop_order[1] = popUpView.findViewById(R.id.id_btn_2);
        btn_pop_order[2] = popUpView.findViewById(R.id.id_btn_3);
        // 创建窗口
        PopupWindow popupWindow = new PopupWindow(popUpView, btn_order.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 显示窗口
        popupWindow.showAsDropDown(btn_order);
        // Each button's tag is its position, 0..2, and that number becomes the stored order type.
        for (int el = 0; el < btn_pop_order.length; el++) {
            btn_pop_order[el].setTag(el);
            btn_pop_order[el].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("BUG 这个的值为---->>>>" + v.getTag());
                    // The tag was stored as an Integer, so this cast unboxes it to 0, 1 or 2.
                    Data.receive_ouput[Common.OutputChannel].All_Pass_Type = (int) v.getTag();
                    setOrderText();
                    popupWindow.dismiss();
                }
            });
        }
    }

    //定义一个接口作为改变的监听器
    public interface OnDelayDialogFragmentChangeListener {
        /**
         * Declares a callback that takes a flag, a value and a stop marker.
         */
        void onDelayVolChangeListener(int flag, int val, boolean stop);
    }
}
