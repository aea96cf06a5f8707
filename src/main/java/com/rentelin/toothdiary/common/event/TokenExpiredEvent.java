package com.rentelin.toothdiary.common.event;

/**
 * 登录 Token 失效（接口返回 code 401）
 */
public class TokenExpiredEvent {
}
