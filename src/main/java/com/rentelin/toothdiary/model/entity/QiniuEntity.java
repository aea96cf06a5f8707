/*
 * Holds the upload token and file domain returned for an upload, exposed through plain getters.
 */
package com.rentelin.toothdiary.model.entity;

/**
 * 七牛上传凭证：uptoken 用于上传，domain 是文件访问域名
 */
public class QiniuEntity {
    public String uptoken;
    public String domain;

    public String getUptoken() {
        return uptoken;
    }

    public String getDomain() {
        return domain;
    }
}
