/*
 * Per-user push settings, one int per kind such as comment, system, collect, like, reply and
 * attention, with the sample using 1 and 0.
 */
package com.rentelin.toothdiary.model.entity;

import java.io.Serializable;

public class PushSetEntity implements Serializable {

    /**
     * comment : 1
     * system : 1
     * collect : 0
     * like : 0
     * id : 3
     * reply : 1
     * userId : 7
     * attention : 1
     */

    public int comment;
    public int system;
    public int collect;
    public int like;
    public int id;
    public int reply;
    public int userId;
    public int attention;
}
