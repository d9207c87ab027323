/*
 * Builds the screen in code with no layout file: a vertical column holding the toolbar, the app
 * name at 22 sp and the version line, with both texts centred horizontally.
 */
package com.evrabex.platform.settingsManagement;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.utility.Utils;

/**
 * About screen (settings and drawer "About"): the app's name and installed version, under a
 * toolbar whose back arrow closes it.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(Utils.getColorPrimary(this));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvAppName = new TextView(this);
        tvAppName.setText(getString(R.string.app_name));
        tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tvAppName.setGravity(Gravity.CENTER_HORIZONTAL);
        // This padding is in raw pixels, not dp, so the 48 px gap above the name takes up less
        // physical space on denser screens.
        tvAppName.setPadding(0, 48, 0, 8);
        root.addView(tvAppName);

        TextView tvVersion = new TextView(this);
        // The version text comes from Utils.getAppVersion and follows the "Version: " prefix.
        tvVersion.setText("Version: " + Utils.getAppVersion(this));
        tvVersion.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(tvVersion);

        setContentView(root);

        // The toolbar becomes the action bar only after the content is set. Its navigation
        // listener is attached afterwards, so the arrow runs onBackPressed, which closes this
        // screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("About");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
