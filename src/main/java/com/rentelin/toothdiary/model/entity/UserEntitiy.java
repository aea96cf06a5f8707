/*
 * Holds a user profile with counters and follow state, and implements Serializable so it can pass
 * through Java serialization. Its getters turn raw fields into display text: a name that falls
 * back from nickname to phone, a follow flag, a signature with a placeholder default, and a short
 * location string.
 */
package com.rentelin.toothdiary.model.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class UserEntitiy implements Serializable {

  /**
   * userId : 100067
   * userHeader : 图片1
   * userSex : 0
   * userProvince : 430000
   * userCity : 431000
   * userDistrict : 空
   * userBirth :
   * userSignature : 空
   * userBg : 空
   * createtime : 1521987355000 注册时间
   * modifytime : 1521987355000 修改时间
   * districtName : 空
   * cityName : 湖南省
   * provinceName : 湖南省
   * fansNumber : 0
   * attentionNumber : 0
   * dynamicNumber : 4
   * articleNumber : 3
   * likeNumber : 2
   * attention : 0
   * hasTopic : false
   * isNewUser : false
   */
  public int fansNumber;
  public int attentionNumber;
  public int dynamicNumber;
  public int articleNumber;
  public int likeNumber;
  public int attention;
  public String token;
  public boolean hasTopic;
  public boolean isNewUser;

  public int userId;
  public String userPhone;
  public String userNick;
  public String userHeader;
  public int userSex;
  public String userProvince;
  public String cityCode;
  public String userCity;
  public String userDistrict;
  public String userBirth;
  public String userSignature;
  public String userBg;
  public long createtime;
  public long modifytime;
  public String districtName;
  public String cityName;
  public String provinceName;

  /**
   * TextUtils.isEmpty treats both null and "" as empty, so a blank nickname falls back to
   * userPhone, which may itself be null.
   */
  public String getUserName() {
    return TextUtils.isEmpty(userNick) ? userPhone : userNick;
  }

  /**
   * Any value other than 1, including the default 0 of an unset field, returns false.
   */
  public boolean isAttentioned() {
    return attention == 1;
  }

  public String getUserSignature() {
    return TextUtils.isEmpty(userSignature) ? "这家伙有点懒，啥都没留下~" : userSignature;
  }

  /**
   * 获取地区城市
   */
  public String getLocationData() {
    if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
      // replaceAll removes every occurrence, not just a trailing one; with the sample values "湖南省"
      // for both names this gives "湖南 湖南省", because only "市" is stripped from the city.
      String s = provinceName.replaceAll("省", "") + " " + cityName.replaceAll("市", "");
      return s;
    }
    // Returned when either name is empty, so a half-filled location shows this placeholder instead
    // of one part.
    return "所属城市";
  }
}
