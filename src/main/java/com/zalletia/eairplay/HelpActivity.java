/*
 * Shows a help page from the app's assets in a WebView. It picks a translated index file by the
 * region code of the device locale and falls back to index.html.
 */
package com.zalletia.eairplay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Locale;

public class HelpActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must contain a WebView with id webview; otherwise findViewById returns null
		// and loadUrl throws.
		setContentView(R.layout.help);
		WebView mWebView = (WebView) findViewById(R.id.webview);
		Locale locale = getResources().getConfiguration().locale;

		// getCountry gives the region, not the language: fr_FR yields "FR" and loads
		// index_fr.html, while de_AT yields "AT", matches no branch and keeps index.html.
		String language = locale.getCountry();
		String url = "file:///android_asset/index.html";

		// Matching ignores case, and each branch only swaps the asset name, so a new language
		// needs both a branch and a matching index_xx.html file under assets.
		if(language.equalsIgnoreCase("cn")){
			url = "file:///android_asset/index_zh.html";
		}else if(language.equalsIgnoreCase("tw")){
			url = "file:///android_asset/index_tw.html";
		}else if(language.equalsIgnoreCase("fr")){
			url = "file:///android_asset/index_fr.html";
		}else if(language.equalsIgnoreCase("es")){
			url = "file:///android_asset/index_es.html";
		}else if(language.equalsIgnoreCase("sk")){
			url = "file:///android_asset/index_sk.html";
		}else if(language.equalsIgnoreCase("sp")){
			url = "file:///android_asset/index_sp.html";
		}else if(language.equalsIgnoreCase("pt")){
			url = "file:///android_asset/index_pt.html";
		}else if(language.equalsIgnoreCase("cs")){
			url = "file:///android_asset/index_cs.html";
		}else if(language.equalsIgnoreCase("de")){
			url = "file:///android_asset/index_de.html";
		}else if(language.equalsIgnoreCase("et")){
			url = "file:///android_asset/index_et.html";
		}else if(language.equalsIgnoreCase("hr")){
			url = "file:///android_asset/index_hr.html";
		}else if(language.equalsIgnoreCase("pl")){
			url = "file:///android_asset/index_pl.html";
		}else if(language.equalsIgnoreCase("sl")){
			url = "file:///android_asset/index_sl.html";
		}else if(language.equalsIgnoreCase("nl")){
			url = "file:///android_asset/index_nl.html";
		}else if(language.equalsIgnoreCase("tr")){
			url = "file:///android_asset/index_tr.html";
		}else if(language.equalsIgnoreCase("ru")){
			url = "file:///android_asset/index_ru.html";
		}else if(language.equalsIgnoreCase("lt")){
			url = "file:///android_asset/index_lt.html";
		}else if(language.equalsIgnoreCase("it")){
			url = "file:///android_asset/index_it.html";
		}else if(language.equalsIgnoreCase("sr")){
			url = "file:///android_asset/index_sr.html";
		}else if(language.equalsIgnoreCase("lv")){
			url = "file:///android_asset/index_lv.html";
		}else if(language.equalsIgnoreCase("hu")){
			url = "file:///android_asset/index_hu.html";
		}
		mWebView.loadUrl(url);
	}

}
