// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform): share() logs the platform name and the params instead of posting them.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    /**
     * Unlike ShareSDK, where share reports completion or failure to the platform's action
     * listener, this stub calls back no listener.
     */
    public void share(ShareParams params) {
        Log.i("ShareSDK", "share to " + name + ": " + params);
    }

    public static class ShareParams {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
