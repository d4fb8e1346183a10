/*
 * Home screen of the device app: it binds its buttons to the shared state in Data.receive_sys and
 * redraws from that state. Clicks on volume, mute and the two source buttons change that state and
 * the flags in Common, then call the matching flash method, while the preset buttons open an
 * operation dialog for their group. FlashPageUI redraws the whole page from the current state. It
 * returns early until onCreateView has bound the views, so it is safe to call before then.
 */
package viewFragment;

import DataStructure.Data;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dsp.hy.R;

import comon.Common;

import dialogFragment.effectOpertionDialogFragment;
import dialogFragment.mixerInputsourceDialogFragment;
import dialogFragment.typeSelectDialogFragment;

import listener.ProgressChangeListener;
import listener.InputSourceSelectListener;

import java.io.UnsupportedEncodingException;

import tool.CircleLineView;
import tool.LongClickButton;

public class homePageFragment extends Fragment {
	private Context mContext;
	private ImageView img_mute;
	private Button btn_inputsource;
	private Button  btn_mixer_inputsource;

	private Button btn_inputsource_txt;
	private LinearLayout ly_mute;
	private TextView txt_volume;
	private typeSelectDialogFragment type_slectDialogFragment;
	private mixerInputsourceDialogFragment mixerinputsourceDialogFragment;

	//用户组按钮，下标从1开始
	private Button btn_read_Group[]=new Button[7];
	//音量控制条
	private CircleLineView circleLineView;
	//音量加减按钮
	private LongClickButton btn_sub,btn_inc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		// The application context is kept rather than the activity.
		mContext = getActivity().getApplicationContext();
		// Views must be bound before FlashPageUI runs, because the flash methods use them without
		// null checks.
		initView(rootView);
		FlashPageUI();
		return rootView;
	}

	private void SetToningHomeUserGroupName() {

		// Common.MAX_UI_GROUP must not exceed 6, or btn_read_Group would be indexed out of bounds.
		for(int i=1;i<Common.MAX_UI_GROUP+1;i++) {
			// A group with no stored name falls back to the Preset string plus its number, for
			// example "Preset3".
			if (checkUserGroupByteNull(Data.receive_sys.UserGroup[i]))
				btn_read_Group[i].setText(getGBKString(Data.receive_sys.UserGroup[i]));
			else
				btn_read_Group[i].setText(this.getResources().getString(R.string.Preset) + String.valueOf(i));
		}
	}
	/*调节音量*/
    private void MainVal_INC_SUB(boolean IncVal)
    {
    	// Steps by one and clamps to the range 0 to Common.Max_MAIN_VOL, so pressing decrease at 0
    	// leaves 0.
    	int nowVolVal=Data.receive_sys.main_vol;
    	if (IncVal)	{
			nowVolVal++;
			if(nowVolVal>Common.Max_MAIN_VOL)
				nowVolVal=Common.Max_MAIN_VOL;
		}
    	else	{
			nowVolVal--;
			if(nowVolVal<0)
				nowVolVal=0;
		}
    	// Sets the click flag and resets its counter in Common, then writes the new volume back
    	// before the bar and text are redrawn.
    	Common.main_vol_click=true;
		Common.main_vol_count=0;
		Data.receive_sys.main_vol=nowVolVal;
        flashMainVol();
    }
	/*判断用户组名称是否不为空*/
	public static boolean checkUserGroupByteNull(int []UserGroup){
		// Returns true as soon as any of the first 15 entries is nonzero, so the array needs at
		// least 15 elements. For example, {0,0,65,...} gives true.
		for(int i=0;i< 15;i++){
			if(UserGroup[i]!=0){
				return true;
			}
		}
		return false;
	}
	/*获取GBK字符串*/
	private String getGBKString(int []byteSrc){
		String strResult = null;
		byte [] tmpData = new byte[16];
		for(int i=0;i<16;i++){
			tmpData[i] =0;
		}
		int k=0;
		// Copies up to 16 values, each cut to a byte, and stops at the first zero. For example,
		// {65,66,0,...} gives k=2, which decodes to "AB".
		for(int i=0;i<16;i++){
			if(byteSrc[i]!=0){
				tmpData[i] = (byte)byteSrc[i];
				k++;
			}else{
				break;
			}
		}
		try {
			byte [] tmpSameData = new byte[k];
			for(int i=0;i<k;i++){
				tmpSameData[i] = tmpData[i];
			}
			strResult = new String(tmpSameData,"GBK");
		} catch (UnsupportedEncodingException e) {
			// If the charset is missing, strResult stays null and null is returned.
			e.printStackTrace();
		}
		return strResult;
	}
private void initClick() {

	img_mute.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any value other than 1, including 0, becomes 1, and 1 becomes 0.
			if(Data.receive_sys.MainvolMuteFlg==1)
				Data.receive_sys.MainvolMuteFlg = 0;
			else
				Data.receive_sys.MainvolMuteFlg = 1;
			Common.main_mute_click=true;
			Common.main_mute_count=0;
			setMute(Data.receive_sys.MainvolMuteFlg);
		}
	});
	// The mute layout repeats the image's toggle, so either one flips the same flag.
	ly_mute.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(Data.receive_sys.MainvolMuteFlg==1)
				Data.receive_sys.MainvolMuteFlg = 0;
			else
				Data.receive_sys.MainvolMuteFlg = 1;
			Common.main_mute_click=true;
			Common.main_mute_count=0;
			setMute(Data.receive_sys.MainvolMuteFlg);
		}
	});
	btn_mixer_inputsource.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setMixerInputSource();
			System.out.println("dddd=对对对===");
		}
	});
	btn_inputsource.setOnClickListener(v -> {
		setType();
	});
	circleLineView.setProgressChangeListener(new ProgressChangeListener(this));
	btn_inc.setLongClickRepeatListener(()-> MainVal_INC_SUB(true),Common.LongClickMax);
	btn_inc.setOnClickListener(v -> MainVal_INC_SUB(true));

    btn_sub.setLongClickRepeatListener(()-> MainVal_INC_SUB(false),Common.LongClickMax);
	btn_sub.setOnClickListener(v -> MainVal_INC_SUB(false));

	// The button's tag holds its group number, so one listener shape serves every preset button.
	for(int i=1;i<btn_read_Group.length;i++){
		btn_read_Group[i].setTag(i);
		btn_read_Group[i].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The group number is stored in Common.UserGroup and is also passed to the dialog
				// in its bundle.
				int index= Common.UserGroup = (Integer) v.getTag();//记录要修改配置的组号
				showBottomDialog(index);
			}
		});
	}
}

	private void initView(View view) {
		img_mute = view.findViewById(R.id.id_btn_mute);
		btn_inputsource = view.findViewById(R.id.id_inputsource);
		btn_mixer_inputsource = view.findViewById(R.id.id_mixer_inputsource);
		btn_inputsource_txt = view.findViewById(R.id.id_inputsource_txt);
		ly_mute = view.findViewById(R.id.id_ly_mute);
		txt_volume = view.findViewById(R.id.id_txt_vol);

		btn_read_Group[1] = view.findViewById(R.id.id_user_group_1);
		btn_read_Group[2] = view.findViewById(R.id.id_user_group_2);
		btn_read_Group[3] = view.findViewById(R.id.id_user_group_3);
		btn_read_Group[4] = view.findViewById(R.id.id_user_group_4);
		btn_read_Group[5] = view.findViewById(R.id.id_user_group_5);
		btn_read_Group[6] = view.findViewById(R.id.id_user_group_6);



		btn_inc =view.findViewById(R.id.id_b_inc);
		btn_sub = view.findViewById(R.id.id_b_sub);

		circleLineView = view.findViewById(R.id.id_sb_vol);
		// The bar's maximum matches the clamp in MainVal_INC_SUB.
		circleLineView.setMax(Common.Max_MAIN_VOL);
		// Listeners are attached last, once every view they use has been bound.
		initClick();
	}

	private void setMixerInputSource(){
		System.out.println("BUG 这里面的值为>>>>"+Data.receive_sys.Autosource);
		Bundle args=new Bundle();
		args.putInt("ST_DataOPT",Data.receive_sys.Autosource);
		// One dialog instance is reused, and it is only shown when not already added, so a
		// repeated tap does not show it twice.
		if(mixerinputsourceDialogFragment==null)
			mixerinputsourceDialogFragment=new mixerInputsourceDialogFragment();
		if (!mixerinputsourceDialogFragment.isAdded()) {
			mixerinputsourceDialogFragment.setArguments(args);
			mixerinputsourceDialogFragment.show(homePageFragment.this.getActivity().getFragmentManager(), "type_slectDialogFragment");
		}
		// The listener is attached again on each call, replacing the previous one. Autosource only
		// changes when the dialog reports that the value changed.
		mixerinputsourceDialogFragment.OnSetOnClickDialogListener(new mixerInputsourceDialogFragment.SetOnClickDialogListener() {
			@Override
			public void onClickDialogListener(int inputsousrce,boolean val_chg) {
				if(val_chg) {
					Data.receive_sys.Autosource = inputsousrce;
					flashMixerInputSource();
				}
			}
		});
	}
	private void setMute(int mute){
		// A flag of 1 shows the normal image, and any other value shows the pressed image.
		if(mute==1)
			img_mute.setImageResource(R.mipmap.output_mute_normal);
		else
			img_mute.setImageResource(R.mipmap.output_mute_press);
	}
	private void setType(){
		Bundle args=new Bundle();
		args.putInt("ST_DataOPT",Data.receive_sys.input_source);
		if(type_slectDialogFragment==null)
			type_slectDialogFragment=new typeSelectDialogFragment();
		if (!type_slectDialogFragment.isAdded()) {
			type_slectDialogFragment.setArguments(args);
			type_slectDialogFragment.show(homePageFragment.this.getActivity().getFragmentManager(), "type_slectDialogFragment");
		}
		// The selection result goes to InputSourceSelectListener, which is given this fragment.
		type_slectDialogFragment.OnSetOnClickDialogListener(new InputSourceSelectListener(this));
	}
	//弹出用户组操作对话框
	private void showBottomDialog(int i) {
		// A new dialog is created for each tap, unlike the reused source dialogs.
		final DialogFragment userGroupDialog = new effectOpertionDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("UserGroup", i);
		userGroupDialog.setArguments(bundle);
		userGroupDialog.show(homePageFragment.this.getActivity().getFragmentManager(), "userGroupDialogFragment");
	}
	public void FlashPageUI(){
		if(txt_volume==null)
			return;
		setMute(Data.receive_sys.MainvolMuteFlg);
		SetToningHomeUserGroupName();
		flashInputSource();
		flashMixerInputSource();
		flashMainVol();
	}

	public void flashInputSource(){
		// Codes 0 to 3 map to fixed labels, and every other value shows the player label.
		switch (Data.receive_sys.input_source){
			case 0:
				btn_inputsource.setText(R.string.hi_level);
				break;
			case 1:
				btn_inputsource.setText(R.string.aux);
				break;
			case 2://蓝牙
				btn_inputsource.setText(R.string.bluetooth);
				break;
			case 3:
				btn_inputsource.setText(R.string.optical);
				break;
			default:
				btn_inputsource.setText(R.string.player);
				break;
		}
	}
	public void flashMainVol(){
		// The bar and the number both come from main_vol, so they stay in step.
		circleLineView.setProgress(Data.receive_sys.main_vol);

		txt_volume.setText(String.valueOf(Data.receive_sys.main_vol));
	}
	public void flashMixerInputSource(){
		switch (Data.receive_sys.Autosource){
			// Only 0 shows the hi-level label, and any other value shows close.
			case 0:
				btn_mixer_inputsource.setText(R.string.hi_level);
				break;
			default:
				btn_mixer_inputsource.setText(R.string.close);
				break;
		}
	}

}
