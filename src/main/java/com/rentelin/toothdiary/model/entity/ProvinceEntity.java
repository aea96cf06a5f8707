/*
 * Serializable area entry with string ids; the two-argument constructor fills both name fields.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;

public class ProvinceEntity implements Serializable {
    /**
     * parentid : 1
     * id : 27676
     * areaname : 台湾
     * shortname : 台湾
     * level : 1
     */

    public String parentid;
    public String id;
    public String areaname;
    public String shortname;

    public ProvinceEntity() {
    }

    /**
     * Copies areaname into shortname as well, leaving parentid null.
     */
    public ProvinceEntity(String id, String areaname) {
        this.id = id;
        this.areaname = areaname;
        this.shortname = areaname;
    }
}
