/*
 * Holds one range of the episode picker, its label and a checked flag for the selected range. For
 * example begin 20 and end 29 cover 29 - 20 + 1 = 10 items and would read 21~30.
 */
package com.lornelio.hdcast.ui.albumdetails;

/**
 * 选集的一段：begin 与 end 为从 0 开始的下标（都包含），showText 如 "1~10"
 */
public class ChoiceNumberBean {
    private int begin;
    private int end;
    private String showText;
    private boolean checked;

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
