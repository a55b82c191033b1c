/*
 * Trims the download cache. When the "/download" directory under FileStorage holds 20 or more
 * entries from FileBytesReader.listFiles, it sorts them with FileTimeComparator and deletes six of
 * them.
 */
package com.tormelin.home;

import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.helper.file.FileBytesReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class CacheTrimTask implements Runnable {
   final Changdu owner;

   CacheTrimTask(Changdu owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      String downloadPath = FileStorage.resolvePath("/download");
      File downloadDir = new File(downloadPath);
      if(downloadDir != null && downloadDir.exists()) {
         ArrayList cacheFiles = FileBytesReader.listFiles(downloadDir, "");
         // once 20 or more files pile up, the first six after sorting are deleted
         if(cacheFiles.size() >= 20) {
            // With 25 files, six are deleted and 19 remain; the count is fixed, so exactly 20
            // files leave 14.
            Collections.sort(cacheFiles, new FileTimeComparator(this));

            // The delete results are ignored, so a file that cannot be removed stays without
            // notice.
            for(int i = 0; i < 6; ++i) {
               ((File)cacheFiles.get(i)).delete();
            }
         }
      }

   }
}
