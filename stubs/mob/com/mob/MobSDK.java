// Stand-in for the Mob SDK entry point (com.mob.MobSDK): there is no Mob server, so init does nothing.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}
