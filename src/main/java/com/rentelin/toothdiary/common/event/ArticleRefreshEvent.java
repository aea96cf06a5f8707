package com.rentelin.toothdiary.common.event;

/**
 * 文章、问答列表刷新（发布、删除后），订阅者从第一页重新加载
 */
public class ArticleRefreshEvent {
}
