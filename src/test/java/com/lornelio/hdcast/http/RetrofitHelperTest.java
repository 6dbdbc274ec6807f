package com.lornelio.hdcast.http;

import com.google.gson.JsonObject;
import com.lornelio.hdcast.bean.base.HttpResult;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.home.AucherInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RetrofitHelperTest {

    @Test
    public void anchorInfoComesFromTheServer() {
        JsonObject anchor = MediaServer.start().data().getAsJsonObject("anchor");
        HttpResult<AucherInfoBean.DataBean> result = RetrofitHelper.createServiceByGson().getAucherInfo().blockingFirst();
        assertEquals(anchor.get("profile").getAsString(), result.getData().getProfile());
        assertEquals(anchor.get("faceUrl").getAsString(), result.getData().getFaceUrl());
    }
}
