package com.rentelin.toothdiary.model.entity;

import java.util.List;

/**
 * userStatus and userProvince are Object because the sample delivers them as null. Their real type
 * isn't fixed here.
 */
public class TuiJianUserEntity {
  /**
   * userId : 100037
   * userStatus : null
   * userSex : 1
   * userProvince : null
   * userCity : 340000
   * userDistrict : 340700
   * userBirth : null
   * userSignature : 我爱我家
   * userBg : null
   * createtime : 2018/03/16 15:35:46
   * modifytime : 2018/03/16 15:53:04
   * cityName :
   * provinceName :
   * districtName :
   * attention : 0
   * topics : []
   */

  public int userId;
  public String userPhone;
  public String userNick;
  public Object userStatus;
  public String userHeader;
  public int userSex;
  public Object userProvince;
  /**
   * City and district are codes kept as strings, e.g. "340000". The name fields may arrive empty.
   */
  public String userCity;
  public String userDistrict;
  public String userBirth;
  public String userSignature;
  public String userBg;
  public String createtime;
  public String modifytime;
  public String cityName;
  public String provinceName;
  public String districtName;
  public int attention;
  public List<String> topics;
  public List<String> images;
}
