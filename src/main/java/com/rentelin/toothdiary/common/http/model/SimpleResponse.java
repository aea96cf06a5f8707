/*
 * Reply without a payload, read for LzyResponse<Void> requests and then rewrapped.
 */
package com.rentelin.toothdiary.common.http.model;

import java.io.Serializable;

/**
 * Describe: 数据返回基类
 */
@SuppressWarnings("FieldCanBeLocal")
public class SimpleResponse implements Serializable {

	private static final long serialVersionUID = -1477609349345966116L;
	/** 返回码  */
	public int code;
	/** 是否请求成功  */
	public boolean success;
	/** 返回描述  */
	public String msg;


	/**
	 * Copies code and success, maps msg to message and leaves data null.
	 */
	public LzyResponse toLzyResponse() {
        LzyResponse response = new LzyResponse();
        response.code = code;
        response.message = msg;
        response.success= this.success;
        return response;
    }
}
