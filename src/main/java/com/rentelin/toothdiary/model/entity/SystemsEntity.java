/*
 * System message list with a nullable isNewMsg flag; each entry in messageList carries a title,
 * push time, content and id.
 */
package com.rentelin.toothdiary.model.entity;

import java.util.List;

public class SystemsEntity {


    /**
     * messageList : [{"title":"测试消息二","push_time":1500029177,"content":"测试消息二","id":2,"created_user_id":null,"is_timer":null},{"title":"测试消息一","push_time":1500029171,"content":"测试消息一","id":1,"created_user_id":null,"is_timer":null}]
     * isNewMsg : 1
     */

    public Integer isNewMsg;
    public List<SystemEntity> messageList;
}
