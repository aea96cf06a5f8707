/*
 * Page of articles with a total count and an attention flag.
 */
package com.rentelin.toothdiary.model.entity;

import java.util.List;

public class ArticleUserEntity {

    public int total;
    public List<ArticleEntity> rows;
    public int isAttention;

}
