package com.evrabex.platform.scheduleOperation;

import java.util.Calendar;

/**To perform certain operations after the date is set
 */

public interface ScheduleTimeInterface
{
    /**
     * Receives the chosen start date. The expiry date arrives through its own callback.
     */
    void onStartDateSetSuccess(Calendar startDate);

    void onExpiryDateSetSuccess(Calendar expiryDate);
}
