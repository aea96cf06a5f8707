/*
 * Serializable account profile returned after binding: phone, nickname, token, sex and type codes,
 * birth value, signature, and header and background images.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;

public class BindAccountEntity implements Serializable {
    public int id;
    public String userPhone;
    public String userNick;           //姓名
    public String token;
    public int userSex; //性别
    public int userType;

    public int userId;
    public String userBg;
    public String userBirth;
    public int attention;
    public String userSignature;
    public String userHeader;
}
