package dialogFragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import Valritix.ValriTixInfo;

import com.dsp.hy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list: BLE devices found by a scan while it is shown; a choice asks ValriTix to
 * connect to that address.
 */
@SuppressLint("MissingPermission")
public class BlechangeFragment extends DialogFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> addresses = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private BluetoothLeScanner scanner;
    private onclick mOnclick;

    public interface onclick {
        void setBoolFlag(boolean flag);
    }

    public void setOnclick(onclick l) {
        mOnclick = l;
    }

    // Results may come on any thread; the list is changed on the main thread only.
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            handler.post(() -> addDevice(device));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_ble, container, false);
        ListView listView = rootView.findViewById(R.id.id_ble_list);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent("valriTix_broadcastReceiver");
            intent.putExtra("notify", ValriTixInfo.BoardCast_ConnectToDevice);
            intent.putExtra("address", addresses.get(position));
            getActivity().sendBroadcast(intent);
            mOnclick.setBoolFlag(true);
            dismiss();
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The scanner is null while Bluetooth is off on a phone.
        if (scanner != null)
            scanner.startScan(scanCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scanner != null)
            scanner.stopScan(scanCallback);
    }

    // Each address is listed once: the name (or the address when there is none), then the address.
    private void addDevice(BluetoothDevice device) {
        String address = device.getAddress();
        if (addresses.contains(address))
            return;
        String name = device.getName();
        addresses.add(address);
        adapter.add((name == null ? address : name) + "\n" + address);
    }
}
