/*
 * Downloads a package file to external storage on a background thread and then opens the system
 * installer for it. downloadApk first posts a 0% toast through the server's handler. A worker
 * thread then fetches the URL into a fixed file name, posting percentage updates through the same
 * handler as data arrives. When the download ends, or a file of matching length already exists,
 * the handler runs installApk; otherwise it shows a download-failed error. A class-wide lock makes
 * concurrent calls run one at a time, since they all write the same file.
 */
package com.zalletia.belnenex.server.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.zalletia.belnenex.server.CifsServer;
import com.zalletia.belnenex.server.googleplay.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkUpdater {

	private static final String DEMO_APK_NAME = "Demo.apk";
	/**
	 * Shared by every download thread so two calls never write Demo.apk at once; a second call
	 * waits until the first finishes.
	 */
	private static final Object DOWNLOAD_LOCK = new Object();

	public static void downloadApk(final CifsServer server, final String url) {
		server.handler.post(new Runnable() {
			public void run() {
				String message = String.format(
						server.getString(R.string.downloading), "0%");
				ToastUtil.showToast(server, message, false);
			}
		});
		new Thread() {
			public void run() {
				synchronized (DOWNLOAD_LOCK) {
					final String filePath = Environment
							.getExternalStorageDirectory().getPath()
							+ "/" + DEMO_APK_NAME;
					InputStream inputStream = null;
					FileOutputStream fileOutputStream = null;
					boolean isCompleted = false;
					try {
						URL downloadUrl = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) downloadUrl
								.openConnection();
						conn.setConnectTimeout(6000);
						conn.setReadTimeout(10000);
						// This is -1 when the server sends no length; then no existing file can
						// match, so the file is always fetched again and no percentage is shown.
						final int contentLength = conn.getContentLength();

						File file = new File(filePath);
						// An existing file whose size equals the reported length is treated as
						// already downloaded and reused without a new read.
						if (!file.exists() || file.length() != contentLength) {
							if (file.exists())
								file.delete();
							file.createNewFile();
							
							inputStream = conn.getInputStream();
							fileOutputStream = new FileOutputStream(file);

							byte[] buf = new byte[1024];

							int total = 0;

							// progress is posted for every read, including the final end-of-stream read
							while (true) {
								int len = inputStream.read(buf);
								total += len;
								// Copied into a final local because the posted Runnable runs later
								// and needs this iteration's value.
								final int totalRead = total;
								server.handler.post(new Runnable() {
									public void run() {
										if (contentLength > 0) {
											String message = String.format(
													"%d%%",
													new Object[] { Integer
															.valueOf((int) (totalRead * 100L / contentLength)) });
											message=String.format(
													server.getString(R.string.downloading), message);
											
											ToastUtil.showStatus(message);
										}
									}
								});
								if (len <= 0) {
									fileOutputStream.flush();
									break;
								}
								fileOutputStream.write(buf, 0, len);
							}
						} else {
							Log.d("belnenex", "already exist apk....");							
						}
						// Also reached when the existing file was reused, so installation still
						// follows in that case.
						isCompleted = true;
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (IOException e2) {
						e2.printStackTrace();
					} finally {
						try {
							if (inputStream != null)
								inputStream.close();
							if (fileOutputStream != null)
								fileOutputStream.close();

							// UI work is posted only after both streams are closed, so the
							// installer sees a fully written file.
							if (isCompleted) {
								server.handler.post(new Runnable() {
									public void run() {
										ToastUtil.hideProgress(server);
										File file1 = new File(filePath);
										installApk(server, file1);
										Log.d("belnenex", "下载成功！filePath "
												+ filePath);
									}
								});
							} else {
								server.handler.post(new Runnable() {
									public void run() {
										Log.e("belnenex", "下载failed！filePath " + filePath);
										ToastUtil.showError(server,
												server.getString(R.string.download_failed));
									}
								});
							}
						} catch (IOException e) {
							System.out.println("下载失败！");
							System.out.println(e.getMessage());
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Does nothing when the file is missing; otherwise starts a view intent on a file URI with the
	 * package-archive MIME type. The context must be a ContextWrapper, or the cast throws
	 * ClassCastException.
	 */
	public static void installApk(Context context, File file) {
		if (file.exists()) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setFlags(0x10000000);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			((ContextWrapper) context).startActivity(intent);
		}
	}

}
