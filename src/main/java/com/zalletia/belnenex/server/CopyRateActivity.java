package com.zalletia.belnenex.server;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.utils.MimeTypeUtils;

import java.io.File;

public class CopyRateActivity extends Activity {

    private FileDownloader copyWorker;
    private File sourceFile;
    private String sourcePath;
    private String currentName;
    public static final int MSG_FINISH = 7;
    public static final int MSG_OPEN_FILE = 8;

    private boolean openAfterCopy;

    private TextView titleView;
    private TextView percentView;
    private ProgressBar progressBar;

    private int copyProgress = 0;
    private String copyStatus = "F"; //F 正在拷贝,T 拷贝成功，SD SD卡不支持， E 拷贝出错

	@Override
	public void finish() {
		if (copyStatus == "F"){
			copyStatus = "T";
			copyProgress = 100;
		}
		copyProgress = 0;
		currentName = "";
		super.finish();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        copyStatus = "F";
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.copy);
        titleView = (TextView) findViewById(R.id.textview);
        percentView = (TextView) findViewById(R.id.textpro);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        copyWorker = new FileDownloader();
        bindCopyListener();
        sourcePath = getIntent().getStringExtra("path");

       new Thread(new Runnable() {
			
			@Override
			public void run() {
				sourceFile = new File(sourcePath);
		        currentName = sourceFile.getName();
		        String destinationPath = getIntent().getStringExtra("newPath");
		        if(isVisibleFile(sourceFile)){
		        	if(sourceFile.isDirectory()){
		        		copyWorker.copyFilesRecursively(getIntent().getStringExtra("sharePath"), sourcePath, destinationPath);
		        	}else{
		        		copyWorker.downloadFile(getIntent().getStringExtra("httpPath"), destinationPath);
		        	}
			    }
		        File fileNew = new File(destinationPath);
				if(fileNew.exists() && copyStatus == "F"){
		        	Message msg = new Message();
		        	if(openAfterCopy){
		        		msg.what = MSG_OPEN_FILE;
		        		msg.obj = destinationPath;
		        	}else{
		        		msg.what = 5;
		        	}
		        	handler.sendMessage(msg);
		        }
		        finish();
			}
        }).start();
    }
    
    private IRemoteControlService copyService;
    private ICopyCallback.Stub progressCallback = new ICopyCallback.Stub() {

    	@Override
    	public void onCopyFinished() throws RemoteException {
    		if (copyWorker != null) {
    			copyWorker.cancel();
    		}
    	}

    	@Override
    	public String getCopyPath() throws RemoteException {
    		return "getCopyProgress\r\n" + currentName + "\r\n" + Integer.toString(copyProgress) + "\r\n" + copyStatus + "\r\n";
    	}

		@Override
		public void init() throws RemoteException {
			copyStatus = "F";
		}
	
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {

    	@Override
    	public void onServiceConnected(ComponentName name, IBinder service) {
    		copyService = IRemoteControlService.Stub.asInterface(service);
    		if (copyService != null) {
    			try {
    				copyService.setCopyCallback(progressCallback);
    			} catch (RemoteException e) {
    				e.printStackTrace();
    			}
    		}
    	}

    	@Override
    	public void onServiceDisconnected(ComponentName name) {
    		if (copyService != null) {
    			try {
    				copyService.clearCopyCallback();
    			} catch (RemoteException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    };

    private void bindCopyListener() {
        openAfterCopy = getIntent().getBooleanExtra("needOpen", false);
    	copyWorker.setListener(new FileDownloader.DownloadListener() {
    		@Override
    		public void onProgress(String destinationPath, int progress) {
    			Message msg = new Message();
    			msg.what = 2;
    			msg.arg1 = progress;
    			msg.obj = destinationPath;
    			handler.sendMessage(msg);
    		}
    		@Override
    		public void onComplete(String destinationPath) {
    			Message msg = new Message();
    			msg.what = 3;
    			msg.obj = destinationPath;
    			handler.sendMessage(msg);
    		}
    		@Override
    		public void onCancel() {
    			handler.sendEmptyMessage(MSG_FINISH);
    		}
    		@Override
    		public void onStart(String currentCopy) {
    			Message msg = new Message();
    			msg.what = 1;
    			msg.obj = currentCopy;
    			handler.sendMessage(msg);
    		}
    		@Override
    		public void onNotEnoughSpace(String sharePath) {
				copyStatus = "SD";
				Message msg = new Message();
				msg.what = 6;
				msg.obj = sharePath;
				handler.sendMessage(msg);
    		}
    		@Override
    		public void onError(final String sharePath, Exception exception) {
        		Message msg = new Message();
       			msg.what = 4;
       			msg.obj = sharePath;
        		handler.sendMessage(msg);
    		}
        });
    }

    private static boolean isVisibleFile(File f) {
        if (f.getName().startsWith("."))
            return false;
        if (f.isHidden()) {
            return false;
        }
        return true;
    }
    
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
			case 1:
				copyProgress = 0;
				currentName = (String) msg.obj;
				progressBar.setMax(100);
				titleView.setText(getString(R.string.copying)+" "+(String)msg.obj);
				break;
			case 2:
				progressBar.setProgress(msg.arg1);
				copyProgress = msg.arg1;
				percentView.setText(msg.arg1+"%");
				break;
			case 3:
				titleView.setText(getString(R.string.copying)+(String)msg.obj);
				percentView.setText("100%");
				progressBar.setProgress(100);
				break;
			case 4:
				titleView.setText(getString(R.string.copying)+(String)msg.obj+getString(R.string.error));
				if(new File((String)msg.obj).exists()){
					new File((String)msg.obj).delete();
                    copyStatus = "E";
				}
				Toast.makeText(CopyRateActivity.this, (String)msg.obj+getString(R.string.error), Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(CopyRateActivity.this, getString(R.string.save_in)+Environment.getExternalStorageDirectory().getAbsolutePath()+"/Upload", Toast.LENGTH_LONG).show();
				break;
                case 6:
				Toast.makeText(CopyRateActivity.this, Environment.getExternalStorageDirectory().getAbsolutePath() + CopyRateActivity.this.getString(R.string.sd_tip), Toast.LENGTH_LONG).show();
                    break;
           case MSG_FINISH:
               removeCallbacksAndMessages(null);
    		finish();
				break;
			case MSG_OPEN_FILE:
			        QrCodeHelper.sendStopBackgroundBroadcast(CopyRateActivity.this);
            		Intent intent = new Intent("android.intent.action.VIEW");
				boolean startActivity = false;
				ComponentName component = new ComponentName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
				intent.setComponent(component);
            		String fileName = getIntent().getStringExtra("newPath");
            		String type = getIntent().getStringExtra("type");
            		if (TextUtils.isEmpty(type)) {
            			type = MimeTypeUtils.getMimeType(fileName);
            		}
            		if (fileName.endsWith(".apk")) {
            			Intent push = new Intent("android.intent.action.VIEW");
            			push.setDataAndType(Uri.fromFile(new File(fileName)), type);
            			startActivity(push);
            		}
            		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            		if(fileName.endsWith(".xlsx")){
            			Uri uri = Uri.fromFile(new File(fileName));
        				intent.setDataAndType(uri, "application/vnd.ms-excel");
            		}else{
            			intent.setDataAndType(Uri.fromFile(new File(fileName)), type);
            		}
            		// Try the known office viewers in turn, then fall back to any viewer
            		try {
					startActivity(intent);
					startActivity = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(!startActivity && !fileName.endsWith(".txt")){
					component = new ComponentName("com.quickoffice.android", "com.qo.android.quickoffice.QuickofficeDispatcher");
					intent.setComponent(component);
	            	try {
						startActivity(intent);
						startActivity = true;
					} catch (Exception e) {
					}
				}
				if(!startActivity){
					component = new ComponentName("cn.wps.moffice_i18n_hd", "cn.wps.moffice.documentmanager.PreStartActivity");
					intent.setComponent(component);
					try {
						startActivity(intent);
						startActivity = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(!startActivity){
					component = new ComponentName("cn.wps.moffice_i18n", "cn.wps.moffice.documentmanager.PreStartActivity");
					intent.setComponent(component);
					try {
						startActivity(intent);
						startActivity = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
            		if(!startActivity){
		             if (fileName.endsWith(".pdf")) {
					component = new ComponentName("com.tf.thinkdroid.sg",
						"com.tf.thinkdroid.pdf.TfpStartActivity");
		             } else if ((fileName.endsWith(".doc"))
					|| (fileName.endsWith(".docx"))) {
					component = new ComponentName("com.tf.thinkdroid.sg",
						"com.tf.thinkdroid.write.viewer.HdWriteViewerActivity");
				} else if ((fileName.endsWith(".ppt"))
					|| (fileName.endsWith(".pptx"))) {
					component = new ComponentName("com.tf.thinkdroid.sg",
						"com.tf.thinkdroid.show.HdShowViewActivity");
				} else if ((fileName.endsWith(".xls"))
					|| (fileName.endsWith(".xlsx"))) {
					component = new ComponentName("com.tf.thinkdroid.sg",
						"com.tf.thinkdroid.cal.TfpStartActivity");
				}
				intent.setComponent(component);
				try {
					startActivity(intent);
					startActivity = true;
	                } catch (Exception e) {
	                	e.printStackTrace();
	            }
		}
            		if(!startActivity){
            			try {
						Intent it = new Intent("android.intent.action.VIEW");
						it.setDataAndType(Uri.fromFile(new File(fileName)), type);
						startActivity(it);
					} catch (Exception e) {
						Toast toast=Toast.makeText(CopyRateActivity.this, " \""+getString(R.string.install_office)+"\"", Toast.LENGTH_SHORT);
						toast.show();
					}
            		}
        			break;
			}
            super.handleMessage(msg);
        }

    };
    
    @Override
    protected void onPause() {
    	try {
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	bindService(new Intent(CopyRateActivity.this, CifsServer.class), serviceConnection,
    			Context.BIND_AUTO_CREATE);
    	super.onResume();
    }
}
