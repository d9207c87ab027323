package com.evrabex.platform;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's form pages: each page finds its views in initializeWidgets and then attaches
 * its listeners in registerListeners (both called from its onViewCreated).
 */
public abstract class BaseFragment extends Fragment {

    public abstract void initializeWidgets(View v);

    public abstract void registerListeners();

    /**
     * Hides the soft keyboard of the page's screen (nothing happens while the page is not attached
     * to a BaseActivity).
     */
    public void hideSoftKeyboard() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideSoftKeyboard();
        }
    }
}
