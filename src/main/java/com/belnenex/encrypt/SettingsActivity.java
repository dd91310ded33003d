package com.belnenex.encrypt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalletia.belnenex.server.utils.DeviceIdentity;

/**
 * The hidden settings screen of the main screen: shows the device serial number and series.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("SN: " + DeviceIdentity.getSerialNumber() + "\nSeries: " + DeviceIdentity.getSeries(this));
        setContentView(text);
    }
}
