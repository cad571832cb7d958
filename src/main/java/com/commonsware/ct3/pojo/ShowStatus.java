/*
 * Per-show progress record: the last scene, the percent complete, the last update and the last
 * open time. ShowContent reads and writes it.
 */
package com.commonsware.ct3.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ShowStatus {
  /**
   * Stored in JSON under the name "lastScene".
   */
  @SerializedName("lastScene") String lastSceneUuid;
  int percentComplete;
  Date lastUpdated;
  Date lastOpened;

  public String getLastSceneUuid() {
    return(lastSceneUuid);
  }

  public void setLastSceneUuid(String uuid) {
    lastSceneUuid=uuid;
  }

  public void clearLastSceneUuid() {
    lastSceneUuid=null;
  }

  public void setPercentComplete(int percentComplete) {
    this.percentComplete=percentComplete;
  }

  public int getPercentComplete() {
    return(percentComplete);
  }

  public void setLastUpdated(Date lastUpdated) {
    this.lastUpdated=lastUpdated;
  }

  public boolean hasBeenSeen() {
    // True only after touch has set lastOpened.
    return(lastOpened!=null);
  }

  public void touch() {
    lastOpened=new Date();
  }
}
