/*
 * Turns crashes into JSON report files under the app's files directory and uploads them one by
 * one. init must run first: it stores the Application, can put ErrorReporter in front of the
 * previous default handler, can register FootPrintCallbacks, and queues a first send on the main
 * looper. On a crash, ErrorReporter has buildReport gather device data, the stack trace, the
 * footprint ring and filtered logcat, writes the result with keepReport, and then runs sendReports
 * on its own thread. footPrints is guarded by its own lock, and sendReports is synchronized, so
 * the startup send and a crash send never overlap.
 */
package com.cysanix.crashlogger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.cysanix.crashlogger.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a report of each uncaught exception or native crash in the app's files and sends the kept
 * reports to the crash-report server, as a JSON body POSTed to reportUrl, when the network mode
 * allows it (NETWORK_MODE_WIFI_ONLY: only over Wi-Fi). A report is deleted once the server has
 * answered 2xx; otherwise it is sent again after the next crash or at the next start.
 */
public class Feedback {

    /**
     * Written into every report as crashloggerVersion.
     */
    public static final String version = "1.0.0";

    /**
     * Endpoint that post sends each report to; it is package-private and not final, so code in
     * this package can reassign it before a send.
     */
    static String reportUrl = "https://crash-report.example/report";

    /**
     * Subdirectory of getFilesDir that holds one JSON file per kept report until the server takes
     * it.
     */
    static final String REPORT_DIR = "crashlogger";

    /**
     * Ring size: adding a 21st message drops the oldest one.
     */
    private static final int MAX_FOOTPRINTS = 20;

    /**
     * Passed to logcat -t, so at most this many lines are read, before the pid filter.
     */
    private static final int MAX_LOGCAT_LINES = 200;

    /**
     * Null until init runs; while it is null, handleException drops the report and sendReports
     * does nothing.
     */
    private static Application application;

    private static int logcatMode = CrashLogger.LOGCAT_MODE_MY_PID;

    private static int networkMode = CrashLogger.NETWORK_MODE_DEFAULT;

    /**
     * Timestamped messages, oldest first; callers on any thread add to it, and buildReport reads
     * it on the crashing thread, so both lock on the list itself.
     */
    private static final LinkedList<String> footPrints = new LinkedList<String>();

    /**
     * One shared handler, which getErrorReporter hands out so callers can also report exceptions
     * they caught, through handleException.
     */
    private static final ErrorReporter errorReporter = new ErrorReporter();

    /**
     * Reports kept by an earlier run are sent once the application's onCreate has returned, so
     * under the network mode it sets there.
     */
    public static void init(Application app, boolean activateUncaughtHandler, boolean initActivityLifecycle) {
        application = app;
        if (activateUncaughtHandler) {
            // The previous handler is kept so that uncaughtException can pass the crash on after
            // the report is saved, and whatever handled crashes before still runs.
            errorReporter.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(errorReporter);
        }
        if (initActivityLifecycle) {
            app.registerActivityLifecycleCallbacks(new FootPrintCallbacks());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The upload does file and network I/O, so it gets its own thread instead of
                // blocking the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendReports();
                    }
                }, "crashlogger").start();
            }
        });
    }

    public static void setLogcatMode(int mode) {
        logcatMode = mode;
    }

    public static void setNetworkMode(int mode) {
        networkMode = mode;
    }

    /**
     * The last MAX_FOOTPRINTS messages go into the next report.
     */
    public static void footPrint(String message) {
        synchronized (footPrints) {
            // Each entry is the current epoch milliseconds, a space, then the message.
            footPrints.addLast(System.currentTimeMillis() + " " + message);
            if (footPrints.size() > MAX_FOOTPRINTS) {
                footPrints.removeFirst();
            }
        }
    }

    public static ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    public static class ErrorReporter implements Thread.UncaughtExceptionHandler {
        Thread.UncaughtExceptionHandler previousHandler;

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            handleException(throwable);
            // Null when there was no earlier default handler or when init did not install this
            // one; the exception then ends here.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        }

        /**
         * Keeps the report, then sends the kept reports on another thread, waiting for it at most
         * 15 s since the process is about to end.
         */
        public void handleException(Throwable throwable) {
            if (application == null) {
                Logger.log("CrashLogger", "not initialized; report dropped: " + throwable);
                return;
            }
            try {
                // If building or writing the report fails, the report is lost and no send is
                // started.
                keepReport(buildReport(throwable));
            } catch (Exception e) {
                Logger.log("CrashLogger", "could not keep the report: " + e);
                return;
            }
            Thread sender = new Thread(new Runnable() {
                @Override
                public void run() {
                    sendReports();
                }
            }, "crashlogger");
            sender.start();
            try {
                // The wait is capped at 15 s; a slower upload keeps running while the crash moves
                // on to previousHandler, and an interrupt only ends the wait early.
                sender.join(15000);
            } catch (InterruptedException e) {
            }
        }
    }

    static File reportDir() {
        return new File(application.getFilesDir(), REPORT_DIR);
    }

    static JSONObject buildReport(Throwable throwable) throws JSONException {
        JSONObject report = new JSONObject();
        report.put("crashloggerVersion", version);
        report.put("package", application.getPackageName());
        // If the package info can't be read, the version fields are left out and the rest of the
        // report is kept.
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            report.put("appVersionName", info.versionName);
            report.put("appVersionCode", info.versionCode);
        } catch (Exception e) {
        }
        report.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        report.put("osVersion", Build.VERSION.RELEASE);
        report.put("sdk", Build.VERSION.SDK_INT);
        report.put("time", System.currentTimeMillis());
        // A JNIException marks a native crash caught by the signal handler; every other throwable
        // counts as a Java crash.
        report.put("type", (throwable instanceof JNIException) ? "native" : "java");
        report.put("exception", throwable.toString());
        StringWriter trace = new StringWriter();
        // printStackTrace also writes the chain of causes, so the stacktrace field holds more than
        // the top frame.
        throwable.printStackTrace(new PrintWriter(trace));
        report.put("stacktrace", trace.toString());
        JSONArray steps = new JSONArray();
        // The footprints are copied into the JSON array under the lock, so footPrint calls made at
        // the same time can't change the list while it is read.
        synchronized (footPrints) {
            for (String step : footPrints) {
                steps.put(step);
            }
        }
        report.put("footprints", steps);
        String logcat = readLogcat();
        if (logcat != null) {
            report.put("logcat", logcat);
        }
        return report;
    }

    /**
     * LOGCAT_MODE_MY_PID keeps the lines of this process, LOGCAT_MODE_ALL every line and
     * LOGCAT_MODE_NONE none; null when there is no logcat to read.
     */
    private static String readLogcat() {
        if (logcatMode == CrashLogger.LOGCAT_MODE_NONE) {
            return null;
        }
        String pid = String.valueOf(Process.myPid());
        StringBuilder lines = new StringBuilder();
        try {
            // -d dumps the buffer and exits instead of following it, -t limits the dump to the
            // last lines, and the threadtime format puts the pid in the third column.
            java.lang.Process logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "threadtime", "-t",
                    String.valueOf(MAX_LOGCAT_LINES) });
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // threadtime: date time pid tid level tag: message
                String[] fields = line.trim().split("\\s+");
                // For example, the marker line "--------- beginning of main" splits into four
                // fields with "of" third, so it is dropped in MY_PID mode; lines with fewer than
                // three fields are dropped too.
                if (logcatMode == CrashLogger.LOGCAT_MODE_ALL || (fields.length > 2 && fields[2].equals(pid))) {
                    lines.append(line).append('\n');
                }
            }
            reader.close();
        } catch (IOException e) {
            // A read failure leaves the logcat key out of the report instead of adding partial
            // lines.
            return null;
        }
        // In MY_PID mode this is an empty string, not null, when no line matched, so the report
        // then has an empty logcat field.
        return lines.toString();
    }

    static File keepReport(JSONObject report) throws IOException {
        File dir = reportDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name is report-<time>-<nanoTime>.json; nanoTime separates two reports made in the
        // same millisecond, and the leading time lets the name sort in sendReports put older
        // reports first.
        File file = new File(dir, "report-" + report.optLong("time") + "-" + System.nanoTime() + ".json");
        OutputStream out = new FileOutputStream(file);
        try {
            // Encoded as UTF-8 to match the charset that post declares.
            out.write(report.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * True when the active network is connected and, in NETWORK_MODE_WIFI_ONLY, is Wi-Fi.
     */
    static boolean canSend() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network when the manager is missing or getActiveNetworkInfo returns
        // null.
        NetworkInfo network = (manager == null) ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return false;
        }
        if (networkMode == CrashLogger.NETWORK_MODE_WIFI_ONLY) {
            return network.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return true;
    }

    /**
     * Sends every kept report, oldest first, and deletes each one the server took. Stops at the
     * first failure, keeping that report and the later ones.
     */
    static synchronized void sendReports() {
        if (application == null) {
            return;
        }
        // listFiles gives null when the directory does not exist yet, which means no report has
        // been kept.
        File[] files = reportDir().listFiles();
        if (files == null || files.length == 0 || !canSend()) {
            return;
        }
        // File sorts by path name, so the time part of the name decides the order.
        Arrays.sort(files);
        for (File file : files) {
            try {
                // A non-2xx answer stops the loop and keeps this file and the later ones for the
                // next call.
                if (!post(readFile(file))) {
                    return;
                }
                file.delete();
            } catch (IOException e) {
                Logger.log("CrashLogger", "report not sent: " + e);
                return;
            }
        }
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read can return fewer bytes than asked, so the loop runs until the buffer is full or
            // the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private static boolean post(byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Fixed-length mode sends the body's Content-Length and streams it without buffering
            // the whole body again.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // getResponseCode blocks until the server answers or the read timeout throws an
            // IOException, which sendReports logs before stopping.
            int status = connection.getResponseCode();
            Logger.log("CrashLogger", "report sent, status " + status);
            // For example, 204 counts as taken and the file is deleted, while 301 or 500 keeps it.
            return status >= 200 && status < 300;
        } finally {
            // disconnect in finally also runs when writing the body or reading the status throws.
            connection.disconnect();
        }
    }

    /**
     * Records created, resumed, paused and destroyed events under the activity's simple class
     * name; started, stopped and save-state events add nothing.
     */
    static class FootPrintCallbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            footPrint(activity.getClass().getSimpleName() + " created");
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
            footPrint(activity.getClass().getSimpleName() + " resumed");
        }

        public void onActivityPaused(Activity activity) {
            footPrint(activity.getClass().getSimpleName() + " paused");
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
            footPrint(activity.getClass().getSimpleName() + " destroyed");
        }
    }
}
