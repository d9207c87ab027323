/*
 * Shows a device's beacon slots in a RecyclerView, where each row is either a free slot or a
 * configured beacon with hex major and minor values and a status label. Tapping a row puts the
 * device, the slot's beacon (null for a free slot) and the slot number into an Intent. It then
 * opens ConfigureBeaconActivity and finishes the hosting activity. Each row layout carries its own
 * view holder as a tag, which is how the shared click listener finds the tapped position.
 */
package com.evrabex.platform.beaconManagement.configure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.utility.Logger;

import java.util.List;

public class SlotSelectionAdapter extends RecyclerView.Adapter<CustomViewHolder> {
    /**
     * Binding compares against STATUS_ENABLED, but picks the disabled label by comparing the
     * status with the literal 0.
     */
    private static final int STATUS_ENABLED = 1;
    private static final int STATUS_DISABLED = 2;
    private List<BeaconSlotItem> beaconSlotItemsList;
    private Context mContext;
    WiSeDevice mHomeDeviceDataItem;
    protected CoordinatorLayout mCoordinatorLayout;

    /**
     * The list and context are stored as given. The context must be an Activity, because the click
     * listener casts it in order to finish it.
     */
    public SlotSelectionAdapter(List<BeaconSlotItem> slotArrayList,WiSeDevice mHomeDeviceDataItem,Context context)
    {
        this.beaconSlotItemsList=slotArrayList;
        this.mContext=context;
        this.mHomeDeviceDataItem=mHomeDeviceDataItem;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beacon_slot_list_row, null);


        return new CustomViewHolder(view);

    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {

        // The holder is stored as the row's tag so that clickListener can recover the adapter
        // position from the clicked view.
        customViewHolder.rl_layout.setOnClickListener(clickListener);
        customViewHolder.rl_layout.setTag(customViewHolder);


        WiseCloudBeacon configureBeacon = beaconSlotItemsList.get(i).getConfiguredBeacon();

        int slotNumber=beaconSlotItemsList.get(i).getSlotNo();

        // Both branches set the background and every visibility, because a recycled holder may
        // still show the other branch's state.
        if (configureBeacon==null) {
            customViewHolder.tv_slot.setText("Beacon");
            // Labels are 1-based, so slot number 0 is shown as Beacon 1.
            customViewHolder.tv_slot.append(" "+(slotNumber+1));
            customViewHolder.tv_slot.setVisibility(View.VISIBLE);
            customViewHolder.tv_row_major.setVisibility(View.INVISIBLE);
            customViewHolder.tv_row_count.setVisibility(View.INVISIBLE);
            customViewHolder.tv_row_minor.setVisibility(View.INVISIBLE);
            customViewHolder.tv_free.setVisibility(View.VISIBLE);
            customViewHolder.tv_status.setVisibility(View.INVISIBLE);
            customViewHolder.rl_layout.setBackgroundColor(Color.parseColor("#ffffff"));


        } else {
            customViewHolder.rl_layout.setBackgroundColor(Color.parseColor("#ffffff"));
            customViewHolder.tv_slot.setText("SLOT");
            customViewHolder.tv_slot.append(" " +(slotNumber+1));
            // Slot 0 shows "Occupied : 1"; the SLOT label set just above is hidden again by every
            // status branch below.
            customViewHolder.tv_row_count.setText("Occupied : "+ (slotNumber + 1));
            customViewHolder.tv_row_count.setVisibility(View.VISIBLE);

            long majr = configureBeacon.getBeaconMajor();
            customViewHolder.tv_row_major.setText("Major ID   : ");
            // Major and minor are shown as at least four uppercase hex digits; for example, 300
            // becomes 012C.
            customViewHolder.tv_row_major.append(String.format("%04X",majr));
            customViewHolder.tv_row_major.setVisibility(View.VISIBLE);


            customViewHolder.tv_row_minor.setText("Minor ID   : ");
            long minor = configureBeacon.getBeaconMinor();
            customViewHolder.tv_row_minor.append(String.format("%04X",minor));
            customViewHolder.tv_row_minor.setVisibility(View.VISIBLE);
            customViewHolder.tv_free.setVisibility(View.GONE);
            customViewHolder.tv_status.setVisibility(View.VISIBLE);



            customViewHolder.tv_row_count.setTag(customViewHolder);

            // Status 1 shows a green "Enabled", 0 shows "Disabled", and any other value shows
            // "Configured".
            int status =  configureBeacon.getBeaconStatus();
            if(status==STATUS_ENABLED)
            {
                customViewHolder.tv_status.setText("Enabled");
                customViewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.grid_green));
                customViewHolder.tv_slot.setVisibility(View.GONE);


            }
            else if(status==0)
            {
                customViewHolder.tv_status.setText("Disabled");
                customViewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.ref4));
                customViewHolder.tv_slot.setVisibility(View.GONE);

            }
            else {

                customViewHolder.tv_status.setText("Configured");
                customViewHolder.tv_status.setVisibility(View.VISIBLE);
                customViewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.fab_color_2));
                customViewHolder.tv_slot.setVisibility(View.GONE);

            }


        }
    }

    /**
     * Always reports three rows whatever the list's size, so the list must hold at least three
     * items or binding fails with an index error.
     */
    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * One listener is shared by all rows; it reads back the holder tagged in onBindViewHolder to
     * find which slot was tapped.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

            final CustomViewHolder customViewHolder = (CustomViewHolder) view.getTag();
            final int position = customViewHolder.getPosition();
            Logger.i("item clickeedddddd>>>>>>>>>>", "" + position);

                Bundle bd=new Bundle();

                // configureBeacon is null for a free slot and is still put in the bundle, so the
                // next screen receives a null configuredBeacon for it.
                WiseCloudBeacon configureBeacon = beaconSlotItemsList.get(position).getConfiguredBeacon();
                int slotNumber=beaconSlotItemsList.get(position).getSlotNo();

                    mCoordinatorLayout=view.findViewById(R.id.cordinateLayout);
                    // With no device, the hosting activity is simply finished. Otherwise the
                    // extras are dataItem, configuredBeacon, slotNo and deviceLongId.
                    if(mHomeDeviceDataItem!=null)
                    {
                        bd.putParcelable("dataItem",mHomeDeviceDataItem);
                        bd.putParcelable("configuredBeacon",configureBeacon);
                        bd.putInt("slotNo",slotNumber);

                        // After ConfigureBeaconActivity starts, the current activity is finished,
                        // so pressing back does not return to this slot list.
                        Intent intentConfigureBeacon = new Intent(mContext.getApplicationContext(),ConfigureBeaconActivity.class);
                        intentConfigureBeacon.putExtras(bd);
                        intentConfigureBeacon.putExtra("deviceLongId",mHomeDeviceDataItem.getDeviceLongId());
                        mContext.startActivity(intentConfigureBeacon);
                        ((Activity)mContext).finish();

                    }
                    else
                    {
                        ((Activity)mContext).finish();

                    }


        }
    };
}
