/*
 * One feed item that may carry an article, dynamic, video, question or answer, plus oper.
 */
package com.rentelin.toothdiary.model.entity;

public class AttentionEntity {
    public ArticleEntity article;
    public DynamicEntity dynamic;
    public VideoInfoEntity video;
    public AskEntity problem;
    public AnswerEntity replyProblem;
    public int oper;
}
