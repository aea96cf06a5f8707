package com.rentelin.toothdiary.model.entity;

/**
 * System message. created_user_id and is_timer are Object because they arrive as null.
 */
public class SystemEntity {


    /**
     * title : 测试消息一
     * push_time : 1500042746
     * content : 测试消息一
     * id : 1
     * created_user_id :
     * is_timer :
     */

    public String title;
    public long push_time;
    public String content;
    public int id;
    public Object created_user_id;
    public Object is_timer;
}
