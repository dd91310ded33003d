package com.zalletia.belnenex.server;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the string resource passed in the "stringId" extra (CifsServer.showErrorActivity).
 */
public class ErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText(getIntent().getIntExtra("stringId", 0));
		setContentView(text);
	}
}
