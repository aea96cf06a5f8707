/*
 * Turns a raw OkHttp response into the LzyResponse type named by the subclass's generic argument,
 * reading the body with Gson and closing the response once it is parsed. Replies that report
 * failure become exceptions, and a 401 code also posts a TokenExpiredEvent on the default
 * EventBus.
 */
package com.rentelin.toothdiary.common.http.callback;

import com.rentelin.toothdiary.common.event.TokenExpiredEvent;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.http.model.SimpleResponse;
import com.rentelin.toothdiary.common.util.GsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Describe: response convert callback
 */
@SuppressWarnings("unused")
public abstract class ResponseConvertCallback<T> extends com.lzy.okgo.callback.AbsCallback<T> {


    @Override
    public void onBefore(com.lzy.okgo.request.BaseRequest request) {
        super.onBefore(request);
    }

    // 将响应解析为 LzyResponse
    @Override
    public T convertSuccess(Response response) throws Exception {

        //以下代码是通过泛型解析实际参数,泛型必须传
        Type genType = getClass().getGenericSuperclass();
        // Reads the argument from the immediate superclass of the concrete class. For an anonymous
        // subclass of ErrorHandlingCallback<LzyResponse<UserEntitiy>>, this is
        // LzyResponse<UserEntitiy>, with raw type LzyResponse and inner argument UserEntitiy.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        if (!(type instanceof ParameterizedType))
            throw new IllegalStateException("没有填写泛型参数");

        Type rawType = ((ParameterizedType) type).getRawType();
        Type typeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];
        com.google.gson.stream.JsonReader jsonReader = new com.google.gson.stream.JsonReader(response.body().charStream());

        T data;
        // LzyResponse<Void> is parsed as a SimpleResponse, whose msg field becomes message; this
        // branch never checks success.
        if (typeArgument == Void.class) {
            SimpleResponse simpleResponse = (SimpleResponse) GsonUtil.fromJson(jsonReader, SimpleResponse.class);
            response.close();
            //noinspection unchecked
            data = (T) simpleResponse.toLzyResponse();
        } else {
            // Any other wrapper type is refused before the body is read.
            if (rawType != LzyResponse.class) {
                response.close();
                throw new IllegalStateException("基类错误无法解析!");
            }
            LzyResponse lzyResponse = (LzyResponse) GsonUtil.fromJson(jsonReader, type);
            response.close();
            //noinspection unchecked
            data = (T) lzyResponse;


            /******* 登录权限过期 **********************************************/
            int code = lzyResponse.code;
            boolean success = lzyResponse.success;
            //noinspection IfStatementWithTooManyBranches
            if (code == 401) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new TokenExpiredEvent());

                if (!success) {

                    throw new IllegalStateException(lzyResponse.message);
                }
            } else if (!success) {
                throw new IllegalStateException(lzyResponse.message);
            }
        }
        return data;
    }
}
