package com.zalletia.belnenex.server;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.utils.DeviceIdUtil;
import com.zalletia.belnenex.server.utils.DeviceIdentity;
import com.zalletia.registration.NetworkHelper;

public class ShareWidgetProvider extends AppWidgetProvider
{
  private RemoteViews views;
  private ComponentName componentName;
  private String ip;
  private String ssid;
  private String macAddress;

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
    // Widget 更新
    try {
      // Any exception here is swallowed, so the fields keep whatever they held before; the SSID is
      // read from CifsServer's static text, not queried here.
      ip = NetworkHelper.getLocalIpAndMac(context)[0];
      macAddress = NetworkHelper.getLocalIpAndMac(context)[1];
      ssid = CifsServer.wifiInfoText;
    }catch(Exception e){
    }

    views = new RemoteViews(context.getPackageName(), R.layout.widget);
    componentName = new ComponentName(context, ShareWidgetProvider.class);

    Intent intent = new Intent(context, CifsClientActivity.class);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates instead of
    // creating a new one each time.
    PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    views.setOnClickPendingIntent(R.id.widget_all, pi);

    views.setTextViewText(R.id.sharename, "ID: "+ DeviceIdUtil.getDeviceId(context));
    Spannable span = new SpannableString(context.getString(R.string.Belnenex));
    // getCountry returns a region code such as CN or TW, matched case-insensitively; other regions
    // get scale 30 and keep the layout's own welcome text.
    String lang = context.getResources().getConfiguration().locale.getCountry();
    if(lang.equalsIgnoreCase("cn") || lang.equalsIgnoreCase("tw")){
      CifsServer.localeScale = 38;
      // The span covers characters 0 to 11, so the Belnenex string must be at least 11 characters
      // long.
      span.setSpan(new AbsoluteSizeSpan(38), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      views.setCharSequence(R.id.welcome_text, "setText", span);

    }else {
      CifsServer.localeScale = 30;

    }

    views.setImageViewResource(R.id.wifi_signal, CifsServer.wifiIconRes);

    if (DeviceIdentity.verifyStatus(context) != 0)
      views.setViewVisibility(R.id.widget_reg_tip, View.VISIBLE);

    views.setTextViewText(R.id.wordcup, String.format("http://%s",ip));
    views.setImageViewBitmap(R.id.qc, CifsClientActivity.createQrBitmap(ip));
    // Blank SSIDs, SSIDs containing 'unknown' and the exact value '0x' are skipped, leaving the
    // layout's default text.
    if (ssid!=null && ssid.length()>0 && !ssid.contains("unknown") && !ssid.equals("0x"))
      views.setTextViewText(R.id.wifi_ssid, ssid);	
    views.setTextViewText(R.id.wifi_mac,"MAC:"+macAddress);
    // Updating by ComponentName refreshes all instances of this widget, not only the ids passed
    // in.
    appWidgetManager.updateAppWidget(componentName, views);
    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }

}
