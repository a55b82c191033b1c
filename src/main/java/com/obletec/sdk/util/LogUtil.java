package com.obletec.sdk.util;

import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * Static logging helpers. Every output is gated by debugEnabled. Writing to the log file also
 * needs fileLogEnabled, and the verbose-only variant also needs verboseEnabled.
 */
public class LogUtil {
    private static boolean debugEnabled = false;        // 总开关，用来控制是否开启输入输出。默认开关为false，不输出log
    private static boolean verboseEnabled = false;      // log输出开关，用来控制是否输出大量的log信息
    private static boolean fileLogEnabled = false;      // log输出到文件开关，用来控制是否输出log到文件，文件名为cmread_Log.log

    /**
     * Shows a toast only when debugEnabled is on. With it off, nothing is shown and context is
     * never touched.
     */
    public static void showToast( Context context, String msg ) {
        if ( debugEnabled ) {
            Toast.makeText( context, msg, Toast.LENGTH_SHORT ).show();
        }
    }
    /**
     * Logs native heap and Java runtime memory figures in megabytes, then requests garbage
     * collection twice. Does nothing unless debugEnabled is on.
     */
    public static void logHeap( final Class clazz, String method_name ) {
        if ( debugEnabled ) {
            // Dividing bytes by 1048576 (1024 * 1024) gives megabytes. For example, 3145728 bytes
            // becomes 3.00.
            Double allocated     = Double.valueOf( Debug.getNativeHeapAllocatedSize() ) / Double.valueOf( ( 1048576 ) );
            Double available     = Double.valueOf( Debug.getNativeHeapSize() ) / 1048576.0;
            Double free          = Double.valueOf( Debug.getNativeHeapFreeSize() ) / 1048576.0;
            DecimalFormat tempDf = new DecimalFormat();
            // Setting both the minimum and maximum to two fraction digits gives a fixed format, so
            // 1.5 prints as 1.50.
            tempDf.setMaximumFractionDigits( 2 ); // 保留2位小数
            tempDf.setMinimumFractionDigits( 2 );
            LogUtil.debug( "NativeHeap", "NLog.logHeap() ==========" + clazz.getName() + "===" + method_name );
            LogUtil.debug( "NativeHeap", "NLog.logHeap() native: allocated " + tempDf.format( allocated ) +
                           "MB of " + tempDf.format( available ) + "MB (" + tempDf.format( free ) +
                           "MB free) in [" + clazz.getName().replaceAll( "com.ophone.obletec.ui.", "" ) + "]" );
            LogUtil.debug( "NativeHeap", "NLog.logHeap() allocated: " + tempDf.format( Double.valueOf( Runtime.getRuntime().totalMemory() / 1048576 ) ) +
                           "MB of " + tempDf.format( Double.valueOf( Runtime.getRuntime().maxMemory() / 1048576 ) ) +
                           "MB (" + tempDf.format( Double.valueOf( Runtime.getRuntime().freeMemory() / 1048576 ) ) + "MB free)" );
            // The garbage collection calls run after the figures are logged, so the logged values
            // reflect the state before collection.
            System.gc();
            System.gc();
        }
    }

    /**
     * Appends one timestamped line to obletec_Log.log in the external storage root. This happens
     * only when file logging is on and the storage is mounted. Failures are printed, and the
     * caller never sees them.
     */
    public static void appendToLogFile( String tag, String msg ) {
        // The mounted check comes first because getSdCardPath returns null when storage is not
        // mounted.
        if ( fileLogEnabled && Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
            Date dateNow     = new Date();
            // The line format is "<medium date time> <tag>: <msg>", followed by a newline.
            String log_msg   = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM ).format( dateNow ) + " " + tag + ": " + msg + "\n";
            String sdCardDir = PathUtil.getSdCardPath();
            File logFile     = new File( sdCardDir + "/" + "obletec_Log.log" );
            // If createNewFile fails here, the append below still runs, and any error it raises is
            // caught separately.
            if ( !logFile.exists() ) {
                try {
                    logFile.createNewFile();
                }  catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
            try {
                // The second argument, true, opens the file in append mode, so earlier entries are
                // kept. The file is reopened and closed on every call.
                BufferedWriter buf = new BufferedWriter( new FileWriter( logFile, true ), 512 );
                buf.write( log_msg );
                buf.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Send a {@link Log#VERBOSE} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int verbose( String tag, String msg ) {
        // Returns the value from Log.v, or 0 when debugEnabled is off. The other level methods
        // follow the same pattern.
        int result = 0;
        if ( debugEnabled ) {
            // The file append comes before the logcat call, so file order matches call order.
            appendToLogFile( tag, msg );
            result = Log.v( tag, msg );
        }
        return result;
    }
    /**
     * Send a {@link Log#DEBUG} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int debug( String tag, String msg ) {
        int result = 0;
        if ( debugEnabled ) {
            appendToLogFile( tag, msg );
            result = Log.d( tag, msg );
        }
        return result;
    }

    /**
     * Send an {@link Log#INFO} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int info( String tag, String msg ) {
        int result = 0;
        if ( debugEnabled ) {
            appendToLogFile( tag, msg );
            result = Log.i( tag, msg );
        }
        return result;
    }

    /**
     * Send a {@link Log#WARN} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int warn( String tag, String msg ) {
        int result = 0;
        if ( debugEnabled ) {
            appendToLogFile( tag, msg );
            result = Log.w( tag, msg );
        }
        return result;
    }

    /**
     * Send an {@link Log#ERROR} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int error( String tag, String msg ) {
        int result = 0;
        if ( debugEnabled ) {
            appendToLogFile( tag, msg );
            result = Log.e( tag, msg );
        }
        return result;
    }

    /**
     * Send a {@link Log#WARN} log message, only when verbose logging is on.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int warnVerbose( String tag, String msg ) {
        int result = 0;
        // Both the master switch and the verbose switch must be on.
        if ( debugEnabled && verboseEnabled ) {
            appendToLogFile( tag, msg );
            result = Log.w( tag, msg );
        }
        return result;
    }

}
