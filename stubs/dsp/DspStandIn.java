package dsp;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * STAND-IN for the car-audio DSP, a Bluetooth LE device these machines lack; not a rebuild of it (it does
 * no audio). Under Robolectric's shadows it is a peripheral in range: it answers the app's LE scans,
 * accepts its GATT connection with one service holding a write and a notify characteristic, parses the
 * app's frames, applies writes to its own state and acknowledges them, answers reads from that state, and
 * sends a status frame every 300 ms. switchOff() takes it out of range.
 */
public class DspStandIn {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int READ = 0xB4, WRITE = 0xB3, DATA_ACK = 0x66, RIGHT_ACK = 0x64;
    private static final int OUTPUT = 3, SYSTEM = 4, PLAYER = 5, OUT_LEN = 296;

    public final String address;
    public final String name;
    public final String version;
    /** System frames' data by ChannelID (0x90, 0x91, 0x92, 0x96, 0x97). */
    public final Map<Integer, int[]> system = new HashMap<>();
    public final int[][] presetNames = new int[7][16];
    public final int[][] outputs = new int[8][OUT_LEN];
    private final int[][][] presets = new int[7][][];
    /** The player's list: entry id i + 1 is {folder, file}. */
    public final List<String[]> files = new ArrayList<>();
    public int currentFile = 1;
    public int playState = 1;
    public int playerOnline = 1;

    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
    private final Set<ScanCallback> answeredScans = new HashSet<>();
    private volatile boolean inRange;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    public DspStandIn(String address, String name, String version) {
        this.address = address;
        this.name = name;
        this.version = version;
        system.put(0x90, new int[]{1, 0, 40, 0, 0, 1, 0, 0});
        system.put(0x91, new int[]{6, 12, 15, 18, 21, 0, 22, 23, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        system.put(0x92, new int[]{10, 10, 10, 10, 10, 10, 0, 0});
        system.put(0x96, new int[8]);
        system.put(0x97, new int[]{0, 0, 0, 0x2F, 0, 0, 0, 0});
        for (int ch = 0; ch < outputs.length; ch++) {
            for (int band = 0; band < 31; band++) {
                int freq = (int) Math.round(20 * Math.pow(1000, band / 30.0));
                set16(outputs[ch], band * 8, freq);
                set16(outputs[ch], band * 8 + 2, 600);
                outputs[ch][band * 8 + 4] = 14;
            }
            outputs[ch][248] = 1;
            set16(outputs[ch], 250, 500 + 10 * ch);
            set16(outputs[ch], 256, 20);
            outputs[ch][259] = 8;
            set16(outputs[ch], 260, 20000);
            outputs[ch][263] = 8;
            outputs[ch][264 + ch % 4] = 100;
            set16(outputs[ch], 286, 1000);
            outputs[ch][285] = 27;
        }
        files.add(new String[]{"Rock", "Highway.mp3"});
        files.add(new String[]{"Rock", "Thunder.mp3"});
        files.add(new String[]{"Jazz", "Blue Night.mp3"});
        files.add(new String[]{"Jazz", "Take Five.mp3"});
        files.add(new String[]{"Jazz", "Autumn.mp3"});
    }

    public static int get16(int[] data, int index) {
        return data[index] + data[index + 1] * 256;
    }

    public static void set16(int[] data, int index, int value) {
        data[index] = value & 0xFF;
        data[index + 1] = (value >> 8) & 0xFF;
    }

    /** Comes into range: answers scans and connections from now on. */
    public DspStandIn switchOn() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnection);
        inRange = true;
        thread.scheduleWithFixedDelay(this::advertise, 0, 50, TimeUnit.MILLISECONDS);
        thread.scheduleWithFixedDelay(this::sendStatus, 300, 300, TimeUnit.MILLISECONDS);
        return this;
    }

    /** Goes out of range: a connection is lost. */
    public void switchOff() {
        inRange = false;
        thread.execute(() -> {
            if (gatt != null) {
                shadowOf(gatt).notifyDisconnection(address);
                gatt = null;
            }
        });
    }

    public void close() {
        thread.shutdownNow();
    }

    /** Linked, until the link is lost or the app disconnects or closes its GATT. */
    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Runs on the stand-in's thread, after what it has queued before. */
    public void await() throws Exception {
        thread.submit(() -> { }).get();
    }

    private void advertise() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (!inRange || scanner == null) {
            return;
        }
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        byte[] adv = new byte[5 + nameBytes.length];
        adv[0] = 2;
        adv[1] = 0x01;
        adv[2] = 0x06;
        adv[3] = (byte) (nameBytes.length + 1);
        adv[4] = 0x09;
        System.arraycopy(nameBytes, 0, adv, 5, nameBytes.length);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, SystemClock.elapsedRealtimeNanos());
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
            // Each scan callback gets a single result, because answeredScans keeps it from being
            // answered again, whereas Android with CALLBACK_TYPE_ALL_MATCHES reports every
            // advertisement a real device keeps sending.
            if (scan.scanCallback() != null && answeredScans.add(scan.scanCallback())) {
                scan.scanCallback().onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    private void onConnection(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCharacteristic);
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(notifyCharacteristic);
        BluetoothGattCallback appCallback = shadowOf(newGatt).getGattCallback();
        // Only these four callbacks are passed on to the app; any other callback, such as an MTU
        // change or a characteristic read, falls to the empty default methods of
        // BluetoothGattCallback, and notifications reach the app through notifyApp instead.
        shadowOf(newGatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                appCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                appCallback.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                byte[] frame = ch.getValue().clone();
                thread.execute(() -> receive(frame));
                appCallback.onCharacteristicWrite(g, ch, status);
            }
        });
        thread.schedule(() -> {
            if (inRange) {
                gatt = newGatt;
                app = appCallback;
                notify = notifyCharacteristic;
                shadowOf(newGatt).notifyConnection(address);
            } else {
                appCallback.onConnectionStateChange(newGatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            }
        }, 20, TimeUnit.MILLISECONDS);
    }

    /** Parses one frame of the app and answers it. */
    private void receive(byte[] frame) {
        int[] b = new int[frame.length];
        for (int i = 0; i < frame.length; i++) {
            b[i] = frame[i] & 0xFF;
        }
        int len = b[12] + b[13] * 256;
        int sum = 0;
        for (int i = 4; i < 14 + len; i++) {
            sum ^= b[i];
        }
        if (b[0] != 0xA2 || b[1] != 0xA2 || b[2] != 0xA2 || b[3] != 0xA5 || sum != b[14 + len] || b[15 + len] != 0xAA) {
            return;
        }
        int type = b[4], user = b[6], dataType = b[7], ch = b[8], dataId = b[9];
        int[] data = Arrays.copyOfRange(b, 14, 14 + len);
        if (type == READ) {
            answerRead(dataType, ch, user, data);
        } else if (type == WRITE) {
            applyWrite(dataType, ch, user, dataId, data);
            notifyApp(RIGHT_ACK, dataType, ch, user, new int[0]);
        }
    }

    private void answerRead(int dataType, int ch, int user, int[] data) {
        if (dataType == SYSTEM && ch == 0x88) {
            int[] text = new int[17];
            for (int i = 0; i < version.length() && i < 17; i++) {
                text[i] = version.charAt(i);
            }
            notifyApp(DATA_ACK, SYSTEM, ch, 0, text);
        } else if (dataType == SYSTEM && ch == 0x86) {
            notifyApp(DATA_ACK, SYSTEM, ch, user, presetNames[user]);
        } else if (dataType == SYSTEM && system.containsKey(ch)) {
            notifyApp(DATA_ACK, SYSTEM, ch, 0, system.get(ch));
        } else if (dataType == OUTPUT && ch < outputs.length) {
            notifyApp(DATA_ACK, OUTPUT, ch, 0, outputs[ch]);
        } else if (dataType == PLAYER && ch == 0x83) {
            notifyApp(DATA_ACK, PLAYER, ch, 0, listEntry(data[0] + data[1] * 256));
        } else if (dataType == PLAYER && ch == 0x85) {
            int[] songName = utf16(files.get(currentFile - 1)[1]);
            int[] answer = new int[1 + songName.length];
            answer[0] = songName.length;
            System.arraycopy(songName, 0, answer, 1, songName.length);
            notifyApp(DATA_ACK, PLAYER, ch, 0, answer);
        }
    }

    private void applyWrite(int dataType, int ch, int user, int dataId, int[] data) {
        if (dataType == SYSTEM && system.containsKey(ch)) {
            system.put(ch, data);
        } else if (dataType == SYSTEM && ch == 0x86) {
            presetNames[user] = data;
        } else if (dataType == SYSTEM && ch == 0xA0 && presets[user] != null) {
            for (int i = 0; i < outputs.length; i++) {
                outputs[i] = presets[user][i].clone();
            }
        } else if (dataType == SYSTEM && ch == 0xA1) {
            presets[user] = new int[outputs.length][];
            for (int i = 0; i < outputs.length; i++) {
                presets[user][i] = outputs[i].clone();
            }
        } else if (dataType == OUTPUT && ch < outputs.length && data.length == OUT_LEN) {
            outputs[ch] = data;
        } else if (dataType == PLAYER && ch == 0x84 && dataId == 0xA0) {
            currentFile = data[0] + data[1] * 256;
            playState = 1;
        }
    }

    /** List entry id: durations, the file playing, the count, the entry's id, state, folder and file name. */
    private int[] listEntry(int id) {
        String[] entry = files.get(Math.max(1, Math.min(id, files.size())) - 1);
        int[] folder = utf16(entry[0]);
        int[] file = utf16(entry[1]);
        int[] d = new int[15 + folder.length + file.length];
        set16(d, 2, 180);
        set16(d, 4, currentFile);
        set16(d, 6, files.size());
        set16(d, 8, id);
        d[11] = playState;
        d[12] = playerOnline;
        d[13] = folder.length;
        System.arraycopy(folder, 0, d, 14, folder.length);
        d[14 + folder.length] = file.length;
        System.arraycopy(file, 0, d, 15 + folder.length, file.length);
        return d;
    }

    private static int[] utf16(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_16LE);
        int[] out = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = bytes[i] & 0xFF;
        }
        return out;
    }

    private void sendStatus() {
        if (!isConnected()) {
            return;
        }
        int[] sys = system.get(0x90);
        int[] d = new int[15];
        d[0] = sys[0];
        d[1] = sys[2];
        d[2] = sys[3];
        d[3] = sys[5];
        set16(d, 4, currentFile);
        set16(d, 6, files.size());
        set16(d, 10, 180);
        d[12] = playerOnline;
        d[14] = playState;
        notifyApp(DATA_ACK, SYSTEM, 3, 0, d);
    }

    private void notifyApp(int frameType, int dataType, int ch, int user, int[] data) {
        if (!isConnected()) {
            return;
        }
        int[] head = {frameType, 0, user, dataType, ch, 0, 0, 0, data.length & 0xFF, data.length >> 8};
        byte[] frame = new byte[16 + data.length];
        frame[0] = frame[1] = frame[2] = (byte) 0xA2;
        frame[3] = (byte) 0xA5;
        int sum = 0;
        for (int i = 0; i < head.length + data.length; i++) {
            int v = i < head.length ? head[i] : data[i - head.length];
            frame[4 + i] = (byte) v;
            sum ^= v & 0xFF;
        }
        frame[14 + data.length] = (byte) sum;
        frame[15 + data.length] = (byte) 0xAA;
        notify.setValue(frame);
        app.onCharacteristicChanged(gatt, notify, frame);
    }
}
