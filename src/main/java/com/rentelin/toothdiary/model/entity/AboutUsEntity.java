/*
 * Serializable holder of about-screen values, all plain strings: version name and code, email,
 * group number and two URL fields.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;

public class AboutUsEntity implements Serializable {

    /**
     * versionName : 当前版本
     * serverUrl : 热线电话
     * privacyUrl : 服务条款和隐私权政策
     */

    public String versionName;
    public String versionCode;
    public String email;
    public String qqGroup;
    public String serverUrl;
    public String privacyUrl;
}
