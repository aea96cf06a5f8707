/*
 * Reservation record with applicant, contact, hospital, status and type, plus the doctor's
 * suggestion and images as one string and as a list.
 */
package com.rentelin.toothdiary.model.entity;

import java.util.List;

public class ReserveEntity {

    /**
     * id : 22
     * name : 1qqqq
     * time : 1173911460000
     * remark :
     * applicantId :
     * applicantName :
     * activityId :
     * age : 1
     * server_tag :
     * situation_registration :
     * hospitalId : 0
     * status : 0
     */

    public Integer id;
    public String name;
    /**
     * time is a boxed Long and stays null when unset, while hospital_id is an int and defaults to
     * 0.
     */
    public Long time;
    public String remark;
    public Integer applicant_id;
    public String applicant_name;
    public Integer activity_id;
    public String tel;
    public String age;
    public String server_tag;
    public String situation_registration;
    public int hospital_id;
    public String hospital_name;
    public Integer status;

    /**
     * 0：偏好1：就诊
     */
    public Integer type;

    /**
     * doctors_suggest : 1234
     * images :
     * imagesList : []
     */

    public String doctors_suggest;
    public String images;
    public List<String> imagesList;


}
