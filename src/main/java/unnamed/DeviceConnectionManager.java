/*
 * Keeps the list of live device connections and matches entries by IP address or by session id,
 * with one shared instance handed out by getInstance. The list is a CopyOnWriteArrayList, so each
 * loop walks a snapshot, and removing entries during a loop does not throw. Several methods also
 * lock the list object itself. sendCommand hands a command to a connection found by IP.
 * removeDevice and disconnectAll call cancel() before dropping connections, while
 * removeDeviceByIdentifier only drops them.
 */
package unnamed;

import android.content.Context;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceConnectionManager {

    private CopyOnWriteArrayList<DeviceConnection> devices;
    private static DeviceConnectionManager instance;
    private Context context;

    /**
     * Double-checked creation: the context from the first call is kept, and contexts passed on
     * later calls are ignored.
     */
    public static DeviceConnectionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceConnectionManager.class) {
                if (instance == null) {
                    instance = new DeviceConnectionManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so callers can also build managers that are separate from the
     * shared instance.
     */
    public DeviceConnectionManager(Context context) {
        devices = new CopyOnWriteArrayList<DeviceConnection>();
        this.context = context;
    }

    /**
     * Calls cancel() on each connection in the snapshot, then empties the list.
     */
    public void disconnectAll() {
        Iterator<DeviceConnection> iter = devices.iterator();
        while (iter.hasNext()) {
            DeviceConnection connection = iter.next();
            connection.cancel();
        }
        devices.clear();
    }

    public void addDevice(DeviceConnection device) {
        synchronized (devices) {
            devices.add(device);
        }
    }

    /**
     * A null IP is logged and ignored. Only the first connection whose IP matches gets the
     * command, so later entries with the same IP never receive it.
     */
    public void sendCommand(String ipAddress, int command) {
        if (ipAddress == null) {
            Logger.d("belnenex", "send Command ipAddress is NULL.");
            return;
        }
        synchronized (devices) {
            Iterator<DeviceConnection> iter = devices.iterator();
            while (iter.hasNext()) {
                DeviceConnection connection = iter.next();
                String ip = connection.getIpAddress();
                if (ip.equals(ipAddress)) {
                    connection.setCastCommand(command);
                    break;
                }
            }
        }
    }

    public CopyOnWriteArrayList<DeviceConnection> getDevices() {
        return devices;
    }

    /**
     * Matches by IP, not by identity, so the first stored connection with the argument's IP is
     * cancelled and removed, even if it is a different object.
     */
    public void removeDevice(DeviceConnection connection) {
        for (DeviceConnection device : devices) {
            String ip = device.getIpAddress();
            if (connection.getIpAddress().equals(ip)) {
                Logger.i("belnenex_airplay", "clearDeviceConnection  " + connection.sessionId);
                device.cancel();
                devices.remove(device);
                break;
            }
        }
    }

    public int getDeviceCount() {
        synchronized (devices) {
            return devices.size();
        }
    }

    public boolean containsDevice(DeviceConnection conn) {
        synchronized (devices) {
            for (DeviceConnection d : devices) {
                if (conn.getIpAddress().equals(d.getIpAddress())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matches on sessionId and removes the first hit without calling cancel(). Returns true only
     * when an entry was removed.
     */
    public boolean removeDeviceByIdentifier(DeviceConnection conn) {
        boolean removed = false;
        synchronized (devices) {
            for (DeviceConnection d : devices) {
                if (conn.sessionId.equals(d.sessionId)) {
                    Logger.i("belnenex_airplay", "clearDeviceConnection  " + conn.sessionId);
                    devices.remove(d);
                    removed = true;
                    break;
                }
            }
        }

        return removed;
    }
}
