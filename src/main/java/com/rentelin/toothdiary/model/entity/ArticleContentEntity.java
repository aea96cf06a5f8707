/*
 * One block of rich content, either text or image, with helpers that read fields as non-null
 * strings and convert block lists to and from JSON.
 */
package com.rentelin.toothdiary.model.entity;

import android.text.TextUtils;

import com.android.only.core.util.JsonUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleContentEntity implements Serializable {
    public String imageId;
    public String content;
    public String imageUrl;
    public String imageDesc;

    public String getContent() {
        // The literal text null is treated like an empty value, so callers get an empty string
        // rather than that word.
        if (TextUtils.isEmpty(content) || content.equals("null")) {
            return "";
        }
        return content;
    }

    public boolean isImage() {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        return true;
    }

    public String getImageDesc() {
        if (TextUtils.isEmpty(imageDesc)) {
            return "";
        }
        return imageDesc;
    }

    /**
     * Returns a new list holding a single block whose fields are all null.
     */
    public static List<ArticleContentEntity> getDefaultContent() {
        List<ArticleContentEntity> defaultContentEntities = new ArrayList<>();
        ArticleContentEntity entity = new ArticleContentEntity();
        defaultContentEntities.add(entity);
        return defaultContentEntities;
    }

    /**
     * With needEmpty true every block is kept; otherwise a block is kept only if it has text or an
     * image URL, so text, blank, image serialises as two blocks.
     */
    public static String getContentJson(List<ArticleContentEntity> list, boolean needEmpty) {
        List<ArticleContentEntity> articleContentEntities1 = new ArrayList<>();

        for (ArticleContentEntity entity : list) {

            if (needEmpty) {
                articleContentEntities1.add(entity);
            } else {
                if (!TextUtils.isEmpty(entity.content) || !TextUtils.isEmpty(entity.imageUrl)) {
                    articleContentEntities1.add(entity);
                }
            }

        }

        Gson gson = new Gson();
        return gson.toJson(articleContentEntities1);
    }

    public static List<ArticleContentEntity> getContentList(String json) {
        // Returns null, not an empty list, for an empty string, a pair of quote characters or an
        // empty JSON array.
        return (TextUtils.isEmpty(json) || json.equals("\"\"") || json.equals("[]")) ? null
                : JsonUtils.fromJsonList(json, ArticleContentEntity.class);
    }
}
