/*
 * Wraps a set of integer ids. LinkedHashSet keeps them in insertion order.
 */
package com.rentelin.toothdiary.common.event;

import java.util.LinkedHashSet;

/**
 * 选中的文章类型 id
 */
public class IdSetHolder {
    public LinkedHashSet<Integer> ids;

    public IdSetHolder(LinkedHashSet<Integer> ids) {
        this.ids = ids;
    }
}
