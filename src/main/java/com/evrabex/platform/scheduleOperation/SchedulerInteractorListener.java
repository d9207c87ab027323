/*
 * Callback contract for loading schedules, with separate success callbacks for server, database
 * and archive lists, plus failure callbacks that carry an error code and message.
 */
package com.evrabex.platform.scheduleOperation;

import java.util.ArrayList;

public interface SchedulerInteractorListener {

    void onScheduleFetchFromServerSuccess(ArrayList<ScheduleDTO> mScheduleList);
    void onScheduleFetchFromDbSuccess(ArrayList<ScheduleDTO> mScheduleList);
    void onScheduleFetchFailed(int errorCode, String errorMsg);

    void onArchiveFetchSuccess(ArrayList<ScheduleDTO> mArchiveList);
    void onArchiveFetchFailed(int errorCode, String errorMsg);

}
