/*
 * Bundles one video with its author, marks and viewer-specific flags, and nests a list of the same
 * type in associationData so a record can carry related records. In the doc-comment sample the
 * nested items have associationData null, so the nesting stops after one level there, but nothing
 * in the type limits the depth. The class implements Serializable, and so do the VideoEntity and
 * UserEntitiy types it holds.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;
import java.util.List;

public class VideoInfoEntity implements Serializable {

  /**
   * video : {"id":3,"type":"","source_url":"http://vjs.zencdn.net/v/oceans.mp4","title":"斯诺克锦标赛","description":"<p>1月15日，斯诺克中国锦标赛开始，赛场上线上线下对抗剧烈，美女云集，美女美景，让本次比赛少了一层金属气息，增添一种柔情时代气息，让比赛加强了一份温柔<\/p>","user_id":0,"status":0,"stars":0,"shares":0,"praise":0,"comment_count":0,"favorites":0,"page_view":0,"created_at":1521789599000,"updated_at":1521789599000,"order_at":0}
   * userInfo : {"userId":100067,"userStatus":null,"userHeader":"图片1","userSex":0,"userProvince":"430000","userCity":"431000","userDistrict":"空","userBirth":null,"userSignature":"空","userBg":"空","createtime":"1521987355000","modifytime":"1521987355000","districtName":"空","cityName":"湖南省","provinceName":"湖南省","fansNumber":0,"attentionNumber":0,"dynamicNumber":4,"articleNumber":3,"likeNumber":2,"attention":0,"hasTopic":false,"isNewUser":false}
   * marks : [{"markName":"匿名标签2","markNumber":0,"markType":1,"markShow":1,"markSort":2,"createtime":"1521987355000","updatetime":"1521987355000"},{"markName":"匿名标签1","markNumber":0,"markType":1,"markShow":1,"markSort":1,"createtime":"1521987355000","updatetime":"1521987355000"}]
   * markIds : null
   * type : recommend
   * isLiked : 0
   * isCollected : 0
   * associationData : [{"video":{"id":1,"type":"","title":"放安排通知","description":"大家记得摁时间就放进哪儿了回收巍峨是否可626不会获取头像上了大无人考虑的","user_id":0,"status":0,"stars":3,"shares":4,"praise":2,"comment_count":0,"favorites":0,"page_view":0,"created_at":1510555514000,"updated_at":1510555504000,"order_at":0},"userInfo":{"userId":100067,"userStatus":null,"userHeader":"图片1","userSex":0,"userProvince":"430000","userCity":"431000","userDistrict":"空","userBirth":null,"userSignature":"空","userBg":"空","createtime":"1521987355000","modifytime":"1521987355000","districtName":"空","cityName":"湖南省","provinceName":"湖南省","fansNumber":0,"attentionNumber":0,"dynamicNumber":4,"articleNumber":3,"likeNumber":2,"attention":0,"hasTopic":false,"isNewUser":false},"marks":[],"markIds":null,"associationData":null}]
   */

  public VideoEntity video;
  public UserEntitiy userInfo;

  /**
   * A free String; the sample gives "recommend", and no set of allowed values is enforced here.
   */
  public String type;
  /**
   * isLiked and isCollected are ints rather than booleans; the sample shows 0 for both, and
   * nothing here defines the meaning of other values.
   */
  public int isLiked;
  public int isCollected;
  public int isRecommend;
  public List<MarkEntity> marks;
  public List<Integer> markIds;
  /**
   * Elements are VideoInfoEntity again, so code that walks this list recursively must stop at a
   * null or empty list, as the sample's inner items end with null.
   */
  public List<VideoInfoEntity> associationData;
}
