package com.rentelin.toothdiary.model.entity;

import java.util.List;

/**
 * id	否	回复id（可选）如果有replyid 则是回复别的 没有则是回复问题 再没有直接发动态
 * title
 * content	是	内容
 * images	是	String	"[“xxx”,”xxxx”]"
 * <p>
 * <p>
 * 我回答的 ：
 * id=58
 * content = ""
 * images =    (
 * );
 * reply_at = 1490160833;
 * created_at = 1490153719;
 * user_id = 2;
 * updated_at = 1490161074;
 * reply_count = 1;
 * userInfo =     {
 * id = 2;
 * userHeader = "2/icons/1490154137.png";
 * };
 */
public class ReplyEntity {
    /**
     * Answer or question as returned in lists.
     */
    public int id;
    public String title;
    public String content;
    public long reply_at;
    public long created_at;
    public long updated_at;
    public int status;
    public int reply_count;
    public int page_view;
    public int stars;
    public int shares;
    public int favorites;

    public AskEntity problem;
    public AnswerEntity reply;
    public UserEntitiy userInfo;
    public int oper;
    public int display;
    public int isLiked;
    public int isCollected;

    /**
     * Image URL strings.
     */
    public List<String> images;
}
