// Stand-in, written for this project from its callers, for ZipUtils of the maker's own
// security library, which is not to be fetched: deletes file trees and unpacks zips.
package com.commonsware.cwac.security;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
  /**
   * Removes a file, or a directory with everything in it.
   */
  public static void delete(File f) {
    File[] children=f.listFiles();

    if (children != null) {
      for (File child : children) {
        delete(child);
      }
    }

    f.delete();
  }

  /**
   * Extracts every entry of the zip under dir, making folders as needed. A file that is not a
   * zip throws IOException.
   */
  public static void unzip(File zip, File dir) throws IOException {
    ZipFile zipFile=new ZipFile(zip);

    try {
      Enumeration<? extends ZipEntry> entries=zipFile.entries();

      while (entries.hasMoreElements()) {
        ZipEntry entry=entries.nextElement();
        File out=new File(dir, entry.getName());

        if (entry.isDirectory()) {
          out.mkdirs();
        }
        else {
          out.getParentFile().mkdirs();

          InputStream in=zipFile.getInputStream(entry);
          OutputStream os=new FileOutputStream(out);
          byte[] buffer=new byte[8192];
          int count;

          while ((count=in.read(buffer)) != -1) {
            os.write(buffer, 0, count);
          }

          os.close();
          in.close();
        }
      }
    }
    finally {
      zipFile.close();
    }
  }
}
