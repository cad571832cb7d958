/*
 * Opens a full-text search SQLite database bundled in the app's assets through one lazily created
 * shared helper, and runs MATCH queries on it. The database version is the app's version code, and
 * an upgrade to that version is forced.
 */
package com.commonsware.empub;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

class BookSearchHelper extends SQLiteAssetHelper {
  private static final String DATABASE_NAME="booksearch.db";
  private static volatile BookSearchHelper SINGLETON=null;

  static BookSearchHelper getInstance(Context ctxt) {
    if (SINGLETON == null) {
      synchronized(BookSearchHelper.class) {
        if (SINGLETON == null) {
          // Double-checked locking: the volatile field lets the unlocked first test skip the lock
          // once the helper exists.
          SINGLETON=new BookSearchHelper(ctxt, getVersionCode(ctxt));
        }
      }
    }

    return(SINGLETON);
  }

  private BookSearchHelper(Context context, int version) {
    super(context, DATABASE_NAME, null, version);
    setForcedUpgradeVersion(version);
    // Published only once it is built, so getInstance never hands out a helper without it.
    SINGLETON=this;
  }
  
  Cursor doSearch(String query) {
    String[] args={query};
    
    // The query is bound as a parameter rather than spliced into the SQL. ROWID is aliased to _id,
    // and snippet() returns text from around each match.
    return(getReadableDatabase().rawQuery("SELECT ROWID as _id, file, node, snippet(booksearch) AS snippet FROM booksearch WHERE prose MATCH ?", args));
  }
  
  static int getVersionCode(Context ctxt) {
    try {
      PackageManager pm=ctxt.getPackageManager();
      PackageInfo pi=pm.getPackageInfo(ctxt.getPackageName(), 0);
  
      return(pi.versionCode);
    }
    catch (Exception e) {
      Log.e("getVersionCode()", "This should never happen", e);
    }
  
    // Reached only when the package lookup throws, so the version is -1.
    return(-1);
  }
}
