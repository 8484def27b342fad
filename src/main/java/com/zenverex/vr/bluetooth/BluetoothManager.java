/*
 * Keeps process-wide static state for finding and connecting a Bluetooth gamepad. connect first
 * initializes the shared BluetoothInstance with the calling service. If the adapter exists and no
 * connection or search is under way, it looks among bonded devices for a name match at the given
 * address. It then starts a connector over the serial UUID, or falls back to discovery. Status
 * flags, the stored device and the sockets closed by disconnect are shared by every caller.
 */
package com.zenverex.vr.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class BluetoothManager {
    /**
     * Only doFindTargetBtDev sets this. It is separate from foundDevice, which disconnect and
     * isDeviceAlive() read, so a match found here does not by itself make those methods see a
     * device.
     */
    private static FoundDevice hidsppdevice;
    /**
     * connect does nothing further while connectedToGamepad or searchingForGamepad is true. In
     * this class, only the setters and disconnect change these two flags.
     */
    private static boolean connectedToGamepad = false;
    private static boolean searchingForGamepad = false;
    private static boolean foundGamepad = false;
    private static FoundDevice foundDevice = null;

    /**
     * Returns true if the adapter is already on or initBluetooth succeeds. It returns false only
     * when the adapter was off and initialization failed.
     */
    public static boolean ensureBluetoothIsOn() {
        if (!BluetoothInstance.get().isOn()) {
            if (!BluetoothInstance.get().initBluetooth())
                return false;
            else
                return true;
        } else
            return true;
    }

    /**
     * Returns false when no device has been stored through setFoundDevice. Otherwise it probes
     * with the standard Serial Port Profile service UUID.
     */
    public static boolean isDeviceAlive() {
        if (foundDevice == null)
            return false;
        return isDeviceAlive(foundDevice, UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
    }

    /**
     * Checks bonded devices only, treating a null name as empty and trimming it. A device must
     * have a name containing either of two fixed substrings and an address exactly equal to
     * foundAddress. The comparison is case-sensitive, so "aa:bb" would not match a device
     * reporting "AA:BB". If several devices match, the last one iterated wins. No bonded devices
     * gives false.
     */
    private static boolean doFindTargetBtDev(String foundAddress) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

        // If there are paired devices
        if (pairedDevices.size() > 0) {
            // Loop through paired devices
            boolean bfind = false;
            for (BluetoothDevice device : pairedDevices) {
                String deviceName = device.getName() == null ? "" : device.getName().trim();
                if (deviceName.contains("Gamesir") || deviceName.contains("Mojing")) {
                    if (device.getAddress().equals(foundAddress)) {
                        hidsppdevice = new FoundDevice(deviceName, device);
                        bfind = true;
                    }
                }
            }
            return bfind;
        }
        return false;
    }

    public static void connect(Service localService, String mac) {

        // This must run before the BluetoothInstance.get() calls in the methods below, which rely
        // on the instance it creates.
        BluetoothInstance.initInstance(localService);
        if (deviceHasBluetooth()) {
            // 连接SPP模式
            if (!connectedToGamepad && !searchingForGamepad) {
                // Clears any earlier found state before this attempt.
                foundGamepad = false;
                ensureBluetoothIsOn();

                // A bonded match is connected directly; otherwise discovery is started so the
                // device can be found first.
                if (doFindTargetBtDev(mac)) {
                    startPairingSPPMote(hidsppdevice, localService);
                } else {
                    scanForNykoDevice();
                }
            }
        }
    }

    /**
     * Writes a fixed 27-byte block to the interrupt socket of the device held by
     * BluetoothInstance, not the one stored here. Any exception, including a missing socket, is
     * caught and printed, so the caller gets no failure signal.
     */
    public static void reprogramController() {
        // 向中断通道写入27字节的配置数据
        try {
            BluetoothInstance.get().getFoundDevice().getControlSocket();
            BluetoothSocket zs = BluetoothInstance.get().getFoundDevice().getInterruptSocket();
            OutputStream os = zs.getOutputStream();
            byte[] buffer = new byte[27];
            buffer[0] = -0x5e;
            buffer[1] = 0x6a;
            buffer[2] = (byte) 0x51;
            buffer[3] = (byte) 0x52;
            buffer[4] = (byte) 0x4f;
            buffer[5] = (byte) 0x50;
            buffer[6] = 0;
            buffer[7] = (byte) 0x0d;
            buffer[8] = (byte) 0x0f;
            buffer[9] = (byte) 0x0e;
            buffer[10] = 0x0c;
            buffer[11] = 0;
            buffer[12] = 0x58;
            buffer[13] = (byte) 0x4a;
            buffer[14] = (byte) 0x06;
            buffer[15] = (byte) 0x22;
            buffer[16] = (byte) 0x24;
            buffer[17] = (byte) 0x23;
            buffer[18] = (byte) 0x25;
            buffer[19] = (byte) 0x21;
            buffer[20] = (byte) 0x1e;
            buffer[21] = (byte) 0x20;
            buffer[22] = (byte) 0x1f;
            buffer[23] = (byte) 0x23;
            buffer[24] = (byte) 0x25;
            buffer[25] = (byte) 0x27;
            buffer[26] = 0x24;
            os.write(buffer);
            os.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the adapter is on, this starts discovery unless it is already running. When it is off,
     * it only tries to switch it on and starts no discovery in this call, so a later call is
     * needed.
     */
    public static void scanForNykoDevice() {
        if (BluetoothInstance.get().isOn()) {
            if (!BluetoothInstance.get().isDiscovering()) {
                BluetoothInstance.get().startDiscovery();
            }
        } else {
            if (!BluetoothInstance.get().initBluetooth())
                return;
        }
    }

    public static void startPairingSPPMote(FoundDevice foundDevice, Service context) {
        // Uses the same serial UUID as isDeviceAlive with mode argument 1. The connector is
        // registered with BluetoothInstance before execute runs.
        GamesirBTConnector btConnector = new GamesirBTConnector(foundDevice, "00001101-0000-1000-8000-00805f9b34fb", 1, context);
        BluetoothInstance.get().setBTConnector(btConnector);
        btConnector.execute();
    }

    public static void startPairingHIDMote(FoundDevice foundDevice, Service context) {
        // Same flow as startPairingSPPMote, but with a different service UUID and mode argument 0.
        GamesirBTConnector btConnector = new GamesirBTConnector(foundDevice, "00001124-0000-1000-8000-00805f9b34fb", 0, context);
        BluetoothInstance.get().setBTConnector(btConnector);
        btConnector.execute();
    }

    /**
     * Returns false when no device has been stored. The finally block means closing the interrupt
     * socket is still attempted if closing the control socket throws. An IOException from either
     * close skips the flag reset, and the method returns false.
     */
    public static boolean disconnect() {
        boolean result = false;
        try {
            if (getFoundDevice() != null) {
                try {
                    if (getFoundDevice().getControlSocket() != null) {
                        getFoundDevice().getControlSocket().close();
                    }
                } finally {
                    if (getFoundDevice().getInterruptSocket() != null) {
                        getFoundDevice().getInterruptSocket().close();
                    }
                }
                setConnectedToGamepad(false);
                setFoundGamepad(false);
                setSearchingForGamepad(false);
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isConnectedToGamepad() {
        return connectedToGamepad;
    }

    public static void setConnectedToGamepad(boolean connectedToGamepad) {
        BluetoothManager.connectedToGamepad = connectedToGamepad;
    }

    public static boolean isSearchingForGamepad() {
        return searchingForGamepad;
    }

    public static void setSearchingForGamepad(boolean searchingForGamepad) {
        BluetoothManager.searchingForGamepad = searchingForGamepad;
    }

    public static boolean hasFoundGamepad() {
        return foundGamepad;
    }

    public static void setFoundGamepad(boolean foundGamepad) {
        BluetoothManager.foundGamepad = foundGamepad;
    }

    public static FoundDevice getFoundDevice() {
        return foundDevice;
    }

    public static void setFoundDevice(FoundDevice fd) {
        BluetoothManager.foundDevice = fd;
    }

    /**
     * Opens and immediately closes an RFCOMM socket to the service. A failed connect closes the
     * socket and rethrows into the outer catch. Any exception whose text contains "busy" still
     * counts as alive, and a null fd gives false.
     */
    public static boolean isDeviceAlive(FoundDevice fd, UUID serviceUID) {
        boolean result = false;
        if (fd != null) {
            try {
                BluetoothSocket sock = fd.DEVICE.createRfcommSocketToServiceRecord(serviceUID);
                try {
                    sock.connect();
                } catch (IOException ce) {
                    try {
                        sock.close();
                    } catch (IOException ignored) {
                    }
                    throw ce;
                }
                sock.close();
                result = true;
            } catch (Exception e) {
                String error = e.toString();
                if (error.contains("busy")) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean deviceHasBluetooth() {
        boolean result = false;
        try {
            // Looper.prepare throws if the current thread already has a looper, and that exception
            // is swallowed here. On a thread without a looper, it creates one as a side effect.
            Looper.prepare();
        } catch (Exception e) {
        }
        try {
            // The result is true only when a default adapter exists; any exception leaves it
            // false.
            if (BluetoothAdapter.getDefaultAdapter() != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
