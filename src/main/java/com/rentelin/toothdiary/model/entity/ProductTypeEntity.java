/*
 * Product category with id, name and times, plus an isChecked boolean for selection.
 */
package com.rentelin.toothdiary.model.entity;

public class ProductTypeEntity {

    /**
     * createTime : 1510908582000
     * id : 4
     * name : 全口陶瓷
     * updateTime :
     */

    public long createTime;
    public int id;
    public String name;
    public Object updateTime;
    public boolean isChecked;
}
