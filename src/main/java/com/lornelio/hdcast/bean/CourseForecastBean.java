/*
 * Holds a course notice response: an int code and a DataBean with title, main content, outline and
 * notice text. Unlike the other beans it carries its own code field, so callers read getCode
 * directly from this object.
 */
package com.lornelio.hdcast.bean;

/**
 * 课程预告；code 为 -1 表示没有预告
 */
public class CourseForecastBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String mainContent;
        private String outline;
        private String notContent;  //完整的通知内容

        public String getTitle() {
            return title;
        }

        public String getMainContent() {
            return mainContent;
        }

        public String getOutline() {
            return outline;
        }

        public String getNotContent() {
            return notContent;
        }
    }
}
