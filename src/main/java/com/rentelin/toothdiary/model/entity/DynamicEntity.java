/*
 * Serializable user post with author, related product, images and the headers of users who starred
 * it; three int scores sit beside a String total, and collected, liked and count fields track
 * interactions.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;
import java.util.List;

public class DynamicEntity implements Serializable {

    public int dynamicId;
    public long createtime;
    public String dynamicContent;
    public int visibility;
    public int display;

    public UserEntitiy dynamicUser;
    public ProductEntity product;
    public List<ImageEntity> images;

    public List<String> stars_header;

    /**
     * 舒适度
     */
    public int ambienceScore;

    /**
     * 效果
     */
    public int effectScore;

    /**
     * 服务
     */
    public int serviceScore;
    public String totalSocre;

    public int collected;
    public int liked;
    public int countCollect;
    public int countLike;
    public int countComment;
    public int countRead;

    public int evaluationId;

}
