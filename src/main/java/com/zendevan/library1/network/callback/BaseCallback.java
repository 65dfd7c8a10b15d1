package com.zendevan.library1.network.callback;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 把返回的 json 解析成子类声明的 T
 */
public abstract class BaseCallback<T> extends ResultCallback<T> {

    @Override
    public Object parseResponse(Response response) throws IOException {
        return new Gson().fromJson(response.body().string(), getResultType());
    }

    private Type getResultType() {
        Class<?> clazz = getClass();
        while (clazz != BaseCallback.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            clazz = clazz.getSuperclass();
        }
        return String.class;
    }
}
