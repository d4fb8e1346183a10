/*
 * Parses frames arriving from a device one int at a time and copies their fields into shared
 * static state in Data, Common and SendDataCommon. ReceiveDataProcess waits for three 162 values
 * followed by SDataBuf.FrameStar. It then collects the rest of the frame into Data.DataBuf until
 * the length held in bytes 8 and 9 is reached, checks the end marker and the XOR checksum, and
 * hands the frame to ProcessRcvData. ProcessRcvData dispatches on frame type, data type and
 * channel to fill output-channel settings, system settings, player status and song or folder
 * names. It sends "freshen_BroadcastReceiver" broadcasts carrying a "notify" code and asks
 * DataProcess for further reads. Folder and file names from list replies are collected into
 * music_info entries, serialized with Gson to a file, and the final list count is kept in
 * SharedPreferences, so setContent must run before frames arrive.
 */
package dataGeneral;

import DataStructure.Data;
import DataStructure.Music_Data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import bt.SendDataCommon;

import com.google.gson.Gson;

import comon.Common;
import comon.ScalpInfo;
import comon.bean.file_info;
import comon.bean.music_info;

import dataGeneral.Bean.SDataBuf;

import java.util.ArrayList;
import java.util.List;

import util.fileUtils;

public class ReceiveData {

    /**
     * Context used for every broadcast and for SharedPreferences in ProcessRcvData; it stays null
     * until setContent is called, and any frame that reaches a broadcast before then throws.
     */
    private static Context mContext;

    /**
     * Folder entry currently being filled from current_list replies; it is null until the first
     * folder name arrives, and it is replaced and written out whenever the folder name changes.
     */
    public static music_info music;
    /**
     * Every folder entry created in this run, in arrival order; entries are only added here, never
     * removed.
     */
    public static List<music_info> list = new ArrayList<music_info>();
    public static List<file_info> file_infos=new ArrayList();
    /*
    *  Fill_Out_Data
    */
    public static void FillOutputData(int _FrameType ,int outchannel,int[] arr) {
        int i;

        // Range check so that a bad channel byte from the frame cannot index past the
        // receive_ouput array; the frame is then ignored without error.
        if(outchannel<0||outchannel>=Data.receive_ouput.length)
            return;

        // Only readback frames (type 0x03) are decoded; ProcessRcvData always passes 3, and any
        // other value leaves the channel unchanged.
        if(_FrameType==0x03) //readback
        {
            // Payload starts at index 10, after the ten header bytes (frame type through the two
            // length bytes) stored in Data.DataBuf; each band then takes 8 bytes in a fixed order.
            int y=10;
               for(i=0;i<ScalpInfo.MAX_OUT_EQ;i++)
               { Data.receive_ouput[outchannel].EQ[i].freq=  arr[y++];
                   Data.receive_ouput[outchannel].EQ[i].freq+=  arr[y++] *256;
                   Data.receive_ouput[outchannel].EQ[i].level=  arr[y++];
                   Data.receive_ouput[outchannel].EQ[i].level+=  arr[y++] *256;

                   Data.receive_ouput[outchannel].EQ[i].bw=  arr[y++];
                   Data.receive_ouput[outchannel].EQ[i].bw+=  arr[y++] *256;
                   Data.receive_ouput[outchannel].EQ[i].shf_db=  arr[y++];
                   Data.receive_ouput[outchannel].EQ[i].type=  arr[y++];
               }

                // Per-channel fields follow the last EQ band with no padding, so any change in
                // field order or width shifts every later field.
                Data.receive_ouput[outchannel].mute=  arr[y++];
                Data.receive_ouput[outchannel].polar=  arr[y++];
                Data.receive_ouput[outchannel].gain=  arr[y++];
                Data.receive_ouput[outchannel].gain+=  arr[y++] *256;
                Data.receive_ouput[outchannel].delay=  arr[y++];
                Data.receive_ouput[outchannel].delay+=  arr[y++] *256;
                Data.receive_ouput[outchannel].reduce_threshold=  arr[y++];
                Data.receive_ouput[outchannel].reduce_threshold+=  arr[y++] *256;
                Data.receive_ouput[outchannel].h_freq=  arr[y++];
                Data.receive_ouput[outchannel].h_freq+=  arr[y++] *256;
                Data.receive_ouput[outchannel].h_filter=  arr[y++];
                Data.receive_ouput[outchannel].h_level=  arr[y++];

                Data.receive_ouput[outchannel].l_freq=  arr[y++];
                Data.receive_ouput[outchannel].l_freq+=  arr[y++] *256;
                Data.receive_ouput[outchannel].l_filter=  arr[y++];
                Data.receive_ouput[outchannel].l_level=  arr[y++];
                // Twenty input mix volumes, one byte each, in input order.
                Data.receive_ouput[outchannel].IN1_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN2_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN3_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN4_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN5_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN6_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN7_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN8_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN9_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN10_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN11_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN12_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN13_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN14_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN15_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN16_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN17_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN18_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN19_Vol=  arr[y++];
                Data.receive_ouput[outchannel].IN20_Vol=  arr[y++];

                // Together with the 16 bytes above and the 20 volumes, this tail makes 40 bytes
                // after the bands, so a readback consumes 8 × MAX_OUT_EQ + 40 payload bytes.
                Data.receive_ouput[outchannel].All_Pass_Type=  arr[y++];
                Data.receive_ouput[outchannel].All_Pass_Q=  arr[y++];
                Data.receive_ouput[outchannel].All_Pass_Hz=  arr[y++];
                Data.receive_ouput[outchannel].All_Pass_Hz+=  arr[y++]*256;

                System.out.println("BUG 同步完成之后>>>");
        }



    }

    /**
     * Runs only after ReceiveDataProcess has stored a complete frame in Data.DataBuf and filled
     * SDataBuf with a valid end marker and checksum; payload fields are read from index 10 on.
     */
    public static void ProcessRcvData(){

        // Data replies are decoded and then acknowledged through RcvFlg; plain acknowledgements
        // only change the send flags.
        switch (SDataBuf.FrameType){
            case ScalpInfo.DATA_ACK:
               switch (SDataBuf.DataType)
                {
                    case ScalpInfo.OUTPUT:
                        // An output frame is decoded only when its payload length equals OUT_LEN,
                        // so a short or long frame leaves the stored channel settings as they
                        // were.
                        if(SDataBuf.DataLen==ScalpInfo.OUT_LEN )
                            FillOutputData( 3 , SDataBuf.ChannelID ,Data.DataBuf);
                        break;
                    case ScalpInfo.SYSTEM:
                        switch (SDataBuf.ChannelID)
                        {
                            // Status frame: input source, main volume, mute and player status,
                            // followed by the follow-up reads that keep the song name and list up
                            // to date.
                            case 3:
                                // Broadcast only on a change; inputsource_temp holds the last
                                // value seen so repeated identical status frames stay quiet.
                                if(Common.inputsource_temp!=Data.DataBuf[10]){
                                    Data.receive_sys.input_source=Data.DataBuf[10];
                                    Data.send_sys.input_source=Data.DataBuf[10];
                                    Common.inputsource_temp=Data.DataBuf[10];
                                    Intent intent = new Intent();
                                    intent.setAction("freshen_BroadcastReceiver");
                                    intent.putExtra("notify",4);
                                    mContext.sendBroadcast(intent);
                                }
                                System.out.println("BUG Z这里的>>>"+Data.DataBuf[10]);

                                // While main_vol_click is set, the reported volume is ignored for
                                // four status frames and applied on the fifth, when the counter
                                // reaches 5 and both flag and counter are cleared.
                                if(Common.main_vol_click){
                                  Common.main_vol_count++;
                                    if(Common.main_vol_count>=5){
                                        Common.main_vol_count=0;
                                        Common.main_vol_click=false;
                                        // Volume is little-endian in bytes 11 and 12; for example,
                                        // 44 and 1 give 44 + 256 = 300.
                                        if(Common.main_vol_temp!=Data.DataBuf[11]+Data.DataBuf[12]*256){
                                            Common.main_vol_temp=Data.DataBuf[11]+Data.DataBuf[12]*256;
                                            Data.receive_sys.main_vol=Common.main_vol_temp;
                                            Data.send_sys.main_vol=Common.main_vol_temp;
                                            Intent intent = new Intent();
                                            intent.setAction("freshen_BroadcastReceiver");
                                            intent.putExtra("notify",5);
                                            mContext.sendBroadcast(intent);
                                        }
                                    }

                                }else {
                                    // Without a pending click, a changed volume is applied to both
                                    // receive_sys and send_sys at once, so later sends carry the
                                    // device value.
                                    if(Common.main_vol_temp!=Data.DataBuf[11]+Data.DataBuf[12]*256){
                                        Common.main_vol_temp=Data.DataBuf[11]+Data.DataBuf[12]*256;
                                        Data.receive_sys.main_vol=Common.main_vol_temp;
                                        Data.send_sys.main_vol=Common.main_vol_temp;
                                        Intent intent = new Intent();
                                        intent.setAction("freshen_BroadcastReceiver");
                                        intent.putExtra("notify",5);
                                        mContext.sendBroadcast(intent);
                                    }
                                }


                                // Mute follows the same five-frame hold as the volume, using
                                // main_mute_click and main_mute_count.
                                if(Common.main_mute_click){

                                    Common.main_mute_count++;

                                    if(Common.main_mute_count>=5){
                                        Common.main_mute_count=0;
                                        Common.main_mute_click=false;
                                        if(Common.mute_vol_temp!=Data.DataBuf[13]){
                                            Common.mute_vol_temp=Data.DataBuf[13];
                                            Data.receive_sys.MainvolMuteFlg=Common.mute_vol_temp;
                                            Data.send_sys.MainvolMuteFlg=Common.mute_vol_temp;
                                            Intent intent = new Intent();
                                            intent.setAction("freshen_BroadcastReceiver");
                                            intent.putExtra("notify",5);
                                            mContext.sendBroadcast(intent);
                                        }
                                    }

                                }else {
                                    if(Common.mute_vol_temp!=Data.DataBuf[13]){
                                        Common.mute_vol_temp=Data.DataBuf[13];
                                        Data.receive_sys.MainvolMuteFlg=Common.mute_vol_temp;
                                        Data.send_sys.MainvolMuteFlg=Common.mute_vol_temp;
                                        Intent intent = new Intent();
                                        intent.setAction("freshen_BroadcastReceiver");
                                        intent.putExtra("notify",5);
                                        mContext.sendBroadcast(intent);
                                    }
                                }


                                // Player fields: the three IDs and durations are 16-bit
                                // little-endian pairs from bytes 14 to 21, and online, mode and
                                // state are single bytes 22 to 24.
                                Data.receive_player.current_ID =Data.DataBuf[14]+ Data.DataBuf[15]*256;
                                Data.receive_player.all_ID=Data.DataBuf[16]+ Data.DataBuf[17]*256;
                                Data.receive_player.current_duration=Data.DataBuf[18]+ Data.DataBuf[19]*256;
                                Data.receive_player.total_duration=Data.DataBuf[20]+ Data.DataBuf[21]*256;
                                Data.receive_player.device_online=Data.DataBuf[22];
                                Data.receive_player.play_mode=Data.DataBuf[23];
                                Data.receive_player.play_state=Data.DataBuf[24];

                                // name_count is also advanced by the current_list branch below, so
                                // the song-name read happens on every fourth frame counted across
                                // both branches.
                                Common.name_count++;

                                if(Common.name_count>3){
                                    Common.name_count=0;
                                  // Re-reads the current song only when its ID changed, the player
                                  // is online and the selected source is the one the app tracks.
                                  if((Common.CurrentID !=Data.receive_player.current_ID)&&(Data.receive_player.device_online==1)&&(Data.receive_sys.input_source==Common.currentInputSource))
                                   {
                                       Common.CurrentID =Data.receive_player.current_ID;
                                       DataProcess.ReadCurrentMusic();
                                   }
                                }




                                // A list read is started while the saved list count differs from
                                // the device's all_ID; once a complete list is saved,
                                // saveLocalAllID matches and these reads stop.
                                if((Data.receive_player.device_online==1)&&(Data.receive_sys.input_source==Common.currentInputSource)&&(Common.saveLocalAllID!=Data.receive_player.all_ID)){
                                    // MusicListcount grows in the current_list branch and is reset
                                    // only here. Above 10, the list read skips to the next entry;
                                    // otherwise the read state is cleared and the list is read
                                    // again from the start.
                                    if(Common.MusicListcount>10){
                                        Common.MusicListcount=0;
                                        Common.CurrentListID++;
                                        Common.CurrentListTempID++;
                                        DataProcess.ReadListInfo(Common.CurrentListID);
                                    }else {
                                        DataProcess.ClearListReads();
                                        Common.listFlag=true;
                                        Common.MusicListcount=0;
                                        DataProcess.ReadList();
                                    }
                                }


                                // notify 6 is sent on every status frame for the tracked source,
                                // whether or not any value changed.
                                if(Data.receive_sys.input_source==Common.currentInputSource){

                                    Intent intent = new Intent();
                                    intent.setAction("freshen_BroadcastReceiver");
                                    intent.putExtra("notify",6);
                                    mContext.sendBroadcast(intent);
                                }


                                break;

                            // Stores the system block; unlike channel 3, these values go to
                            // receive_sys only and send no broadcast.
                            case ScalpInfo.SYSTEM_DATA:
                                Data.receive_sys.input_source=Data.DataBuf[10];
                                Data.receive_sys.SourceDefine=Data.DataBuf[11];
                                // Main volume here sits at bytes 12 and 13, one byte later than in
                                // the status frame, because SourceDefine comes first.
                                Data.receive_sys.main_vol=Data.DataBuf[12]+Data.DataBuf[13]*256;
                                Data.receive_sys.noisegate_t=Data.DataBuf[14];
                                Data.receive_sys.MainvolMuteFlg=Data.DataBuf[15];;

                                Data.receive_sys.SYS_CH_modle=Data.DataBuf[16];
                                Data.receive_sys.none1=Data.DataBuf[17];
                                break;

                            // Speaker types for outputs 1 to 12 occupy bytes 10 to 21, and bytes
                            // 22 to 25 go to the none fields.
                            case ScalpInfo.SYSTEM_DATA_TYPE_1:
                                 Data.receive_sys.out1_spk_type=Data.DataBuf[10];;
                                 Data.receive_sys.out2_spk_type=Data.DataBuf[11];;
                                 Data.receive_sys.out3_spk_type=Data.DataBuf[12];
                                 Data.receive_sys.out4_spk_type=Data.DataBuf[13];;
                                 Data.receive_sys.out5_spk_type=Data.DataBuf[14];;
                                 Data.receive_sys.out6_spk_type=Data.DataBuf[15];;
                                 Data.receive_sys.out7_spk_type=Data.DataBuf[16];
                                 Data.receive_sys.out8_spk_type=Data.DataBuf[17];;

                                 Data.receive_sys.out9_spk_type=Data.DataBuf[18];;
                                 Data.receive_sys.out10_spk_type=Data.DataBuf[19];;
                                 Data.receive_sys.out11_spk_type=Data.DataBuf[20];
                                 Data.receive_sys.out12_spk_type=Data.DataBuf[21];;
                                 Data.receive_sys.none2=Data.DataBuf[22];;
                                 Data.receive_sys.none3=Data.DataBuf[23];;
                                 Data.receive_sys.none4=Data.DataBuf[24];
                                 Data.receive_sys.none5=Data.DataBuf[25];;

                                 // The four dynamic EQ values are 16-bit little-endian pairs from
                                 // bytes 26 to 33.
                                 Data.receive_sys.DynamicEQHolder=Data.DataBuf[26]+ Data.DataBuf[27]*256;// HoldTime;
                                 Data.receive_sys.DynamicEQQ=Data.DataBuf[28]+ Data.DataBuf[29]*256;//Q;
                                 Data.receive_sys.DynamicEQHz=Data.DataBuf[30]+ Data.DataBuf[31]*256;//Hz;
                                 Data.receive_sys.DynamicEQdb=Data.DataBuf[32]+Data.DataBuf[33]*256;//dB;

                                break ;
                            case ScalpInfo.SYSTEM_INPUT_VOL:
                                // Six input-source volumes, one byte each, then two bytes stored
                                // in the none fields.
                                Data.receive_sys.HighLevelVol=Data.DataBuf[10];
                                Data.receive_sys.LowlevelVol=Data.DataBuf[11];
                                Data.receive_sys.BluetoothVol=Data.DataBuf[12];
                                Data.receive_sys.DigitVol=Data.DataBuf[13];
                                Data.receive_sys.PlayerVol=Data.DataBuf[14];
                                Data.receive_sys.UsbAudioVol=Data.DataBuf[15];
                                Data.receive_sys.none10=Data.DataBuf[16];
                                Data.receive_sys.none11= Data.DataBuf[17];

                                break;

                            case ScalpInfo.SYSTEM_DATA_Mixer:
                                Data.receive_sys.Autosource=Data.DataBuf[10];
                                Data.receive_sys.attenuation=Data.DataBuf[11];
                                Data.receive_sys.BootSource=Data.DataBuf[12];
                                Data.receive_sys.SourBit=Data.DataBuf[13];

                                // 32-bit little-endian value from bytes 14 to 17; for example, 1,
                                // 0, 0, 0 gives 1. A top byte of 128 or more makes the int
                                // negative, which still counts as nonzero.
                                Data.receive_sys.Pawss=Data.DataBuf[14]+Data.DataBuf[15]*256+Data.DataBuf[16]*256*256+Data.DataBuf[17]*256*256*256;
                                if( Data.receive_sys.Pawss!=0){
                                    Common.Encrypt=true;
                                }else {
                                    Common.Encrypt=false;
                                }


                                break;
                            case ScalpInfo.SYSTEM_NOISE:
                                Data.receive_sys.Plawbackmoder=Data.DataBuf[10];
                                Data.receive_sys.Shutdowndelay=Data.DataBuf[11];
                                Data.receive_sys.Waitmode=Data.DataBuf[12];
                                Data.receive_sys.Noise=Data.DataBuf[13];
                                Data.receive_sys.language=Data.DataBuf[14];
                                Data.receive_sys.Reverse=Data.DataBuf[15];
                                Data.receive_sys.CEffect=Data.DataBuf[16];
                                Data.receive_sys.SEffect=Data.DataBuf[17];
                                break;

                             case ScalpInfo.SYSTEM_Group:
                                    // Copies 16 bytes (10 to 25) into the row chosen by the
                                    // frame's UserID; an out-of-range UserID skips the copy.
                                    if(SDataBuf.UserID>=0&&SDataBuf.UserID<Data.receive_sys.UserGroup.length)
                                    for (int i=0;i<16;i++)
                                     Data.receive_sys.UserGroup[SDataBuf.UserID][i]=Data.DataBuf[10+i];
                                    break;

                            case ScalpInfo.SOFT_VERSION:
                                // Builds a 17-character string by casting payload bytes 10 to 26
                                // to char; the loop also writes index 16, so whatever byte 26
                                // holds ends up in the string.
                                char temp_name[] =new char[17];
                                temp_name[16]='\0';
                                for (int i=0;i<17;i++)
                                    temp_name[i]=(char) Data.DataBuf[10+i];
                                Common.DeviceVerString= String.valueOf(temp_name);
                                // The device is accepted when its version string contains
                                // Common.MCUString; on acceptance a synchronization is requested
                                // and notify 0 is broadcast.
                                if(!Common.DeviceVerString.contains(Common.MCUString)){
                                    SendDataCommon.DeviceCorrect=false;
                                    // Returning here also skips setting RcvFlg below, so a
                                    // rejected version frame is not acknowledged.
                                    return;
                                }else {

                                    SendDataCommon.DeviceCorrect=true;
                                    Common.need_synchronous=true;
                                    Intent intent = new Intent();
                                    intent.setAction("freshen_BroadcastReceiver");
                                    intent.putExtra("notify",0); /*这里的当设备合法性判断完成之后;*/
                                    mContext.sendBroadcast(intent);
                                }

                                break;

                             default:
                                 break;

                        }
                        break;

                    case ScalpInfo.PLAYER:
                        // Local alias of the shared player record; writes through it change
                        // Data.receive_player.
                        Music_Data receive_player = Data.receive_player;
                        switch (SDataBuf.ChannelID){
                            case ScalpInfo.current_music_info:  //填充名称
                                // Name length is at byte 10 and the name bytes start at 11. The
                                // length is clamped so that neither the name buffer nor
                                // Data.DataBuf is overrun.
                                receive_player.current_song_name_length=boundedLength(Data.DataBuf[10],receive_player.current_song_buf.length,11);
                                for(int i=0;i<receive_player.current_song_name_length;i++)
                                    receive_player.current_song_buf[i]=Data.DataBuf[i+11];
                                receive_player.current_song_name  = getName(receive_player.current_song_name_length,receive_player.current_song_buf);
                                // Copies the decoded name into Common.CurrentName.
                                if(Common.CurrentName!=receive_player.current_song_name){
                                    Common.CurrentName=receive_player.current_song_name;
                                }
                                break;

                            case ScalpInfo.current_list: //播放时间
                                // While reset_click is set, the reply is not decoded; the else
                                // branch below re-requests the same entry instead.
                                if(!Common.reset_click){
                                    receive_player.current_duration=Data.DataBuf[10]+ Data.DataBuf[11]*256;
                                    receive_player.total_duration= Data.DataBuf[12]+ Data.DataBuf[13]*256;
                                    receive_player.fileId=Data.DataBuf[14]+ Data.DataBuf[15]*256;

                                    receive_player.all_ID=Data.DataBuf[16]+ Data.DataBuf[17]*256;



                                    // This comparison uses the list ID from the previous reply,
                                    // since current_list_ID is overwritten only afterwards; equal
                                    // IDs count as a reply with no progress. From the tenth such
                                    // reply, listFlag is cleared and the pending list sends are
                                    // dropped.
                                    if(Common.CurrentListTempID==receive_player.current_list_ID){
                                        Common.MusicListcount++;
                                        if(Common.MusicListcount>=10){
                                            Common.listFlag=false;
                                             System.out.println("BUG 进来这里啦.>>>>");
                                            SendDataCommon.sendListbufferList.clear();
                                        }

                                    }else {
                                        Common.listFlag=true;
                                    }
                                    // Bytes 18 and 19 give the list entry this reply describes,
                                    // and CurrentListID follows it; byte 20 is skipped.
                                    receive_player.current_list_ID=Data.DataBuf[18]+ Data.DataBuf[19]*256;

                                    Common.CurrentListID=receive_player.current_list_ID;

                                    // device_busyFlag is set to 0 here, so the busy check further
                                    // down passes on every reply that reaches it.
                                    receive_player.device_busyFlag=0;
                                    receive_player.play_state=  Data.DataBuf[21];
                                    receive_player.device_online=Data.DataBuf[22];


                                    // Folder name: its length is at byte 23 and its bytes start at
                                    // 24, decoded as 16-bit pairs by getName.
                                    receive_player.bt_foldername_length=boundedLength(Data.DataBuf[23],receive_player.bt_foldername_buf.length,25);
                                    for(int i=0;i<receive_player.bt_foldername_length;i++)
                                        receive_player.bt_foldername_buf[i]=Data.DataBuf[i+24];
                                    receive_player.bt_foldername  = getName(receive_player.bt_foldername_length,receive_player.bt_foldername_buf);

                                    // The document name follows the folder name directly. With a
                                    // folder length of 4, the folder bytes are 24 to 27, the
                                    // document length is at 28 and its bytes start at 29.
                                    receive_player.bt_document_length= boundedLength(Data.DataBuf[23+1+receive_player.bt_foldername_length],receive_player.bt_document_buf.length,23+2+receive_player.bt_foldername_length);
                                    for(int i=0;i<receive_player.bt_document_length;i++)
                                        receive_player.bt_document_buf[i]=Data.DataBuf[23+2+i+receive_player.bt_foldername_length];
                                    receive_player.bt_document  = getName(receive_player.bt_document_length,receive_player.bt_document_buf);

                                 /*
                                 *  对获取到的东西进行 填空。
                                 */
                                    if(Data.DataBuf[23]>0){
                                        // Entries are built only when the raw folder length byte
                                        // is positive and the player is online; the song-ID check
                                        // shares name_count with the status branch.
                                        if(receive_player.device_online==1){
                                              Common.name_count++;
                                                if(Common.name_count>3){
                                                    Common.name_count=0;
                                                    if( Common.CurrentID !=receive_player.fileId)
                                                    {
                                                        Common.CurrentID =receive_player.fileId;
                                                        receive_player.current_ID =Common.CurrentID;
                                                        DataProcess.ReadCurrentMusic();
                                                    }
                                                }
                                            // Folder and file names are collected only while the
                                            // entry index is within the device's total count.
                                            if((Common.CurrentListID<=receive_player.all_ID)){
                                                // A new folder name finishes the previous folder
                                                // entry, which is written to the file, and starts a
                                                // new entry that is added to list.
                                                if(!Common.folder_name_temp.equals(receive_player.bt_foldername)){
                                                    Common.folder_name_temp=receive_player.bt_foldername;

                                                    // On the first folder, music is still null, so
                                                    // nothing is written yet.
                                                    if(music!=null){
                                                        writeSD(music);
                                                    }

                                                    music=new music_info();
                                                    music.music_name=receive_player.bt_foldername;
                                                    list.add(music);
                                                }
                                                if(music!=null){
                                                    // Consecutive replies with the same document name
                                                    // are added only once, because file_name_temp holds
                                                    // the last name stored.
                                                    if(!Common.file_name_temp.equals(receive_player.bt_document)){
                                                        file_info info=new file_info();
                                                        info.file_name=receive_player.bt_document;
                                                        Common.file_name_temp=receive_player.bt_document;
                                                        info.current_music_Id=receive_player.current_list_ID;
                                                        music.file_info_name.add(info);
                                                        // The entry equal to all_ID is the last one. The
                                                        // folder is written, and all_ID is stored in
                                                        // saveLocalAllID and in preferences, which ends the
                                                        // list reads started by the status branch.
                                                        if(Common.CurrentListID==receive_player.all_ID){
                                                            writeSD(music);
                                                            Common.saveLocalAllID=receive_player.all_ID;
                                                            // apply() saves asynchronously, but the value stored
                                                            // in saveLocalAllID is the one used for comparisons
                                                            // during this run.
                                                            SharedPreferences preferences=mContext.getSharedPreferences(Common.MusicAllID, 0);
                                                            SharedPreferences.Editor localeEditor = preferences.edit();
                                                            // 存入数据  
                                                            localeEditor.putInt(Common.allID, receive_player.all_ID);
                                                            // 提交修改  
                                                            localeEditor.apply();
                                                        }
                                                    }
                                                }

                                                System.out.println("BUG 这里为空闲的时候>>>>"+receive_player.device_busyFlag);
                                                // Moves on to the next entry. For example, with
                                                // all_ID 3 and entry 3 just stored, CurrentListID
                                                // becomes 4, so no further read is sent.
                                                if(receive_player.device_busyFlag==0){
                                                    Common.CurrentListID++;
                                                    Common.CurrentListTempID++;
                                                }
                                                // Requests the next entry only while it still exists
                                                // on the device.
                                                if(Common.CurrentListID<=receive_player.all_ID)
                                                    DataProcess.ReadListInfo(Common.CurrentListID);

                                                Intent intent = new Intent();
                                                intent.setAction("freshen_BroadcastReceiver");
                                                intent.putExtra("notify",6);
                                                mContext.sendBroadcast(intent);
                                            }else{
                                                // When the index has passed all_ID, the pending list
                                                // reads are cleared instead of continuing.
                                                DataProcess.ClearListReads();

                                            }

                                        }
                                    }else {
                                        // An empty folder name (length byte 0 or less) causes the
                                        // same entry to be requested again.
                                        DataProcess.ReadListInfo(Common.CurrentListID);
                                    }
                                }

                                else{


                                    // After a reset, the current entry is requested again on each
                                    // reply, and reset_click is cleared on the fourth reply.
                                    Common.reset_count++;
                                    DataProcess.ReadListInfo(Common.CurrentListID);
                                    if(Common.reset_count>3){
                                        Common.reset_click=false;
                                        Common.reset_count=0;
                                    }
                                }


                                break;

                            case ScalpInfo.BT_SOFT_VERSION:
                                // Three single-byte parts joined with dots; for example, 1, 2, 3
                                // gives "1.2.3".
                                Common.About_Bt_version=Data.DataBuf[10]+"."+Data.DataBuf[11]+"."+Data.DataBuf[12];
                                break;

                            default:
                                break;
                        }

                        break;

                    default:
                        break;

                }
                // Marks the data reply as received, so the sender can move on.
                SendDataCommon.RcvFlg = 1;
                 break;

            // Plain acknowledgement: no payload to decode, only the received flag is set.
            case ScalpInfo.RIGHT_ACK:
                SendDataCommon.RcvFlg = 1;
                break;
            // Error reply: the sender is told to resend, and the received flag is cleared.
            case ScalpInfo.ERROR_ACK://发送方接到后重新发送数据。
                SendDataCommon.again_send = true;
                SendDataCommon.RcvFlg = 0;
                break;

            default:
                break;

        }

    }

    /**
     * Feeds one received value into the frame state machine. Header and counter state live in
     * SendDataCommon, so values must arrive in stream order from a single caller.
     */
    public static void ReceiveDataProcess(int byteBuffer){

            if(!SendDataCommon.Baotou_Pass){

                // The header is exactly three 162 values and then FrameStar. A fourth 162 makes
                // BaotouCnt 4, so the FrameStar test fails and the count starts again from zero.
                if(byteBuffer==162)
                    SendDataCommon.BaotouCnt++;
                else if((byteBuffer==SDataBuf.FrameStar)&&(SendDataCommon.BaotouCnt==3))
                    SendDataCommon.Baotou_Pass=true;
                else
                    SendDataCommon.BaotouCnt=0;
                // The header bytes are not stored; the frame body always starts at index 0 of
                // Data.DataBuf.
                SendDataCommon.DataCnt=0;

            }else {
                // Frame body: each value is stored until the declared length is reached.
                SendDataCommon.BaotouCnt=0;
                // A frame that would overflow Data.DataBuf is dropped, along with this value, and
                // the parser waits for a new header.
                if(SendDataCommon.DataCnt<0||SendDataCommon.DataCnt>=Data.DataBuf.length){
                    SendDataCommon.Baotou_Pass=false;
                    SendDataCommon.DataCnt=0;
                    return;
                }
                // Bytes 0 to 7 are header fields, 8 and 9 the little-endian payload length, then
                // the payload, then the checksum and the end marker.
                Data.DataBuf[SendDataCommon.DataCnt++]=byteBuffer;
                // The frame is complete at 12 + DataLen stored values (16 minus the 4 header
                // values); for example, DataLen 8 completes at 20 values, with the checksum at 18
                // and the end marker at 19. While fewer than 10 values are stored, bytes 8 and 9
                // still hold the previous frame's length, but as long as they are non-negative the
                // limit is at least 12, so the test cannot pass early.
                if(SendDataCommon.DataCnt>=16-4+Data.DataBuf[8]+256*Data.DataBuf[9]) {
                    SDataBuf.FrameType=Data.DataBuf[0];
                    SDataBuf.DeviceID=Data.DataBuf[1];
                    SDataBuf.UserID=Data.DataBuf[2];
                    SDataBuf.DataType=Data.DataBuf[3];
                    SDataBuf.ChannelID=Data.DataBuf[4];
                    SDataBuf.DataID=Data.DataBuf[5];
                    SDataBuf.PCFadeInFadeOutFlg=Data.DataBuf[6];
                    SDataBuf.PcCustom=Data.DataBuf[7];
                    SDataBuf.DataLen=Data.DataBuf[8] +256* Data.DataBuf[9];
                    // Both indexes stay inside the buffer, because completion requires 12 +
                    // DataLen values to have fit.
                    SDataBuf.CheckSum=Data.DataBuf[16-6+SDataBuf.DataLen];
                    SDataBuf.FrameEnd=Data.DataBuf[16-5+SDataBuf.DataLen];
                    // Cleared before validation so the next frame needs a new header, whether or
                    // not this one is accepted.
                    SendDataCommon.Baotou_Pass=false;

                    int sum=0;
                    // The checksum is the XOR of every stored value before it, from the frame type
                    // through the last payload byte.
                    for(int m=0;m<16-6+SDataBuf.DataLen;m++)
                        sum^=Data.DataBuf[m];
                    // A wrong end marker or checksum only requests a resend; the frame is not
                    // processed.
                    if((SDataBuf.FrameEnd != ScalpInfo.FrameEnd)||(sum!=SDataBuf.CheckSum)){
                        SendDataCommon.again_send=true;
                    }
                    else {
                        ProcessRcvData();
                    }
                }
            }
        }

    public static String decode(String s){
        if(s==null)
            return null;
        StringBuffer out=new StringBuffer();
        for(int i=0, len=s.length(); i<len; i++){
            char c=s.charAt(i);
            int ch;
            // i < len - 5 guarantees that the four hex digits fit, so substring(i + 2, i + 6)
            // stays in range.
            if(c=='\\'&&i<len-5&&((ch=s.charAt(i+1))=='u'||ch=='U')){
                try{
                    out.append((char)Integer.parseInt(s.substring(i+2, i+6), 16));
                    i+=5;
                }catch(NumberFormatException nfe){
                    // If the digits are not valid hex, only the backslash is copied, and the
                    // following characters are handled on later passes.
                    out.append(c);
                }
            }else{
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String getName(int i, int[] value) {
        String str="";
        int n = 0;
        while (n < i / 2) {
            str += "\\u";
            // intToHex returns an empty string for 0, so "00" is added to keep the escape four
            // digits long.
            if (value[n * 2 + 1] == 0) {
                str += "00";
            }
            str += intToHex(value[n * 2 + 1]);
            str += intToHex(value[n * 2]);
            // The low byte comes last, so its "00" padding is added after the call and still lands
            // in the right position.
            if (value[n * 2] == 0) {
                str += "00";
            }
            n++;
        }
        return decode(str);
    }

    /**
     * Clamps a length byte to the range from 0 to the smaller of the target capacity and the room
     * left in Data.DataBuf after the offset; for example, length 40, capacity 32 and 256 bytes of
     * room give 32.
     */
    private static int boundedLength(int length, int capacity, int offset) {
        return Math.max(0, Math.min(length, Math.min(capacity, Data.DataBuf.length - offset)));
    }

    /**
     * Hex digits are generated least significant first and then reversed; for example, 171 gives
     * "AB".
     */
    private static String intToHex(int n) {
        StringBuffer s = new StringBuffer();
        String a;
        char[] b = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        while (n != 0) {
            s = s.append(b[n % 16]);
            n = n / 16;
        }
        a = s.reverse().toString();
        // A single digit is padded to two ("A" becomes "0A"), while 0 yields an empty string.
        if (!a.equals("") && a.length() < 2) {
            return "0" + a;
        }
        return a;
    }


    /**
     * Must be called before frames that broadcast or save preferences are processed.
     */
    public static void setContent(Context mContext) {
        ReceiveData.mContext = mContext;
    }
    /**
     * Serializes the folder entry with Gson and passes it to fileUtils wrapped between "-------"
     * and ">>>>>>" markers.
     */
    public static void  writeSD(music_info info){
        Gson gson = new Gson();
        String info_str=gson.toJson(info);
        System.out.println("序列化："+info_str);
        fileUtils.writeString2File(fileUtils.APP_LOG,fileUtils.fileName, "-------"+info_str+">>>>>>");
    }


}
