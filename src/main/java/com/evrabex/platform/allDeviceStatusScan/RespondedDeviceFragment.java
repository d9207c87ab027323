/*
 * Lists the devices from one side of a status scan, given through the constructor together with a
 * flag for the responded or not-responded layout. After the view is created, the list is passed to
 * DeviceListAdapter, or a no-result text is shown when the list is null or empty. The list is set
 * again each time the fragment becomes visible to the user.
 */
package com.evrabex.platform.allDeviceStatusScan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;

import java.util.ArrayList;

public class RespondedDeviceFragment extends Fragment
{
    ArrayList<WiSeDevice> successList = null;

    Activity mContext;
    ListView listView ;
    DeviceListAdapter listAdapter;

    TextView tv_no_result;
    boolean deviceResponded;// flag is true for responded fragment else false

    /**
     * Built this way, the list stays null, so only the no-result text is shown.
     */
    public RespondedDeviceFragment()
    {}

    @SuppressLint("ValidFragment")
    public RespondedDeviceFragment(Activity context, ArrayList<WiSeDevice> successResponse, boolean isForRespondedDevice)
    {
        mContext = context;
        successList = successResponse;
        deviceResponded = isForRespondedDevice;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_not_responded_device, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.lv_main);
        tv_no_result = view.findViewById(R.id.tv_no_result);

        // The flag passed to the adapter selects the responded or not-responded form of each row.
        listAdapter = new  DeviceListAdapter(mContext,deviceResponded);
        listView.setAdapter(listAdapter);

        setDataToAdapter();
    }

    private void setDataToAdapter()
    {
        // When the list is empty, the adapter is left as it is and only the no-result text is
        // shown.
        if(successList != null && successList.size()>0)
        {
            listAdapter.setDeviceArrayList(successList);

            tv_no_result.setVisibility(View.GONE);
        }
        else
        {
            tv_no_result.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // The adapter check limits the refresh to after onViewCreated, since visibility hints can
        // arrive before the view exists.
        if (isVisibleToUser && getActivity() != null && listAdapter != null)
        {
            setDataToAdapter();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
