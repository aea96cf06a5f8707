/*
 * Container for the object an operation targets: article, dynamic, reply, question, comment or
 * video.
 */
package com.rentelin.toothdiary.model.entity;

public class OperateTypeEntity {


    public ArticleEntity article;
    public DynamicEntity dynamic;
    public ReplyEntity reply;
    public AskEntity problem;

    public CommentEntity comment;
    public VideoEntity video;
}
