/*
 * Activity that exercises several rewrites at once: the anonymous click listener gets the agent's
 * onClick call and its Toast.show rewritten; load is timed under category io and scene main, with
 * its thread start, SQL calls, JSON toString, URL openConnection and OkHttp newCall replaced or
 * wrapped; untraced opts out with enable false, and legacy is timed through @TraceTime.
 */
package com.taltalor.apm.example;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.taltalor.apm.agent.annotation.TraceTime;
import com.taltalor.apm.monitor.annotation.AddMethodTrace;

import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "clicked", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @AddMethodTrace(category = "io", scene = "main")
    void load(SQLiteDatabase db) throws Exception {
        // The lambda body compiles to the synthetic method lambda$load$0, so the execSQL rewrite
        // lands there and not in load.
        new Thread(() -> db.execSQL("DELETE FROM t")).start();
        db.rawQuery("SELECT 1", null).close();
        new JSONObject().put("a", 1).toString();
        new URL("http://localhost/").openConnection();
        new OkHttpClient().newCall(new Request.Builder().url("http://localhost/").build());
    }

    @AddMethodTrace(enable = false)
    int untraced() {
        return 1;
    }

    @TraceTime(scene = "legacy")
    long legacy() {
        return 2L;
    }
}
