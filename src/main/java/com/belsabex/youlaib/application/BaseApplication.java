/*
 * Captures the main thread's handler, thread, Linux thread id and looper in static fields when the
 * process starts. It also installs a crash handler and starts the xUtils and JPush libraries. The
 * static getters return null, or 0 for the id, until onCreate has run, so callers depend on
 * Android creating the Application before any other component. getRequestQueue builds its queue on
 * top of the stored instance, and the crash handler writes build fields and the stack trace to a
 * file before ending the process.
 */
package com.belsabex.youlaib.application;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

import org.xutils.x;

public class BaseApplication extends Application {
    private static BaseApplication instance = null;
    private static Handler mainHandler = null;
    private static Thread mainThread = null;
    private static int mainThreadId;
    private static Looper mainLooper = null;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A Handler made with no looper binds to the calling thread, and onCreate runs on the main
        // thread, so this handler posts work to the main thread.
        mainHandler = new Handler();
        mainThread = Thread.currentThread();
        // myTid is the kernel thread id, not Thread.getId(), so compare it only against
        // Process.myTid().
        mainThreadId = android.os.Process.myTid();
        mainLooper = getMainLooper();
        // Replaces the default for every thread in the process, so any exception that no thread
        // catches reaches MyExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler());
        Log.LOG = true;
        x.Ext.init(this);
        x.Ext.setDebug(true);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Thread getMainThread() {
        return mainThread;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Looper getLooper() {
        return mainLooper;
    }

    /** The one Volley queue that every screen, page, popup and adapter posts to, made on first use. */
    public static synchronized RequestQueue getRequestQueue() {
        // Dereferences instance, so this throws if called before onCreate; synchronized stops two
        // first callers from each building a queue.
        if (instance.requestQueue == null) {
            instance.requestQueue = Volley.newRequestQueue(instance);
        }
        return instance.requestQueue;
    }

    private class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread,Throwable exception) {
            StringBuffer sb = new StringBuffer();
            sb.append("time:");
            sb.append(System.currentTimeMillis()+"\n");
            // getDeclaredFields includes private fields, and each is read with a null receiver
            // because Build's fields are static.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    // Non-String fields fail this cast, and private ones fail with
                    // IllegalAccessException; the catch skips both, so only readable String fields
                    // are written.
                    String value = (String) field.get(null);
                    sb.append( field.getName() + "=" + value+"\n");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            StringWriter w = new StringWriter();
            PrintWriter pw = new PrintWriter(w);
            exception.printStackTrace(pw);
            sb.append(w.toString());

            try {
                // The stream is opened without append, so each crash overwrites the previous
                // error.log.
                File file = new File(Environment.getExternalStorageDirectory(),"error.log");
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(sb.toString().getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The previous default handler is never called, so the process is ended here directly.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
