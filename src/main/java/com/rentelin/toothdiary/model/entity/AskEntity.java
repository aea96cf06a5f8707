/*
 * Serializable question record with timestamps, counters, author and images; marks arrive both as
 * bare ids in markIds and as full entries in marks. Flags such as isCollected are ints, not
 * booleans.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;
import java.util.List;

public class AskEntity implements Serializable {

    public int id;
    public String title;
    public String content;
    public long reply_at;
    public long created_at;
    public long updated_at;
    public int reply_count;
    public int status;

    public int page_view;
    public int shares;
    public int favorites;

    public int stars;
    public int isCollected;
    public int isLiked;
    public int comment_count;

    public UserEntitiy userInfo;

    public List<Integer> markIds;
    public List<MarkEntity> marks;

    public List<String> images;

}
