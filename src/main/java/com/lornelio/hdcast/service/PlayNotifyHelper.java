/*
 * Builds and updates the ongoing playback notification for the playing service, using custom
 * RemoteViews whose buttons broadcast the service's play/pause, previous, next and stop actions.
 * buildNotification posts the notification and puts the service in the foreground, and closeNotify
 * cancels it and takes the service out of the foreground. All state is static and shared between
 * calls. The cover image loads asynchronously and reposts the stored notification when it arrives.
 */
package com.lornelio.hdcast.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lornelio.core.util.OSUtil;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.app.MyApplication;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.ui.player.PlayActivity;
import com.lornelio.hdcast.utils.CommonUtil;

/**
 * 面板状态帮助类
 */

public class PlayNotifyHelper {

    /**
     * Static state: init must run before buildNotification or closeNotify, which use mPlayService
     * and notificationManager.
     */
    private static PlayService mPlayService;

    /**
     * Must be called with the service before any other method here; it also creates the compat
     * manager that closeNotify and the cover callback use.
     */
    public static void init(PlayService playService) {
        PlayNotifyHelper.mPlayService = playService;
        notificationManager = NotificationManagerCompat.from(mPlayService);
    }


    /**
     * One id is shared by notify, startForeground and cancel, so each rebuild replaces the same
     * notification instead of adding another.
     */
    private final static int NOTIFICATION_ID = 0x111;
    private static NotificationManagerCompat notificationManager;
    /**
     * Holds the last built notification so the cover callback can repost it once the bitmap lands.
     */
    private static Notification notification;

    public static void buildNotification(Context context, MediaBean.DataBean bean) {
        Intent intent = new Intent(mPlayService, PlayActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent that opens
        // PlayActivity.
        PendingIntent pi = PendingIntent.getActivity(mPlayService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyManager = context.getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = new NotificationChannel(
                    "hdcast", "hdcast", NotificationManager.IMPORTANCE_DEFAULT);
            // The channel has no sound and no lights, so track updates neither sound nor flash;
            // creating it again with the same id adds no second channel.
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notifyManager.createNotificationChannel(notificationChannel);

        }
        // Ongoing keeps the user from swiping the notification away, and alert-once stops each
        // rebuild from alerting again.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mPlayService, "hdcast")
                .setSmallIcon(R.mipmap.ic_small_notify)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pi)
                .setOnlyAlertOnce(true)
                .setSound(null)
                .setContent(getRemoteViews(bean));
        if (OSUtil.getSystemModel().equals("HUAWEI VNS-AL00")) {
            mBuilder.setContent(getRemoteViews(bean));
        } else {
            mBuilder.setContent(getRemoteViews(bean));
        }
        notification = mBuilder.build();
        notifyManager.notify(NOTIFICATION_ID, notification);
        // Promotes the playing service to foreground with this notification; closeNotify reverses
        // it.
        mPlayService.startForeground(NOTIFICATION_ID, notification);
    }

    public static void closeNotify() {
        notificationManager.cancel(NOTIFICATION_ID);
        // Passing true also removes the foreground notification when the service leaves foreground
        // state.
        mPlayService.stopForeground(true);
    }

    private static RemoteViews getRemoteViews(MediaBean.DataBean bean) {

        // Looked up on each call. Dark themes get white icons and white text, while light themes
        // keep the layout's own previous and next icons.
        boolean darkTheme = CommonUtil.isDarkNotificationTheme(MyApplication.getInstance());
        RemoteViews mRemoteViews;

        //      按机型选择布局
        if (OSUtil.getSystemModel().equals("HUAWEI VNS-AL00")) {
            mRemoteViews = new RemoteViews(mPlayService.getPackageName(), R.layout.layout_notify_remoteview2);
        } else {
            mRemoteViews = new RemoteViews(mPlayService.getPackageName(), R.layout.layout_notify_remoteview);
        }
        //      播放或暂停按钮
        Intent playPauseIntent = new Intent(PlayService.ACTION_PLAY_PAUSE);
        // All four broadcasts use request code 0. They stay separate PendingIntents because their
        // actions differ, and intent matching compares actions.
        PendingIntent playPausePI = PendingIntent.getBroadcast(mPlayService, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notify_playOrPause_btn, playPausePI);
        //      上一首按钮
        Intent prevIntent = new Intent(PlayService.ACTION_PREV);
        PendingIntent prevPI = PendingIntent.getBroadcast(mPlayService, 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notify_prev_btn, prevPI);
        if (darkTheme) {
            mRemoteViews.setImageViewResource(R.id.notify_prev_btn, R.drawable.notify_prev_white);
        }
        //      下一首按钮
        Intent nextIntent = new Intent(PlayService.ACTION_NEXT);
        PendingIntent nextPI = PendingIntent.getBroadcast(mPlayService, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notify_next_btn, nextPI);
        if (darkTheme) {
            mRemoteViews.setImageViewResource(R.id.notify_next_btn, R.drawable.notify_next_white);
        }
        //      关闭按钮
        Intent closeIntent = new Intent(PlayService.ACTION_STOP_ALL);
        PendingIntent closePI = PendingIntent.getBroadcast(mPlayService, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notify_close_btn, closePI);
        setTextColor(mRemoteViews, R.id.notify_close_btn);

        //      是否正在播放
        if (bean.isPlaying()) {
            if (darkTheme) {
                mRemoteViews.setImageViewResource(R.id.notify_playOrPause_btn, R.drawable.notify_pause_white);
            } else {
                mRemoteViews.setImageViewResource(R.id.notify_playOrPause_btn, R.drawable.notify_pause_black);
            }
        } else {
            if (darkTheme) {
                mRemoteViews.setImageViewResource(R.id.notify_playOrPause_btn, R.drawable.notify_play_white);
            } else {
                mRemoteViews.setImageViewResource(R.id.notify_playOrPause_btn, R.drawable.notify_play_black);
            }
        }

        //播放标题
        mRemoteViews.setTextViewText(R.id.notify_play_title, bean.getTitle());
        //         通知栏标题字体颜色
        setTextColor(mRemoteViews, R.id.notify_play_title);

        // 加载封面图片
        // Cropped to the 64dp cover view, so the notification never carries a full-size bitmap.
        int coverSize = (int) (64 * mPlayService.getResources().getDisplayMetrics().density);
        Glide.with(mPlayService)
                .load(bean.getImgUrl())
                .asBitmap()
                .centerCrop()
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>(coverSize, coverSize) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        // This callback can fire after getRemoteViews has returned. It writes the
                        // bitmap into the same RemoteViews and reposts the stored notification so
                        // the cover appears.
                        mRemoteViews.setImageViewBitmap(R.id.notify_image, resource);
                        if (notification != null) {
                            notificationManager.notify(NOTIFICATION_ID, notification);
                        }
                    }
                });

        if (notification != null) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }

        return mRemoteViews;

    }

    private static void setTextColor(RemoteViews remoteViews, int id) {
        boolean darkNotificationTheme = CommonUtil.isDarkNotificationTheme(MyApplication.getInstance());
        // White on dark notification themes and black otherwise, so the close label and title stay
        // readable.
        remoteViews.setTextColor(id, darkNotificationTheme ? Color.WHITE : Color.BLACK);
    }

}
