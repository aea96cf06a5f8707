package com.rentelin.toothdiary.model.entity;

/**
 * Banner record. Here the timestamps and user ids are strings, not numbers.
 */
public class BannerEntity {

    /**
     * id : 14
     * title : 广告标题2
     * created_at : 1491565154
     * updated_at : 1491398344
     * page_view : 3
     * sort : 1
     * created_user_id : -1
     * updated_user_id : -1
     * status : 1
     * img_url : ad/201703/14915651537111.png
     */

    public int id;
    public String title;
    public String link_url;
    public String created_at;
    public String updated_at;
    public int page_view;
    public int sort;
    public String created_user_id;
    public String updated_user_id;
    public int status;
    /**
     * The sample value is a relative path, not a full URL.
     */
    public String img_url;
}
