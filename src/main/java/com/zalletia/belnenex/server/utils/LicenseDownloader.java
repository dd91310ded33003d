/*
 * Fetches monthly license text over HTTP and builds the date-based names it needs. The download
 * methods turn the current or next month into a yyyyMM.bin name, insert it into the base URL and
 * hand it to downloadWithRetry. That method returns the body with CRLF pairs removed and trimmed,
 * or null after six failed attempts. The two date helpers produce yyyyMMdd strings, treating times
 * before 06:00 as part of the previous day.
 */
package com.zalletia.belnenex.server.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.Logger;

public class LicenseDownloader {
	private static final String BASE_URL = "http://license.vendor.example/data/%s";
	private static final String TAG = "CCDownloadUtil";

	private static String downloadWithRetry(String url,String localFilePath){
		int maxRetryCount=6;

		// Makes up to six attempts with a new client each time. A non-success status and an
		// exception both just move on to the next attempt, with no pause between them.
		for(int i=0;i<maxRetryCount;i++) {
			OkHttpClient client = new OkHttpClient();
			try {
				Request request = new Request.Builder().url(url).build();
				Response response = client.newCall(request).execute();
				// The body is read before the status check, so even a failed response is drained.
				byte[] bytes = response.body().bytes();
				if (response.isSuccessful()) {
					// The bytes are turned into text with the platform default charset.
					String licenseText = new String(bytes, 0, bytes.length);
					licenseText = licenseText.replace("\r\n", "").trim();
					return licenseText;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(TAG, "download failed.");
			}
		}
		return null;
	}


	public static String downloadNextMonthLicense(Context context){
		String url = String.format(BASE_URL, nextMonthFileName());
		String path = context.getExternalFilesDir("") + "/" + nextMonthFileName();
		return downloadWithRetry(url,path);
	}


	public static String downloadCurrentMonthLicense(Context context){

		String url = String.format(BASE_URL, currentMonthFileName());
		String path = context.getExternalFilesDir("") + "/" + currentMonthFileName();
		return downloadWithRetry(url,path);
	}

	/**
	 * File name of next month's license data, in the form yyyyMM.bin
	 * @return String 
	 */
	public static String nextMonthFileName(){
		Calendar cal = Calendar.getInstance();
		int year  = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one +1 gives the calendar month and the second moves to
		// the next. In December, 11 + 2 = 13, which wraps to January of the next year.
		int month = cal.get(Calendar.MONTH) + 1 + 1; 
		if(month >= 13){
			month = 1;
			year++;
		}
		return String.format("%04d%02d.bin", year, month);
	}
	/**
	 * File name of current month's license data, in the form yyyyMM.bin
	 * @return String 
	 */
	public static String currentMonthFileName(){
		Calendar cal = Calendar.getInstance();
		int year  = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1; 
		return String.format("%04d%02d.bin", year, month);
	}

	/**
	 * 若当前时间小于60000(6:00)获取昨天的日期
	 */
	public static String getLogDateString() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdfTime = new SimpleDateFormat("HHmmss");

		// The time is compared as an HHmmss number: 05:59:59 gives 55959, below 60000, so
		// yesterday is used; 06:00:00 gives 60000 and today's date is returned.
		if(Integer.valueOf(sdfTime.format(date))<60000){
			return getYesterdayDateString();
		}else
			return sdf.format(date);
	} 

	public static String getYesterdayDateString() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Calendar.add rolls the month and year as needed, so the first day of a month yields the
		// last day of the previous one.
		cal.add(Calendar.DATE, -1);
		Date date = cal.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
	}
}
