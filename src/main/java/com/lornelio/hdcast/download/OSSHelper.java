/*
 * Downloads storage objects into a shared download directory, resuming from a partial file when
 * one exists. init fetches the bucket, endpoint and keys from the API server and builds two OSS
 * clients. download will not start until those clients exist: it parks one request in waiting, and
 * init replays it through OSSTaskManager once the clients are built. Each transfer streams the
 * object into its file on the SDK's callback thread and posts the task bean on RxBus, where
 * OSSTaskManager and any listening screens pick up progress, pause and error states. The clients,
 * bucket name and waiting bean are static state shared by every call.
 */
package com.lornelio.hdcast.download;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.google.gson.Gson;
import com.lornelio.core.util.NetUtil;
import com.lornelio.core.util.StorageUtil;
import com.lornelio.hdcast.app.MyApplication;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.OSSBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.rx.RxBus;
import com.lornelio.hdcast.ui.setting.SettingSwitchBean;
import com.lornelio.hdcast.utils.BufferedRandomAccessFile;
import com.lornelio.hdcast.utils.CommonUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class OSSHelper {
    /**
     * OSSTaskManager also reads this to rebuild a task's file path, so both classes must derive
     * paths the same way.
     */
    public static final String DOWNLOAD_DIR = FileHelper.EXTERNAL_FILE_DIR + "/Download";
    /**
     * Set at the start of init, which is the only place the clients are built, so it is set
     * whenever download gets past its client check.
     */
    private static File downloadDir;
    /**
     * oss reads from the bucket named by the server; oss2 targets a fixed endpoint and serves
     * tasks that have no MP3 key.
     */
    private static OSS oss, oss2;
    private static String bucketName;
    /**
     * Holds one task asked for before the clients were ready; a later request replaces an earlier
     * one, and init's response starts it and clears it.
     */
    private static MediaBean.DataBean waiting;

    /**
     * Fetches the bucket and credentials asynchronously. The clients stay null until the response
     * arrives and parses; then a download asked for meanwhile starts on the main thread.
     */
    public static void init(){
        downloadDir = new File(DOWNLOAD_DIR);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // The request is asynchronous, so init returns at once and the clients stay null until
        // onResponse runs.
        Call ossInfo = ApiClient.getInstance().getOSSInfo();
        ossInfo.enqueue(new Callback() {
            // A failed request is dropped: the clients stay null and the next download call runs
            // init again.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws when the response has no data field; the catch below
                    // swallows that and the clients are not built.
                    String data = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        // The whole response is parsed again with Gson to read the nested
                        // credential fields.
                        OSSBean ossBean = new Gson().fromJson(json, OSSBean.class);
                        OSSBean.DataBean dataBean = ossBean.getData();
                        bucketName = dataBean.getBucketName();
                        initOSS(dataBean.getEndpoint(), dataBean.getAccessKeyId(), dataBean.getAccessKeySecret());
                        if (waiting != null) {
                            // Hops to the main thread before touching the manager, because this
                            // callback runs on the HTTP client's own thread.
                            Flowable.just(waiting).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MediaBean.DataBean>() {
                                @Override
                                public void accept(@NonNull MediaBean.DataBean bean) throws Exception {
                                    // Cleared before resuming, so that if download finds the
                                    // clients missing again it can park the task anew.
                                    waiting = null;
                                    OSSTaskManager.getInstance().resumeTask(bean);
                                }
                            });
                        }
                    }
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Both clients share the same keys and settings: 15-second connect and socket timeouts, one
     * request at a time and a single retry each.
     */
    private static void initOSS(String endpoint, String aliAccessKeyId, String aliAccessKeySecret) {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(aliAccessKeyId, aliAccessKeySecret);
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000);
        config.setSocketTimeout(15 * 1000);
        config.setMaxConcurrentRequest(1);
        config.setMaxErrorRetry(1);
        oss = new OSSClient(MyApplication.getInstance(), endpoint, credentialProvider,config);
        oss2 = new OSSClient(MyApplication.getInstance(),"oss-cn-shanghai.aliyuncs.com", credentialProvider,config);
    }

    /**
     * Returns null when the network is down, mobile data is not allowed for downloads, or the
     * clients are not ready (then init starts the task once they are). Otherwise it returns the
     * running task so it can be cancelled.
     */
    public static OSSAsyncTask download(final MediaBean.DataBean downloadVoice) {
        if (!NetUtil.isNetworkConnected()) {
            CommonUtil.makeToast(MyApplication.getInstance(), "请检查您的网络");
            return null;
        }
        SettingSwitchBean mSettingSwitchBean = FileHelper.getSettingSwitch();
        if (NetUtil.isMobileConnected() && (mSettingSwitchBean == null || !mSettingSwitchBean.isPlayMobile())) {
            CommonUtil.makeToast(MyApplication.getInstance(), "未开启移动网络下载权限");
            return null;
        }
        if (oss == null || oss2 == null) {
            waiting = downloadVoice;
            init();
            return null;
        }
        // Logs the download with the API server in the background; its outcome does not affect the
        // transfer.
        makeDownloadRecord(downloadVoice.getId());
        // Marks this task as the running one, so OSSTaskManager can pause or delete it by id.
        OSSTaskManager.getInstance().setDownloadingBean(downloadVoice);
        GetObjectRequest request = null;
        // Without an MP3 key the object is read from a fixed bucket by its URL-decoded MP4 key;
        // with one it is read from the server's bucket.
        if (downloadVoice.getOssMP3Key() == null) {
            try {
                request = new GetObjectRequest("huiyintrans-in", URLDecoder.decode(downloadVoice.getOssMP4Key(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            request = new GetObjectRequest(bucketName, downloadVoice.getOssMP3Key());
        }
        // The file name comes from the download URL alone, so a later attempt for the same task
        // finds the same partial file and resumes it.
        File downloadFile = new File(downloadDir, StorageUtil.getFileName(downloadVoice.getDownloadUrl()));
        try {
            // A new file starts at byte 0. An existing file resumes from its length on disk, where
            // success appends, to the end of the object, where -1 means no upper bound.
            if (!downloadFile.exists()) {
                downloadFile.createNewFile();
            } else {
                request.setRange(new Range(downloadFile.length(), -1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The client must match the bucket chosen above: oss2 for the MP4 key, oss for the MP3
        // key. The returned task lets the manager cancel the transfer.
        return downloadVoice.getOssMP3Key() == null ? oss2.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest getObjectRequest, GetObjectResult getObjectResult) {
                success(downloadVoice, getObjectResult);
            }

            @Override
            public void onFailure(GetObjectRequest getObjectRequest, ClientException clientException, ServiceException serviceException) {
                fail(clientException, serviceException, downloadVoice);
            }
        }) : oss.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest getObjectRequest, GetObjectResult getObjectResult) {
                success(downloadVoice, getObjectResult);
            }

            @Override
            public void onFailure(GetObjectRequest getObjectRequest, ClientException clientException, ServiceException serviceException) {
                fail(clientException, serviceException, downloadVoice);
            }
        });
    }

    /**
     * Runs on the SDK's callback thread and streams the object body onto the end of the file; the
     * manager sees each post on the main thread.
     */
    private static void success(MediaBean.DataBean downloadVoice, GetObjectResult getObjectResult) {
        InputStream in = getObjectResult.getObjectContent();
        byte[] buffer = new byte[16384];
        File downloadFile = null;
        try {
            downloadFile = new File(downloadDir, StorageUtil.getFileName(downloadVoice.getDownloadUrl()));
            // Only the first response sets the total. A ranged response reports just the remaining
            // bytes, e.g. 4000 when 6000 of 10000 are already on disk, so the bytes on disk are added.
            if (downloadVoice.getContentLength() == 0) {
                downloadVoice.setContentLength(getObjectResult.getContentLength() + downloadFile.length());
            }
            BufferedRandomAccessFile fout = new BufferedRandomAccessFile(downloadFile, "rwd");
            // Seeks to the end so new bytes follow those already on disk, matching the range start
            // the request asked for.
            fout.seek(fout.length());
            int c;
            long lastTime = System.currentTimeMillis();
            while ((c = in.read(buffer)) != -1) {
                fout.write(buffer, 0, c);
                // Progress is posted at most about every 500 ms rather than after each 16 KB read.
                if ((System.currentTimeMillis() - lastTime) > 500) {
                    // The file pointer counts every byte in the file, earlier ones included:
                    // resuming at 6000 and reading 4000 gives 10000.
                    downloadVoice.setDownloadLength(fout.getFilePointer());
                    downloadVoice.setDownloadStatus(DownloadStatus.START);
                    RxBus.getInstance().post(downloadVoice);
                    lastTime = System.currentTimeMillis();
                }
            }
            // A last post carries the full length after the stream ends; the status is not changed
            // here.
            downloadVoice.setDownloadLength(fout.getFilePointer());
            RxBus.getInstance().post(downloadVoice);
            fout.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or write error, or a cancel, the task is posted PAUSE with its last
            // recorded length, so that it can be resumed.
            downloadVoice.setDownloadStatus(DownloadStatus.PAUSE);
            RxBus.getInstance().post(downloadVoice);
        }
    }

    /**
     * Called on the SDK's callback thread for failed and cancelled transfers.
     */
    private static void fail(ClientException clientException, ServiceException serviceException, MediaBean.DataBean downloadVoice) {
        // A cancelled (paused or deleted) transfer is no failure: the task keeps its place.
        if (clientException != null && clientException.isCanceledException()) {
            return;
        }
        // When both exceptions are set, both toasts appear; each is posted to the main thread
        // because this callback runs elsewhere.
        if (clientException != null) {
           Flowable.just("请求失败").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
               @Override
               public void accept(@NonNull String s) throws Exception {
                   CommonUtil.makeToast(MyApplication.getInstance(), s);
               }
           });
        }
        if (serviceException != null) {
            Flowable.just("服务器异常").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(@NonNull String s) throws Exception {
                    CommonUtil.makeToast(MyApplication.getInstance(), s);
                }
            });
        }
        // The manager is updated directly, so the task leaves the wait list and the next one
        // starts. The post that follows reaches the manager again, which then finds the id no
        // longer queued, and it also informs other listeners.
        downloadVoice.setDownloadStatus(DownloadStatus.ERROR);
        OSSTaskManager.getInstance().updateTask(downloadVoice);
        RxBus.getInstance().post(downloadVoice);
    }

    /**
     * Fire-and-forget: a failure is ignored, and a response is closed unread to free its
     * connection.
     */
    private static void makeDownloadRecord(String voiceId) {
        Call call = ApiClient.getInstance().voiceDownload(voiceId);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }
}
