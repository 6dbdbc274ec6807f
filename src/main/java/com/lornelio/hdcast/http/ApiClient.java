/*
 * Builds OkHttp Calls for the media service's endpoints over one shared OkHttpClient held in a
 * lazily created singleton. Each endpoint method packs its arguments into form fields, most paged
 * lists sending the offset as "i", and passes a URL from ApiConfig to getGetCall or getPostCall.
 * The Call comes back unexecuted, so the caller decides whether to run it synchronously or enqueue
 * it. Every request passes one interceptor that adds a form Content-Type, Keep-Alive and appId
 * header before it is sent.
 */
package com.lornelio.hdcast.http;

import com.lornelio.core.app.ApplicationHolder;
import com.lornelio.core.util.NetUtil;
import com.lornelio.hdcast.utils.CommonUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求的一些方法
 */

public class ApiClient {
    private static ApiClient INSTANCE;

    /**
     * Built once in the constructor and shared by every Call made here, so all requests get the
     * same headers and timeouts.
     */
    private OkHttpClient okHttpClient;

    private ApiClient() {
        okHttpClient = initOkHttp();
    }

    /**
     * The first call builds the client; later calls reuse it.
     */
    public static ApiClient getInstance() {
        if (INSTANCE == null) INSTANCE = new ApiClient();
        return INSTANCE;
    }

    /**
     * Public but idempotent: once okHttpClient is set, it returns that same client without
     * building another.
     */
    public OkHttpClient initOkHttp() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // 50 MiB 缓存，创建后未设置到客户端
            new Cache(ApplicationHolder.getInstance().getExternalCacheDir(), 50 * 1024 * 1024);
            // 无网络时强制使用缓存，未添加到客户端
            final Interceptor cacheInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if (!NetUtil.isNetworkConnected()) {
                        request = request.newBuilder()
                                .cacheControl(CacheControl.FORCE_CACHE)
                                .build();
                    }
                    return chain.proceed(request);
                }
            };
            // Only the header interceptor is added; a connect fails after 10 s, reads and writes
            // after 20 s, and OkHttp may retry a request after a connection failure.
            okHttpClient = builder
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request origin = chain.request();
                            // addHeader appends rather than replaces, so a header the request
                            // already has is sent twice. CommonUtil.getAppID runs on every
                            // request, so its current value is used each time.
                            Request requestHeader = origin.newBuilder()
                                    .addHeader("Content-Type",
                                            "application/x-www-form-urlencoded; charset=utf-8")
                                    .addHeader("Connection",
                                            "Keep-Alive")
                                    .addHeader("appId", CommonUtil.getAppID())
                                    .build();
                            return chain.proceed(requestHeader);
                        }
                    })
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return okHttpClient;
    }

    //get请求不带参数的
    public Call getGetCall(String url) {
        // No method is set, so OkHttp sends a GET.
        Request request = new Request.Builder().url(url).build();
        return okHttpClient.newCall(request);
    }

    //post请求
    public Call getPostCall(String url, RequestBody body) {
        Request request = new Request.Builder().url(url).post(body).build();
        return okHttpClient.newCall(request);
    }

    //不带请求体的请求
    public Call getPostCall(String url) {
        // No post() is called, so this request goes out as a GET with no body.
        Request request = new Request.Builder().url(url).build();
        return okHttpClient.newCall(request);
    }

    //获取阿里云对象存储的信息
    public Call getOSSInfo() {
        return getGetCall(ApiConfig.URL_OSS);
    }

    //首页主播详情信息
    public Call getHomeAnchor() {
        return getGetCall(ApiConfig.URL_AUCHERINFO);
    }

    // 首页专辑总数
    public Call albumSum() {
        return getGetCall(ApiConfig.URL_ALBUM);
    }

    // 首页声音总数
    public Call voiceNumber() {
        return getGetCall(ApiConfig.VOICE_TOTAL);
    }

    // 首页获取专辑列表
    public Call albumList(int offset, int size) {
        // Page request: "i" is the offset and "size" the page length, both as decimal strings, so
        // albumList(20, 10) sends i=20&size=10.
        FormBody body = new FormBody.Builder()
                .add("i", String.valueOf(offset))
                .add("size", String.valueOf(size))
                .build();
        return getPostCall(ApiConfig.ALBUM_LIST, body);
    }

    // 首页获取视频专辑列表
    public Call videoAlbumList(int offset, int size) {
        // Same paging as albumList plus a fixed sorts field of liveAlbum:desc.
        FormBody body = new FormBody.Builder()
                .add("i", String.valueOf(offset))
                .add("size", String.valueOf(size))
                .add("sorts", "liveAlbum:desc")
                .build();
        return getPostCall(ApiConfig.VIDEO_ALBUM_LIST, body);
    }

    // 首页推荐视频专辑详情
    public Call videoAlbumInfo(String albumId) {
        FormBody body = new FormBody.Builder()
                .add("albumId", albumId)
                .build();
        return getPostCall(ApiConfig.VIDEO_ALBUM_INFO, body);
    }

    // 获取视频详情
    public Call videoInfo(String videoId) {
        FormBody body = new FormBody.Builder()
                .add("videoId", videoId)
                .build();
        return getPostCall(ApiConfig.VIDEO_INFO, body);
    }

    // 获取专辑数据
    public Call albumPushList(int offset) {
        // Hits the same endpoint as albumList but sends only the offset, without size.
        FormBody body = new FormBody.Builder()
                .add("i", String.valueOf(offset))
                .build();
        return getPostCall(ApiConfig.ALBUM_LIST, body);
    }

    // 获取视频数据
    public Call videoAlbumList(int offset) {
        // Overload of the paged version without size; the sorts field is the same.
        FormBody body = new FormBody.Builder()
                .add("i", String.valueOf(offset))
                .add("sorts", "liveAlbum:desc")
                .build();
        return getPostCall(ApiConfig.VIDEO_ALBUM_LIST, body);
    }

    //根据专辑id获取声音的列表
    public Call getVoices(Map<String, Object> paramsMap) {
        // Each entry becomes one form field through String.valueOf, so a null value is sent as the
        // text "null", and a null map sends an empty form. Field order follows the map's iteration
        // order: a LinkedHashMap {albumId=7, i=0} gives albumId=7&i=0.
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                formBodyBuilder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return getPostCall(ApiConfig.VOICE_LIST, formBodyBuilder.build());
    }

    //根据id获取视频列表
    public Call getVideos(Map<String, Object> paramsMap) {
        // Same map-to-form conversion as getVoices, posted to the video list URL.
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                formBodyBuilder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return getPostCall(ApiConfig.VIDEO_LIST, formBodyBuilder.build());
    }

    //获取专辑详情
    public Call getAlbumDetails(String albumId) {
        FormBody body = new FormBody.Builder()
                .add("albumId", albumId)
                .build();
        return getPostCall(ApiConfig.ALBUM_DETAILS, body);
    }

    // 获取视频的token令牌
    public Call getVideoToken(String mediaId) {
        FormBody body = new FormBody.Builder()
                .add("mediaId", mediaId)
                .build();
        return getPostCall(ApiConfig.VIDEO_TOKEN, body);
    }

    // 通知服务器视频开始下载
    public Call noticeVideoDownload(String videoId) {
        FormBody body = new FormBody.Builder()
                .add("videoId", videoId)
                .build();
        return getPostCall(ApiConfig.VIDEO_DOWN, body);
    }

    // 获取视频播放地址
    public Call getPlayUrl(String key) {
        FormBody body = new FormBody.Builder()
                .add("key", key)
                .build();
        return getPostCall(ApiConfig.GET_PLAY_URL, body);
    }

    //获取直播的播放地址
    public Call getLiveUrl(String definition) {
        // The field name is spelled difinition; renaming it changes what is sent.
        FormBody body = new FormBody.Builder()
                .add("difinition", definition)
                .build();
        return getPostCall(ApiConfig.LIVE_URL, body);
    }

    //获取声音直播的播放地址
    public Call getAudioLiveUrl() {
        FormBody body = new FormBody.Builder()
                .add("difinition", "")
                .build();
        return getPostCall(ApiConfig.AUDIO_LIVE_URL, body);
    }

    // 获取直播观看人数
    public Call getLiveWatcherCount() {
        // An empty FormBody still makes this a POST, just with no fields.
        FormBody body = new FormBody.Builder()
                .build();
        return getPostCall(ApiConfig.LIVE_COUNT, body);
    }

    //根据声音id获取声音的详细信息
    public Call voiceDetails(String voiceId) {
        FormBody body = new FormBody.Builder()
                .add("voiceId", voiceId)
                .build();
        return getPostCall(ApiConfig.VOICE_DETAILS, body);
    }

    //查询专辑 传入关键词
    public Call searchAlbum(int offset, String searchText) {
        // Unlike the other endpoints, the URL passes through CommonUtil.makeFullUrl before use.
        FormBody body = new FormBody.Builder()
                .add("i", String.valueOf(offset))
                .add("searchText", searchText)
                .build();
        return getPostCall(CommonUtil.makeFullUrl(ApiConfig.SEARCH_ALBUM), body);
    }

    //查询声音 传入关键词
    public Call searchVoice(int offset, String searchText) {
        // Unlike searchAlbum, the URL is used as given, without makeFullUrl.
        FormBody body = new FormBody.Builder()
                .add("i", String.valueOf(offset))
                .add("searchText", searchText)
                .build();
        return getPostCall(ApiConfig.SEARCH_VOICE, body);
    }

    //添加声音播放记录
    public Call voicePlay(String voiceId) {
        FormBody body = new FormBody.Builder()
                .add("voiceId", voiceId)
                .build();
        return getPostCall(ApiConfig.VOICE_PLAY, body);
    }

    //添加视频播放记录
    public Call videoPlay(String videoId) {
        FormBody body = new FormBody.Builder()
                .add("videoId", videoId)
                .build();
        return getPostCall(ApiConfig.VIDEO_PLAY, body);
    }

    //获取播放记录的列表
    public Call getPlayHistory(int offset) {
        FormBody body = new FormBody.Builder()
                .add("i", String.valueOf(offset))
                .build();
        return getPostCall(ApiConfig.VOICE_PLAYLIST, body);
    }

    //清除播放纪录
    public Call clearPlayHistory() {
        FormBody body = new FormBody.Builder()
                .build();
        return getPostCall(ApiConfig.CLEAR_PLAY_HISTORIES, body);
    }

    //删除播放纪录：多条时批量删除，单条时按"id:type"删除
    public Call deletePlayHistory(String ids) {
        // Comma-separated ids go to the batch endpoint unchanged; a single entry must be
        // "id:type". For "12:1,34:2" the split gives two entries and ids is sent whole; for "12:1"
        // it posts id=12 and type=1. split drops trailing empty strings, so "12:1," also counts as
        // one entry.
        String[] entries = ids.split(",");
        if (entries.length > 1) {
            FormBody body = new FormBody.Builder().add("ids", ids).build();
            return getPostCall(ApiConfig.DELETE_PLAY_HISTORIES, body);
        } else {
            String[] idAndType = entries[0].split(":");
            // An entry without a colon leaves idAndType with one element, and reading index 1
            // throws ArrayIndexOutOfBoundsException.
            FormBody body = new FormBody.Builder().add("id", idAndType[0]).add("type", idAndType[1]).build();
            return getPostCall(ApiConfig.DELETE_PLAY_HISTORY, body);
        }
    }

    //下载声音
    public Call voiceDownload(String voiceId) {
        FormBody body = new FormBody.Builder()
                .add("voiceId", voiceId)
                .build();
        return getPostCall(ApiConfig.VOICE_DOWNLOAD, body);
    }

    //获取下载声音的列表
    public Call downloadList(int offset) {
        FormBody body = new FormBody.Builder()
                .add("i", String.valueOf(offset))
                .build();
        return getPostCall(ApiConfig.DOWNLOADLIST, body);
    }

    //删除声音下载历史
    public Call deleteDownloadHistory(int id) {
        // The int id is sent as its decimal string.
        FormBody body = new FormBody.Builder()
                .add("id", String.valueOf(id))
                .build();
        return getPostCall(ApiConfig.DELETEDOWNLOADHISTORY, body);
    }

    //批量删除声音下载历史
    public Call deleteDownloadHistories(String ids) {
        // ids is sent as given, with no splitting or checks.
        FormBody body = new FormBody.Builder()
                .add("ids", ids)
                .build();
        return getPostCall(ApiConfig.DELETEDOWNLOADHISTORIES, body);
    }

    //清空声音下载历史
    public Call clearDownloadHistories() {
        FormBody body = new FormBody.Builder()
                .build();
        return getPostCall(ApiConfig.CLEARDOWNLOADHISTORIES, body);
    }

    //下载专辑
    public Call albumDownload(String albumId) {
        FormBody body = new FormBody.Builder()
                .add("albumId", albumId)
                .build();
        return getPostCall(ApiConfig.ALBUMDOWNLOAD, body);
    }

    //专辑下载历史列表
    public Call albumDownloadList(int offset) {
        FormBody body = new FormBody.Builder()
                .add("i", String.valueOf(offset))
                .build();
        return getPostCall(ApiConfig.ALBUMDOWNLOADLIST, body);
    }

    //评论
    public Call comment(String content) {
        // content is sent as a single form field, which FormBody percent-encodes.
        FormBody body = new FormBody.Builder()
                .add("content", content)
                .build();
        return getPostCall(ApiConfig.COMMENT, body);
    }

    //根据id查询播放地址
    public Call getPlayList(Map<String, Object> paramsMap) {
        // Same map-to-form conversion as getVoices.
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                formBodyBuilder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return getPostCall(ApiConfig.GET_PLAYLIST, formBodyBuilder.build());
    }

    // 获取导航栏
    public Call getGuideImages() {
        FormBody body = new FormBody.Builder()
                .build();
        return getPostCall(ApiConfig.GET_NAVIMAGES, body);
    }

    //获取课程表预告
    public Call getLivePreData() {
        FormBody body = new FormBody.Builder()
                .build();
        return getPostCall(ApiConfig.COURSE_FORECAST_INFO, body);
    }
}
