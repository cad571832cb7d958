/*
 * Turns a broadcast, such as the cancel action on the download notification, into a
 * ShowDownloadCancelRequestEvent on the default EventBus, which ShowDownloadService listens for.
 */
package com.commonsware.ct3.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.commonsware.ct3.event.ShowDownloadCancelRequestEvent;

import de.greenrobot.event.EventBus;

public class DownloadCancelReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    EventBus.getDefault().post(new ShowDownloadCancelRequestEvent());
    Log.e("20160428", "posted cancel event");
  }
}
