/*
 * Generic reply envelope with a numeric code, a success flag, a message and a typed payload,
 * filled by Gson in the response converter.
 */
package com.rentelin.toothdiary.common.http.model;

import java.io.Serializable;

/**
 * Describe: 数据返回基类
 */
@SuppressWarnings({"FieldCanBeLocal", "unused" })
public class LzyResponse<T> implements Serializable {

	private static final long serialVersionUID = 5213230387175987834L;
	/** 返回码  */
	public int code;
	/** 是否请求成功  */
	public boolean success;
	/** 返回描述  */
	public String message;
	/** 返回对象  */
	public T data;



    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "{" +
            "code=" + this.code +
            ", success=" + this.success +
            ", message='" + message + '\'' +
            ", data=" + data +
            '}';
    }


    // Prefixes the code to the message except for 200: code 500 with message "busy" gives
    // "500：busy", while code 200 gives just "busy".
    public String getMsg() {
        String msg = this.code + "：" + this.message;
        switch (code) {
            case 200:
                msg = message;
                break;
        }
        return msg;
    }
}
