/*
 * Confirms a finished registration: shows a layout, broadcasts an explicit intent asking another
 * app's receiver to start DLNA, and shows a long toast. It then finishes straight away, so the
 * screen closes as soon as it is created.
 */
package com.zalletia.belnenex.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zalletia.belnenex.server.googleplay.R;

public class RegistrationOk extends Activity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.registration_ok);
        try {
            // Asks BootReceiver in com.zalletia.emedia to start DLNA. Any failure is only logged so
            // the screen still opens.
            Intent it = new Intent("com.zalletia.intent.START_DLNA");
            it.setClassName("com.zalletia.emedia", "com.zalletia.emedia.BootReceiver");
            sendBroadcast(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A click finishes the activity, the same call made at the end of onCreate.
        findViewById(R.id.registration_btn).setOnClickListener(this);
        Toast.makeText(RegistrationOk.this, getString(R.string.registration_finish_ok), Toast.LENGTH_LONG).show();
        finish();
    }
}
