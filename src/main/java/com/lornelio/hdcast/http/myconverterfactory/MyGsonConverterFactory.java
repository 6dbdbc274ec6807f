/*
 * Retrofit converter factory for response bodies: each converter reads the whole body as a string,
 * parses it as the raw HttpResult to check code, throws ApiException with msg when code is not 0,
 * and otherwise parses the same string again with the Gson adapter for the declared return type.
 */
package com.lornelio.hdcast.http.myconverterfactory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.lornelio.hdcast.bean.base.HttpResult;
import com.lornelio.hdcast.exception.ApiException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson 转换：返回的 code 不为 0 时抛出 ApiException(msg)，否则把整个返回解析为接口声明的类型
 */
public class MyGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    public static MyGsonConverterFactory create() {
        return new MyGsonConverterFactory(new Gson());
    }

    private MyGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    String body = value.string();
                    HttpResult result = gson.fromJson(body, HttpResult.class);
                    // Gson leaves an absent code at the int default 0, so a body with no code
                    // field is treated as success.
                    if (result.getCode() != 0) {
                        throw new ApiException(result.getMsg());
                    }
                    return adapter.fromJson(body);
                } finally {
                    // Runs after both parses and also when ApiException or a parse error escapes.
                    value.close();
                }
            }
        };
    }
}
