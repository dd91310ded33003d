/*
 * Downloads a document from an HTTP path to a local path named in the launching intent, shows
 * progress and receive speed, then hands the local file to an outside viewer. A FileDownloader on
 * a background thread reports through a listener, which turns each event into a numbered Message
 * for the main-thread handler; the handler updates the views and records filePath, copyProgress
 * and copyState. While bound to CifsServer, the activity registers a callback that lets the
 * service read those three fields as a text record. Completion queues message 3 and then message
 * 8, so the viewer launches after the display reaches 100%.
 */
package com.zalletia.belnenex.server;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalletia.belnenex.server.googleplay.R;

import java.io.File;

public class DocumentActivity extends Activity {
	private ProgressBar progressBar;
	private TextView statusText, progressText, loadingText;
	/**
	 * Created in onCreate, and its listener is set before the download thread starts, so no early
	 * event is lost.
	 */
	private FileDownloader copyManager;
	private IRemoteControlService remoteService;
	/**
	 * Read by the service through getCopyPath on a binder thread, and written by the handler, the
	 * listener and finish. copyState is F from onCreate, T after finish, E after an error that
	 * removed a file, and SD when space ran out.
	 */
	private int copyProgress = 0;
	private String filePath, copyState;
    /**
     * Time and device-wide received-byte total of the last speed sample; a zero time marks the
     * first sample, which only sets the baseline.
     */
    private long lastSpeedTime = 0;
    private long lastRxBytes = 0;

	/**
	 * Bound in onResume and unbound in onPause, so the copy callback is registered again each time
	 * the activity comes back to the front.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			remoteService = IRemoteControlService.Stub.asInterface(service);
			if (remoteService != null) {
				try {
					remoteService
							.setCopyCallback(progressCallback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		// Called when the service is lost unexpectedly, not on unbindService; any RemoteException
		// from the clear call is only logged.
		public void onServiceDisconnected(ComponentName name) {
			if (remoteService != null) {
				try {
					remoteService.clearCopyCallback();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private ICopyCallback.Stub progressCallback = new ICopyCallback.Stub() {

		@Override
		public String getCopyPath() throws RemoteException {
			// Joins a fixed tag line, the path, the percent and the state, each ended by CRLF:
			// path /sdcard/a.doc at 40 in state F gives
			// "getCopyProgress\r\n/sdcard/a.doc\r\n40\r\nF\r\n". Before message 1, filePath is
			// null and shows as "null".
			return "getCopyProgress\r\n" + filePath + "\r\n"
					+ Integer.toString(copyProgress) + "\r\n" + copyState
					+ "\r\n";
		}

		@Override
		public void onCopyFinished() throws RemoteException {
		}

		@Override
		public void init() throws RemoteException {
		}

	};

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so every case below, view updates included, runs on the UI thread even though the downloader
	 * posts from a worker.
	 */
	public Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // copy started
				copyProgress = 0;
				filePath = (String) msg.obj;
				// Progress arrives as a whole percent, so the bar's range is 0 to 100.
				progressBar.setMax(100);
				statusText.setText(getString(R.string.copying) + " "
						+ (String) msg.obj);
				break;
			case 2: // copy progress changed
				progressBar.setProgress(msg.arg1);
				// Kept beside the bar so the service callback can report the same number.
				copyProgress = msg.arg1;
				progressText.setText(msg.arg1 + "%");
				break;
			case 3: // copy complete
				statusText.setText(getString(R.string.copying) + " "
						+ (String) msg.obj);
				progressText.setText("100%");
				progressBar.setProgress(100);
				break;
			case 4: // copy error
				statusText
						.setText(getString(R.string.copying) + (String) msg.obj + getString(R.string.error));
				// The partial file is removed, and the state becomes E only when a file was
				// actually found there.
				if (new File((String) msg.obj).exists()) {
					new File((String) msg.obj).delete();
					copyState = "E";
				}
				Toast.makeText(DocumentActivity.this,
						(String) msg.obj + getString(R.string.error),
						Toast.LENGTH_LONG).show();
				break;
			case 5: // show save location
				Toast.makeText(DocumentActivity.this,
						getString(R.string.save_in)
								+ Environment.getExternalStorageDirectory()
										.getAbsolutePath() + "/Upload",
						Toast.LENGTH_LONG).show();
				break;
			case 6: // not enough space
				Toast.makeText(DocumentActivity.this,
						Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ getString(R.string.sd_tip),
						Toast.LENGTH_LONG).show();
				break;
			case 8: // open the file with a suitable viewer
				// Viewers are tried in a fixed order, each failing startActivity falling through
				// to the next: a preset office component, special routes for epub and txt, further
				// preset components, any app matching the MIME type, and last a toast asking to
				// install an office app.
				boolean succes = false;
				Intent it = new Intent(Intent.ACTION_VIEW);
				ComponentName componetName = new ComponentName(
						"cn.wps.moffice",
						"cn.wps.moffice.documentmanager.PreStartActivity");
				it.setComponent(componetName);
				// newPath from the launching intent is the local file; its extension alone picks
				// the MIME type and the fallback components.
				String temp=DocumentActivity.this.getIntent().getStringExtra("newPath");
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Only .xlsx gets a fixed spreadsheet type here; .epub is handled next, and every
				// other extension takes the type extra from the intent.
				if (temp.endsWith(".xlsx")) {
					it.setDataAndType(
							Uri.fromFile(new File(DocumentActivity.this.getIntent().getStringExtra("newPath"))),
							"application/vnd.ms-excel");
				} else if (temp.endsWith(".epub")) {
					// A reader package's launch intent is tried first and, if started, ends
					// handling. A null launch intent is turned into NameNotFoundException so the
					// catch clears the component and sets a wildcard type for the later tries.
					PackageManager mPackageManager = getPackageManager();
					try
					{
						Intent mainIntent = mPackageManager.getLaunchIntentForPackage("org.geometerplus.zlibrary.ui.android");

						if(mainIntent == null)
						{
							throw new PackageManager.NameNotFoundException();
						}
						mainIntent.setAction(Intent.ACTION_VIEW);
						mainIntent.setData(
								Uri.fromFile(new File(DocumentActivity.this.getIntent().getStringExtra("newPath"))));
						DocumentActivity.this.startActivity(mainIntent);
						return;

					}catch(Exception ee)
					{
						it.setComponent(null);
						it.setDataAndType(
								Uri.fromFile(new File(DocumentActivity.this.getIntent().getStringExtra("newPath"))),
								"*/*");
					}
				}else {
					it.setDataAndType(Uri.fromFile(new File(DocumentActivity.this.getIntent().getStringExtra("newPath"))),
							DocumentActivity.this.getIntent().getStringExtra("type"));
				}

				// .txt goes to a built-in HTML viewer component; on success the method returns
				// here, skipping super.handleMessage, and on any failure the chain below
				// continues.
				if (temp.endsWith(".txt")) {
					try {
						Intent txtIntent = new Intent(Intent.ACTION_VIEW);
						txtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						txtIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						txtIntent.setDataAndType(Uri.fromFile(new File(DocumentActivity.this.getIntent().getStringExtra("newPath"))),
								DocumentActivity.this.getIntent().getStringExtra("type"));

						componetName = new ComponentName(
								"com.android.htmlviewer",
								"com.android.htmlviewer.HTMLViewerActivity");
						txtIntent.setComponent(componetName);
						startActivity(txtIntent);
						return;
					}catch (Exception eeeee)
					{
						;
					}
				}

				try {
						DocumentActivity.this.startActivity(it);
						succes = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The second preset is not tried for .txt files.
				if (!succes && !temp.endsWith(".txt")) {
					componetName = new ComponentName("com.quickoffice.android",
							"com.qo.android.quickoffice.QuickofficeDispatcher");
					it.setComponent(componetName);
					try {
						DocumentActivity.this.startActivity(it);
						succes = true;
					} catch (Exception e) {
					}
				}
				if (!succes) {
					componetName = new ComponentName("cn.wps.moffice_i18n_hd",
							"cn.wps.moffice.documentmanager.PreStartActivity");
					it.setComponent(componetName);
					try {
						DocumentActivity.this.startActivity(it);
						succes = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!succes) {
					componetName = new ComponentName("cn.wps.moffice_i18n",
							"cn.wps.moffice.documentmanager.PreStartActivity");
					it.setComponent(componetName);
					try {
						DocumentActivity.this.startActivity(it);
						succes = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(!succes)
				{
					// For an extension not in this list, componetName still holds the component
					// assigned just above.
					if (temp.endsWith(".pdf")) {
						componetName = new ComponentName("com.tf.thinkdroid.sg",
								"com.tf.thinkdroid.pdf.TfpStartActivity");
					} else if (temp.endsWith(".doc")
							|| temp.endsWith(".docx")) {
						componetName = new ComponentName("com.tf.thinkdroid.sg",
								"com.tf.thinkdroid.write.viewer.HdWriteViewerActivity");
					} else if (temp.endsWith(".ppt")
							|| temp.endsWith(".pptx")) {
						componetName = new ComponentName("com.tf.thinkdroid.sg",
								"com.tf.thinkdroid.show.HdShowViewActivity");
					} else if (temp.endsWith(".xls")
							|| temp.endsWith(".xlsx")) {
						componetName = new ComponentName("com.tf.thinkdroid.sg",
								"com.tf.thinkdroid.cal.TfpStartActivity");
					}
					it.setComponent(componetName);
					try {
						DocumentActivity.this.startActivity(it);
						succes = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!succes) {
					try {
						// The system picks any app for the type extra; with no match startActivity
						// throws ActivityNotFoundException and the toast is shown.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setDataAndType(Uri.fromFile(new File(DocumentActivity.this.getIntent().getStringExtra("newPath"))),
								DocumentActivity.this.getIntent().getStringExtra("type"));
						DocumentActivity.this.startActivity(intent);// 木有打开方式会出错
					} catch (Exception e) {
						Toast.makeText(
								DocumentActivity.this,
								" \""
										+ DocumentActivity.this
												.getString(R.string.install_office)
										+ "\"", Toast.LENGTH_SHORT).show();
					}

				}
				break;

			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Forwards every downloader event as a Message whose number matches a handler case, so view
	 * work happens on the main thread; onCancel posts nothing.
	 */
	private void registerCopyListener() {
		copyManager.setListener(new FileDownloader.DownloadListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(String path, Exception e) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = path;
				handler.sendMessage(msg);
			}

			@Override
			public void onProgress(String path, int progress) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = progress;
				msg.obj = path;
				handler.sendMessage(msg);
			}

			@Override
			public void onNotEnoughSpace(String appendSpace) {
				// Set on the downloader's thread before the message is queued, so the service can
				// see SD before the toast appears.
				copyState = "SD";
				Message msg = new Message();
				msg.what = 6;
				msg.obj = appendSpace;
				handler.sendMessage(msg);
			}

			@Override
			public void onStart(String path) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = path;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(String path) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = path;
				handler.sendMessage(msg);
				// Queued after message 3, so the viewer opens only once the 100% state has been
				// shown.
				handler.sendEmptyMessage(8);
			}

		});
	}

	/**
	 * Unbinding throws if no binding exists, which is swallowed. Removing speedUpdater ends its
	 * 200 ms self-reposting while the activity is hidden.
	 */
	protected void onPause() {
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
		handler.removeCallbacks(speedUpdater);
		super.onPause();
	}
	/**
	 * A file counts as visible only when its name has no leading dot and File.isHidden is false.
	 */
	private static boolean isVisibleFile(File file) {
               if (file.getName().startsWith(".")) {
                       return false;
               }
               if (file.isHidden()) {
                       return false;
               }
               return true;
       }
	/**
	 * Scales a byte count by powers of 1024, with more decimals at larger units: 512 gives 512B/S,
	 * 1536 gives 1.5KB/S and 3145728 gives 3.00MB/S. The count covers one sample interval of at
	 * least a second.
	 */
	private static String formatSpeed(long astr) {
        StringBuilder sb = new StringBuilder();
        if (astr < 1024)
            sb.append(String.valueOf(astr)).append("B/S");
        else if (astr < 1024 * 1024)
            sb.append(String.format("%.1f", astr / 1024.0)).append("KB/S");
        else if (astr < 1024 * 1024 * 1024)
            sb.append(String.format("%.2f", astr / (1024 * 1024.0))).append(
                    "MB/S");
        else if (astr < 1024L * 1024L * 1024L * 1024L)
            sb.append(
                    String.format("%.3f",
                            astr / (1024L * 1024L * 1024L * 1.0))).append(
                    "GB/S");
        else
            sb.append(
                    String.format("%.4f",
                            astr / (1024L * 1024L * 1024L * 1024L * 1.0)))
                    .append("TB/S");
        return sb.toString();
    }
	@Override
	protected void onResume() {
		// BIND_AUTO_CREATE starts CifsServer if it is not already running, so the callback can
		// always be registered.
		bindService(new Intent(DocumentActivity.this, CifsServer.class),
				serviceConnection,
				Context.BIND_AUTO_CREATE);

		// Removing before posting keeps a single speedUpdater chain across repeated resumes.
		handler.removeCallbacks(speedUpdater);
		handler.post(speedUpdater);
		super.onResume();
	}
	@Override
	public void finish() {
		// Clears the reported path and percent so the service sees no copy after the activity
		// ends; F becomes T while E and SD are kept.
		if (copyState == "F") {
			copyState = "T";
		}
		copyProgress = 0;
		filePath = "";

		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		copyState = "F";
		// Must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.doc);
		statusText = (TextView) findViewById(R.id.textview);
		progressText = (TextView) findViewById(R.id.textpro);
		loadingText = (TextView) findViewById(R.id.loadingText);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		copyManager = new FileDownloader();
		registerCopyListener();

		if (DocumentActivity.this.getIntent() == null) {
			;
		} else {
			// needLoad defaults to true, so an intent without it downloads httpPath into newPath.
			if(DocumentActivity.this.getIntent().getBooleanExtra("needLoad", true)){
				// The download runs off the main thread; finish follows whether it returns or
				// throws, and exceptions escaping downloadFile are dropped.
				new Thread(new Runnable() {
					public void run() {
						try {
							copyManager.downloadFile(DocumentActivity.this
									.getIntent()
									.getStringExtra("httpPath"),
									DocumentActivity.this
									.getIntent()
									.getStringExtra("newPath"));
						} catch (Exception e) {
						}
						finish();
					}
				}).start();

			}else {
				// The file is already local, so the viewer message is queued and the activity
				// finishes at once.
				handler.sendEmptyMessage(8);
				finish();
			}
		}
	}
	/**
	 * Runs every 200 ms but samples at most once a second: it reads the device-wide received byte
	 * total, shows the growth since the last sample, then stores the new total. On the first
	 * sample the baseline equals the current total, so only the label shows.
	 */
	private Runnable speedUpdater = new Runnable() {
        @Override
        public void run() {
            if ((System.currentTimeMillis() - lastSpeedTime >= 1000)) {
                Long t2 = TrafficStats.getTotalRxBytes();
                if (lastSpeedTime <= 0)
                    lastRxBytes = t2;
                lastSpeedTime = System.currentTimeMillis();
                if (loadingText != null) {
                    if ((t2 - lastRxBytes) > 0)
                        loadingText
                                .setText(getString(R.string.document_speed)+" "
                                        + formatSpeed(t2 - lastRxBytes));
                    else
                        loadingText
                                .setText(R.string.document_speed);
                }
                lastRxBytes = t2;
            }
            // Reposts itself every time; only the removeCallbacks calls stop the chain.
            handler.postDelayed(speedUpdater, 200);
        }
    };

}
