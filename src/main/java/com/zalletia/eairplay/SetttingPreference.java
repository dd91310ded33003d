/*
 * Shows the receiver's settings screen, loading the preference XML and seeding each widget from
 * the shared AirPlayConfig singleton. onCreate collects MAC addresses and a decrypted serial, sets
 * each list and checkbox from its stored value, registers this activity as change listener, then
 * removes entries that config flags hide. onPreferenceChange dispatches on the preference key,
 * writes the new value back to AirPlayConfig and, for some keys, also updates the widget, restarts
 * AirPlayService or broadcasts a name change. Returning true lets the framework keep the change,
 * and returning false rejects it.
 */
package com.zalletia.eairplay;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import unnamed.AesCrypto;
import unnamed.AirPlayConfig;
import unnamed.LiteModeHelper;
import unnamed.Logger;
import unnamed.MacAddressUtils;
import unnamed.StringValidator;

public class SetttingPreference extends PreferenceActivity implements Preference.OnPreferenceChangeListener{

	/**
	 * Widgets kept as fields so onPreferenceChange can set their checked state after writing the
	 * config.
	 */
	private ListPreference resolutionPref;
	private ListPreference rotationPref;
	private ListPreference multiscreenPref;
	private CheckBoxPreference fullscreenPref;
	private CheckBoxPreference softDecoderPref;
	private CheckBoxPreference enablePref;
	private CheckBoxPreference autoBootPref;
	private CheckBoxPreference showFpsPref;
	private CheckBoxPreference airplayConfirmPref;
	
	/**
	 * Shared configuration store; every handler below reads its initial value from it and writes
	 * changes back to it.
	 */
	private AirPlayConfig settings;
	
	/**
	 * Sends an implicit broadcast carrying only the action, with no extras.
	 */
	private void sendBroadcastAction(String action){
		Intent intent=new Intent(action);
		sendBroadcast(intent);
	}
	
	/**
	 * Returns this package's versionName, or the empty string if the lookup throws.
	 */
	public String getAppVersion(){
		String version="";
		try{
			version= getPackageManager().getPackageInfo(getPackageName(),0).versionName;
		}catch(Throwable e){
			
		}
		return version;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs ahead of
		// super.onCreate and setContentView.
		Window win = this.getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);

		settings=AirPlayConfig.getInstance(this);
		setContentView(R.layout.settings_layout); // 设置该Activity的内容界面  
		 addPreferencesFromResource(R.xml.preferences); 
		 
		settings=AirPlayConfig.getInstance(this);
	    // Hidden options are removed from this root category below, so each removal only works for
	    // entries placed inside it in the XML.
	    PreferenceCategory rootCategory=(PreferenceCategory)findPreference("key_category");  
	    
	    PreferenceScreen versionPref = (PreferenceScreen)findPreference("key_version");
	    StringBuilder snstr = new StringBuilder();
	    String ethMac = MacAddressUtils.getMacByName("eth0");
	    String wlanMac = MacAddressUtils.getMacByName("wlan0");
	    // Only interfaces that report a MAC are appended, e.g. "eth: <mac> wlan: <mac> " when both
	    // exist; a missing one leaves no label.
	    if(!TextUtils.isEmpty(ethMac)){
	    	snstr.append("eth: ").append(ethMac).append(" ");
	    }
	    if(!TextUtils.isEmpty(wlanMac)){
	    	snstr.append("wlan: ").append(wlanMac).append(" ");
	    }
	    
	    String encrypedSn = LiteModeHelper.getString(this, "belnenex_series");
	    if (!TextUtils.isEmpty(encrypedSn)) {
	    	// A decrypt failure is printed and the serial is left out rather than aborting the
	    	// screen.
	    	try {
				String sn = AesCrypto.decrypt("YOUR_SN_KEY", encrypedSn);
				snstr.append("sn: ").append(sn);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    
	    int resolutionIndex=settings.getResolution();  
	    Logger.log("screencast","the value is "+resolutionIndex);

	    resolutionPref=(ListPreference)findPreference("key_resolution");  	    
	    resolutionPref.setOnPreferenceChangeListener(this);
        // setValueIndex reads the stored value as a position in the entry values, while
        // onPreferenceChange stores the parsed entry value; the two agree only when entry values
        // are "0", "1", ... in order, and an out-of-range index throws.
        resolutionPref.setValueIndex(resolutionIndex);
		
        int rotationIndex=settings.getRotation();
	    Logger.log("screencast","the value is "+rotationIndex);
		
	    rotationPref=(ListPreference)findPreference("key_rotation");  
	    rotationPref.setOnPreferenceChangeListener(this);
        rotationPref.setValueIndex(rotationIndex);

        int currentMultiscreenMode = settings.getDeviceMode();
		multiscreenPref = (ListPreference) findPreference("key_multiscreen");
		// The multiscreen list is always removed, so it never appears on this screen.
		rootCategory.removePreference(multiscreenPref);

		
		fullscreenPref = (CheckBoxPreference) findPreference("key_fullscreen"); 
		fullscreenPref.setOnPreferenceChangeListener(this);
		boolean mMideaBound=settings.isMideaBound();
		fullscreenPref.setChecked(mMideaBound);
		
		enablePref = (CheckBoxPreference) findPreference("key_enable"); 
		enablePref.setOnPreferenceChangeListener(this);	
		boolean enabled= settings.isEnabled();
		enablePref.setChecked(enabled);
		
		autoBootPref  = (CheckBoxPreference) findPreference("key_auto_boot"); 
        autoBootPref.setOnPreferenceChangeListener(this);
        boolean ab=settings.isAutoBoot();
        autoBootPref.setChecked(ab);
        
        softDecoderPref = (CheckBoxPreference) findPreference("key_softdecoder"); 
        softDecoderPref.setOnPreferenceChangeListener(this);
        final boolean isSoftDecoderEnabled= settings.isSoftDecoderEnabled();
        softDecoderPref.setChecked(isSoftDecoderEnabled);
        
        showFpsPref  = (CheckBoxPreference) findPreference("key_show_fps");   
        showFpsPref.setOnPreferenceChangeListener(this);
        boolean showfps=settings.isShowFps();
        showFpsPref.setChecked(showfps);
        // Show-fps is seeded and wired, then always removed from the screen.
        rootCategory.removePreference(showFpsPref);    
		
	    String deviceName=settings.getServiceName();
	    EditTextPreference mPreference = (EditTextPreference)findPreference("key_service_name");
        mPreference.setText(deviceName);
        mPreference.setSummary(deviceName);
        mPreference.setOnPreferenceChangeListener(this);
        
        String deviceNewPassword = settings.getServicePassword();
	    EditTextPreference mNewPasswordPreference = (EditTextPreference)findPreference("key_service_password");
        mNewPasswordPreference.setText(deviceNewPassword);
        // The password itself is never shown: the summary is six asterisks when set and empty
        // otherwise.
        mNewPasswordPreference.setSummary(StringValidator.isEmpty(deviceNewPassword) ? "" : "******");
        mNewPasswordPreference.setOnPreferenceChangeListener(this);
        
        airplayConfirmPref = (CheckBoxPreference) findPreference("key_airplay_comfirm");
        
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        
        final int sdk= info.reqGlEsVersion;
        
        // Enable and AirPlay-confirm are always removed; the removals that follow depend on config
        // flags.
        rootCategory.removePreference(enablePref);
       	rootCategory.removePreference(airplayConfirmPref);
        
        if(!settings.isSoftdecoderSettingEnabled()){
        	rootCategory.removePreference(softDecoderPref);
        }
        
       if(!settings.isFullscreenSettingEnabled()){
	    	rootCategory.removePreference(fullscreenPref);		    	
       }	

       if(!settings.isRotationSettingEnabled()){
       	rootCategory.removePreference(rotationPref);
       }	
       
       settings.isPasswordSettingEnabled();
       rootCategory.removePreference(mNewPasswordPreference);
       
       // The name option is also hidden on projector devices, even when name setting is enabled.
       if( !settings.isNameSettingEnabled()||settings.isProjectorDevice()){
	       	rootCategory.removePreference(mPreference);
       }
       
       // Resolution is always removed after being seeded and wired.
       rootCategory.removePreference(resolutionPref);

	   if( !settings.isAutoBootSettingEnabled()){
		   rootCategory.removePreference(autoBootPref);
	   }
	}


	
	/**
	 * List values arrive as entry-value strings and checkbox values as Boolean; only an empty
	 * service name returns false, and every other key, matched or not, returns true so the
	 * framework stores the new value.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		  String key = preference.getKey();
	      
		  //固定分辨率
		
          if ("key_resolution".equals(key)) {          	  
             // Integer.parseInt throws NumberFormatException on a non-numeric entry value; an
             // entry "2" stores 2.
             int value=Integer.parseInt((String)newValue);
             settings.setResolution(value);	             	   
          }else if("key_rotation".equals(key)){
        	  int value=Integer.parseInt((String)newValue);
              settings.setRotation(value);
          }else if ("key_multiscreen".equals(key)) {
				int value = Integer.parseInt((String) newValue);
				Logger.log("screencast", "set multiscreen number: " + value);
				settings.setMultiscreen(value);
			}else if("key_fullscreen".equals(key)){
				boolean mMideaBound=(Boolean)newValue;
				settings.setFullscreenPref(mMideaBound);
				// Mirrors the new state onto the checkbox as the framework would after true is
				// returned.
				fullscreenPref.setChecked(mMideaBound);
			}else if("key_softdecoder".equals(key)){
				boolean isAutoDecoderForced=(Boolean)newValue;
				settings.setSoftDecoder(isAutoDecoderForced);
				softDecoderPref.setChecked(isAutoDecoderForced);
			}else if("key_enable".equals(key)){	
				 boolean v = Boolean.parseBoolean(newValue.toString());
				 settings.setEnable(v);
				 enablePref.setChecked(v);
				 // Stop then start so the service restarts and reads the new enable flag.
				 AirPlayService.stop(SetttingPreference.this);
				 AirPlayService.start(SetttingPreference.this);
			}
			else if("key_show_fps".equals(key)){	
				 boolean v = Boolean.parseBoolean(newValue.toString());
				 settings.setShowFps(v);
			}
			else if("key_auto_boot".equals(key)){				
				 boolean v = Boolean.parseBoolean(newValue.toString());
		         settings.setAutoBootEnabled(v);
		         autoBootPref.setChecked(v);
			}else if("key_service_name".equals(key)){	
				String name=newValue.toString();
				// Rejecting an empty name keeps the old text and summary and sends no broadcast.
				if(TextUtils.isEmpty(name)){
					return false;
				}
				settings.setServiceName(name);
				preference.setSummary(name);
				// Sent after the name is saved, so receivers reading the config see the new value.
				sendBroadcastAction("com.belnenex.action.DEVICE_NAME_CHANGED");
			}else if("key_service_password".equals(key)){
				settings.setServicePassword(newValue.toString());
				preference.setSummary(StringValidator.isEmpty(newValue.toString()) ? "" : "******");
			}else if ("key_airplay_comfirm".equals(key)) {
				boolean comfirmEnabled = Boolean.parseBoolean(newValue.toString());
				// Uses the static AirPlayConfig.instance field rather than the settings reference.
				AirPlayConfig.instance.setAirplayConfirm(comfirmEnabled);
				Logger.log("screencast", "set airplay comfirm = " + comfirmEnabled);
			}
	      
	      return true;
	}


}
