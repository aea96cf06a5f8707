/*
 * One notification with title, content, time, read status, acting user, the operated object and
 * its comment, plus type and object ids.
 */
package com.rentelin.toothdiary.model.entity;

public class MessageEntity {

    public int msgId;
    public String msgTitle;
    public String msgContent;
    public long createtime;

    /**
     * 是否看过消息
     */
    public int msgStatus;

    public UserEntitiy operateUser;
    public OperateTypeEntity operateType;

    public CommentEntity comment;

    public int msgType;
    public int msgObjectId;
    public int msgObjectType;
}
