package com.lornelio.hdcast.http;

/**
 * 网络请求的相关配置
 */
public class ApiConfig {
    //主机地址
    public static final String HOST = "http://media-service.example/";

    //首页主播详情信息
    public static final String URL_AUCHERINFO = "http://media-service.example/api/aucherInfo";
    // 首页专辑总数
    public static final String URL_ALBUM = "http://media-service.example/api/albumTotal";
    // 首页专辑列表
    public static final String ALBUM_LIST = "http://media-service.example/api/albumList";
    //声音的总数
    public static final String VOICE_TOTAL = "http://media-service.example/api/voiceTotal";

    //获取阿里云对象存储的信息
    public static final String URL_OSS = "http://media-service.example/api/ossInfo";
    //根据专辑id获取声音列表
    public static final String VOICE_LIST = "http://media-service.example/api/voiceList";
    //根据id获取视频列表
    public static final String VIDEO_LIST = "http://media-service.example/api/videoList";
    // 首页视频专辑列表
    public static final String VIDEO_ALBUM_LIST = "http://media-service.example/api/videoAlbumList";
    // 首页推荐视频专辑详情列表
    public static final String VIDEO_ALBUM_INFO = "http://media-service.example/api/videoAlbumInfo";
    // 获取视频详情
    public static final String VIDEO_INFO = "http://media-service.example/api/videoInfo";
    //根据声音的id获取声音的详情
    public static final String VOICE_DETAILS = "http://media-service.example/api/voiceInfo";
    //根据专辑id获取专辑详情
    public static final String ALBUM_DETAILS = "http://media-service.example/api/albumInfo";
    //获取视频播放的token
    public static final String VIDEO_TOKEN = "http://media-service.example/api/vod/getPlayToken";
    //通知服务器开始下载视频
    public static final String VIDEO_DOWN = "http://media-service.example/api/video/download";
    //获取视频播放的地址
    public static final String GET_PLAY_URL = "http://media-service.example/api/vod/getPlayUrls";
    //获取直播的播放地址
    public static final String LIVE_URL = "http://media-service.example/api/live/getLivePlayUrl";
    //获取直播观看人数
    public static final String LIVE_COUNT = "http://media-service.example/api/live/getWatchUserNum";
    //获取声音直播的地址
    public static final String AUDIO_LIVE_URL = "http://media-service.example/api/live/getAudioLivePlayUrl";
    //查询专辑
    public static final String SEARCH_ALBUM = "http://media-service.example/api/searchAlbum";
    //查询声音
    public static final String SEARCH_VOICE = "http://media-service.example/api/searchVoice";
    //添加声音播放记录
    public static final String VOICE_PLAY = "http://media-service.example/api/voice/play";
    //添加视频播放记录
    public static final String VIDEO_PLAY = "http://media-service.example/api/video/play";
    //获取播放记录列表
    public static final String VOICE_PLAYLIST = "http://media-service.example/api/playHistories";
    //删除播放纪录
    public static final String DELETE_PLAY_HISTORY = "http://media-service.example/api/deletePlayHistory";
    //批量删除播放纪录
    public static final String DELETE_PLAY_HISTORIES = "http://media-service.example/api/deletePlayHistories";
    //清空播放纪录
    public static final String CLEAR_PLAY_HISTORIES = "http://media-service.example/api/clearPlayHistories";
    //下载声音
    public static final String VOICE_DOWNLOAD = "http://media-service.example/api/voice/download";
    //获取下载声音列表
    public static final String DOWNLOADLIST = "http://media-service.example/api/voice/downloadList";
    //删除声音的下载历史
    public static final String DELETEDOWNLOADHISTORY = "http://media-service.example/api/voice/deleteDownloadHistory";
    //批量删除声音的下载历史
    public static final String DELETEDOWNLOADHISTORIES = "http://media-service.example/api/voice/deleteDownloadHistories";
    //清空声音下载历史
    public static final String CLEARDOWNLOADHISTORIES = "http://media-service.example/api/voice/clearDownloadHistroies";
    //下载专辑
    public static final String ALBUMDOWNLOAD = "http://media-service.example/api/album/download";
    //获取下载专辑列表
    public static final String ALBUMDOWNLOADLIST = "http://media-service.example/api/album/downloadList";
    //加入评论
    public static final String COMMENT = "http://media-service.example/api/comment";
    //根据id查询播放地址
    public static final String GET_PLAYLIST = "http://media-service.example/api/common/playList";
    //    获取导航栏
    public static final String GET_NAVIMAGES = "http://media-service.example/api/common/navImages";

    //获取直播课程表预告
    public static final String COURSE_FORECAST_INFO = "http://media-service.example/api/previewMsg";
    //分享主页
    public static final String SHARE_INDEX = "http://media-service.example/api/share/index";
    //分享专辑
    public static final String SHARE_ALBUM = "http://media-service.example/api/share/album/";
    //分享视频
    public static final String SHARE_VIDEO = "http://media-service.example/api/share/video/";
    //分享视频专辑
    public static final String SHARE_VIDEO_ALBUM = "http://media-service.example/api/share/videoAlbum/";
    //分享声音
    public static final String SHARE_VOICE = "http://media-service.example/api/share/voice/";
    //分享默认的图片地址
    public static final String SHARE_DEFAULT_PIC = "http://media-service.example/upload/default/default.jpg";

    //获取直播的推流地址
    public static final String PUSH_URL = "http://media-service.example/api/live/getLiveUrl";
}
