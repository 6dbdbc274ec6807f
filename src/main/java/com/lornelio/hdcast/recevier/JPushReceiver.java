/*
 * Handles push broadcasts from the JPush SDK, dispatching by intent action. When a notification is
 * received, its extras JSON is checked for a pushTime, and if that day is today or later a local
 * reminder is posted that opens CourseForecastActivity. When a notification is opened, its extras
 * are routed by a type field to a live, video, voice or preview screen, falling back to
 * MainActivity when handling throws. Each activity is started with FLAG_ACTIVITY_NEW_TASK because
 * the receiver's context is not an activity.
 */
package com.lornelio.hdcast.recevier;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.VideoAlbumBean;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.ui.home.CourseForecastActivity;
import com.lornelio.hdcast.ui.home.MainActivity;
import com.lornelio.hdcast.ui.player.PlayActivity;
import com.lornelio.hdcast.ui.video.HistoryActivity;
import com.lornelio.hdcast.ui.video.LiveActivity;
import com.lornelio.hdcast.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();

        // Registration and custom-message actions are only logged; only the notification received
        // and opened actions lead to further work.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            LogUtil.d(TAG, "JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.d(TAG, "接受到推送下来的自定义消息");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);
        } else {
            LogUtil.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    // 自定义消息
    private void processCustomMessage(Context context, String title, String extras) {
        // Expects extras to be a JSON object whose entity field holds text that parses as another
        // JSON object containing pushTime. Any missing key or malformed JSON is caught and no
        // reminder is shown. An empty title ends the method before any parsing.
        String live = null;
        if (StringUtils.isEmpty(title)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(extras);
            live = obj.getString("entity");
            JSONObject json = new JSONObject(live);
            live = json.getString("pushTime");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //对比日期，是否需要发送消息进行直播预告提醒
        if (live != null && !live.equals("")) {
            String mtime = null;
            // A pushTime without a dash is skipped silently, so only dash-separated dates can
            // trigger a reminder.
            if (live.contains("-")) {
                // Stripping dashes from the yyyy-MM-dd date, before any time part, leaves an
                // eight-digit yyyyMMdd number, so plain integer comparison orders the days.
                mtime = live.split(" ")[0].replace("-", "");
                int time = Integer.parseInt(mtime);
                int nowDate = Integer.parseInt(getNowDate("yyyyMMdd"));
                // An equal day passes this check, so a reminder dated today is still shown.
                if (time < nowDate) {
                    return;
                } else {
                    this.sendNotification(context, title);
                }
            }
        }

    }

    private void sendNotification(Context context, String title) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, CourseForecastActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification is shown only through a channel; creating channel "1"
        // again with the same id adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyManager = context.getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setShowBadge(false);
            notifyManager.createNotificationChannel(channel);
        }
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1").setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText("直播预告").setAutoCancel(true).setSound(defaultSound).setContentIntent(pendingIntent);
        // The fixed id 0 makes each new reminder replace the previous one rather than stack.
        notifyManager.notify(0, builder.build());
    }

    /**
     * 按给定格式返回当前日期
     */
    public String getNowDate(String pattern) {
        // The date comes from the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String date = sdf.format(new Date());
        return date;
    }

    // 接收通知
    private void receivingNotification(Context context, Bundle bundle) {
        // Values are read by the JPush extra keys; the message is only logged, while title and
        // extras drive the reminder check.
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        LogUtil.d(TAG, " title : " + title);
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        LogUtil.d(TAG, "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        LogUtil.d(TAG, "extras : " + extras);
        this.processCustomMessage(context, title, extras);
    }

    // 点击通知
    private void openNotification(Context context, Bundle bundle) {
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        parseNotification(context, extras);
    }

    /**
     * Any exception, including a missing type or entity key or a Gson parse failure, falls back to
     * opening MainActivity; an unrecognised type value opens nothing.
     */
    private void parseNotification(Context context, String extras) {
        try {
            JSONObject json = new JSONObject(extras);
            String type = json.getString("type");
            if (type == null) {
                return;
            }
            if (type.equals("live")) {
                handleLive(context, json);
            } else if (type.equals("tb_voice")) {
                handleVoice(context, json);
            } else if (type.equals("tb_video")) {
                handleVideo(context, json);
            } else if (type.equals("tb_preview")) {
                handlePreview(context, json);
            }
        } catch (Exception e) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    private void handleLive(Context context, JSONObject json) throws JSONException {
        String entity = json.getString("entity");
        Gson gson = new Gson();
        // entity is read as text and mapped by Gson onto the bean; a null result opens nothing.
        VideoAlbumBean.DataBean info = gson.fromJson(entity, VideoAlbumBean.DataBean.class);
        if (info != null) {
            Intent intent = new Intent(context, LiveActivity.class);
            intent.putExtra("info", info);
            intent.putExtra("isLiveHouse", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void handleVideo(Context context, JSONObject json) throws JSONException {
        String entity = json.getString("entity");
        Gson gson = new Gson();
        MediaBean.DataBean info = gson.fromJson(entity, MediaBean.DataBean.class);
        if (info != null) {
            Intent intent = new Intent(context, HistoryActivity.class);
            intent.putExtra("info", info);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void handleVoice(Context context, JSONObject json) throws JSONException {
        String entity = json.getString("entity");
        Gson gson = new Gson();
        MediaBean.DataBean info = gson.fromJson(entity, MediaBean.DataBean.class);

        if (info != null) {
            // Playback is started through the service before the player screen opens; PlayActivity
            // gets no extras here.
            PlayService.playVoice(context, info);
            Intent intent = new Intent(context, PlayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void handlePreview(Context context, JSONObject json) {
        // The preview type needs no payload, so json is not read.
        Intent intent=new Intent(context, CourseForecastActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
