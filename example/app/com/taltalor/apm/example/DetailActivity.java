package com.taltalor.apm.example;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lacks onResume and onWindowFocusChanged: the plugin adds them.
 */
public class DetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
