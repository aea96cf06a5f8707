/*
 * Event carrying the current user's entity so subscribers can refresh their display.
 */
package com.rentelin.toothdiary.common.event;

import com.rentelin.toothdiary.model.entity.UserEntitiy;

/**
 * 当前用户信息变化（资料、计数），订阅者刷新头部和计数
 */
public class UserCarrier {
    public UserEntitiy user;

    public UserCarrier(UserEntitiy user) {
        this.user = user;
    }
}
