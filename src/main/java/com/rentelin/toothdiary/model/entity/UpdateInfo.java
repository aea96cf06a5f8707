package com.rentelin.toothdiary.model.entity;

/**
 * id and status are Object since the sample shows null. version_code is the integer to compare,
 * not the version string.
 */
public class UpdateInfo {


  /**
   * id : null
   * version : 2.0.1
   * language : null
   * description : 更新描述
   * update_method : 1
   * status : null
   * is_show : 0
   * created_at : 2018-06-20T04:13:18.000Z
   * version_code : 3
   * force_update : 0
   */

  public Object id;
  public String version;
  public String link;
  public String description;
  public Object status;
  public int is_show;
  public String created_at;
  public int version_code;
  /**
   * The sample gives 0 here, so a flag read as int rather than boolean.
   */
  public int force_update;
}
