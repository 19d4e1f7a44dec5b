package app.common.net.download;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：用okhttp把url下载到指定路径，在下载线程上回调进度（百分比）、完成和出错。
 */
public class FileDownloader {

    public interface DownloadListener {
        void onDownloadComplete();

        void onDownloadProgress(int percentage);

        void onDownloadError(Exception e);
    }

    private static FileDownloader instance;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void download(String url, String filePath, DownloadListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercentage = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(filePath)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                int percentage = (int) (done * 100 / total);
                                if (percentage != lastPercentage) {
                                    lastPercentage = percentage;
                                    listener.onDownloadProgress(percentage);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    listener.onDownloadError(e);
                    return;
                }
                listener.onDownloadComplete();
            }
        });
    }
}
