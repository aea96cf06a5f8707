/*
 * Serializable search result grouping matching articles, questions, videos and dynamics in
 * separate lists.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;
import java.util.List;

public class SearchAllEntity implements Serializable {
    public List<ArticleEntity> articleList;
    public List<AskEntity> problem;
    public List<VideoInfoEntity> videoList;
    public List<DynamicEntity> dynamicList;
}
