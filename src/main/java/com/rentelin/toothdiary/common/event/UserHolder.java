/*
 * Event carrying one user entity whose follow state has changed, for subscribers to update.
 */
package com.rentelin.toothdiary.common.event;

import com.rentelin.toothdiary.model.entity.UserEntitiy;

/**
 * 某个用户的关注状态变化（user.userId / user.attention）
 */
public class UserHolder {
    public UserEntitiy user;

    public UserHolder(UserEntitiy user) {
        this.user = user;
    }
}
