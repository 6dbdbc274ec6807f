/*
 * Serializable holder that wraps one MediaBean.DataBean as a play record. The constructor and the
 * setter both store that same reference.
 */
package com.lornelio.hdcast.bean;

import java.io.Serializable;

public class PlayRecordInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    private MediaBean.DataBean playRecordVoice;
    public PlayRecordInfo(MediaBean.DataBean playRecordVoice){
        this.playRecordVoice = playRecordVoice;
    }

    public MediaBean.DataBean getPlayRecordVoice() {
        return playRecordVoice;
    }

    public void setPlayRecordVoice(MediaBean.DataBean playRecordVoice) {
        this.playRecordVoice = playRecordVoice;
    }
}
