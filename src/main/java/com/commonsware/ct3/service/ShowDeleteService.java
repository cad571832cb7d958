/*
 * Deletes a show's unpacked folder under the cache directory on the IntentService worker thread,
 * using the UUID extra shared with ShowDownloadService, then posts ShowDeletedEvent.
 */
package com.commonsware.ct3.service;

import android.app.IntentService;
import android.content.Intent;

import com.commonsware.ct3.event.ShowDeletedEvent;
import com.commonsware.cwac.security.ZipUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ShowDeleteService extends IntentService {
  public ShowDeleteService() {
    super("ShowDeleteService");
  }

  @Override
  protected void onHandleIntent(Intent i) {
    String uuid = i.getStringExtra(ShowDownloadService.EXTRA_UUID);
    File dir = new File(getCacheDir(), uuid);
    
    if (dir.exists() && dir.isDirectory()) {
      ZipUtils.delete(dir);
    }
    
    // Posted even when no folder existed, so listeners get an answer either way.
    EventBus.getDefault().post(new ShowDeletedEvent(uuid));
  }
}
