/*
 * Entry screen for the beacon library, offering two tappable labels. One opens the add-beacon
 * screen and the other opens the stored-beacon list. Both labels share this activity's single
 * click handler, which picks the destination by view id.
 */
package com.evrabex.platform.beaconManagement.beaconLibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;

public class BeaconLibraryHomeActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_addNewBeacon, tv_storedBeacons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_library_home);
        setUpToolBar(getString(R.string.beacons));
        initUi();
    }

    /**
     * Both labels register this activity as their listener, so onClick must tell them apart by id.
     */
    private void initUi() {
        tv_addNewBeacon = findViewById(R.id.tv_add_new_beacon);
        tv_storedBeacons = findViewById(R.id.tv_storedBeacon);
        tv_addNewBeacon.setOnClickListener(this);
        tv_storedBeacons.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view with any other id falls through both cases and does nothing.
        switch (v.getId()) {
            case R.id.tv_add_new_beacon:
                Intent intent = new Intent(this, AddNewBeaconToLibraryActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_storedBeacon:
                Intent i = new Intent(this, BeaconLibraryActivity.class);
                startActivity(i);
                break;
        }
    }
}
