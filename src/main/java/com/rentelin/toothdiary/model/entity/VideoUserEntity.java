/*
 * Wraps one page of video records: rows holds the items, total holds a count, and isAttention is a
 * single flag for the whole page rather than one per row.
 */
package com.rentelin.toothdiary.model.entity;

import java.util.List;

public class VideoUserEntity {

  /**
   * rows : [{"video":{"id":1,"type":"","source_url":"http://vjs.zencdn.net/v/oceans.mp4","title":"斯诺克锦标赛","description":"<p>1月15日，斯诺克中国锦标赛开始，赛场上线上线下对抗剧烈，美女云集，美女美景，让本次比赛少了一层金属气息，增添一种柔情时代气息，让比赛加强了一份温柔<\/p>","user_id":0,"status":0,"stars":0,"shares":0,"praise":0,"comment_count":0,"favorites":0,"page_view":0,"created_at":1510555514000,"updated_at":1510555504000,"order_at":0},"userInfo":{"userId":100067,"userStatus":null,"userHeader":"图片1","userSex":0,"userProvince":"430000","userCity":"431000","userDistrict":"空","userBirth":null,"userSignature":"空","userBg":"空","createtime":"1521987355000","modifytime":"1521987355000","districtName":"空","cityName":"湖南省","provinceName":"湖南省","fansNumber":0,"attentionNumber":0,"dynamicNumber":4,"articleNumber":3,"likeNumber":2,"attention":0,"hasTopic":false,"isNewUser":false}}]
   * total : 1
   * isAttention : 0
   */

  public int total;
  public int isAttention;
  /**
   * Each row is a full VideoInfoEntity and may carry its own associationData. total is a separate
   * field, so this class does not keep it equal to rows.size().
   */
  public List<VideoInfoEntity> rows;
}
