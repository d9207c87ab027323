// Stand-in for the PopView library (rb.popview), which no registry serves: popView makes a view
// give way to another. The new view takes the old one's place in its parent, with its layout
// params, fading in when asked to animate; a view without a parent gives way to a new view laid
// over the activity's content.
package rb.popview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class PopField {

    private static final long FADE_MILLIS = 300;

    private final Activity mActivity;

    private PopField(Activity activity) {
        mActivity = activity;
    }

    public static PopField attach2Window(Activity activity) {
        return new PopField(activity);
    }

    public void popView(View oldView, View newView, boolean animate) {
        ViewGroup parent = (ViewGroup) oldView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(oldView);
            ViewGroup.LayoutParams params = oldView.getLayoutParams();
            parent.removeView(oldView);
            parent.addView(newView, index, params);
        } else {
            ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
            content.addView(newView);
        }
        if (animate) {
            newView.setAlpha(0f);
            newView.animate().alpha(1f).setDuration(FADE_MILLIS);
        }
    }
}
