package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;

/**
 * Timestamps are epoch milliseconds, hence long. isCollected and isLiked are 0/1 ints, not
 * booleans.
 */
public class VideoEntity implements Serializable {

  /**
   * id : 1
   * type :
   * title : 斯诺克锦标赛
   * description : <p>1月15日，斯诺克中国锦标赛开始，赛场上线上线下对抗剧烈，美女云集，
   *美女美景，让本次比赛少了一层金属气息，增添一种柔情时代气息，让比赛加强了一份温柔</p>
   * user_id : 0
   * status : 0
   * stars : 0
   * shares : 0
   * praise : 0
   * comment_count : 0
   * favorites : 0
   * page_view : 0
   * created_at : 1521789599000
   * updated_at : 1521789599000
   * order_at : 0
   */

  public int id;
  /**
   * source_url is absent in some samples, so it can be null.
   */
  public String source_url;
  public String source_thum;
  public String title;
  public String description;
  public int user_id;
  public int status;
  public int stars;
  public int shares;
  public int praise;
  public int comment_count;
  public int favorites;
  public int page_view;
  public long created_at;
  public long updated_at;
  public long order_at;

  public int isCollected;

  public int isLiked;
}
