package com.rentelin.toothdiary.model.entity;

/**
 * Region node. parentid links it to its parent, and level gives its depth.
 */
public class CityEntity {

    /**
     * id : 52993
     * parentid : 52981
     * areaname : 三河市
     * shortname : 三河
     * lng : 117.06661
     * lat : 39.983425
     * level : 3
     * position : 河北省,廊坊市,三河市
     * sort : 2
     * spid : 52981
     * areacode : 0
     * zipcode : 0
     * pinyin : Sanhe
     * letter : S
     * ishot : 0
     */

    public int id;
    public int parentid;
    public String areaname;
    public String shortname;
    /**
     * Coordinates are kept as strings.
     */
    public String lng;
    public String lat;
    public int level;
    public String position;
    public int sort;

    /**
     * Boxed, so missing values stay null; the sample shows 0.
     */
    public Integer areacode;
    public Integer zipcode;
    public String pinyin;
    public String letter;
    public String ishot;
}
