/*
 * Stand-in for the app-side agent whose static methods the instrumented app calls: it times and
 * records to standard output what the real agent would report.
 */
package com.taltalor.apm.agent.v2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The SQL, HTTP, thread and toast wrappers log an apm: line and then make the wrapped call; the
 * click and fragment hooks only log. traceBegin and traceEnd pair by the joined category, scene
 * and method, and an end with no begin reports -1us.
 */
public class ApmAgent {
    private static final Map<String, Long> sStarts = new HashMap<>();

    private static void record(String event) {
        System.out.println("apm: " + event);
    }

    public static void traceBegin(String category, String scene, String method) {
        sStarts.put(category + scene + method, System.nanoTime());
    }

    public static void traceEnd(String category, String scene, String method) {
        Long start = sStarts.remove(category + scene + method);
        record(category + " " + scene + " " + method + " " + (start == null ? -1 : (System.nanoTime() - start) / 1000) + "us");
    }

    public static void onClick(View view) {
        record("click " + view);
    }

    public static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        record("item click " + position);
    }

    public static void onHiddenChanged(Object fragment, boolean hidden) {
        record(fragment.getClass().getName() + " hidden " + hidden);
    }

    public static void setUserVisibleHint(Object fragment, boolean visible) {
        record(fragment.getClass().getName() + " visible " + visible);
    }

    public static void execSQL(SQLiteDatabase db, String sql) {
        long start = System.nanoTime();
        db.execSQL(sql);
        record("sql " + sql + " " + (System.nanoTime() - start) / 1000 + "us");
    }

    public static Cursor rawQuery(SQLiteDatabase db, String sql, String[] args) {
        long start = System.nanoTime();
        Cursor cursor = db.rawQuery(sql, args);
        record("query " + sql + " " + (System.nanoTime() - start) / 1000 + "us");
        return cursor;
    }

    public static String jsonToString(String json) {
        record("json " + json.length() + " chars");
        return json;
    }

    public static Call newCall(OkHttpClient client, Request request) {
        record("http " + request.url());
        return client.newCall(request);
    }

    public static void threadStart(Thread thread) {
        record("thread " + thread.getName());
        thread.start();
    }

    public static void toastShow(Toast toast) {
        record("toast");
        toast.show();
    }

    public static URLConnection openConnection(URLConnection connection) {
        record("url " + connection.getURL());
        return connection;
    }
}
