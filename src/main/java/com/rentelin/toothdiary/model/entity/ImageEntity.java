/*
 * Serializable image record whose getter turns a relative path into a full address.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;

public class ImageEntity implements Serializable{

    private String imageUrl;
    public int imageId;

    public String imageDesc;

    public String getImageUrl(){
        // Adds the fixed base prefix when the value lacks http and writes it back, so later calls
        // return the stored full address unchanged.
        if(!imageUrl.startsWith("http://toothdiary.example/") && !imageUrl.contains("http")){
            imageUrl = "http://toothdiary.example/"+imageUrl;
        }
        return imageUrl;
    }

    public void setImageUrl(String imageUrl){
        this.imageUrl=imageUrl;
    }

}
