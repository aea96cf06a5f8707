/*
 * Appointment record in the same field layout as the appointment entity, except that created_at
 * and time are strings, as the sample shows date-time text, and status and type are nullable
 * Integer values.
 */
package com.rentelin.toothdiary.model.entity;

import java.util.List;

public class MineInfoEntity {


    /**
     * id : 57
     * name : 123123
     * created_at : 2017-10-29 11:41:17
     * time : 2017-10-29 11:13
     * remark :
     * applicant_id :
     * applicant_name :
     * activity_id :
     * age :
     * server_tag :
     * situation_registration : 123123
     * hospital_id : 16
     * status : 0
     * type : 0
     * doctors_suggest :
     * images :
     * logo_url :
     * imagesList : []
     * doctor_id :
     * doctor_name :
     */

    public int id;
    public String name;
    public String created_at;
    public String time;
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
    public String doctors_suggest;
    public String images;
    public String hospital_logo_url;
    /**
     * images holds one string while imagesList holds a list of strings; the sample shows an empty
     * array there.
     */
    public List<String> imagesList;
    public Integer doctor_id;
    public String doctor_name;
    public Integer status;
    public Integer type;
}
