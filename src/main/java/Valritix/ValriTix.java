/*
 * Android Service that owns the BLE link to the DSP and the shared connection state around it. A
 * broadcast with an address creates a BleChatService, and mHandleBle turns its callbacks into
 * uiHandler codes or feeds received bytes one at a time to ReceiveData. A background thread drains
 * SendDataCommon.sendList through BLE_LESend. connected() and disconnect() reset the flags shared
 * in SendDataCommon, ScalpInfo and Common, and connected() starts a 100 ms sync loop. uiHandler
 * turns its other codes into "freshen_BroadcastReceiver" broadcasts. The static helpers call
 * getContext(), which only returns a value once onCreate has run.
 */
package Valritix;

import DataStructure.Data;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import bt.BleChatService;
import bt.SendDataCommon;

import com.dsp.hy.R;
import com.google.gson.Gson;

import comon.Common;
import comon.ScalpInfo;
import comon.bean.music_info;

import dataGeneral.DataProcess;
import dataGeneral.ReceiveData;

import tool.ToolUitl;

import util.byteUtil;
import util.fileUtils;

public class ValriTix extends Service {
    private Thread sThread = null;
    /**
     * Static and set only in onCreate; disconnect(), connected() and uiHandler all depend on it
     * being non-null.
     */
    private static Context mContext;
    private static boolean Again_Send;
    private BluetoothAdapter mBluetoothAdapter = null;

    private static BleChatService bleServiceS;
    private ValriTix_BroadcastReceiver valriTix_broadcastReceiver;

    /**
     * UI Handler
     */
    public static Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = null;
            // Code 1 tears the link down, 2 marks it connected after loading, and 4 runs the
            // post-load setup. Codes 3, 6, 7, 8, 9, 10 and 11 become broadcasts with notify codes
            // 0, 4, 5, 6, 5, 5 and 8. Any other code, including 5, is ignored.
            switch (msg.what) {
                case 1: {
                    ValriTix.disconnect();
                    break;
                }
                case 2: {
                    // The send thread only sends while connect is true, and connect is set here,
                    // after DataProcess.LoadData() has returned.
                    DataProcess.LoadData();
                    SendDataCommon.connect = true;
                    ToolUitl.showShortToast(getContext(), getContext().getResources().getString(R.string.try_connect));
                    break;
                }
                case 3: {
                    intent = new Intent();
                    intent.setAction("freshen_BroadcastReceiver");
                    intent.putExtra("notify", 0);
                    getContext().sendBroadcast(intent);
                    break;
                }
                case 4: {
                    notifyConnected();
                    break;
                }
                case 6: {
                    intent = new Intent();
                    intent.setAction("freshen_BroadcastReceiver");
                    intent.putExtra("notify", 4);
                    getContext().sendBroadcast(intent);
                    break;
                }
                case 7:
                case 9:
                case 10:
                    intent = new Intent();
                    intent.setAction("freshen_BroadcastReceiver");
                    intent.putExtra("notify", 5);
                    getContext().sendBroadcast(intent);
                    break;
                case 8:
                    intent = new Intent();
                    intent.setAction("freshen_BroadcastReceiver");
                    intent.putExtra("notify", 6);
                    getContext().sendBroadcast(intent);
                    break;
                case 11:
                    intent = new Intent();
                    intent.setAction("freshen_BroadcastReceiver");
                    intent.putExtra("notify", 8);
                    getContext().sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }

    };

    private static Runnable eRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The 100 ms sleep blocks whichever thread runs this; afterwards code 8 reaches
                // uiHandler and becomes a notify 6 broadcast.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

            Message msg_send = Message.obtain();
            msg_send.what = 8;
            uiHandler.sendMessage(msg_send);
        }
    };

    /**
     * send
     *
     * @param value
     */
    public static void BLE_LESend(byte[] value) {
        // Copying the static into a local means a disconnect() that nulls bleServiceS between the
        // check and the write cannot cause a NullPointerException here.
        BleChatService bleService = bleServiceS;
        if (bleService != null) {
            bleService.write(value);
            System.out.println("BUG 发送了值>>>" + byteUtil.ByteArrToHex(value));

            try {
                // Pausing 60 ms after each write paces the packets, so the sender thread puts out
                // at most about one packet per 60 ms. The pause also blocks any other thread that
                // calls this method.
                Thread.sleep(60);
            } catch (InterruptedException e) {
                // The interrupt is kept, so the send loop ends.
                Thread.currentThread().interrupt();
            }
        }

    }

    /**发送数据到DSP*/
    private Runnable sendThread = () -> {
        // The loop exits only on interrupt. It polls every 10 ms while disconnected or while the
        // queue is empty, and sends the oldest packet first; again_send writes the last packet once more.
        byte[] last = null;
        while (!Thread.currentThread().isInterrupted()) {
            // A resend request is served before the queue, and it is only cleared while connected.
            if (SendDataCommon.connect && SendDataCommon.again_send) {
                SendDataCommon.again_send = false;
                if (last != null) {
                    BLE_LESend(last);
                }
            } else if (SendDataCommon.connect && !SendDataCommon.sendList.isEmpty()) {
                // remove(0) takes the oldest packet, and keeping it in last lets a later
                // again_send repeat it.
                BLE_LESend(last = SendDataCommon.sendList.remove(0));
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    };

    public static BleChatService getBleChatService() {
        return bleServiceS;
    }

    /**
     * Returns the value just stored, so callers can chain off the new service.
     */
    public static BleChatService setBleChatService(BleChatService bleService) {
        bleServiceS = bleService;
        return bleServiceS;
    }


    @SuppressLint("HandlerLeak")
    private final Handler mHandleBle = new Handler() {
        @Override
        public void handleMessage(Message bleMessage) {    //BLE通信指令

            switch (bleMessage.what) {
                case 1:
                    int arg1 = bleMessage.arg1;
                    Message msg_send = null;

                    // arg1 of 0 means success and leads to code 2. An arg1 of 1 leads to code 1, a
                    // disconnect. Any other value returns without sending anything.
                    if (arg1 != 0) {//失敗
                        if (1 == arg1) {//失敗
                            msg_send = Message.obtain();
                            msg_send.what = 1;

                        } else {
                            return;
                        }
                    } else {//成功
                        msg_send = Message.obtain();
                        msg_send.what = 2;
                    }
                    uiHandler.sendMessage(msg_send);

                    break;
                case 2:
                    // Only the first arg1 bytes of the buffer are valid, and each one is masked
                    // with ScalpInfo.FF before it goes to the receive parser.
                    byte[] data = (byte[]) bleMessage.obj;
                    int dataLen = bleMessage.arg1;

                    for (int i = 0; i < dataLen; i++) {
                        ReceiveData.ReceiveDataProcess(data[i] & ScalpInfo.FF);
                    }

                    String sDebug = ",Data<";
                    // Debug dump: each byte becomes two lowercase hex digits, with a space after
                    // every fourth byte except the last one. For example, bytes 01 to 06 give
                    // ",Data<01020304 0506".
                    for (int i = 0; i < dataLen; ) {
                        String bytemp = Integer.toHexString(data[i] & 0xFF).toLowerCase();
                        if (bytemp.length() == 1) {
                            bytemp = "0" + bytemp;
                        }
                        i++;
                        if (i % 4 != 0 || i == dataLen) {
                            sDebug = sDebug + bytemp;
                        } else {
                            sDebug = sDebug + bytemp + " ";
                        }
                    }
                    System.out.println("BUG 接收数据>>>>" + sDebug);
                    break;
                default:
                    break;
            }
        }

    };

    public static Context getContext() {
        return mContext;
    }

    public static void disconnect() {
        // Every shared link flag is reset, and both queues are cleared so no stale packet goes out
        // on the next connection.
        Common.DeviceVerString = "";
        SendDataCommon.connect = false;
        SendDataCommon.RcvFlg = 1;
        SendDataCommon.SendFlg = 0;
        SendDataCommon.again_send = false;
        ScalpInfo.load_complete = false;

        SendDataCommon.sendList.clear();
        SendDataCommon.sendListbufferList.clear();

        Intent intent1 = new Intent();
        intent1.setAction("freshen_BroadcastReceiver");
        intent1.putExtra("notify", 2);
        intent1.putExtra("state", false);

        getContext().sendBroadcast(intent1);

        ToolUitl.showShortToast(getContext(), getContext().getResources().getString(R.string.disconnect));

        // The service is disconnected before the reference is dropped. A later connect request
        // therefore starts from null.
        if (bleServiceS != null) {
            bleServiceS.disconnect();
            bleServiceS = null;
        }
    }

    /**
     * While the link is up on a loaded, correct device, sends what the pages changed every 100 ms.
     */
    private static final Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop stops rescheduling itself once any of the four flags is false, and only
            // connected() restarts it.
            if (SendDataCommon.connect && ScalpInfo.load_complete && Common.synchronousSign && Common.need_synchronous) {
                DataProcess.CompareData(true);
                uiHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * notify connected
     */
    public static void notifyConnected() {
        connected();
    }

    /**
     * 初始化获取数据
     */
    private static void connected() {
        ToolUitl.showShortToast(mContext, mContext.getString(R.string.data_success));

        ScalpInfo.load_complete = true;
        // Clearing the queue first means only what CompareData(false) queues right after is
        // pending.
        SendDataCommon.sendList.clear();

        //clear send list and compare data
        System.out.println("BUG 先进来同步一次吧>>>>");
        DataProcess.CompareData(false);
        Common.synchronousSign = true;
        // Removing any pending copy first keeps a second connected() call from running two sync
        // loops at once.
        uiHandler.removeCallbacks(syncRunnable);
        uiHandler.postDelayed(syncRunnable, 100);

        Intent intent1 = new Intent();
        intent1.setAction("freshen_BroadcastReceiver");
        intent1.putExtra("notify", 2);
        intent1.putExtra("state", true);
        getContext().sendBroadcast(intent1);

        Intent intent = new Intent();
        intent.setAction("freshen_BroadcastReceiver");
        intent.putExtra("notify", 1);
        getContext().sendBroadcast(intent);

        // Both branches read only when the player reports online == 1 and the device input source
        // matches the current one. A non-zero CurrentID reads the list info for CurrentListID,
        // while 0 reads the current track and then the list.
        if (Common.CurrentID != 0) {
            if (Data.receive_player.device_online == 1 && Data.receive_sys.input_source == Common.currentInputSource) {
                DataProcess.ReadListInfo(Common.CurrentListID);
            }
        } else {
            if (Data.receive_player.device_online == 1 && Data.receive_sys.input_source == Common.currentInputSource) {
                DataProcess.ReadCurrentMusic();
                DataProcess.ReadList();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients receive MyBinder and reach this instance through getService().
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        valriTix_broadcastReceiver = new ValriTix_BroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("valriTix_broadcastReceiver");
        registerReceiver(valriTix_broadcastReceiver, intentFilter);

        // The thread is interrupted in onDestroy, so one service never leaves a second sender behind.
        sThread = new Thread(sendThread);
        // onDestroy interrupts this thread, which ends its loop.
        sThread.start();
    }

    public class ValriTix_BroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with no extras or no "notify" extra throws a NullPointerException here.
            String strValue = intent.getExtras().get("notify").toString();

            if (strValue.equals(ValriTixInfo.BoardCast_ConnectToDevice)) {              //link to ble
                String str_ble_address = intent.getStringExtra("address");
                // Any existing link is disconnected and dropped before the new one is built, so
                // only one BleChatService is held at a time.
                if (getBleChatService() != null) {
                    getBleChatService().disconnect();
                    setBleChatService(null);
                }
                setBleChatService(new BleChatService(str_ble_address, mHandleBle));
                getBleChatService().connectDevice();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(valriTix_broadcastReceiver);
        // The loop returns when its 10 ms sleep is interrupted. An interrupt during the 60 ms
        // pause in BLE_LESend sets the flag again, so the while condition ends the loop.
        sThread.interrupt();
        Log.i("ContentValues", "onDestroy()");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("ContentValues", "onUnbind()");
        return super.onUnbind(intent);
    }

    public class MyBinder extends Binder {
        public ValriTix getService() {
            return ValriTix.this;
        }
    }

    private final IBinder binder = new MyBinder();

    /**
     * save music info as json to the log file
     *
     * @param music_info
     */
    public void writeSD(music_info music_info) {
        // The track info is serialized with Gson and written to the app log file between "-------"
        // and ">>>>>>" markers.
        String s = new Gson().toJson(music_info);//序列化
        System.out.println("序列化：" + s);
        fileUtils.writeString2File(fileUtils.APP_LOG, fileUtils.fileName, "-------" + s + ">>>>>>");

    }

}
