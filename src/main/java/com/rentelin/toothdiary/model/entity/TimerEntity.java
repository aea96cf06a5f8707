/*
 * Carries one timer record as public fields. The sample times in the doc comment have ten digits,
 * while UserEntitiy's samples have thirteen, so check the unit before comparing the two.
 */
package com.rentelin.toothdiary.model.entity;

public class TimerEntity {

  /**
   * id : 1
   * userId : 100086
   * beginTime : 1513659823
   * createdAt : 1522113840
   * diagnosisInterval : 90
   * totalDay : 365
   * diagnosisDay : 130
   * nextDiagnosisTime : 1523737200
   * lastDiagnosisTime : 1515855600
   */

  public int id;
  public int userId;
  public long beginTime;
  public long createdAt;
  public int diagnosisInterval;
  public int totalDay;
  public int diagnosisDay;
  public long nextDiagnosisTime;
  public long lastDiagnosisTime;
}
