/*
 * Holds only a nullable isNewMsg Integer flag for new messages.
 */
package com.rentelin.toothdiary.model.entity;

public class MsgStatusEntity {

    /**
     * isNewMsg : 1
     */

    public Integer isNewMsg;
}
