/*
 * Data holder for one appointment record with applicant, contact, hospital, doctor and diagnosis
 * fields, and images given both as one string and as a list.
 */
package com.rentelin.toothdiary.model.entity;

import java.util.List;

public class AppointmentEntity {
    public int id;
    public String name;
    public long created_at;
    public long time;
    public String remark;
    /**
     * Boxed Integer, so an absent value stays null instead of defaulting to 0 like the int fields.
     */
    public Integer applicant_id;
    public String applicant_name;
    public Integer activity_id;
    public String tel;
    public String age;
    public String server_tag;
    public String situation_registration;
    public int hospital_id;
    public String hospital_name;
    public String hospital_logo_url;
    /**
     * 0：偏好1：就诊
     */
    public Integer type;

    /**
     * status : 0
     */
    public int status;
    public String doctors_suggest;
    public String images;
    public List<String> imagesList;
    public Integer doctor_id;
    public String doctor_name;
}
