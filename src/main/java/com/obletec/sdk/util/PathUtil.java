/*
 * Resolves storage paths for the SDK: the app cache directory, the external storage root when it
 * is mounted, and a default certificate folder under the app's data directory. Lookups catch their
 * own exceptions and return an empty string or null instead.
 */
package com.obletec.sdk.util;

import android.content.BroadcastReceiver;
import android.os.Environment;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.constant.Flags;

import java.io.File;

public class PathUtil {
    private static final Boolean enabledFlag = Flags.TRUE_VALUE;
    private static BroadcastReceiver receiver = null;
    private static boolean cacheReady = false;
    private static boolean certChecked = false;

    public static String getCacheDirPath() {
        String cacheDirPath = "";
        try {
            cacheDirPath = ObleTec.getInstance().getAppContext().getCacheDir().toString();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return cacheDirPath;
    }

    public static String getSdCardPath() {
        String path = null;
        // Null comes back when external storage is not mounted, so callers must check before
        // building a file path from it.
        if ( isSdCardMounted() ) {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals( state );
    }

    private static void ensureDir( String path ) {
        File file = new File( path );
        if ( !file.exists() ) {
            // mkdirs also creates missing parents; its boolean result is ignored, so a failure
            // only shows when the directory is used.
            file.mkdirs();
        }
    }

    // 设置加载证书的路径
    public static void ensureLocalCertPath() {
        try {
            // A certificate path that is already set is kept. For package com.example.app this
            // gives the data directory plus /data/com.example.app/certPath/.
            if ( StringUtil.isBlank( ObleTec.getInstance().getLocalCertPath() ) ) {
                ObleTec.getInstance().setLocalCertPath( Environment.getDataDirectory() + "/data/" + ObleTec.getInstance().getAppContext().getPackageName() + "/certPath/" );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public static String getCreatedCacheDirPath() {
        String cacheDirPath = getCacheDirPath();
        // Creates the directory if it is missing before the path is handed out.
        ensureDir( cacheDirPath );
        return cacheDirPath;
    }
}
