/*
 * Serializable hospital summary with distance, scores, activity, products, contact, business time,
 * coordinates and images; scores and coordinates are strings, and showMore is a boolean held with
 * the data.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;
import java.util.List;

public class HospitalListEntity implements Serializable {

    public int hospital_id;
    public String logo_url;
    public String name;
    public String introduction;

    public double distance;
    public int isCollected;             //收藏

    public boolean showMore;

    public String ambienceScore;
    public String effectScore;
    public String serviceScore;
    public String totalSocre;

    public ActivityEntity activity;
    public String position;
    public List<ProductEntity> products;

    public String tel;
    /**
     * images_tmp is a single string, kept apart from the images list below.
     */
    public String images_tmp;


    public int is_cert;
    public int is_activity;

    public String lng;
    public String lat;
    public String business_time;
    public String area;
    public List<String> images;

}
