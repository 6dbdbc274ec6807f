package com.lornelio.hdcast.event;

/**
 * 删除播放历史成功后,消息分发
 */

public class DelPlayHisEvent {
}
