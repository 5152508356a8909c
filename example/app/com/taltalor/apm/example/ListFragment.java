/*
 * Fragment whose viewId 1002 goes into the page map; as an OnItemClickListener, its onItemClick
 * gets the agent's click call at its start.
 */
package com.taltalor.apm.example;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.taltalor.apm.monitor.annotation.AddFragmentTrace;

@AddFragmentTrace(viewId = 1002)
public class ListFragment extends Fragment implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
