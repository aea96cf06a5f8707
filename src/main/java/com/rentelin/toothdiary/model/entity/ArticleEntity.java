/*
 * Data holder for an article with counters, author, topic types and rich-content blocks; helpers
 * derive the image URL list, the index of one image within it, the first image as a cover, and a
 * joined topic label.
 */
package com.rentelin.toothdiary.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleEntity implements Serializable {
    public int articleId;
    public String articleTitle;
    public long createtime;
    public String detailLink;
    public String articleThum;
    public String articleContent;
    public int articleStatus;
    /**
     * 话题/专科 ids
     */
    public String topic;
    public int countComment;
    public int countRead;
    public int countCollect;
    public int countLike;
    public int countShare;
    /**
     * 所属专科/话题列表
     */
    public List<ArticleTypeEntity> articleTypes;
    public UserEntitiy articleUser;
    public List<ArticleContentEntity> contentItemList;

    public int collected;
    public int liked;
    public int page_view;

    public ArticleEntity() {

    }

    public ArticleEntity(int articleId) {
        this.articleId = articleId;
    }

    /**
     * Builds the image list, then compares trimmed URLs and returns the position of the first
     * match; returns 0 when the URL is empty, there are no images or nothing matches, so a result
     * of 0 does not prove a match.
     */
    public int getImageIndex(String selectedUrl) {
        String[] urls = getImageUrlList();
        if (TextUtils.isEmpty(selectedUrl) || urls.length <= 0) {
            return 0;
        }
        for (int i = 0; i < urls.length; i++) {
            if (urls[i].trim().equals(selectedUrl.trim())) {
                return i;
            }
        }
        return 0;
    }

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

    /**
     * Collects non-empty image URLs in block order and copies them into an array of exactly that
     * size.
     */
    public String[] getImageUrlList() {
        List<String> urlList = new ArrayList<>();
        for (ArticleContentEntity articleContentEntity : contentItemList) {
            if (!TextUtils.isEmpty(articleContentEntity.imageUrl)) {
                urlList.add(articleContentEntity.imageUrl);
            }
        }

        String[] urls = new String[urlList.size()];
        for (int i = 0; i < urlList.size(); i++) {
            urls[i] = urlList.get(i);
        }
        return urls;
    }

    /**
     * Appends each type name followed by a middle dot, then drops the final character, so names A
     * and B give A·B; with no types the result is empty.
     */
    public String getArticleTypes() {
        String types = "";

        if (articleTypes != null && articleTypes.size() > 0) {
            for (ArticleTypeEntity articleTypeEntity : articleTypes) {
                types += (articleTypeEntity.typeName + "·");
            }
            types = types.substring(0, types.length() - 1);
        }
        return types;
    }
}
