/*
 * Detail view of one reply: counters, the reply, question and author, its comments, the next
 * reply's id and rich-content blocks; helpers read image URLs and locate one image among them.
 */
package com.rentelin.toothdiary.model.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ReplyDetailEntity {
    /**
     * Id of the next reply, 72 in the sample.
     */
    public int nextReplyId;
    /**
     * id : 68
     * p_id : 69
     * user_id : 2
     * page_view : 52
     * content : <p>有事吗自体</p>
     * status : 1
     * is_publish : 1
     * shares : 1
     * favorites : 3
     * nextReplyId : 72
     */

    public int id;
    public int pageView;
    public String content;
    public int display;
    /**
     * shares is a nullable Integer, unlike the other int counters.
     */
    public Integer shares;
    public int favorites;
    public int stars;
    public int comment_count;
    public int isCollected;
    public int isLiked;
    public int countLike;
    public int countCollect;

    public AnswerEntity reply;
    public AskEntity problem;
    public UserEntitiy userInfo;

    public List<CommentEntity> comments;

    public int oper;

    public List<ArticleContentEntity> contentItemList;

    /**
     * Returns the first non-empty image URL in block order, or an empty string when no block has
     * one.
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

    /**
     * Collects non-empty image URLs in block order into an array of exactly that size.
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
     * Trimmed comparison over getImageUrlList, returning the match index, or 0 for an empty URL,
     * no images or no match, so 0 alone does not prove a match.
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

}
