package com.commonsware.empub;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * The book's contents, read from assets/book/contents.json: its title, cover, table of contents
 * and chapters, each chapter with the show ("appinar") that goes with it, if any. File paths are
 * relative to the assets.
 */
public class BookContents {
  private static volatile BookContents INSTANCE=null;

  String title;
  String cover;
  String toc;
  List<Chapter> chapters;

  static class Chapter {
    String file;
    String title;
    String appinar;
  }

  /**
   * The loaded book, or null until load() has run.
   */
  public static BookContents getInstance() {
    return(INSTANCE);
  }

  static synchronized BookContents load(Context ctxt) throws IOException {
    if (INSTANCE == null) {
      Reader r=new InputStreamReader(ctxt.getAssets().open("book/contents.json"));

      try {
        INSTANCE=new Gson().fromJson(r, BookContents.class);
      }
      finally {
        r.close();
      }
    }

    return(INSTANCE);
  }

  public int getChapterCount() {
    return(chapters.size());
  }

  public String getCoverImage() {
    return(cover);
  }

  public String getTitle() {
    return(title);
  }

  public String getTOCFile() {
    return(toc);
  }

  public String getChapterFile(int position) {
    return(chapters.get(position).file);
  }

  public String getChapterTitle(int position) {
    return(chapters.get(position).title);
  }

  public String getAppinarUUID(int position) {
    return(chapters.get(position).appinar);
  }
}
