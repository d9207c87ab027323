/*
 * A dialog-style screen for editing a FilterConfiguration that arrives in the "filter" intent
 * extra, or is created fresh. The user picks an RSSI floor on a seek bar, adds device types by
 * name through an autocomplete field backed by the configuration's name catalog, removes them from
 * a two-column list, and chooses a sort order. The adapter shares the configuration's device-type
 * list, so adding to or removing from that list and then calling updateWindow redraws the list.
 * The filter button returns the edited configuration with RESULT_OK, and the cancel button returns
 * RESULT_OK with a null "filter" extra.
 */
package com.evrabex.platform.deviceManagement.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.OnRecyclerItemClickListener;
import com.evrabex.platform.views.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class FilterConfigurationActivity extends BaseActivity implements View.OnClickListener
{

	Context mContext;
	SeekBar sbRssi;
	ImageView btnAdd;
	EditText etDeviceName;
	TextView tvRssi;
	RadioGroup rg_sortMode;
	RecyclerView rvDeviceList;
	FilterRecyclerAdapter mFilterRecyclerAdapter;
	FilterConfiguration mFilterConfiguration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_configuration);
		mContext = this;
		Toolbar toolbar=setUpToolBar("Filter");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		toolbar.setNavigationIcon(R.mipmap.ic_close);

		mFilterConfiguration = getIntent().getParcelableExtra("filter");
		if (mFilterConfiguration == null)
		{
			mFilterConfiguration = new FilterConfiguration();
		}

		// The order matters. Views must be bound before listeners use them, and updateWindow runs
		// last so its seek bar update goes through the listener and sets the dBm label.
		initializeWidgets();
		registerListeners();
		updateWindow();
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	private void initializeWidgets() {


		sbRssi=findViewById(R.id.sb_rssi);
		btnAdd=findViewById(R.id.btn_apply);
		etDeviceName=findViewById(R.id.et_filter_text);
		tvRssi=findViewById(R.id.tv_filter_rssi);
		rg_sortMode=findViewById(R.id.rg_sortOrder);
		mFilterRecyclerAdapter=new FilterRecyclerAdapter();
		rvDeviceList = findViewById(R.id.rv_filter_items);
		rvDeviceList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		rvDeviceList.addItemDecoration(new SpaceItemDecoration(10));
		rvDeviceList.setAdapter(mFilterRecyclerAdapter);
		Button btn_cancel=findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		Button btn_filter=findViewById(R.id.btn_filter);
		btn_filter.setOnClickListener(this);
	}


	private void registerListeners() {
		// The cast requires et_filter_text in the layout to be an AutoCompleteTextView.
		// Suggestions come from the distinct name catalog.
		AutoCompleteTextView deviceName=(AutoCompleteTextView)etDeviceName;
		ArrayList<String> deviceTypeNames=mFilterConfiguration.getDeviceTypeNames();
		ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_activated_1, deviceTypeNames);
		deviceName.setAdapter(adapter);

		sbRssi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			final int MIN=30;
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// The stored threshold follows the raw progress, while the label is clamped to at
				// least MIN. For example, progress 12 stores -12 but shows "-30 dBm" until the
				// thumb is released.
				mFilterConfiguration.setRssi(progress * -1);
				if (progress<MIN) progress=MIN;
				tvRssi.setText(progress * -1 + " dBm");

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

				// On release, the bar itself is clamped to MIN. This brings the stored threshold
				// back in line with the label, so a drop at 12 ends as -30.
				int progress=seekBar.getProgress();
				if (progress<MIN) {
					seekBar.setProgress(MIN);
					progress=MIN;
				}
				mFilterConfiguration.setRssi(progress * -1);
				tvRssi.setText(progress * -1 + " dBm");
			}
		});


		mFilterRecyclerAdapter.setDeviceTypeIds(mFilterConfiguration.getDeviceTypeIds());
		btnAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				String deviceName=etDeviceName.getText().toString();
				// Rejects an empty name, a name already selected, and any name not in the catalog.
				// Only names that DeviceTypeIDmapping returned can be added.
				if (checkFilterTypeValidation(deviceName)||!(checkValidEntry(deviceName))) {
					DisplayInfo.showToast(mContext, "Invalid Entry");
					return;
				}


                    // The name has already been checked against the known names. Every id that
                    // carries this name is added, so none of them is filtered out.
                    for (Integer deviceKey : mFilterConfiguration.getDeviceTypeMap().keySet()) {
                        if (deviceName.equals(mFilterConfiguration.getDeviceTypeMap().get(deviceKey))) {
                            FilterConfiguration.FilterDeviceType dev=new FilterConfiguration.FilterDeviceType();
                            dev.deviceName=deviceName;
                            dev.deviceTypeId= deviceKey;
                            mFilterConfiguration.getDeviceTypeIds().add(dev);
                        }
                    }
                    hideSoftKeyboard();
                    updateWindow();


			}
		});

		mFilterRecyclerAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener()
		{
			@Override
			public void onItemClicked(Object object, View view, int position) {
				FilterConfiguration.FilterDeviceType filterDeviceType=(FilterConfiguration.FilterDeviceType)object;
				// The list is shared with the adapter, so removing from it here and calling
				// updateWindow is enough to refresh the rows.
				mFilterConfiguration.getDeviceTypeIds().remove(filterDeviceType);
				updateWindow();

			}

			@Override
			public void onItemLongClicked(Object object, View view, int position) {

			}
		});
	}

	private void updateWindow() {
		mFilterRecyclerAdapter.setDeviceTypeIds(mFilterConfiguration.getDeviceTypeIds());
		// The stored threshold is negative, and the bar works in positive units. The default -100
		// becomes progress 100.
		sbRssi.setProgress(Math.abs(mFilterConfiguration.getRssi()));
		// Clears the input after each add or remove, so the next entry starts empty.
		etDeviceName.setText("");
		setUpSortOrder();

	}

	private void setUpSortOrder()
	{
		if (mFilterConfiguration!=null){
			switch (mFilterConfiguration.getSortOrder()){
				case FilterConfiguration.SORT_ORDER_ASC:
					RadioButton rbAsc= findViewById(R.id.rb_asc);
					rbAsc.setChecked(true);
					break;
				case FilterConfiguration.SORT_ORDER_DESC:
					RadioButton rbDesc= findViewById(R.id.rb_desc);
					rbDesc.setChecked(true);
					break;
				case FilterConfiguration.SORT_ORDER_NONE:
				default:
					RadioButton rbNone= findViewById(R.id.rb_none);
					rbNone.setChecked(true);
					break;

			}
		}else {
			RadioButton rbNone= findViewById(R.id.rb_none);
			rbNone.setChecked(true);
		}

	}

	/**
	 * Returns the first id whose name matches, in the map's iteration order, or -1 when none does.
	 * The map holds only non-null names, so d.equals is never called on null.
	 */
	private Integer getDeviceTypeIdForName(String name){
        Set<Integer> key=mFilterConfiguration.getDeviceTypeMap().keySet();
        Iterator it=key.iterator();
        while (it.hasNext()){
            Integer deviceKey= (Integer) it.next();
            String d= mFilterConfiguration.getDeviceTypeMap().get(deviceKey);
            if (d.equals(name)){
                return deviceKey;
            }
        }
        return -1;
    }

	private boolean checkValidEntry(String name)
	{
		boolean flag = false;
		for (int i = 0; i < mFilterConfiguration.getDeviceTypeNames().size(); i++)
		{
			String deviceName = mFilterConfiguration.getDeviceTypeNames().get(i);
			if (deviceName.equals(name))
			{
				flag = true;
				break;
			}
		}
		return flag;
	}

    /**
     * Returns true when the entry must be rejected: either the name is empty, or some selected
     * type already has that name.
     */
    private boolean checkFilterTypeValidation(String name){
        boolean isDupilcated=false;
        if (!TextUtils.isEmpty(name)) {
            for (int i=0;i<mFilterConfiguration.getDeviceTypeIds().size();i++) {
                FilterConfiguration.FilterDeviceType deviceType= mFilterConfiguration.getDeviceTypeIds().get(i);
                if (deviceType.deviceName.equals(name)){
                    isDupilcated=true;
                    break;
                }
            }
        }else {
            isDupilcated=true;
        }

        return isDupilcated;
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_cancel:
				Intent cancelIntent=new Intent();
				cancelIntent.putExtra("filter",(Parcelable[])null);
				setResult(Activity.RESULT_OK,cancelIntent);
				finish();
				super.onBackPressed();

				break;
			case R.id.btn_filter:
				Intent intent=new Intent();
				// The checked button's position in the RadioGroup becomes the sort order. The
				// children must therefore be ordered none, ascending, descending. For example, the
				// third child, at index 2, gives SORT_ORDER_DESC.
				RadioButton radioButton=findViewById(rg_sortMode.getCheckedRadioButtonId());
				int id=rg_sortMode.indexOfChild(radioButton);
				mFilterConfiguration.setOrder(id);
				intent.putExtra("filter",mFilterConfiguration);



				setResult(Activity.RESULT_OK,intent);
				finish();
				break;





		}
	}
}
