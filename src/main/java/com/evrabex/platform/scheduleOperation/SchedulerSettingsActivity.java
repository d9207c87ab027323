/*
 * Shows the scheduler settings screen: it sets the layout, titles the toolbar, takes the mesh
 * device passed under the meshDevice extra and attaches a click listener to the sync-time label.
 */
package com.evrabex.platform.scheduleOperation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.wiseconnect.WiSeMeshDevice;

public class SchedulerSettingsActivity extends BaseActivity {

    WiSeMeshDevice mDevice;
    TextView tv_syncTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduler_settings);
        // This runs after setContentView because initializeUI looks up views that belong to that
        // layout.
        initializeUI();
    }

    private void initializeUI() {

        setUpToolBar("Scheduler Settings");
        // getParcelableExtra returns null when the launching intent carries no meshDevice extra.
        mDevice = getIntent().getParcelableExtra("meshDevice");
        tv_syncTime=findViewById(R.id.tv_syncTime);
        setClickListener();
    }

    private void setClickListener() {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        tv_syncTime.setOnClickListener(clickListener);
    }
}
