/*
 * Order confirmation with amount, order number, creation time and a nullable Integer id.
 */
package com.rentelin.toothdiary.model.entity;

public class SureOrderEntity {


    /**
     * amount : 0.1
     * orderId : YY20171109175743232
     * createTime : 1510221463000
     * id : 37
     */

    public double amount;
    public String orderId;
    public long createTime;
    public Integer id;
}
