/*
 * A pair of strings, a display description and a value, for a video quality option. Unlike the
 * other beans it is not Serializable.
 */
package com.lornelio.hdcast.bean;

public class VideoQualityBean {
    private String qualityDescription;
    private String qualityValue;

    public String getQualityDescription() {
        return qualityDescription;
    }

    public void setQualityDescription(String qualityDescription) {
        this.qualityDescription = qualityDescription;
    }

    public String getQualityValue() {
        return qualityValue;
    }

    public void setQualityValue(String qualityValue) {
        this.qualityValue = qualityValue;
    }
}
