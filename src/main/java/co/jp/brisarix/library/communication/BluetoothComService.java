/*
 * Keeps one Bluetooth RFCOMM link to the receiver and plugs it into ComService through read and
 * write. connect moves the state from NONE to CONNECTING and starts a worker thread. That thread
 * opens the socket, publishes the socket and its output stream, sets CONNECTED, tells the delegate
 * and then stays in readLoop until the stream ends. write sends through the published stream.
 * disconnect clears the shared fields and closes the socket, which ends the read loop. mState,
 * mSocket and mOut are volatile because the worker thread sets them and other threads read them.
 */
package co.jp.brisarix.library.communication;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * Bluetooth SPP link to the receiver. Connects off the main thread, hands each received block
 * to ComService.read and reports the link's events to the ConnectionDelegate.
 */
public class BluetoothComService extends ComService {

    private static final String TAG = "BluetoothComService";

    /** Serial Port Profile */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public enum BT_STATE {
        NONE,
        CONNECTING,
        CONNECTED
    }

    /**
     * This is null on a device with no Bluetooth, so each method that uses it checks for null
     * first; connect does this through getBtEnable.
     */
    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Goes back to NONE after a failed connect, at the end of the read loop, or on disconnect;
     * connect only starts from NONE.
     */
    private volatile BT_STATE mState = BT_STATE.NONE;
    private volatile BluetoothSocket mSocket;
    private volatile OutputStream mOut;
    private String mDeviceName;

    public class BluetoothServiceBinder extends BindServiceBinder {
        @Override
        protected ComService getService() {
            return BluetoothComService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new BluetoothServiceBinder();
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    public BT_STATE getState() {
        return mState;
    }

    @Override
    protected boolean isConnect() {
        return mState == BT_STATE.CONNECTED;
    }

    public boolean isBtSupported() {
        return mAdapter != null;
    }

    public boolean getBtEnable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public Set<BluetoothDevice> getPairedDevices() {
        return mAdapter == null ? null : mAdapter.getBondedDevices();
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * Starts connecting to the device; the outcome goes to the ConnectionDelegate.
     * @return false when a link exists or is being made, or the device is unknown
     */
    public boolean connect(String address, final boolean secure) {
        // A second call while a link is CONNECTING or CONNECTED returns false and leaves that link
        // alone.
        if (mState != BT_STATE.NONE || !getBtEnable()) {
            return false;
        }
        final BluetoothDevice device;
        try {
            // A malformed address throws IllegalArgumentException here; the method returns false
            // and the state stays NONE.
            device = mAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "connect: bad address " + address);
            return false;
        }
        mState = BT_STATE.CONNECTING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    // secure picks the platform's authenticated RFCOMM socket; otherwise the
                    // insecure variant is used with the same service UUID.
                    socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                            : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                    // connect blocks until the link is up or fails, which is why it runs on this
                    // worker thread and not the caller's.
                    socket.connect();
                    // The socket and stream are stored before the state becomes CONNECTED; write
                    // checks both, so a call in this window gets NOT_CONNECT.
                    mSocket = socket;
                    mOut = socket.getOutputStream();
                    mDeviceName = device.getName();
                    mState = BT_STATE.CONNECTED;
                } catch (IOException e) {
                    Log.e(TAG, "connect failed: " + e.getMessage());
                    // socket is still null if creating it threw, and close accepts null.
                    close(socket);
                    mState = BT_STATE.NONE;
                    if (getConDelegate() != null) getConDelegate().onConnectFailed();
                    return;
                }
                if (getConDelegate() != null) getConDelegate().onConnectSuccess();
                // The worker thread stays here until the link ends; the delegate has already heard
                // onConnectSuccess.
                readLoop(socket);
            }
        }, "BluetoothComService-link").start();
        return true;
    }

    private void readLoop(BluetoothSocket socket) {
        // The same array goes to read(buf, n) on every call and is overwritten by the next block;
        // only the first n bytes are valid.
        byte[] buf = new byte[1024];
        try {
            InputStream in = socket.getInputStream();
            // A return of -1 ends the loop; a zero-length read passes nothing on.
            for (int n; (n = in.read(buf)) >= 0; ) {
                if (n > 0) read(buf, n);
            }
        } catch (IOException e) {
            Log.d(TAG, "link ended: " + e.getMessage());
        }
        // The shared fields are cleared only if they still hold this socket. After disconnect, or
        // after a newer connect, they belong to no link or to another link and are left as they
        // are.
        boolean wasOpen = socket == mSocket;
        if (wasOpen) {
            mSocket = null;
            mOut = null;
            mState = BT_STATE.NONE;
        }
        close(socket);
        // The delegate hears onDisconnect however the loop ended, whether through a read error,
        // the end of the stream or disconnect closing the socket.
        if (getConDelegate() != null) getConDelegate().onDisconnect();
    }

    public boolean disconnect() {
        // The socket is read once before the fields are cleared. Closing it makes the blocked read
        // in readLoop throw, which ends that thread; the result is true only if a socket was open.
        BluetoothSocket socket = mSocket;
        mSocket = null;
        mOut = null;
        mState = BT_STATE.NONE;
        close(socket);
        return socket != null;
    }

    @Override
    protected WRITE_RESULT write(byte[] data, int offset, int count) {
        // The stream is taken into a local first, so a concurrent disconnect that sets mOut to
        // null cannot change the stream between the check and the write.
        OutputStream out = mOut;
        if (mState != BT_STATE.CONNECTED || out == null) {
            return WRITE_RESULT.NOT_CONNECT;
        }
        try {
            out.write(data, offset, count);
            // Each block is flushed at once, so the receiver gets it without waiting for more
            // data.
            out.flush();
            return WRITE_RESULT.SUCCESS;
        } catch (IOException e) {
            Log.e(TAG, "write failed: " + e.getMessage());
            return WRITE_RESULT.FAILURE;
        }
    }

    private static void close(BluetoothSocket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException e) {
            Log.d(TAG, "close: " + e.getMessage());
        }
    }
}
