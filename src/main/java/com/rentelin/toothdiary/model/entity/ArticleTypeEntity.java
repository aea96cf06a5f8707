/*
 * Serializable topic or specialty entry: numeric id, name and description.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;

public class ArticleTypeEntity implements Serializable {
    public int typeId;
    public String typeName;
    public String typeDesc;
}
