/*
 * Catalog entry for a downloadable show. Its unpacked copy lives in the cache directory under a
 * folder named by its UUID. The methods check that folder, delete it when the file count
 * disagrees, and compare lastUpdated with the folder's modification time. They also compute and
 * cache the size on disk, and build the download URI from the bucket address and path.
 */
package com.commonsware.ct3.pojo;

import android.content.Context;
import android.net.Uri;

import com.commonsware.cwac.security.ZipUtils;

import java.io.File;
import java.util.Date;

public class ShowDescription {
  public String path;
  public String uuid;
  public String title;
  public String description;
  public long zipSize;
  public int fileCount;
  public int duration;
  public Date lastUpdated;
  private long size=0;
  /**
   * Transient, so it is not serialized.
   */
  private transient boolean isDownloading=false;

  public boolean doesShowExist(Context ctxt) {
    File dir=new File(ctxt.getCacheDir(), uuid);

    return(dir.exists() && dir.isDirectory());
  }

  public void nukeIfCorrupt(Context ctxt) {
    File dir=new File(ctxt.getCacheDir(), uuid);

    // Deletes only when the declared count is positive and differs from the recursive count of
    // files on disk.
    if (fileCount!=getFileCount(dir) && fileCount>0) {
      ZipUtils.delete(dir);
    }
  }

  public boolean isShowUpdated(Context ctxt) {
    // A show that is not installed counts as updated.
    if (!doesShowExist(ctxt)) {
      return true;
    }

    File dir=new File(ctxt.getCacheDir(), uuid);
    // The folder's last-modified time is taken as the install date.
    Date installDate=new Date(dir.lastModified());

    return(lastUpdated.after(installDate));
  }

  public long getSize(Context ctxt) {
    // Zero means not yet computed; an empty folder is measured again on each call.
    if (size==0 && doesShowExist(ctxt)) {
      size=getSize(new File(ctxt.getCacheDir(), uuid));
    }

    return(size);
  }

  /**
   * The bucket's address: the system property ct3.s3, by default Amazon S3.
   */
  public static String getS3() {
    return(System.getProperty("ct3.s3", "https://s3.amazonaws.com"));
  }

  public Uri getDownloadUri() {
    Uri.Builder b=Uri.parse(getS3()).buildUpon();

    // Replaces any path on the bucket address with a fixed prefix followed by path.
    b.path("shows.example/"+path);

    return(b.build());
  }

  public void setIsDownloading(boolean isDownloading) {
    this.isDownloading=isDownloading;
  }

  public boolean isDownloading() {
    return(isDownloading);
  }

  /**
   * Recursive total of file lengths; a plain file gives its own length.
   */
  private static long getSize(File f) {
    long result=0;

    if (f.isDirectory()) {
      for (File child : f.listFiles()) {
        result+=getSize(child);
      }
    }
    else {
      result=f.length();
    }

    return(result);
  }

  /**
   * Recursive count in which each non-directory counts as one.
   */
  private static long getFileCount(File f) {
    long result=0;

    if (f.isDirectory()) {
      for (File child : f.listFiles()) {
        result+=getFileCount(child);
      }
    }
    else {
      result=1;
    }

    return(result);
  }
}
