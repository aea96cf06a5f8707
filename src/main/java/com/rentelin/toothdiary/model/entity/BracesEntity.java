/*
 * Braces record for a user: start time, a diagnosisInterval count, creation time, and last and
 * next diagnosis times.
 */
package com.rentelin.toothdiary.model.entity;

public class BracesEntity {
    /**
     *         "id": 1,
     *         "userId": 10,
     *         "beginTime": 1510129714000,
     *         "diagnosisInterval": 30,
     *         "createdAt": 1510129710000
     */

     public int id;
     public int userId;
     /**
      * Times are boxed Long, so each may be null when unset.
      */
     public Long beginTime;
     public int diagnosisInterval;
     public Long createdAt;

     public Long lastDiagnosisTime;
     public Long nextDiagnosisTime;


}
