/*
 * Downloads a task's MP3 object into the download directory with its own pair of OSS clients,
 * resuming from a partial file when one exists. init fetches the bucket and keys synchronously, so
 * download can build the clients on demand and give up at once if that fails. Before starting,
 * download checks OSSTaskManager2's record for the task: a finished task, or one in any state
 * other than PAUSE, is refused, and a paused one resumes with the recorded bean. Progress, pause
 * and error states are posted on RxBus as the task bean.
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
import com.lornelio.hdcast.utils.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class OSSHelper2 {
    public static final String DOWNLOAD_DIR = FileHelper.EXTERNAL_FILE_DIR + "/Download";
    private static OSS oss, oss2;
    private static String bucketName;

    /**
     * Blocks the calling thread until the server answers; any failure is printed and leaves the
     * clients null, which download then reports.
     */
    public static void init(){
        Call ossInfo = ApiClient.getInstance().getOSSInfo();
        try {
            Response response = ossInfo.execute();
            String json = response.body().string();
            JSONObject jsonObject = new JSONObject(json);
            // A response without a data field throws here and ends in the catch below, leaving the
            // clients unbuilt.
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                OSSBean ossBean = new Gson().fromJson(json, OSSBean.class);
                OSSBean.DataBean dataBean = ossBean.getData();
                bucketName = dataBean.getBucketName();
                initOSS(dataBean.getEndpoint(), dataBean.getAccessKeyId(), dataBean.getAccessKeySecret());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both clients share the keys and settings: 15-second timeouts, up to two requests at once and
     * two retries each. download uses only oss.
     */
    private static void initOSS(String endpoint, String aliAccessKeyId, String aliAccessKeySecret) {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(aliAccessKeyId, aliAccessKeySecret);
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000);
        config.setSocketTimeout(15 * 1000);
        config.setMaxConcurrentRequest(2);
        config.setMaxErrorRetry(2);
        oss = new OSSClient(MyApplication.getInstance(), endpoint, credentialProvider,config);
        oss2 = new OSSClient(MyApplication.getInstance(),"oss-cn-shanghai.aliyuncs.com", credentialProvider,config);
    }

    public static OSSAsyncTask download(MediaBean.DataBean bean) {
        if (!NetUtil.isNetworkConnected()) {
            CommonUtil.makeToast(MyApplication.getInstance(), "请检查您的网络");
            return null;
        }
        SettingSwitchBean mSettingSwitchBean = FileHelper.getSettingSwitch();
        if (NetUtil.isMobileConnected() && (mSettingSwitchBean == null || !mSettingSwitchBean.isPlayMobile())) {
            CommonUtil.makeToast(MyApplication.getInstance(), "未开启移动网络下载权限");
            return null;
        }
        // One synchronous init attempt is made; if the clients are still missing the user is told
        // to retry and nothing starts.
        if (oss == null || oss2 == null) {
            init();
            if (oss == null || oss2 == null) {
                CommonUtil.makeToast(MyApplication.getInstance(), "下载失败,请重试");
                return null;
            }
        }

        // The record is looked up through OSSTaskManager2; a recorded task goes on only from
        // PAUSE.
        if (OSSTaskManager2.getInstance().getRecordTask(bean) != null) {
            MediaBean.DataBean recordBean = OSSTaskManager2.getInstance().getRecordTask(bean);
            if (recordBean.getDownloadStatus() == DownloadStatus.FINISH) {
                CommonUtil.makeToast(MyApplication.getInstance(), "任务已下载");
                return null;
            } else if (recordBean.getDownloadStatus() != DownloadStatus.PAUSE) {
                CommonUtil.makeToast(MyApplication.getInstance(), "任务已存在");
                return null;
            }
            // Continuing with the recorded bean carries over its stored fields, such as the
            // content length that onSuccess sets only while it is 0.
            bean = recordBean;
        } else {
           CommonUtil.makeToast(MyApplication.getInstance(), "已加入下载队列");
        }
        // A final copy for the callback, which reads and updates this bean.
        final MediaBean.DataBean downloadVoice = bean;
        final File fileDir = new File(DOWNLOAD_DIR);
        if (!fileDir.exists()) {
            // mkdir makes only the last directory, so the parent must already exist.
            fileDir.mkdir();
        }
        // Every request here reads the MP3 key from the server-provided bucket.
        GetObjectRequest request = new GetObjectRequest(bucketName, downloadVoice.getOssMP3Key());
        File downloadFile = new File(fileDir, StorageUtil.getFileName(downloadVoice.getDownloadUrl()));
        try {
            if (!downloadFile.exists()) {
                downloadFile.createNewFile();
            } else {
                // Resumes from the file's length on disk, where onSuccess appends, to the end of
                // the object; a new file starts at byte 0.
                request.setRange(new Range(downloadFile.length(), -1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs through oss; the returned task lets the caller cancel the transfer.
        return oss.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // Runs on the SDK's callback thread and appends the body to the file in 1 KB
                // reads.
                InputStream in = result.getObjectContent();
                byte[] buffer = new byte[1024];
                File downloadFile = null;
                try {
                    downloadFile = new File(fileDir, StorageUtil.getFileName(downloadVoice.getDownloadUrl()));
                    // The first response sets the total; a ranged response reports only the
                    // remainder, so the bytes already on disk are added.
                    if (downloadVoice.getContentLength() == 0) {
                        downloadVoice.setContentLength(result.getContentLength() + downloadFile.length());
                    }
                    RandomAccessFile fout = new RandomAccessFile(downloadFile, "rwd");
                    // Seeking to the end appends after the bytes the range skipped.
                    fout.seek(fout.length());
                    int c;
                    long lastTime = System.currentTimeMillis();
                    while ((c = in.read(buffer)) != -1) {
                        fout.write(buffer, 0, c);
                        // Progress goes out at most about every 500 ms, and the length covers the
                        // whole file: resuming at 6000 and reading 4000 posts 10000.
                        if ((System.currentTimeMillis() - lastTime) > 500) {
                            downloadVoice.setDownloadLength(fout.getFilePointer());
                            downloadVoice.setDownloadStatus(DownloadStatus.START);
                            RxBus.getInstance().post(downloadVoice);
                            lastTime = System.currentTimeMillis();
                        }
                    }
                    // The final post carries the complete length; the status is left as it was.
                    downloadVoice.setDownloadLength(fout.getFilePointer());
                    RxBus.getInstance().post(downloadVoice);
                    fout.close();
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A broken transfer is left PAUSE, so that download resumes it from its record.
                    downloadVoice.setDownloadStatus(DownloadStatus.PAUSE);
                    RxBus.getInstance().post(downloadVoice);
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Only the status changes here; the task stays in OSSTaskManager2's list.
                downloadVoice.setDownloadStatus(DownloadStatus.ERROR);
                RxBus.getInstance().post(downloadVoice);
            }
        });
    }
}
