/*
 * Loads a show's show.json, either from bundled assets or through the content resolver, and parses
 * it with Gson Fire. A type selector picks the scene subclass from each entry's "set" value. load
 * then attaches the catalog and root and calls prep. prep links the scenes, builds one Set per key
 * on demand, adds up the scene timings and fetches the show's ShowStatus from the catalog.
 * Progress, last-scene and touch calls write through to that status, so they need prep to have
 * run.
 */
package com.commonsware.ct3.pojo;

import android.content.Context;
import android.net.Uri;

import com.commonsware.ct3.ShowCatalog;
import com.commonsware.ct3.set.ImageSet;
import com.commonsware.ct3.set.LargeImageSet;
import com.commonsware.ct3.set.RevealSet;
import com.commonsware.ct3.set.Set;
import com.commonsware.ct3.set.SourceSet;
import com.commonsware.ct3.set.VideoSet;
import com.commonsware.ct3.set.WebSet;
import com.commonsware.cwac.security.ZipUtils;
import com.google.gson.JsonElement;

import io.gsonfire.DateSerializationPolicy;
import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShowContent {
  private static final String KEY_IMAGE="image";
  private static final String KEY_LARGE_IMAGE="largeImage";
  private static final String KEY_SOURCE="source";
  private static final String KEY_REVEAL="reveal";
  private static final String KEY_VIDEO="video";
  private static final String KEY_WEB="web";
  private static final String SCHEME_FILE="file";
  private static final String ASSET_PATH_SEGMENT="android_asset";

  public static ShowContent load(ShowCatalog catalog, Context ctxt, Uri root) throws IOException {
    InputStreamReader r=null;
    ShowContent s=null;

    // A file URI whose first segment is android_asset is read from the app's assets. For example,
    // the path /android_asset/shows/intro skips 13 + 2 characters and gives shows/intro/show.json.
    if (SCHEME_FILE.equals(root.getScheme()) &&
        (root.getPathSegments().get(0).equals(ASSET_PATH_SEGMENT))) {
      String assetPath=root.getPath().substring(ASSET_PATH_SEGMENT.length()+2)+"/show.json";

      r=new InputStreamReader(ctxt.getAssets().open(assetPath));
    }
    else {
      final Uri json=root.buildUpon().appendPath("show.json").build();

      try {
        InputStream is=ctxt.getContentResolver().openInputStream(json);
        r=new InputStreamReader(is);
      }
      catch (FileNotFoundException e) {
        File dir=new File(root.getPath());

        if (dir.exists()) {
          ZipUtils.delete(dir);
        }
      }
    }

    if (r!=null) {
      GsonFireBuilder b=new GsonFireBuilder();

      b.registerTypeSelector(BaseScene.class, new SceneSelector());
      b.dateSerializationPolicy(DateSerializationPolicy.rfc3339);

      try {
        s=b.createGson().fromJson(r, ShowContent.class);
      }
      finally {
        r.close();
      }

      if (s.uuid==null) {
        throw new IllegalStateException("ShowContent UUID cannot be null");
      }

      // The catalog must be set before prep, which reads the status from it; root is used later by
      // getResolvedUri.
      s.catalog=catalog;
      s.root=root;
      s.prep();
    }

    return(s);
  }

  private static class SceneSelector implements TypeSelector<BaseScene> {
    @Override
    public Class<? extends BaseScene> getClassForElement(JsonElement readElement) {
      // Matches the "set" value exactly, unlike buildSet, which matches by prefix; an unknown
      // value gives null.
      String key=readElement.getAsJsonObject().get("set").getAsString();

      return(KEY_IMAGE.equals(key) ? ImageSet.Scene.class :
        KEY_LARGE_IMAGE.equals(key) ? LargeImageSet.Scene.class :
          KEY_WEB.equals(key) ? WebSet.Scene.class :
            KEY_REVEAL.equals(key) ? RevealSet.Scene.class :
              KEY_SOURCE.equals(key) ? SourceSet.Scene.class :
                KEY_VIDEO.equals(key) ? VideoSet.Scene.class : null);
    }
  }

  List<BaseScene> scenes;
  ShowCatalog catalog;
  /**
   * Caches sets by key, so scenes with the same set key share one Set instance.
   */
  transient HashMap<String, Set> sets=new HashMap<>();
  transient Uri root;
  String uuid;
  boolean isManual=false;
  ShowStatus status;
  Date lastUpdated;

  transient int overallDuration=0;

  /**
   * Each scene needs a UUID. Its durationBefore is the running total before its own
   * progressDuration is added. Progress durations 3000 and 5000 give offsets 0 and 3000 and an
   * overall duration of 8000.
   */
  public void prep() {
    BaseScene prev=null;
    for (BaseScene scene : scenes) {
      if (scene.uuid==null) {
        throw new IllegalStateException("Scene UUID cannot be null");
      }

      scene.init(this, prev);
      scene.durationBefore=overallDuration;
      overallDuration+=scene.progressDuration;
      prev=scene;
    }

    status=catalog.getStatusForShowUuid(uuid);
  }

  public Collection<Set> getSets() {
    return(sets.values());
  }

  public int getSceneCount() {
    return(scenes.size());
  }

  public BaseScene getScene(int position) {
    return(scenes.get(position));
  }

  public List<BaseScene> getScenes() {
    return(scenes);
  }

  public boolean isManual() {
    return(isManual);
  }

  /**
   * Builds a set on the first lookup of a key and returns the cached one after that.
   */
  Set findSetByKey(String key) {
    Set result=sets.get(key);

    if (result==null) {
      result=buildSet(key);
      sets.put(key, result);
    }

    return(result);
  }

  /**
   * Absolute http and https values pass through unchanged. Anything else is appended to root
   * without re-encoding, so "img/a.png" becomes root/img/a.png.
   */
  public Uri getResolvedUri(String relative) {
    Uri result;

    if (relative.startsWith("http://") || relative.startsWith("https://")) {
      result=Uri.parse(relative);
    }
    else {
      Uri.Builder b=root.buildUpon().appendEncodedPath(relative);

      result=b.build();
    }

    return(result);
  }

  /**
   * Matches by prefix, so a key such as "image2" gets an ImageSet. A key that matches no prefix
   * throws.
   */
  private Set buildSet(String key) {
    Set result;

    if (key.startsWith(KEY_IMAGE)) {
      result=new ImageSet(this);
    }
    else if (key.startsWith(KEY_LARGE_IMAGE)) {
      result=new LargeImageSet(this);
    }
    else if (key.startsWith(KEY_WEB)) {
      result=new WebSet(this);
    }
    else if (key.startsWith(KEY_REVEAL)) {
      result=new RevealSet(this);
    }
    else if (key.startsWith(KEY_SOURCE)) {
      result=new SourceSet(this);
    }
    else if (key.startsWith(KEY_VIDEO)) {
      result=new VideoSet(this);
    }
    else {
      throw new IllegalArgumentException("Cannot identify set for key: "+key);
    }

    return(result);
  }

  public String getUuid() {
    return(uuid);
  }

  /**
   * Linear search that returns the first scene with the UUID, or null.
   */
  public BaseScene findScene(String uuid) {
    BaseScene result=null;

    for (BaseScene s : scenes) {
      if (s.getUuid().equals(uuid)) {
        result=s;
        break;
      }
    }

    return(result);
  }

  public int getOverallDuration() {
    return(overallDuration);
  }

  public String getLastSceneUuid() {
    return(status.getLastSceneUuid());
  }

  /**
   * Percent is the scene's start offset over the overall duration in integer math. With offset
   * 3000 of 8000, that is 3000*100/8000 = 37. The status also takes the show's lastUpdated date.
   */
  public void setLastSceneUuid(String uuid) {
    status.setLastSceneUuid(uuid);

    int currentMS=findScene(uuid).getDurationBefore();
    int totalMS=getOverallDuration();

    status.setPercentComplete(currentMS*100/totalMS);
    status.setLastUpdated(lastUpdated);
  }

  public void clearLastSceneUuid() {
    // Clearing the last scene marks the show as fully watched.
    status.clearLastSceneUuid();
    status.setPercentComplete(100);
    status.setLastUpdated(lastUpdated);
  }

  public boolean hasBeenSeen() {
    return(status.hasBeenSeen());
  }

  public Date getLastUpdated() {
    return(lastUpdated);
  }

  /**
   * Records the open time, after which hasBeenSeen returns true.
   */
  public void touch() {
    status.touch();
  }
}
