/*
 * Static entry points and a builder for asking the user for permissions or opening the app's
 * settings page. Each static request resolves an activity from the context or fragment and starts
 * the intent from SettingsIntentFactory with result code 1025. With no activity, it starts the
 * intent as a new task. The builder collects permission names through from and the add methods,
 * then requestNow validates them and either reports them as already granted or hands them to the
 * shared PermissionCallbacks. Callbacks, the debuggable flag and the rationale flag are static, so
 * they apply to every request in the process.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRequest
{
	private final Context context;
	private List<String> permissions;
	/**
	 * Null until getCallbacks builds the default or setCallbacks supplies one.
	 */
	private static PermissionCallbacks callbacks;
	/**
	 * A Boolean rather than a boolean so that null means not yet computed.
	 */
	private static Boolean debuggable;
	private static boolean rationaleHandled;
	/**
	 * Passed as the result code for every settings or permission intent started for a result.
	 */
	public static final int REQUEST_CODE = 1025;
	
	private PermissionRequest(Context context)
	{
		this.context = context;
	}
	
	public static void startPermissionRequest(Context context, List<String> permissions)
	{
		// Próba uzyskania aktywności za pomocą kontekstu
		FragmentActivity activity = PermissionUtil.findActivity(context);
		
		// Jeżeli aktywność została uzyskana,
		if(activity != null)
		{
			// Żądanie uprawnień od aktywności
			requestFromActivityList(activity, permissions);
			
			return;
		}
		
		// A non-activity context cannot start an activity for a result, so the intent runs as a
		// new task and no result comes back.
		Intent intent = SettingsIntentFactory.getPermissionIntent(context, permissions);
		
		// Dodawanie flagi
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Uruchamianie intentu 
		context.startActivity(intent);
	}
	
	public static void startPermissionRequestArray(Context context, String[] permissions)
	{
		// Przechodzimy ku String[] -> List<String>
		startPermissionRequest(context, PermissionUtil.asList(permissions));
	}
	
	public static void requestFromFragment(Fragment fragment, String item)
	{
		requestFromFragmentList(fragment, PermissionUtil.asList(new String[]{item}));
	}
	
	public static void requestFromFragmentList(Fragment fragment, List<String> permissions)
	{
		// Uzyskuje aktywność, na którym uruchamiany jest dany fragment
		FragmentActivity activity = fragment.getActivity();
		
		// Jeżeli aktywność ma wartość null,
		if(activity == null)
		{
			return;
		}
		
		Intent intent = SettingsIntentFactory.getPermissionIntent(activity, permissions);
		
		// The literal equals REQUEST_CODE, so results from fragments and activities share one
		// code.
		fragment.startActivityForResult(intent, 1025);
	}
	
	public static void requestFromFragmentArray(Fragment fragment, String[] permissions)
	{
		requestFromFragmentList(fragment, PermissionUtil.asList(permissions));
	}
	
	public static PermissionRequest from(Context context)
	{
		return new PermissionRequest(context);
	}

	public static PermissionRequest fromFragment(Fragment fragment)
	{
		// If the fragment is not attached, the context is null and requestNow returns without
		// doing anything.
		return PermissionRequest.from(fragment.getActivity());
	}
	
	public static List<String> getDeniedPermissions(Context context, List<String> permissions)
	{
		return PermissionUtil.getDeniedPermissions(context, permissions);
	}
	
	public static List<String> getDeniedPermissionsArray(Context context, String[] permissions)
	{
		return getDeniedPermissions(context, PermissionUtil.asList(permissions));
	}
	
	static PermissionCallbacks getCallbacks()
	{
		if(callbacks == null)
		{
			// The default forwards each step to PermissionCallbackHelper and passes itself, so the
			// helper can call back into the same instance.
			callbacks = new PermissionCallbacks()
			{
				@Override
				public void onPermissionsGranted(FragmentActivity activity, ChannelEntry grantListener, List<String> permissions, boolean b)
				{
					PermissionCallbackHelper.onPermissionsGranted(this, activity, grantListener, permissions, b);
				}
				
				@Override
				public void requestPermissions(FragmentActivity activity, ChannelEntry grantListener, List<String> permissions)
				{
					PermissionCallbackHelper.requestPermissions(this, activity, grantListener, permissions);
				}
				
				@Override
				public void onPermissionsDenied(FragmentActivity activity, ChannelEntry grantListener, List<String> permissions, boolean b)
				{
					PermissionCallbackHelper.onPermissionsDenied(this, activity, grantListener, permissions, b);
				}
			};
		}
		
		return callbacks;
	}
	
	private static boolean isDebuggableApp(Context context)
	{
		if(debuggable == null)
		{
			// Computed once from the application flags and then cached; setDebuggable replaces the
			// cached value.
			debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		return debuggable;
	}
	
	public static boolean hasPermission(Context context, String permission)
	{
		return PermissionUtil.isGranted(context, permission);
	}
	
	public static boolean hasPermissions(Context context, List<String> permissions)
	{
		return PermissionUtil.areGranted(context, permissions);
	}
	
	public static boolean hasPermissionsArray(Context context, String[] permissions)
	{
		return hasPermissions(context, PermissionUtil.asList(permissions));
	}
	
	public static boolean shouldShowRationale(Activity activity, String permission)
	{
		return PermissionUtil.shouldShowRationale(activity, permission);
	}
	
	public static boolean shouldShowRationales(Activity activity, List<String> permissions)
	{
		return PermissionUtil.shouldShowRationales(activity, permissions);
	}
	
	public static boolean shouldShowRationalesArray(Activity activity, String[] permissions)
	{
		return shouldShowRationales(activity, PermissionUtil.asList(permissions));
	}
	
	private static boolean isRationaleHandled()
	{
		return rationaleHandled;
	}
	
	public static boolean isPermissionDeclared(String permission)
	{
		return PermissionUtil.isPermissionDeclared(permission);
	}
	
	// Getters & setters
	
	public static void setDebuggable(boolean debuggable)
	{
		PermissionRequest.debuggable = debuggable;
	}
	
	public static void setCallbacks(PermissionCallbacks callback)
	{
		PermissionRequest.callbacks = callback;
	}
	
	public static void setRationaleHandled(boolean rationaleHandled)
	{
		PermissionRequest.rationaleHandled = rationaleHandled;
	}
	
	public static void startSettingsActivity(Activity activity)
	{
		activity.startActivityForResult(SettingsIntentFactory.getApplicationDetailsIntent(activity), REQUEST_CODE);
	}
	
	public static void startSettingsContext(Context context)
	{
		Activity activity = PermissionUtil.findActivity(context);
		
		if(activity != null)
		{
			startSettingsActivity(activity);
			return;
		}
		
		Intent intent = SettingsIntentFactory.getApplicationDetailsIntent(context);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void startSettingsFragment(Fragment fragment)
	{
		// Obtaining fragment's activity
		FragmentActivity activity = fragment.getActivity();
		
		// If activity is null,
		if(activity == null)
		{
			return;
		}
		
		Intent intent = SettingsIntentFactory.getApplicationDetailsIntent(activity);
		
		// Launching the intent
		fragment.startActivityForResult(intent, REQUEST_CODE);
	}
	
	// Request
	
	public static void requestFromActivity(Activity activity, String permission)
	{
		requestFromActivityList(activity, PermissionUtil.asList(new String[]{permission}));
	}
	
	public static void requestFromActivityList(Activity activity, List<String> permissions)
	{
		activity.startActivityForResult(SettingsIntentFactory.getPermissionIntent(activity, permissions), REQUEST_CODE);
	}
	
	public static void requestFromActivityArray(Activity activity, String[] permissions)
	{
		requestFromActivityList(activity, PermissionUtil.asList(permissions));
	}
	
	public static void requestFromContext(Context context, String permission)
	{
		startPermissionRequest(context, PermissionUtil.asList(new String[]{permission}));
	}
	
	public PermissionRequest addPermission(String permission)
	{
		if(permissions == null)
		{
			permissions = new ArrayList<String>(1);
		}
		
		permissions.add(permission);
		
		return this;
	}
	
	public PermissionRequest addPermissions(List<String> permissions)
	{
		if(this.permissions == null)
		{
			// When the list is empty, the passed list itself is kept rather than copied, so later
			// additions go into the caller's list.
			this.permissions = permissions;
		}
		
		else
		{
			this.permissions.addAll(permissions);
		}
		
		return this;
	}
	
	public PermissionRequest addPermissionsArray(String[] permissions)
	{
		return addPermissions(PermissionUtil.asList(permissions));
	}
	
	/**
	 * Steps run in a fixed order: activity check, list check, debug-only checks,
	 * optimizePermissions, manifest check, the granted test, and finally the request. Any failed
	 * check ends the call with no callback.
	 */
	public void requestNow(ChannelEntry channelEntry)
	{
		// Jeżeli kontekst jest null,
		if(context == null)
		{
			return;
		}
		
		// Sprawdzanie trybu (Debug/Release)
		boolean debug = isDebuggableApp(context);
		
		// Próba uzyskania aktywności na podstawie kontekstu
		FragmentActivity activity = PermissionUtil.findActivity(context);
		
		if(!PermissionChecker.checkActivity(activity, debug))
		{
			return;
		}
		
		if(!PermissionChecker.checkPermissionList(permissions, debug))
		{
			return;
		}
		
		// Dodatkowe sprawdzenia tylko w aplikacji debugowalnej
		if(debug)
		{
			PermissionChecker.checkSpecialPermissions(context, permissions, isRationaleHandled());
			PermissionChecker.checkPermissionNames(permissions);
			PermissionChecker.checkTargetSdkVersion(context, permissions);
		}
		
		// Runs before the manifest check and the granted test, so both see the optimized list.
		PermissionChecker.optimizePermissions(permissions);
		
		if(debug) PermissionChecker.checkManifestPermissions(context, permissions);
		
		// Czy uprawnienia zostały już przyznane
		if(PermissionUtil.areGranted(context, permissions))
		{
			// Jeżeli ChannelEntry nie ma wartość null,
			if(channelEntry != null)
			{
				// A non-null ChannelEntry is told that every permission is granted, and no request
				// is made.
				channelEntry.onGranted(permissions, true);
			}
			
			return;
		}
		
		// Only reached when some permission is still missing.
		getCallbacks().requestPermissions(activity, channelEntry, permissions);
	}
}
