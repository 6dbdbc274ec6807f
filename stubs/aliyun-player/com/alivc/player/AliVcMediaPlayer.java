// Stand-in for the Aliyun player runtime (com.alivc.player.AliVcMediaPlayer): there is no native decoder to load, so init does nothing.
package com.alivc.player;

import android.content.Context;

public class AliVcMediaPlayer {
    public static void init(Context context) {
    }
}
