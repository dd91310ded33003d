/*
 * Checks a server for a newer build of a package and, if one is found, downloads and opens the
 * APK. checkForUpdate runs isUpdateAvailable on a new thread, which fetches updateUrl, parses the
 * reply into updateInfo and compares its "version" with the installed versionCode. When newer,
 * DownloadThread streams updateInfo "url" into the external download directory under updateInfo
 * "name", posting progress to the handler. When the stream ends it posts MSG_INSTALL, and the
 * handler opens the file with installApk. updateInfo, downloadDir and progress are shared between
 * the checking thread, the download thread and the handler's thread.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 应用更新助手类
 */
public class AppUpdater {

    /**
     * Message codes the download thread posts to handler, so UI work runs on the thread the
     * handler was created on rather than the download thread.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_INSTALL = 2;
    private static final int MSG_DOWNLOAD_FINISHED = 3;

    /**
     * Parsed server reply, set by isUpdateAvailable; the download thread and resolveApkFile later
     * read its "url" and "name" keys.
     */
    HashMap<String, String> updateInfo;
    private Context context;

    private String updateUrl;
    private String packageName;

    /**
     * Set by the download thread before resolveApkFile is first called; installApk relies on it
     * already being set.
     */
    private String downloadDir;
    /**
     * Percentage written by the download thread after each read and shown by the handler on
     * MSG_UPDATE_PROGRESS.
     */
    private int progress;
    private boolean cancelled = false;
    private ProgressBar progressBar;
    private Dialog progressDialog;

    /**
     * The no-argument Handler binds to the looper of the thread constructing this object, so that
     * thread must have one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // 更新进度
                    try {
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    break;
                case MSG_DOWNLOAD_FINISHED:

                    try {
                        onDownloadFinished();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    break;
                // 安装APK文件
                case MSG_INSTALL:
                    installApk();
                    break;
            }
        }
    };

    public AppUpdater(Context context, String updateUrl, String packageName) {
        this.context = context;
        this.updateUrl = updateUrl;
        this.packageName = packageName;
    }

    private void startDownload() {
        new DownloadThread().start();
    }

    private class DownloadThread extends Thread {
        @Override
        public void run() {

            InputStream ins = null;
            FileOutputStream fos = null;
            File file;
            try {

                // Nothing is downloaded when external storage is not mounted; the thread then only
                // dismisses the dialog.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    downloadDir = sdpath + "download";

                    // 获取连接对象
                    URL url = new URL(updateInfo.get("url"));
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    // Total size from the response header, used as the denominator of the progress
                    // percentage.
                    int length = conn.getContentLength();
                    ins = conn.getInputStream();
                    //创建下载目录
                    file = new File(downloadDir);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // 创建APK文件
                    file = resolveApkFile();// 应用名称
                    fos = new FileOutputStream(file);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    while (true) {
                        int numRead = ins.read(buf);
                        count += numRead;
                        // For example, 512 bytes read of a 2048-byte body gives (512 / 2048) * 100
                        // = 25.
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                        // read returns -1 at end of stream, which is the only path that posts
                        // MSG_INSTALL.
                        if (numRead <= 0) {
                            // 下载进度完成
                            handler.sendEmptyMessage(MSG_INSTALL);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numRead);

                        //外部设置了要终止
                        if (cancelled) {
                            break;
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
                try {
                    ins.close();
                } catch (Exception ignored) {
                }
            }
            // Runs on every exit path, including a failed connection or unmounted storage.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * 获取安装的应用的版本号
     */
    private int getInstalledVersionCode(Context context) {
        // Stays 0 if the package is not installed, so any positive server version counts as newer.
        int versionCode = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取下载目录中的APK文件，文件必须位于下载目录内
     */
    private File resolveApkFile() throws IOException {
        File dir = new File(downloadDir);
        File apkFile = new File(dir, updateInfo.get("name"));
        String base = dir.getCanonicalPath() + File.separator;
        if (!apkFile.getCanonicalPath().startsWith(base)) {
            throw new IOException("APK file outside download directory: " + apkFile);
        }
        return apkFile;
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        //下载文件的路径
        File apkFile;
        try {
            // Re-resolves with the same check as the download, so both refer to the same file.
            apkFile = resolveApkFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        if (!apkFile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 检查更新
     */
    public void checkForUpdate() {
        // Runs the check and download off the calling thread because both do network I/O.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (isUpdateAvailable()) {
                    startDownload();
                }

            }
        }).start();
    }

    /**
     * Returns true only when the server reply parses and its "version" is greater than the
     * installed code. For example, installed 5 and server "7" gives true, while "abc" makes
     * Integer.valueOf throw and gives false. Any network or parse failure also gives false.
     */
    public boolean isUpdateAvailable() {
        // 获取当前软件版本
        final int versionCode = getInstalledVersionCode(context);

        URL url = null;
        InputStream inStream = null;
        try {
            url = new URL(updateUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            inStream = conn.getInputStream();
        } catch (IOException e1) {
            try {
                inStream.close();
            } catch (Exception e) {
            }
            return false;
        }

        // 解析服务器返回的更新信息
        UpdateInfoParser infoParser = new UpdateInfoParser();
        try {
            // Stored on the instance because the download thread reads it later.
            updateInfo = infoParser.parseXmlPull(inStream);
            inStream.close();
        } catch (Exception e) {
            try {
                inStream.close();
            } catch (Exception ex) {
            }
            return false;
        }
        if (null != updateInfo) {
            // 版本判断
            try {
                int serviceCode = Integer.valueOf(updateInfo.get("version"));
                if (serviceCode > versionCode) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    private void onDownloadStart() {

    }

    private void onDownloadFinished() {

    }
}
