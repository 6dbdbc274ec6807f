/*
 * Static helpers for user feedback, app and device state, URI and URL resolution, play-time
 * strings, and reading the text color of system notifications. makeToast reuses one shared Toast,
 * so a new tip replaces the text on screen instead of queuing another toast. getAppID derives an
 * id from build property lengths once, then stores it through FileHelper so later calls read the
 * stored value. getNotificationColor builds a throwaway notification, inflates its content layout
 * and reads a text color from it; isDarkNotificationTheme then measures that color's distance from
 * black. ImageLoadUtil relies on makeFullUrl to turn relative image paths into absolute ones.
 */
package com.lornelio.hdcast.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.core.util.OSUtil;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.app.MyApplication;
import com.lornelio.hdcast.io.FileHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CommonUtil {

	/**
	 * Created with the context of the first call that shows a tip and reused by every later call,
	 * so it keeps that first context.
	 */
	private static Toast toast;

	public static void makeToast(Context context, String tip) {

		// A null or empty tip shows nothing and leaves the shared toast untouched.
		if (!TextUtils.isEmpty(tip)) {
			if (toast == null) {
				toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
			} else {
				toast.setText(tip);
			}
			toast.show();
		}
	}

	public static void makeSnack(View view, String text) {
		Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();

	}

	public static boolean isAppDebug() {
		boolean debug = false;

		try {
			ApplicationInfo ai = MyApplication.getInstance().getApplicationInfo();
			// True only when the debuggable flag is set; any exception while reading the
			// application info leaves the result false.
			debug = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) !=0;

		} catch (Exception ignored) {
		}
		return debug;
	}

	public static String uri2path(Context context, Uri uri) {
		// A null URI gives null. A URI with no scheme or the file scheme returns its path. A
		// content URI returns the media data column of the first row. Any other scheme, or an
		// empty cursor or missing column, also gives null.
		if (uri == null) {
			return null;
		}
		String path = null;
		String scheme = uri.getScheme();
		if (scheme == null) {
			path = uri.getPath();
		} else if ("file".equals(scheme)) {
			path = uri.getPath();
		} else if ("content".equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.ImageColumns.DATA}, null,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (columnIndex > -1) {
						path = cursor.getString(columnIndex);
					}
				}
				// Closed whether or not a row was read, so the query never leaves an open cursor.
				cursor.close();
			}
		}
		return path;
	}

	public static String getAppID() {
		String appID = FileHelper.getString("APPID");
		if (TextUtils.isEmpty(appID)) {
			// String concatenation runs left to right, so each term appends one digit (a length
			// mod 10) rather than summing. With 13 build fields the result is always 15
			// characters; for example, a BOARD of length 7 appends "7" and a MANUFACTURER of
			// length 12 appends "2".
			appID = "35" +
					Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
					Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
					Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
					Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
					Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
					Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
					Build.USER.length() % 10;
			// Persisted so later calls return the stored id and skip the derivation.
			FileHelper.saveString("APPID", appID, true, true);
		}
		return appID;
	}

	public static String makeFullUrl(String url) {
		return TextUtils.isEmpty(url) ? null :
				(url.contains("http://") || url.contains("https://")) ? url : "http://api.example/" +
						(url.startsWith("/") ? StringUtils.substring(url, 1) : url);
	}

	/**
	 * @param time 音乐播放时间(ms)
	 */
	public static String transform2PlayTime(int time) {
		// Minutes are not capped at 60 and only seconds are zero-padded: 3725000 ms gives 3725 s
		// and "62:05".
		int seconds = time / 1000;

		DecimalFormat df = new DecimalFormat("00");
		int m = seconds / 60;
		int s = seconds % 60;

		return m + ":" + df.format(s);
	}

	public static String transform2PlayTime(String time) {
		// Parses with Integer.valueOf, so a non-numeric string throws NumberFormatException before
		// any formatting.
		int timeInt = Integer.valueOf(time) / 1000;
		DecimalFormat df = new DecimalFormat("00");
		int m = timeInt / 60;
		int s = timeInt % 60;

		return m + ":" + df.format(s);
	}


	public static String secToTime(int time) {
		String timeStr = null;
		int minute = 0;
		int second = 0;
		// Input is seconds, not milliseconds. Zero or negative gives "00:00", and 125 gives
		// "02:05"; minutes at 100 or more print all their digits.
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			second = time % 60;
			timeStr = unitFormat(minute) + ":" + unitFormat(second);
		}
		return timeStr;
	}

	public static String unitFormat(int value) {
		String retStr = null;
		// Only 0 to 9 get a leading zero; negative values and values of 10 or more are returned as
		// plain numbers.
		if (value >= 0 && value < 10)
			retStr = "0" + Integer.toString(value);
		else
			retStr = "" + value;
		return retStr;
	}

	/**
	 * @param value        待检测的字符串
	 * @param replaceValue 字符串为空时替换的值
	 * @description 若字符串为空返回替换的值，否则返回原值
	 */
	public static String emptyValueReplace(String value, String replaceValue) {
		return TextUtils.isEmpty(value) ? replaceValue : value;
	}

	public static String StringLengthFilter(String text) {
		return StringLengthFilter(text, 6);
	}

	public static String StringLengthFilter(String text, int maxSize) {
		if (!TextUtils.isEmpty(text)) {
			// Keeps maxSize characters and appends "..." only when the text is longer; with the
			// default of 6, "abcdefgh" becomes "abcdef...". Null or empty text gives "".
			return text.length() > maxSize ? text.substring(0, maxSize) + "..." : text;
		}
		return "";
	}

	public static int getNotificationColor(Context context) {
		int notificationColor = Color.WHITE;
		// From Android O a notification needs an existing channel, so the "hdcast" channel is
		// created on every call, with lights and sound off, before the builder uses it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			NotificationChannel notificationChannel = new NotificationChannel("hdcast", "hdcast", NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.enableLights(false);
			notificationChannel.setSound(null, null);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		// Built only to inspect the default content layout; it is never posted.
		Notification notification = new NotificationCompat.Builder(context, "hdcast").build();

		// When the system supplies a content view, its inflated title color is preferred; without
		// a title view, the tree search decides.
		if (null != notification.contentView) {
			int id = notification.contentView.getLayoutId();
			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(id, null, false);
			if (viewGroup.findViewById(android.R.id.title) != null) {
				notificationColor = ((TextView) viewGroup.findViewById(android.R.id.title)).getCurrentTextColor();
			} else {
				notificationColor = findColor(viewGroup);
			}
		} else {
			// Without a system content view, one of the app's own layouts is inflated instead,
			// with a separate layout for one specific device model.
			if ((OSUtil.getSystemModel().equals("HUAWEI VNS-AL00"))) {
				notification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notify_remoteview2);
			} else {
				notification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notify_remoteview);
			}
			notificationColor = findColor((ViewGroup) LayoutInflater.from(context).inflate(notification.contentView.getLayoutId(), null, false));
		}
		return notificationColor;
	}

	public static boolean isDarkNotificationTheme(Context context) {
		// True when the notification text is far from black, meaning light text, which suggests a
		// dark background.
		return !isSimilarColor(Color.BLACK, getNotificationColor(context));
	}

	private static boolean isSimilarColor(int color, int baseColor) {
		// Alpha is forced opaque so only RGB differences count. Euclidean distance below 180
		// counts as similar; for example, grey 0x808080 against black gives sqrt(3·128²) ≈ 221.7,
		// so it is not similar.
		int simpleBaseColor = baseColor | 0xff000000;
		int simpleColor = color | 0xff000000;
		int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
		int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
		int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
		double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
		if (value < 180.0) {
			return true;
		}
		return false;
	}

	private static int findColor(ViewGroup viewGroup) {
		// Breadth-first walk over nested view groups. It returns the color of the last non-white
		// TextView reached in that order, or 0 when none exists. Through isSimilarColor, 0 becomes
		// opaque black, so the theme is then judged not dark.
		final LinkedList<ViewGroup> viewTree = new LinkedList<ViewGroup>();
		viewTree.add(viewGroup);
		int color = 0;
		while (viewTree.size() > 0) {
			ViewGroup root = viewTree.getFirst();
			for (int index = 0; index < root.getChildCount(); index++) {
				if (root.getChildAt(index) instanceof ViewGroup) {
					viewTree.add((ViewGroup) root.getChildAt(index));
				} else if (root.getChildAt(index) instanceof TextView) {
					if (((TextView) root.getChildAt(index)).getCurrentTextColor() != Color.WHITE) {
						color = ((TextView) root.getChildAt(index)).getCurrentTextColor();
					}
				}
			}
			// Removes the processed head, since remove(Object) deletes the first occurrence and
			// the head is that occurrence.
			viewTree.remove(root);
		}
		return color;
	}

	/**
	 * 获取SD可用容量
	 */
	public static long getSDAvailableSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		// Bytes usable by this app on the primary external storage volume.
		long usableSpace = path.getUsableSpace();
		return usableSpace;
	}

	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Only this app's own process entry decides. It returns true for background importance;
		// any other importance, or no matching entry, gives false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	public static String getForegroundApp() {
		// Below Lollipop, and whenever no usage entries come back, the result is null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Android 5.0+
			UsageStatsManager usm = (UsageStatsManager) MyApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
			long time = System.currentTimeMillis();
			// Looks back only two seconds, so an app not used within that window is absent from
			// the list.
			List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST
					, time - 1000 * 2, time);
			if (appList != null && appList.size() > 0) {
				// the most recently used entry wins; on a tie the earlier one is kept
				UsageStats latest = null;
				for (UsageStats usageStats : appList) {
					if (latest == null || latest.getLastTimeUsed() < usageStats.getLastTimeUsed()) {
						latest = usageStats;
					}
				}
				return latest.getPackageName();
			}
			return null;
		} else {
			return null;
		}
	}


}
