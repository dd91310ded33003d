package com.zalletia.belnenex.server.utils;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the names of the network interfaces.
 * This class provides convenience methods to access each interface type,
 * but also manages discovery of all available interfaces, ensuring that they
 * are only retrieved once.
 */
public abstract class InterfaceProvider {

    /**
     * Once assigned, this is guaranteed to be non-null.
     */
    private static InterfaceProvider instance = null;

    /**
     * Created lazily, once, under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized InterfaceProvider getInstance() {
        if (instance == null) {
            Log.i(InterfaceProvider.class.getName(), "Device: " + Build.DEVICE);
            instance = new WifiInterfaceDetector();
        }

        return instance;
    }

    private String[] interfaceCache = null;

    /**
     * Retrieves the name of the interface providing wifi connectivity.
     *
     * @return The name of the interface, or null.
     */
    public abstract String getWifiInterface();

    /**
     * Retrieves the name of the interface providing bluetooth connectivity.
     *
     * @return The name of the interface, or null.
     */
    public abstract String getBluetoothInterface();

    /**
     * Retrieves the name of the interface providing mobile or cellular connectivity.
     *
     * @return The name of the interface, or null.
     */
    public abstract String getMobileInterface();

    /**
     * Retrieves the names of any interfaces that can't be easily categorized.
     *
     * @return An array of interface names, possibly empty.
     */
    public abstract String[] getExtraInterfaces();

    /**
     * Returns an array of the interface names.
     *
     * @return An array of interface names.
     */
    public synchronized String[] getInterfaces() {
        // Built once, in the order mobile, wifi, bluetooth, with null names left out. The returned
        // array is shared by every caller and must not be modified.
        if (interfaceCache == null) {
            List<String> temp = new ArrayList<>();

            if (getMobileInterface() != null)
                temp.add(getMobileInterface());
            if (getWifiInterface() != null)
                temp.add(getWifiInterface());
            if (getBluetoothInterface() != null)
                temp.add(getBluetoothInterface());

            interfaceCache = temp.toArray(new String[temp.size()]);
        }
        return interfaceCache;
    }
}
