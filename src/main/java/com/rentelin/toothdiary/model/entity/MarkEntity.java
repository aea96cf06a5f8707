/*
 * Serializable tag with colour, name, type, publish and view counts; times are strings, and
 * isChecked is a boolean selection flag kept on the object.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;

public class MarkEntity implements Serializable{

    /**
     * color : #f1f1f0
     * create_time : 2017-04-21 09:59:34
     * reflush_time : 2017-04-21 09:59
     * update_time : null
     */

    public int id ;
    public String color;
    public String create_time;
    public String reflush_time;
    public String  update_time;
    public String name;
    public int type;
    public int publish_count;
    public int page_view;

    public boolean isChecked;
}
