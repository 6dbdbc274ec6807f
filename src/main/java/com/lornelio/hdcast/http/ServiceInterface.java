/*
 * Declares the HTTP API; the absolute URL in @POST overrides any Retrofit base URL.
 */
package com.lornelio.hdcast.http;

import com.lornelio.hdcast.bean.base.HttpResult;
import com.lornelio.hdcast.ui.home.AucherInfoBean;

import io.reactivex.Flowable;

import retrofit2.http.POST;

public interface ServiceInterface {

    @POST("http://media-host.example/api/aucherInfo")
    Flowable<HttpResult<AucherInfoBean.DataBean>> getAucherInfo();

}
