/*
 * Reads cast-related settings and pushes their changes to registered listeners. On each read,
 * DeviceChecks.canUseGlobalSettings chooses between the platform global settings table and the
 * SettingsProvider fallback. registerObservers attaches one ContentObserver to whichever store is
 * in use. On a change, the observer strips the URI path down to the setting name, rereads the
 * value, notifies listeners, and for some keys also updates AirPlayConfig or sends broadcasts.
 * applySettings pushes the current values into AirPlayConfig at once, without waiting for a
 * change.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Vector;

public class AirPlaySettings
{
	/**
	 * File holding the last MAC address written by applySettings, which compares it with the
	 * setting and rewrites it when they differ.
	 */
	private static final String AIRPLAY_ADDRESS_PATH = "/data/data/com.zalletia.eairplay/airplay_address";
	private final ContentResolver resolver;
	private final Context context;
	/**
	 * Changed only inside synchronized methods, and copied under the same lock in notifyListeners,
	 * so delivery never walks the live list.
	 */
	private final Vector<EventListener> listeners;
	private final ContentObserver settingsObserver;
	/**
	 * Static, so every instance shares one handler on the main looper, and all observer callbacks
	 * run on the main thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	public AirPlaySettings(@NonNull final Context context)
	{
		// The observer reads context and resolver only in onChange, which fires only after
		// registerObservers, when both fields are already set.
		settingsObserver = new ContentObserver(mainHandler)
		{
			@Override
			public void onChange(boolean selfChange, Uri uri)
			{
				super.onChange(selfChange, uri);
				// For a per-key URI such as the global table's, the path is "/global/" followed by
				// the setting name; the prefix then picks the handler.
				final String path = uri.getPath();
				if (path == null)
				{
					return;
				}
				// Global and system settings arrive with their table prefix; anything else comes from the fallback provider
				if (path.startsWith("/global/"))
					handleGlobalChange(path);
				else if (path.startsWith("/system/"))
					handleSystemChange(path);
				else
					handleSettingChange(path);
			}
		};
		this.context = context;
		resolver = context.getContentResolver();
		listeners = new Vector<>();
	}

	public static @Nullable
	String getMacAddress(@NonNull final Context context)
	{
		return Settings.Global.getString(context.getContentResolver(), "belnenex_airplay_mac_address");
	}

	/**
	 * Copies the listeners under the lock, then calls them outside it, last added first, so a
	 * callback may add or remove listeners without blocking or disturbing this loop.
	 */
	private void notifyListeners(@NonNull final String name, @Nullable final Object object)
	{
		Object[] _listeners;
		synchronized (this)
		{
			_listeners = listeners.toArray();
		}
		for (int i = _listeners.length - 1; i >= 0; --i)
		{
			((EventListener) _listeners[i]).onEvent(name, object);
		}
	}

	/**
	 * In the global branch a missing setting reads as "", never null; otherwise the result is
	 * whatever SettingsProvider.getString returns.
	 */
	private @NonNull
	String readString(@NonNull final String name)
	{
		if (DeviceChecks.canUseGlobalSettings(context))
		{
			final String value = Settings.Global.getString(resolver, name);
			return value == null ? "" : value;
		}
		else
		{
			return SettingsProvider.getString(context, name);
		}
	}

	/**
	 * Any nonzero stored value is true; for example, readBoolean(name, 1) is true when the setting
	 * is unset.
	 */
	private boolean readBoolean(@NonNull final String name, final int defaultValue)
	{
		return readInt(name, defaultValue) != 0;
	}

	/**
	 * Settings.Global.getInt returns defaultValue when the key is unset or not a valid integer.
	 */
	private int readInt(@NonNull final String name, final int defaultValue)
	{
		if (DeviceChecks.canUseGlobalSettings(context))
		{
			return Settings.Global.getInt(resolver, name, defaultValue);
		}
		else
		{
			return SettingsProvider.getInt(context, name,
					defaultValue);
		}
	}

	private void handleGlobalChange(final String name)
	{
		// replace removes every occurrence, not only the prefix. For example,
		// "/global/belnenex_pin_code" becomes "belnenex_pin_code". Names not listed below are only
		// logged.
		final String result = name.replace("/global/", "");
		Logger.info("castapp", "airplay onGlobalChange: " + result);
		// For the device name, PIN code mode and PIN code, listeners get the new value before
		// AirPlayConfig refreshes its password.
		switch (result)
		{
			case "belnenex_device_name":
				notifyListeners(result, getDeviceName());
				AirPlayConfig.getInstance(context).refreshPassword();
				context.sendBroadcast(new Intent("com.belnenex.eswebcast.action_devicename_changed"));
				break;
			case "belnenex_multi_screen_mode":
				notifyListeners(result, getMultiScreenMode());
				break;
			case "belnenex_pin_code_mode":
				notifyListeners(result, getPinCodeMode());
				AirPlayConfig.getInstance(context).refreshPassword();
				break;
			// A source change notifies no listener; it releases the cast core instead.
			case "cur_source":
				Logger.warn("castapp", "Source Change reset cast!!!!");
				AirPlayCore.getInstance().release();
				break;
			case "belnenex_pin_code":
				notifyListeners(result, getPinCode());
				AirPlayConfig.getInstance(context).refreshPassword();
				break;
			case "belnenex_chromecast_enable":
				notifyListeners(result, isChromecastEnabled());
				break;
			case "belnenex_client_airplay_enable":
				notifyListeners(result, isClientAirplayEnabled());
				break;
			case "belnenex_show_cast_client":
				notifyListeners(result, isShowCastClient());
				context.sendBroadcast(new Intent("com.zalletia.display.action.UPDATE_SUBVIEWS"));
				break;
			case "belnenex_cast_auth_mode":
				notifyListeners(result, getCastAuthMode());
				// The mode is read a second time here; a value of 0 broadcasts the action that
				// disables casting.
				if (getCastAuthMode() == 0) {
					AirPlayCore.getInstance().broadcastIntent(new Intent("com.zalletia.airplay.action.disable_cast"));
				}
				break;
			case "belnenex_mirror_auth_mode":
				notifyListeners(result, getMirrorAuthMode());
				break;
			case "belnenex_cast_frame_rate":
				notifyListeners(result, getCastFrameRate());
				break;
			case "belnenex_cast_fullscreen":
				// Fullscreen goes straight into AirPlayConfig; no listener is told.
				AirPlayConfig.getInstance(context).setFullscreen(isCastFullscreen());
				break;
			case "belnenex_boot_start":
				notifyListeners(result, isBootStart());
				break;
			case "belnenex_groups_enable":
				notifyListeners(result, isGroupsEnabled());
				break;
			case "belnenex_groups_list":
				notifyListeners(result, getGroupsList());
				break;
		}
	}

	/**
	 * Strips the provider's URI, item and table path fragments in that order to leave the bare
	 * name. The keys match the global handler except that there is no source-change case.
	 */
	private void handleSettingChange(final String name)
	{
		final String result = name
				.replace(SettingsProvider.URI_PATH, "")
				.replace(SettingsProvider.ITEM_PATH, "")
				.replace(SettingsProvider.TABLE_PATH, "");
		Logger.info("castapp", "airplay onSettingsChanged, " + result);
		switch (result)
		{
			case "belnenex_device_name":
				notifyListeners(result, getDeviceName());
				AirPlayConfig.getInstance(context).refreshPassword();
				context.sendBroadcast(new Intent("com.belnenex.eswebcast.action_devicename_changed"));
				break;
			case "belnenex_multi_screen_mode":
				notifyListeners(result, getMultiScreenMode());
				break;
			case "belnenex_pin_code_mode":
				notifyListeners(result, getPinCodeMode());
				AirPlayConfig.getInstance(context).refreshPassword();
				break;
			case "belnenex_pin_code":
				notifyListeners(result, getPinCode());
				AirPlayConfig.getInstance(context).refreshPassword();
				break;
			case "belnenex_chromecast_enable":
				notifyListeners(result, isChromecastEnabled());
				break;
			case "belnenex_client_airplay_enable":
				notifyListeners(result, isClientAirplayEnabled());
				break;
			case "belnenex_show_cast_client":
				notifyListeners(result, isShowCastClient());
				context.sendBroadcast(new Intent("com.zalletia.display.action.UPDATE_SUBVIEWS"));
				break;
			case "belnenex_cast_auth_mode":
				notifyListeners(result, getCastAuthMode());
				if (getCastAuthMode() == 0) {
					AirPlayCore.getInstance().broadcastIntent(new Intent("com.zalletia.airplay.action.disable_cast"));
				}
				break;
			case "belnenex_mirror_auth_mode":
				notifyListeners(result, getMirrorAuthMode());
				break;
			case "belnenex_cast_frame_rate":
				notifyListeners(result, getCastFrameRate());
				break;
			case "belnenex_cast_fullscreen":
				AirPlayConfig.getInstance(context).setFullscreen(isCastFullscreen());
				break;
			case "belnenex_boot_start":
				notifyListeners(result, isBootStart());
				break;
			case "belnenex_groups_enable":
				notifyListeners(result, isGroupsEnabled());
				break;
			case "belnenex_groups_list":
				notifyListeners(result, getGroupsList());
				break;
		}
	}

	private void handleSystemChange(final String name)
	{
		final String result = name.replace("/system/", "");
		// Logs the name together with its new value read through DeviceInfo3; only the connect
		// code is acted on, by making it the service password.
		Logger.info("castapp", "airplay onSystemChange: "
				+ result + " --> "
				+ DeviceInfo3.getSystemString(context, result));
		switch (result)
		{
			case "belnenex_connect_code":
				AirPlayConfig.getInstance(context).setServicePassword(DeviceInfo3.getConnectCode(context));
				break;
		}
	}

	public boolean isClientAirplayEnabled()
	{
		return readBoolean("belnenex_client_airplay_enable", 1);
	}

	public boolean isCastFullscreen()
	{
		// True only for exactly 1, unlike readBoolean; a stored 2 gives false here but true in
		// isGroupsEnabled.
		return readInt("belnenex_cast_fullscreen", 0) == 1;
	}

	public boolean isGroupsEnabled()
	{
		return readBoolean("belnenex_groups_enable", 0);
	}

	public boolean isShowCastClient()
	{
		return readBoolean("belnenex_show_cast_client", 1);
	}

	public boolean isShowDevicesWindow() {
		return readBoolean("belnenex_show_devices_window", 0);
	}

	public void registerObservers()
	{
		if (DeviceChecks.canUseGlobalSettings(context))
		{
			// Global and System share one observer. notifyForDescendants is true so each per-key
			// URI is delivered and its path can be dispatched by prefix.
			resolver.registerContentObserver(Settings.Global.CONTENT_URI, true, settingsObserver);
			resolver.registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
		}
		else
		{
			resolver.registerContentObserver(SettingsProvider.CONTENT_URI, true, settingsObserver);
		}
	}

	public void unregisterObservers()
	{
		// One call detaches the observer from every URI it was registered on.
		resolver.unregisterContentObserver(settingsObserver);
	}

	public synchronized void clearListeners()
	{
		listeners.removeAllElements();
	}

	public synchronized void addListener(@Nullable EventListener listenerRef)
	{
		// A null listener throws NullPointerException; a listener already present (by equals) is
		// not added twice.
		java.util.Objects.requireNonNull(listenerRef);
		if (!listeners.contains(listenerRef))
		{
			listeners.addElement(listenerRef);
		}
	}
	public int getCastAuthMode()
	{
		return readInt("belnenex_cast_auth_mode", 1);
	}

	public synchronized void removeListener(@Nullable EventListener listenerRef)
	{
		listeners.removeElement(listenerRef);
	}

	public boolean isMirrorEnabled(Context context) {
		Logger.info("castapp", " belnenex_cast_auth_mode: " + getCastAuthMode());
		// Mirroring is off only when the cast auth mode is 0; any other value, including the
		// default 1, allows it.
		if (getCastAuthMode() == 0) {
			Logger.warn("castapp", "castapp7.xxx disable mirror");
			return false;
		}
		return true;
	}

	public int getCastFrameRate() {
		// 30 when the setting is unset.
		return readInt("belnenex_cast_frame_rate", 30);
	}

	/**
	 * Writes the MAC address file if needed, pushes password and fullscreen to AirPlayConfig, then
	 * sets the service password from the connect code.
	 */
	public void applySettings(Context context)
	{
		final String macAddress = getMacAddress(context);
		if (!TextUtils.isEmpty(macAddress))
		{
			String storedAddress = FileUtils.readFileToString(AIRPLAY_ADDRESS_PATH);
			// The file is rewritten when it is missing or when its lowercased contents differ from
			// the setting; a null or empty setting leaves the file untouched.
			if (storedAddress == null || !storedAddress.toLowerCase().equals(macAddress))
			{
				if (storedAddress != null)
				{
					// Deleting first matters because appendBytes would otherwise add the new
					// address after the old contents.
					FileUtils.deleteFile(AIRPLAY_ADDRESS_PATH);
				}
				FileUtils.appendBytes(AIRPLAY_ADDRESS_PATH, macAddress.getBytes());
			}
		}
		AirPlayConfig.instance.refreshPassword();
		AirPlayConfig.instance.setFullscreen(isCastFullscreen());
		// The service password is not replaced while casting is busy, or when the connect code is
		// empty.
		if (!AirPlayCore.getInstance().isCastingBusy())
		{
			String value = DeviceInfo3.getConnectCode(context);
			if (!TextUtils.isEmpty(value))
			{
				AirPlayConfig.getInstance(context).setServicePassword(value);
			}
		}
	}

	public @NonNull
	String getDeviceName()
	{
		return readString("belnenex_device_name");
	}

	public @NonNull
	String getGroupsList()
	{
		return readString("belnenex_groups_list");
	}

	public int getMirrorAuthMode()
	{
		return readInt("belnenex_mirror_auth_mode", 1);
	}

	public int getMultiScreenMode()
	{
		// Default 4 when unset.
		return readInt("belnenex_multi_screen_mode", 4);
	}

	public @NonNull
	String getPinCode()
	{
		return readString("belnenex_pin_code");
	}

	public int getPinCodeMode()
	{
		// Default 2 when unset.
		return readInt("belnenex_pin_code_mode", 2);
	}

	public boolean isBootStart()
	{
		return readBoolean("belnenex_boot_start", 1);
	}

	public boolean isChromecastEnabled()
	{
		return readBoolean("belnenex_chromecast_enable", 1);
	}

	public boolean isBound()
	{
		return readBoolean("belnenex_account_bound", 0);
	}

	public boolean isConnected(Context context)
	{
		return readBoolean("belnenex_account_connected", 0);
	}

	public boolean hasClients()
	{
		// True when the stored client string is non-empty.
		return !TextUtils.isEmpty(readString("belnenex_cast_clients"));
	}

	/** The settings store can be read: the system table, or the vendor's provider when it is installed. */
	public boolean isAvailable()
	{
		return DeviceChecks.canUseGlobalSettings(context)
				|| context.getPackageManager().resolveContentProvider(SettingsProvider.CONTENT_URI.getAuthority(), 0) != null;
	}

	/**
	 * The name is the bare setting key; the object is a String, Integer or Boolean, depending on
	 * which getter the handler used for that key.
	 */
	public interface EventListener
	{
		void onEvent(String name, Object object);
	}
}
