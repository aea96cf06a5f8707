/*
 * Serializable product offer with scores, cover, timing, hospital, prices, counts, audit data and
 * two nested lists; the two static nested classes describe one hbfqCostList entry and one
 * productMarks entry.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;
import java.util.List;

public class ProductEntity implements Serializable {

    /**
     * ambienceScore :
     * effectScore :
     * serviceScore :
     * totalSocre :
     * cover :
     * detailLink :
     * endTime :
     * hospitalId : 0
     * hospitalInfo : {"distance":"","is_activity":0,"lat":"","lng":"","tel":"","introduction":"","address":"","business_time":"","hospital_id":0,"name":"","logo_url":"","images":[]}
     * reflushTime :
     * status : 0
     * id : 0
     * introduction :
     * originalPrice :
     * price :
     * title :
     * type :
     * payCount : 0
     * pageView : 0
     * isCollected : 0
     * hbfqCostList : [{"eachPrin":0,"feeRate":0,"hbfqNum":0,"eachFee":0,"prinAndFee":0}]
     * productMarks : [{"color":"","createTime":0,"id":0,"name":"","updateTime":""}]
     */

    public String ambienceScore;
    public String effectScore;
    public String serviceScore;
    public String totalSocre;
    public String cover;
    public String detailLink;
    /**
     * beginTime and endTime are strings here, while createTime in ProductMarksBean is a long.
     */
    public String endTime;
    public int hospitalId;
    public HospitalListEntity hospitalInfo;
    public String reflushTime;
    /**
     * status and auditStatus are boxed Integer and may be null; id and the counts are int.
     */
    public Integer status;
    public int id;
    public String introduction;
    public String originalPrice;
    /**
     * Prices are strings, so they must be parsed before any comparison or sum.
     */
    public String price;
    public String title;
    public String type;
    public int payCount;
    public int pageView;
    public int isCollected;
    public List<HbfqCostListBean> hbfqCostList;
    public String beginTime;
    public List<ProductMarksBean> productMarks;

    /**
     * 待审核理由
     */
    public String auditReason;
    public Integer auditStatus;

    /**
     * Serializable like the outer class, so a serialized product carries its cost entries; the
     * fields match those of HbfqCostEntity.
     */
    public static class HbfqCostListBean implements Serializable{
        /**
         * eachPrin : 0
         * feeRate : 0
         * hbfqNum : 0
         * eachFee : 0
         * prinAndFee : 0
         */

        public double eachPrin;
        public double feeRate;
        public int hbfqNum;
        public double eachFee;
        public double prinAndFee;
    }

    /**
     * Mark entry with a long createTime and an Object updateTime, which the sample shows as an
     * empty string.
     */
    public static class ProductMarksBean implements Serializable{
        /**
         * color :
         * createTime : 0
         * id : 0
         * name :
         * updateTime :
         */

        public String color;
        public long createTime;
        public int id;
        public String name;
        public Object updateTime;
    }
}
