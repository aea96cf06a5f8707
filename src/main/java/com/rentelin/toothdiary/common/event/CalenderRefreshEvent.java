package com.rentelin.toothdiary.common.event;

/**
 * 牙齿日历记录已保存，订阅者重新加载日历
 */
public class CalenderRefreshEvent {
}
