/*
 * Doctor profile with skill, introduction, certificate images, hospital, work time and practice
 * period, plus two boolean view flags.
 */
package com.rentelin.toothdiary.model.entity;

import java.util.List;

public class DoctorEntity {

    /**
     * id : 1
     * header_url : 1
     * skill : 牙颠
     * result_msg : 1
     * introduction : 1
     * status : 0
     * is_draft : 1
     * page_view : 1
     * cert_url :
     * work_time:"2017-04-01 12:00:00"
     * work_time:""
     */

    public int id;
    public String name;
    public String header_url;
    public String skill;
    public String result_msg;
    public String introduction;
    /**
     * Declared as Object so any value type fits; callers must check the runtime type before
     * treating it as a number, and the same holds for the other Object fields.
     */
    public Object status;
    public Object is_draft;
    public Object page_view;
    public String cert_url;
    public Object hospital_id;
    public String hospital_name;
    public String work_time;
    public String practice_begin_time;    //实习开始时间
    public String practice_end_time;      //实习结束时间
    public Object is_practice;            //是否在实习：1是，0否

    public List<String> certs;
    public boolean showMore;
    public boolean show;
}
