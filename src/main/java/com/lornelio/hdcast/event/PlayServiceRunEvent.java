package com.lornelio.hdcast.event;

/**
 * 播放服务是否运行的标志
 */

public class PlayServiceRunEvent {
}
