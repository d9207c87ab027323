/*
 * Holds a checkout request for one infant tag: the tag's cloud id, an action code and a checkout
 * interval. Priority and request id fall back to checkout constants when the base class holds no
 * positive value.
 */
package com.jaldevex.cloud.asset.checkout;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

public class WiSeCloudCheckoutInfantRequest extends WiSeCloudRequest {
    /**
     * The integer default widens to long here, and it stays at that value until setTagCloudId is
     * called.
     */
    long tagCloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public long getTagCloudId() {
        return tagCloudId;
    }

    public void setTagCloudId(long tagCloudId) {
        this.tagCloudId = tagCloudId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getCheckoutInterval() {
        return checkoutInterval;
    }

    public void setCheckoutInterval(long checkoutInterval) {
        this.checkoutInterval = checkoutInterval;
    }

    /**
     * Both fields start at the shared default integer value, with the interval widened to long, so
     * callers can tell they were never set.
     */
    int action = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long checkoutInterval = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_CHECKOUT__ASSET : super.getPriority();
    }

    @Override
    public int getRequestId() {
        // Here the fallback depends on the base request id itself, and the checkout-infant id is
        // used when that id is zero or below.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_CHECK_OUT_INFANT : super.getRequestId();
    }
}
