/*
 * Holds the object storage settings response: bucket name, endpoint and an access key pair. Fields
 * are read only through getters and have no setters, so a parsed instance stays as received.
 */
package com.lornelio.hdcast.bean;

/**
 * /ossInfo 的返回：音频下载所用 OSS 的 bucket、endpoint 与访问密钥
 */
public class OSSBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String bucketName;
        private String endpoint;
        private String accessKeyId;
        private String accessKeySecret;

        public String getBucketName() {
            return bucketName;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }
    }
}
