/*
 * Shows one beacon's name, major, minor and UUID, which the caller passes as Intent extras. The
 * toolbar's navigation button closes the screen.
 */
package com.evrabex.platform.beaconManagement.beaconLibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;

public class BeaconDetailsActivity extends BaseActivity {

    TextView tv_nameset, tv_minorset, tv_majorset, tv_uuidset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_details);
        setUpToolBar("Beacon details");
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_nameset = findViewById(R.id.tv_nameset);
        tv_majorset = findViewById(R.id.tv_majorset);
        tv_minorset = findViewById(R.id.tv_minorset);
        tv_uuidset = findViewById(R.id.tv_uuidset);

        Intent i = getIntent();
        String uuid = i.getStringExtra("uuid");
        // A missing major or minor falls back to -1, which %04X shows as FFFFFFFF.
        int major = i.getIntExtra("major", -1);
        int minor = i.getIntExtra("minor", -1);
        String date = i.getStringExtra("date");
        String name = i.getStringExtra("name");
        tv_nameset.setText(name);
        // Shown as uppercase hex zero-padded to at least four digits; for example, 300 becomes
        // 012C and 1 becomes 0001.
        tv_majorset.setText(String.format("%04X", major));
        tv_minorset.setText(String.format("%04X", minor));
        tv_uuidset.setText(uuid);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the options menu is shown, without adding any items to it.
        return true;
    }
}
