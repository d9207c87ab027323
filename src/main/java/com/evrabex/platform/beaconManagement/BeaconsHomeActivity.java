/*
 * Entry menu for beacon features, in which four text items share one click handler. The handler
 * opens the screen for adding a beacon to the library, the stored beacon library, or beacon
 * tracking. The positioning item is given the listener but is hidden right after.
 */
package com.evrabex.platform.beaconManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.beaconLibrary.AddNewBeaconToLibraryActivity;
import com.evrabex.platform.beaconManagement.beaconLibrary.BeaconLibraryActivity;
import com.evrabex.platform.beaconManagement.beaconTracking.BeaconTrackingActivity;

/**
 * Beacons UI Home Class
 */
public class BeaconsHomeActivity extends BaseActivity implements View.OnClickListener
{
    //----------TextViews
   TextView tv_addNewBeacon,
            tv_storedBeacons,
            tv_beaconBasedPositioning,
            tv_beaconTracking;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_settings);

        //---- To Set Toolbar
        setUpToolBar("Beacons");
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_beaconBasedPositioning = findViewById(R.id.tv_beaconPositioning);
        tv_beaconTracking = findViewById(R.id.tv_beaconTracking);

        tv_addNewBeacon = findViewById(R.id.tv_add_new_beacon);
        tv_storedBeacons = findViewById(R.id.tv_storedBeacon);
        tv_addNewBeacon.setOnClickListener(this);
        tv_storedBeacons.setOnClickListener(this);
        tv_beaconBasedPositioning.setOnClickListener(this);
        // Hidden after the listener is set, so the item cannot be tapped while it stays gone.
        tv_beaconBasedPositioning.setVisibility(View.GONE);

        tv_beaconTracking.setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating a menu resource, so no items are added.
        return true;
    }

    /**
     * Opens the screen for the clicked item
     */
    @Override
    public void onClick(View v) {
        // Ids not listed, such as the positioning item, fall through with no action.
        switch (v.getId())
        {
            case R.id.tv_add_new_beacon:
                startActivity(new Intent(BeaconsHomeActivity.this, AddNewBeaconToLibraryActivity.class));
                break;
            case R.id.tv_beaconTracking:
                startActivity(new Intent(BeaconsHomeActivity.this, BeaconTrackingActivity.class));
                break;
            case R.id.tv_storedBeacon:
                startActivity(new Intent(BeaconsHomeActivity.this, BeaconLibraryActivity.class));
                break;
        }

    }
}
