/*
 * Home screen that shows a grid of tiles whose titles come from the new_dashboard_items string
 * array, and opens a screen for each tile tapped. Before the grid is built, onCreate starts the
 * WiSeConnect SDK with the network key, network id and source id read from WiSeConnectUtils.
 */
package com.evrabex.platform.dashboardManagement.dashboardNew;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.adapter.NewDashboardAdapter;
import com.evrabex.platform.deviceManagement.sensorManagement.scan.SensorScanActivity;
import com.evrabex.platform.settingsManagement.MessageSubscriptionSettingsActivity;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiseNetworkInfo;

public class NewDashBoardActivity extends BaseActivity {

    private GridView mGridView;
    private View mImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_new);

        // The SDK is started before the grid exists, so the screens opened from the grid run with
        // it already set up.
        initializeWiSeSdk();
        mImageView = findViewById(R.id.image);
        mGridView = findViewById(R.id.list);
        setUpGridData();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Destinations follow the item order in R.array.new_dashboard_items: 0 opens
                // groups, 1 devices, 2 sensor scan and 7 subscription settings; any other position
                // only shows a toast. Reordering the array changes where each tile leads.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getApplicationContext(), GroupListingActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getApplicationContext(), DeviceListingActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getApplicationContext(), SensorScanActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(getApplicationContext(), MessageSubscriptionSettingsActivity.class));
                        break;
                    default:
                        DisplayInfo.showToast(getApplicationContext(), "We're working ...!");
                        break;
                }

            }
        });

    }

    private void setUpGridData() {
        String[] mTitles = getResources().getStringArray(R.array.new_dashboard_items);

        // Each title is bound to the new_dashboard_list_row layout by NewDashboardAdapter.
        NewDashboardAdapter adapter = new NewDashboardAdapter(this, R.layout.new_dashboard_list_row, mTitles);
        mGridView.setAdapter(adapter);
    }


    private void initializeWiSeSdk() {
        byte[] networkKey = WiSeConnectUtils.getInstance(NewDashBoardActivity.this).getNetworkKey();
        long networkId = WiSeConnectUtils.getInstance(NewDashBoardActivity.this).getNetworkId();
        int sourceId = WiSeConnectUtils.getInstance(NewDashBoardActivity.this).getSourceId();
        // The network info passed to WiSeConnect.initialise is built from the same three stored
        // values that GroupListingActivity uses for its default group.
        WiseNetworkInfo nInfo = new WiseNetworkInfo(networkId, networkKey, sourceId);
        WiSeConnect.initialise(NewDashBoardActivity.this, nInfo).getStatusCode();
    }
}
