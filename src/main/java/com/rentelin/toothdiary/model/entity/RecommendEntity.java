/*
 * Recommended item: a type plus an article or a video.
 */
package com.rentelin.toothdiary.model.entity;

public class RecommendEntity {

    /**
     * type : 1
     */

    public int type;
    public ArticleEntity article;
    public VideoDataEntity video;
}
