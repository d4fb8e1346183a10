/*
 * Runs one GATT connection to a BLE device and reports back only through Handler messages.
 * connectDevice starts the link. The callbacks then discover services, pick a writable and a
 * notifying characteristic in the 0xFFE0 service, and enable notifications through the notifier's
 * CCCD, whose write result is the first report. write() sends nothing until that discovery has set
 * the write characteristic. disconnect() clears gatt before closing it, so later callbacks are
 * ignored.
 */
package bt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;

import java.util.UUID;

import Valritix.ValriTix;

/**
 * GATT client of the DSP. It tells its handler what=1 with arg1=0 once notifications are on and arg1=1
 * when the link fails or is lost, and what=2 with the bytes (arg1 = their count) of every notification.
 */
@SuppressLint("MissingPermission")
public class BleChatService {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor, which turns notifications on at
     * the device.
     */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String address;
    private final Handler handler;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;

    public BleChatService(String address, Handler handler) {
        this.address = address;
        this.handler = handler;
    }

    public void connectDevice() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // autoConnect is false, so this is a single direct connect attempt over LE.
        gatt = device.connectGatt(ValriTix.getContext(), false, callback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Writes one packet; nothing is written before the device's characteristics are found.
     */
    public void write(byte[] value) {
        // Read once into a local, since disconnect() may clear the field from another thread
        // between the check and the write.
        BluetoothGatt current = gatt;
        if (current != null && writeCharacteristic != null) {
            writeCharacteristic.setValue(value);
            current.writeCharacteristic(writeCharacteristic);
        }
    }

    public void disconnect() {
        BluetoothGatt current = gatt;
        // Cleared before closing, so the state callback that the close may cause returns early and
        // reports nothing.
        gatt = null;
        if (current != null) {
            current.disconnect();
            current.close();
        }
    }

    private void report(int what, int arg1, Object obj) {
        handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (gatt == null) {
                return; // closed by disconnect()
            }
            // A connect with a failed status matches neither branch and reports nothing.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                report(1, 1, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            BluetoothGattCharacteristic notify = null;
            if (status == BluetoothGatt.GATT_SUCCESS && service != null) {
                for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                    int properties = ch.getProperties();
                    // If several characteristics qualify, the last one in the list is used. One
                    // characteristic can serve both for writes and for notifications.
                    if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCharacteristic = ch;
                    }
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notify = ch;
                    }
                }
            }
            if (writeCharacteristic == null || notify == null || notify.getDescriptor(CCCD_UUID) == null) {
                report(1, 1, null);
                return;
            }
            // Notifications need both the local switch here and the CCCD write on the device.
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(cccd);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // arg1 0 means the link is ready for use; any failed descriptor write reports the same
            // failure code as a lost link.
            report(1, status == BluetoothGatt.GATT_SUCCESS ? 0 : 1, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            // Copied because the characteristic's value can change with the next notification
            // before the handler reads this one.
            byte[] value = ch.getValue().clone();
            report(2, value.length, value);
        }
    };
}
