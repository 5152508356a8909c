/*
 * Fragment with page-view id 1001 in the page map; timing adds a super-calling onCreateView, and
 * visibility tracing adds setUserVisibleHint beside its onHiddenChanged.
 */
package com.taltalor.apm.example;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taltalor.apm.monitor.annotation.AddPageTrace;

@AddPageTrace(viewId = 1001)
public class HomeFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
