package com.rentelin.toothdiary.model.entity;

/**
 * Field names match the payment response keys with underscores. pack can be null. time is epoch
 * milliseconds kept as a String.
 */
public class WxPayEntity {

  /**
   * return_code : SUCCESS
   * return_msg : OK
   * result_code : SUCCESS
   * trade_type : APP
   * pack : null
   * time : 1512537211618
   */

  public String return_code;
  public String return_msg;
  public String appid;
  public String mch_id;
  public String nonce_str;
  public String sign;
  public String result_code;
  public String prepay_id;
  public String trade_type;
  public String pack;
  public String time;
}
