/*
 * Plain serializable record of one calendar period whose getters simply return the public fields.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;

/**
 * 牙齿日历记录。type 为 1 表示术后，其他表示牙套；starttime、endtime 为毫秒时间戳，endtime 不大于 0 表示没有结束。
 */
public class CalenderEntity implements Serializable {
    public int type;
    public long starttime;
    public long endtime;

    public int getType() {
        return type;
    }

    public long getStarttime() {
        return starttime;
    }

    public long getEndtime() {
        return endtime;
    }
}
