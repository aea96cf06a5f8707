package com.rentelin.toothdiary.model.entity;

import java.util.List;

/**
 * userInfo and video may be null per the sample, and marks may be an empty list.
 */
public class VideoDataEntity {
  /**
   * video : null
   * userInfo : null
   * marks : []
   * markIds : []
   * isShowTip : false
   */

  public VideoEntity video;
  public UserEntitiy userInfo;

  public boolean isShowTip;
  public List<MarkEntity> marks;
  public List<Integer> markIds;
}
