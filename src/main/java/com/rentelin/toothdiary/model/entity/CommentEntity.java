/*
 * Serializable comment with author, like flag and nested replies of the same type; isShow is a
 * plain boolean held alongside.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;
import java.util.List;

public class CommentEntity implements Serializable {

    public int commentId;
    public int commentStars;
    public String commentContent;
    public long createtime;
    public UserEntitiy commentUser;
    public int isLiked;
    public List<CommentEntity> replayList;
    public boolean isShow;
}
