package com.rentelin.toothdiary.model.entity;

import java.util.List;

/**
 * Activity record. Times are stored as long values, and the position and coordinates as strings.
 */
public class ActivityEntity {

    /**
     * id : 8
     * name : 活动
     * logo_url : 1
     * link_url :
     * positaion : 1
     * lat : -54.10
     * lng : -54.10
     * content : <p>哪些价格</p>
     * hospital_id : 0
     * created_at : 1496129664
     * status : 0
     * page_view : 194
     * is_draft : 1
     * hospital_name :
     * hospital_logo :
     * begin_time : 1495951200
     * end_time : 1514736000
     * files : []
     * content_url :
     * player_count : 0
     * file_url :
     */

    public int id;
    public String name;
    public String logo_url;
    public String link_url;
    public String positaion;
    public String lat;
    public String lng;
    public String content;
    public int hospital_id;
    public long created_at;
    public int status;
    public int page_view;
    public int is_draft;
    public String hospital_name;
    public String hospital_logo;
    /**
     * Begin and end times are longs; the sample values are ten digits long, so they look like
     * seconds.
     */
    public long begin_time;
    public long end_time;
    public String content_url;
    public int player_count;
    public String file_url;
    /**
     * The element type is left open, so items in files come through untyped.
     */
    public List<?> files;
}
