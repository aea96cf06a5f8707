/*
 * Serializable page of users with the total and page counts.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;
import java.util.List;

public class FriendListEntity implements Serializable {

    public int total;
    public int pageCount;
    public List<UserEntitiy> data;
}
