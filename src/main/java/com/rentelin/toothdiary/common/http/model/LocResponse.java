/*
 * Holds a reply with a string status and a result of any type; toString labels the result as data.
 */
package com.rentelin.toothdiary.common.http.model;

import java.io.Serializable;

/**
 * Describe: 数据返回基类
 */
public class LocResponse<T> implements Serializable {

	private static final long serialVersionUID = 5213230387175987834L;

	/** 状态码  */
	public String status;
	/** 返回对象  */
	public T result;

    @Override
    public String toString() {
        return "{" +
            "status=" + this.status +
            ", data=" + this.result +
            '}';
    }
}
