package com.rentelin.toothdiary.common.event;

/**
 * 动态列表刷新（发布、删除、资料修改后），订阅者从第一页重新加载
 */
public class DynamicRefreshEvent {
}
