/*
 * Downloads a URL to a file with one shared OkHttpClient. download builds the request from
 * CommonUtil.makeFullUrl(url), enqueues it and reports through OnDownloadListener: failure on a
 * network error, a non-2xx status or a write error; percentages while bytes arrive if the length
 * is known; success once the file is written and closed.
 */
package com.lornelio.hdcast.download;

import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.utils.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 普通文件下载。回调在 OkHttp 的工作线程执行
 */
public class DownloadUtil {
    private static DownloadUtil INSTANCE;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static DownloadUtil getInstance() {
        if (INSTANCE == null) INSTANCE = new DownloadUtil();
        return INSTANCE;
    }

    /**
     * @param saveDir 保存目录，为 null 时保存到 FileHelper.EXTERNAL_FILE_DIR
     */
    public void download(String url, final String fileName, String saveDir, final OnDownloadListener listener) {
        final File dir = new File(saveDir == null ? FileHelper.EXTERNAL_FILE_DIR : saveDir);
        Request request = new Request.Builder().url(CommonUtil.makeFullUrl(url)).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName);
                ResponseBody body = response.body();
                try {
                    // A non-2xx status becomes an IOException so it takes the same path as a write
                    // error: delete the file, report failure.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    dir.mkdirs();
                    // contentLength is -1 when the server sends no length, and the check in the
                    // loop then skips all progress calls.
                    long total = body.contentLength();
                    long sum = 0;
                    byte[] buf = new byte[8192];
                    int len;
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            // sum is a long, so sum * 100 cannot overflow for large files; e.g.
                            // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                            if (total > 0) listener.onDownloading((int) (sum * 100 / total));
                        }
                    } finally {
                        // Closing in finally releases the file even when read or write throws,
                        // before the catch below deletes it.
                        out.close();
                    }
                    listener.onDownloadSuccess(file);
                } catch (IOException e) {
                    file.delete();
                    listener.onDownloadFailed();
                } finally {
                    // Closing the body also closes the stream read above and frees the connection,
                    // on success and failure alike.
                    body.close();
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度 0~100
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
