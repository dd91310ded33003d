package com.zalletia.belnenex.server;

import android.os.Environment;
import android.os.StatFs;

import com.zalletia.belnenex.server.utils.UrlCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileDownloader {
    public interface DownloadListener {
        void onError(String fileName, Exception e);

        void onProgress(String fileName, int percent);

        void onNotEnoughSpace(String fileName);

        void onStart(String fileName);

        void onComplete(String fileName);

        void onCancel();
    }

    public boolean aborted;
    private boolean insufficientSpace;
    private DownloadListener listener;
    private volatile boolean cancelled;

    public FileDownloader() {
    }

    private long getAvailableBytes() {
        File root = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getAvailableBlocks();
        return blockCount * blockSize;
    }

    public void cancel() {
        cancelled = true;
        if (listener != null) {
            listener.onCancel();
        }
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void copyFilesRecursively(String baseurl, String uri, String targetFile) {
        try {
            uri.split("/");

            new File(targetFile).mkdirs();
            File f1 = new File(uri);
            String[] clients = f1.list();
            int arrayLength = clients.length;
            for (int i = 0; i < arrayLength && !insufficientSpace && !cancelled; i++) {
                File f = new File(clients[i]);
                String f_name = f.getName();
                if (!f_name.equals(f1.getParentFile().getName())) {
                    File tmp = null;
                    if (uri.endsWith(File.separator)) {
                        tmp = new File(uri + clients[i]);
                    } else {
                        tmp = new File(uri + File.separator + clients[i]);
                    }
                    if (tmp.isFile()) {
                        if (tmp.getAbsolutePath().contains("/mnt/")) {
                            String urlPath = tmp.getAbsolutePath();
                            String[] urlsSplit = tmp.getAbsolutePath().split("/mnt");
                            urlPath = "/mnt" + urlsSplit[urlsSplit.length - 1];
                            urlPath = urlPath.replace("+", " ");
                            downloadFile(baseurl + UrlCodec.encodePathSegments(urlPath), targetFile + "/" + tmp.getName().toString());
                        } else if (tmp.getAbsolutePath().contains("/storage/") && !tmp.getAbsolutePath().contains("/mnt/")) {
                            String urlPath = tmp.getAbsolutePath();
                            String[] urlsSplit = tmp.getAbsolutePath().split("/storage");
                            urlPath = "/storage" + urlsSplit[urlsSplit.length - 1];
                            urlPath = urlPath.replace("+", " ");
                            downloadFile(baseurl + UrlCodec.encodePathSegments(urlPath), targetFile + "/" + tmp.getName().toString());
                        } else {
                            String urlPath = tmp.getAbsolutePath();
                            String[] urlsSplit = tmp.getAbsolutePath().split("/sdcard");
                            urlPath = "/sdcard" + urlsSplit[urlsSplit.length - 1];
                            urlPath = urlPath.replace("+", " ");
                            downloadFile(baseurl + UrlCodec.encodePathSegments(urlPath), targetFile + "/" + tmp.getName().toString());
                        }

                    }
                    if (tmp.isDirectory())
                        copyFilesRecursively(baseurl, uri + "/" + clients[i], targetFile + "/" + clients[i]);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(targetFile, e);
            }
        }
    }

    public void downloadFile(String address, String target) {
        String split[] = target.split("/");
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(address));
            HttpParams httpParameters = httpClient.getParams();
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream is = response.getEntity().getContent();
                long sourceFileLen = response.getEntity().getContentLength();
                if (new File(target).exists() && new File(target).length() == sourceFileLen) {
                    if (listener != null)
                        listener.onComplete(split[split.length - 1].replace("+", " "));
                    return;
                }
                if (sourceFileLen > getAvailableBytes()) {
                    insufficientSpace = true;
                    if (listener != null) {
                        listener.onNotEnoughSpace(split[split.length - 1].replace("+", " "));
                    }
                    return;
                }

                FileOutputStream fos = new FileOutputStream(target);
                byte buf[] = new byte[4096];
                long downloaded = 0;
                if (listener != null) {
                    listener.onStart(split[split.length - 1].replace("+", " "));
                }
                do {
                    int numread = is.read(buf);

                    if (numread == -1) {
                        break;
                    }
                    if (cancelled) {
                        new File(target).delete();
                        break;
                    }
                    downloaded += numread;
                    fos.write(buf, 0, numread);
                    if (listener != null) {
                        listener.onProgress(split[split.length - 1].replace("+", " "), (int) (downloaded * 100.0F / sourceFileLen));
                    }
                } while (true);

                if (listener != null) {
                    if ((sourceFileLen < 0 && !cancelled) || new File(target).length() == sourceFileLen) {
                        listener.onComplete(split[split.length - 1].replace("+", " "));
                    } else {
                        listener.onError(target, new Exception());
                        new File(target).delete();
                    }
                }
                fos.close();
                is.close();
                response.getEntity().consumeContent();
            } else {
                if (listener != null)
                    listener.onError(target, new Exception("unknow--"));
            }
        } catch (MalformedURLException e) {
            if (listener != null) {
                listener.onError(target, e);
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(target, e);
            }
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
