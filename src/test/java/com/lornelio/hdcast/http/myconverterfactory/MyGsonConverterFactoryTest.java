/*
 * Feeds JSON bodies straight into the converter MyGsonConverterFactory builds for
 * HttpResult<AucherInfoBean.DataBean>, with no Retrofit instance around it. A non-zero code must
 * surface as an ApiException whose message is the body's msg, while code 0 must yield the whole
 * result object.
 */
package com.lornelio.hdcast.http.myconverterfactory;

import com.google.gson.reflect.TypeToken;
import com.lornelio.hdcast.bean.base.HttpResult;
import com.lornelio.hdcast.exception.ApiException;
import com.lornelio.hdcast.ui.home.AucherInfoBean;

import org.junit.Test;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class MyGsonConverterFactoryTest {
    private final Type type = new TypeToken<HttpResult<AucherInfoBean.DataBean>>() {}.getType();

    private Object convert(String json) throws Exception {
        // Null is passed for the Retrofit argument, which works only while the factory does not
        // use it for this type.
        Converter<ResponseBody, ?> converter = MyGsonConverterFactory.create()
                .responseBodyConverter(type, new Annotation[0], null);
        return converter.convert(ResponseBody.create(MediaType.get("application/json"), json));
    }

    @Test
    public void nonZeroCodeThrowsApiExceptionWithMsg() throws Exception {
        try {
            convert("{\"code\":1,\"msg\":\"参数错误\",\"data\":{\"profile\":\"p\"}}");
            // Reached only when convert returns normally, which fails the test.
            fail("expected ApiException");
        } catch (ApiException e) {
            assertEquals("参数错误", e.getMessage());
        }
    }

    @Test
    public void zeroCodeParsesWholeBodyIntoDeclaredType() throws Exception {
        @SuppressWarnings("unchecked")
        HttpResult<AucherInfoBean.DataBean> result = (HttpResult<AucherInfoBean.DataBean>)
                convert("{\"code\":0,\"msg\":\"ok\",\"data\":{\"profile\":\"主播简介\",\"faceUrl\":\"http://x/f.png\"}}");
        // msg is checked alongside data to show the zero-code path keeps the whole envelope and
        // not just data.
        assertEquals("ok", result.getMsg());
        assertEquals("主播简介", result.getData().getProfile());
        assertEquals("http://x/f.png", result.getData().getFaceUrl());
    }
}
