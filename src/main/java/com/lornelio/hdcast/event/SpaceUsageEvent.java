package com.lornelio.hdcast.event;

/**
 * 用于计算已经使用的存储空间
 */
public class SpaceUsageEvent {
}
