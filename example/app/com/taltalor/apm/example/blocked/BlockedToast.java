package com.taltalor.apm.example.blocked;

import android.widget.Toast;

/**
 * Under the example's block list entry: left unchanged.
 */
public class BlockedToast {
    public static void show(Toast toast) {
        toast.show();
    }
}
