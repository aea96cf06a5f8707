/*
 * Holder of one hbfqNum option with its rate and fee amounts.
 */
package com.rentelin.toothdiary.model.entity;

public class HbfqCostEntity {
    public int hbfqNum;
    public double feeRate;
    public double eachFee;
    public double eachPrin;
    public double prinAndFee;
}
