/*
 * Turns millisecond play positions into clock strings, and timestamps in seconds into local
 * hour:minute:second text.
 */
package com.lornelio.hdcast.utils;

import java.util.Calendar;

/**
 * @ClassName: FormatterTime
 * @Description: (格式化播放时间 eg:1:20:05)
 */
public class FormatterTime {

    /**
     * 格式化播放时间 3:25
     *
     * @param time 传入的是卖音乐走到的毫秒数
     */
    public static String formatTime(int time) {

        String minSt;
        String hourSt;
        String secSt;
        String allMinuteSt;
        // Hours are split out and the hour part is omitted under one hour. For example, 3725000 ms
        // is 1 h 2 min 5 s, giving "01:02:05", while 125000 ms gives "02:05". Hours above 9 are
        // not padded.
        int allSec = time / 1000;
        int sec = allSec % 60;
        int allMinute = allSec / 60;
        int minute = allMinute % 60;
        int hour = allMinute / 60;
        //若超过一个小时，分钟数大于9
        if (hour > 9) {
            hourSt = hour + ":";
            //小于10 数字前面补0
        } else if (hour > 0) {
            hourSt = "0" + hour + ":";
        } else {
            hourSt = "";
        }
        if (minute > 9) {
            minSt = hourSt + minute + ":";
        } else if (minute > 0) {
            minSt = hourSt + "0" + minute + ":";
        } else {
            minSt = hourSt + "00:";
        }
        if (sec > 9) {
            secSt = sec + "";
        } else if (sec > 0) {
            secSt = "0" + sec;
        } else {
            secSt = "00";
        }

        allMinuteSt = minSt + secSt;

        return allMinuteSt;
    }

    /***
     * 格式化播放时间 3:25
     *
     * @param time 传入的是卖音乐走到的毫秒数
     */
    public static String formatMin(int time) {

        String minSt;
        String secSt;
        String allMinuteSt;
        int allSec = time / 1000;
        int sec = allSec % 60;
        // Unlike formatTime, hours are kept inside the minute count, so 3725000 ms gives "62:05".
        int allMinute = allSec / 60;
        //总分钟数，不拆分小时；小于10 数字前面补0
        if (allMinute > 9) {
            minSt = allMinute + ":";
        } else if (allMinute > 0) {
            minSt = "0" + allMinute + ":";
        } else {
            minSt = "00:";
        }
        if (sec > 9) {
            secSt = sec + "";
        } else if (sec > 0) {
            secSt = "0" + sec;
        } else {
            secSt = "00";
        }

        allMinuteSt = minSt + secSt;

        return allMinuteSt;
    }

    /**
     * 将时间戳转换为日期
     */
    public static String formatDate(long time) {
        Calendar calendar = Calendar.getInstance();
        // Input is seconds since the epoch, scaled to milliseconds. The calendar uses the default
        // time zone, and only the time of day is printed; the date is dropped.
        calendar.setTimeInMillis(time * 1000);

        //得到小时
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String hourStr=""+hour;
        if(hour<10)hourStr="0"+hourStr;
        hourStr+=":";

        //得到分钟
        int minute = calendar.get(Calendar.MINUTE);
        String minStr=""+minute;
        if(minute<10)minStr="0"+minStr;
        minStr+=":";

        //得到秒
        int second = calendar.get(Calendar.SECOND);
        String secStr=""+second;
        if(second<10)secStr="0"+secStr;
        return hourStr+minStr+secStr;

    }

}
