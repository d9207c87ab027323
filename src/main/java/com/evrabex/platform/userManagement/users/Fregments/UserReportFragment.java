/*
 * Shows the counts for one user type: its name as the title, the total count, and the active and
 * disabled counts. setUserTypes must be called before the view is created, because the values are
 * read once in initializeWidgets and are not refreshed afterwards.
 */
package com.evrabex.platform.userManagement.users.Fregments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.userManagement.users.UserTypes;

public class UserReportFragment extends Fragment
{
    TextView tvActiveUsers;
    TextView tvDisabledUsers;
    TextView tvTitle;
    TextView tvCount;
    UserTypes userTypes;
    Context mContext;

    public void setContext (Context mContext)
    {
        this.mContext = mContext;
    }

    /**
     * Supplies the data shown by initializeWidgets; it has no effect on a view that is already
     * built.
     */
    public void setUserTypes (UserTypes userTypes)
    {
        this.userTypes = userTypes;
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate (R.layout.fragment_user_report, container, false);
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated (view, savedInstanceState);
        initializeWidgets (view);
        registerListeners ();
    }

    private void initializeWidgets (View v)
    {
        tvActiveUsers = v.findViewById (R.id.tv_active_users);
        tvDisabledUsers = v.findViewById (R.id.tv_disable_users);
        tvTitle = v.findViewById (R.id.tv_title);
        tvCount = v.findViewById (R.id.tv_user_count);

        // With no UserTypes set, the text views keep whatever the layout defines.
        if (userTypes != null)
        {
            tvTitle.setText (userTypes.getUserTypeName ());
            tvCount.setText ("Total count : " + userTypes.getUserCount ());
            // A zero count hides its line with INVISIBLE rather than GONE, so the line keeps its
            // space in the layout.
            if (userTypes.getDisableUserCount () > 0)
            {
                tvDisabledUsers.setVisibility (View.VISIBLE);
                tvDisabledUsers.setText ("Disables User count : " + userTypes.getDisableUserCount ());
            }
            else
            {
                tvDisabledUsers.setVisibility (View.INVISIBLE);
            }

            if (userTypes.getActiveUserCount () > 0)
            {
                tvActiveUsers.setVisibility (View.VISIBLE);
                tvActiveUsers.setText ("Active User count : " + userTypes.getActiveUserCount ());
            }
            else
            {
                tvActiveUsers.setVisibility (View.INVISIBLE);
            }
        }

    }

    private void registerListeners ()
    {

    }
}
