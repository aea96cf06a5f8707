/*
 * Data holder for one answer with counters, the related question, its author and its content split
 * into ordered text and image blocks; two helpers read image URLs from those blocks.
 */
package com.rentelin.toothdiary.model.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AnswerEntity {
    public int id;
    public int p_id;
    public int user_id;
    public int page_view;
    public String content;
    public int status;

    public AskEntity problem;
    public int shares;
    public int favorites;
    public int stars;
    public int comment_count;
    public int isCollected;

    public UserEntitiy userInfo;

    public List<ArticleContentEntity> contentItemList;

    /**
     * Scans the blocks in order and returns the first non-empty image URL, so blocks of text,
     * image A and image B yield A; returns an empty string when there is no list or no image.
     */
    public String getContentIconImgUrl() {
        if (contentItemList != null && contentItemList.size() > 0) {
            for (ArticleContentEntity articleContentEntity : contentItemList) {
                if (!TextUtils.isEmpty(articleContentEntity.imageUrl)) {
                    return articleContentEntity.imageUrl;
                }
            }
        }
        return "";
    }

    public String[] getImageUrlList() {
        List<String> urlList = new ArrayList<>();
        for (ArticleContentEntity articleContentEntity : contentItemList) {
            if (!TextUtils.isEmpty(articleContentEntity.imageUrl)) {
                urlList.add(articleContentEntity.imageUrl);
            }
        }

        // Copies the collected URLs into an array of exactly that size, keeping block order.
        String[] urls = new String[urlList.size()];
        for (int i = 0; i < urlList.size(); i++) {
            urls[i] = urlList.get(i);
        }
        return urls;
    }
}
