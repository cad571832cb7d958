package com.commonsware.ct3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.commonsware.ct3.event.CatalogLoadErrorEvent;
import com.commonsware.ct3.event.ShowCatalogLoadedEvent;
import com.commonsware.ct3.pojo.ShowDescription;
import com.commonsware.ct3.pojo.ShowStatus;
import com.commonsware.ct3.pojo.ShowsCategory;
import com.commonsware.ct3.util.ACRAAssist;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import io.gsonfire.DateSerializationPolicy;
import io.gsonfire.GsonFireBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * POJO representing the complete catalog of shows available
 */
public class ShowCatalog {
  private static volatile ShowCatalog INSTANCE = null;
  /**
   * Transient keeps these fields out of the catalog JSON. Only the categories field is filled from
   * it.
   */
  private transient ConcurrentHashMap<String, ShowStatus> showStatuses = new ConcurrentHashMap<>();
  private transient HashMap<String, ShowDescription> showDescriptions = new HashMap<>();
  private transient ExecutorService pool = Executors.newSingleThreadExecutor();
  private AtomicBoolean isInitialized = new AtomicBoolean(false);

  ArrayList<ShowsCategory> categories;

  /**
   * Builds the catalog once from the bundled asset. If the asset can't be opened, an error event
   * is posted, null is returned, and the next call tries again.
   */
  public synchronized static ShowCatalog get(Context ctxt) {
    if (INSTANCE == null) {
      try (InputStreamReader r=new InputStreamReader(ctxt.getAssets().open("ct3/show_catalog.json"))) {
        GsonFireBuilder b = new GsonFireBuilder();

        // Dates in the catalog are parsed as RFC 3339.
        b.dateSerializationPolicy(DateSerializationPolicy.rfc3339);

        INSTANCE=b.createGson().fromJson(r, ShowCatalog.class);

        INSTANCE.init(ctxt);
      }
      catch (IOException e) {
        EventBus.getDefault().post(new CatalogLoadErrorEvent(e));
      }
    }

    return(INSTANCE);
  }

  public boolean isInitialized() {
    return isInitialized.get();
  }

  private void init(Context ctxt) {
    for (ShowsCategory category : categories) {
      for (ShowDescription showDescription : category.descriptions) {
        showDescriptions.put(showDescription.uuid, showDescription);
      }
    }

    // The pool has a single thread, so any SaveJob submitted later always runs after this load.
    // The application context is used because the job outlives the caller.
    pool.submit(new LoadJob(ctxt.getApplicationContext()));
  }

  public ArrayList<ShowsCategory> getCategories() {
    return categories;
  }

  public ShowDescription getDescriptionForShowUuid(String uuid) {
    return showDescriptions.get(uuid);
  }

  /**
   * Saves the current show roster status to internal storage
   */
  public void saveRosterStatus(Context ctxt) {
    pool.submit(new SaveJob(ctxt.getApplicationContext()));
  }

  /**
   * Provides the status of a given show, creating and registering an
   * empty one if none exists yet
   *
   * @param uuid The Show ID of a show
   * @return A ShowStatus object for that show, which may be empty
   */
  public ShowStatus getStatusForShowUuid(String uuid) {
    ShowStatus status = showStatuses.get(uuid);

    if (status == null) {
      status = new ShowStatus();

      showStatuses.put(uuid, status);
    }

    return(status);
  }

  /**
   * Removes the status for this given show
   *
   * @param uuid The Show ID of a show
   */
  public void removeStatusForShowUuid(String uuid) {
    showStatuses.remove(uuid);
  }

  private class LoadJob implements Runnable {
    private final Context ctxt;

    public LoadJob(Context ctxt) {
      this.ctxt=ctxt;
    }

    @Override
    public void run() {
      for (ShowDescription desc : showDescriptions.values()) {
        if (desc.doesShowExist(ctxt)) {
          desc.nukeIfCorrupt(ctxt);
        }
      }

      File rosterStatusFile = new File(ctxt.getFilesDir(), "rosterStatus.json");

      // Falls back to external storage only when there is no internal copy. Saves always write the
      // internal file.
      if (!rosterStatusFile.exists()) {
        rosterStatusFile = new File(ctxt.getExternalFilesDir(null), "rosterStatus.json");
      }

      if (rosterStatusFile.exists()) {
        try (FileReader r = new FileReader(rosterStatusFile)) {
          Type mapType =
            new TypeToken<ConcurrentHashMap<String, ShowStatus>>() {
            }.getType();
          ConcurrentHashMap<String, ShowStatus> saved = new Gson().fromJson(r, mapType);

          // Replaces the whole map, unless the file is empty. Statuses created before loading
          // finishes are not kept, so wait for ShowCatalogLoadedEvent before using them.
          if (saved != null) {
            showStatuses = saved;
          }
        }
        catch (IOException | JsonParseException e) {
          ACRAAssist.e(getClass(), "Should not happen", e);
        }
      }

      // Runs even when reading the file failed, so listeners always get the loaded event. It is
      // posted from the main thread, so an activity that found the catalog not yet loaded in
      // onCreate has registered in onStart by then.
      isInitialized.set(true);
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          EventBus.getDefault().post(new ShowCatalogLoadedEvent());
        }
      });
    }
  }

  private class SaveJob implements Runnable {
    private final Context ctxt;

    public SaveJob(Context ctxt) {
      this.ctxt = ctxt;
    }

    @Override
    public void run() {
      Gson gson = new Gson();
      File rosterStatusFile = new File(ctxt.getFilesDir(), "rosterStatus.json");

      try (FileOutputStream fos = new FileOutputStream(rosterStatusFile);
           OutputStreamWriter w=new OutputStreamWriter(fos)) {
        w.write(gson.toJson(showStatuses));
        w.flush();
        // Forces the written bytes to disk before the stream is closed.
        fos.getFD().sync();
      }
      catch (IOException e) {
        ACRAAssist.e(getClass(), "Exception writing to roster file", e);
      }
    }
  };
}
