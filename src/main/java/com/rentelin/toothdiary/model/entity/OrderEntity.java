/*
 * Order record with amount, channel ids, hospital and product ids, mobile number, status, use
 * status and verification code; nested product and hospital objects carry the full details.
 */
package com.rentelin.toothdiary.model.entity;

public class OrderEntity {

    /**
     * createTime : 0
     * amount : 0.0
     * channel :
     * channelOrderId :
     * hospitalId : 0
     * id : 0
     * isReserve : 0
     * mobile :
     * orderId :
     * productId : 0
     * status : 0
     * updateTime : 0
     * userId : 0
     * product : {"auditReason":"","auditStatus":0,"beginTime":"","ambienceScore":"","effectScore":"","serviceScore":"","totalSocre":"","cover":"","detailLink":"","endTime":"","hospitalId":0,"hospitalInfo":{"distance":"","is_activity":0,"lat":"","lng":"","tel":"","introduction":"","address":"","business_time":"","hospital_id":0,"name":"","logo_url":"","images":[]},"reflushTime":"","status":0,"id":0,"introduction":"","originalPrice":"","price":"","title":"","type":"","payCount":0,"pageView":0,"isCollected":0,"hbfqCostList":[{"eachPrin":0,"feeRate":0,"hbfqNum":0,"eachFee":0,"prinAndFee":0}],"productMarks":[{"color":"","createTime":0,"id":0,"name":"","updateTime":""}]}
     * hospital : {"distance":"","is_activity":0,"lat":"","lng":"","tel":"","introduction":"","address":"","business_time":"","hospital_id":0,"name":"","logo_url":"","images":[]}
     */

    public long createTime;
    public double amount;
    public String channel;
    public String channelOrderId;
    /**
     * hospitalId and productId are bare ids; the product and hospital fields below are the nested
     * objects shown in the sample.
     */
    public int hospitalId;
    public int id;
    public int isReserve;
    public String mobile;
    public String orderId;
    public int productId;
    public int status;
    public long updateTime;
    public int userId;


    /**
     * Nested product and hospital follow the JSON shown above, including hbfqCostList and
     * productMarks inside the product.
     */
    public ProductEntity product;
    public HospitalListEntity hospital;
    /**
     * useStatus and verificationCode are not in the sample above and keep the Java defaults 0 and
     * null unless set.
     */
    public int useStatus;
    public String verificationCode;

}
