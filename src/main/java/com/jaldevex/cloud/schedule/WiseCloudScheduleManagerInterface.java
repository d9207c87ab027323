package com.jaldevex.cloud.schedule;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.schedule.add.WiSeCloudScheduleRequest;
import com.jaldevex.cloud.schedule.add.WiSeCloudScheduleRequestV2;
import com.jaldevex.cloud.schedule.add.WiSeCloudSchedulerRequest;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleRequest;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleRequest;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleRequestV2;
import com.jaldevex.cloud.schedule.scene_schedule_association.add.WiSeCloudSceneScheduleAssociationRequest;
import com.jaldevex.cloud.schedule.scene_schedule_association.get.WiSeCloudGetSceneScheduleAssociationRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

/**
 * Every operation takes a request object and a callback and returns a WiSeCloudStatus.
 */
public interface WiseCloudScheduleManagerInterface {

	public WiSeCloudStatus addSchedule(WiSeCloudScheduleRequest request, WiSeCloudResponseCallback callback);

	/**
	 * Add and edit take the same request type, so which method is called decides the operation.
	 */
	public WiSeCloudStatus editSchedule(WiSeCloudScheduleRequest request, WiSeCloudResponseCallback callback);

	public WiSeCloudStatus getDeviceSchedule(WiseCloudGetScheduleRequest request, WiSeCloudResponseCallback callback);

	/**
	 * Device and scene lookups share WiseCloudGetScheduleRequest, so the method chosen, not the
	 * request, picks device or scene schedules.
	 */
	public WiSeCloudStatus getSceneSchedule(WiseCloudGetScheduleRequest request, WiSeCloudResponseCallback callback);

	/**
	 * Scene schedule deletion reuses this request type. Association and disassociation likewise
	 * share WiSeCloudSceneScheduleAssociationRequest. The WiSe scheduler add and edit calls take
	 * WiSeCloudSchedulerRequest, which rejects a null or empty list with 1015.
	 */
	public WiSeCloudStatus deleteSchedule(WiseCloudDeleteScheduleRequest request, WiSeCloudResponseCallback callback);

	/**
	 * This method is used to get the scheduler list
	 */
	public WiSeCloudStatus getSchedulesV2(WiseCloudGetScheduleRequestV2 request, WiSeCloudResponseCallback callback);

	/**
	 * This method is used to add/edit the scheduler list
	 */
	public WiSeCloudStatus addOrEditScheduleV2(WiSeCloudScheduleRequestV2 request, WiSeCloudResponseCallback callback);

	/**
	 * This method is used to add the schedulers (WiSeCloudSchedulerDetails)
	 */
	public WiSeCloudStatus addWiSeSchedule(WiSeCloudSchedulerRequest request, WiSeCloudResponseCallback callback);

	/**
	 * This method is used to edit the schedulers (WiSeCloudSchedulerDetails)
	 */
	public WiSeCloudStatus editWiSeSchedule(WiSeCloudSchedulerRequest request, WiSeCloudResponseCallback callback);


	/**
	 * This method is used to add the scene schedule
	 */
	public WiSeCloudStatus addSceneSchedule(WiSeCloudScheduleRequest request, WiSeCloudResponseCallback callback);

	/**
	 * This method is used to edit the scene schedule
	 */
	public WiSeCloudStatus editSceneSchedule(WiSeCloudScheduleRequest request, WiSeCloudResponseCallback callback);

	/**
	 * This method is used to delete the scene schedule
	 */
	public WiSeCloudStatus deleteSceneSchedule(WiseCloudDeleteScheduleRequest request, WiSeCloudResponseCallback callback);

	/**
	 * This method is used to do the scene and schedule association
	 */

	public WiSeCloudStatus sceneScheduleAssociation(WiSeCloudSceneScheduleAssociationRequest request, WiSeCloudResponseCallback callback);

	/**
	 * This method is used to do the scene and schedule dis-association
	 */

	public WiSeCloudStatus sceneScheduleDisAssociation(WiSeCloudSceneScheduleAssociationRequest request, WiSeCloudResponseCallback callback);


	/**
	 * This method is used to get the scene schedule association
	 */
	public WiSeCloudStatus getSceneScheduleAssociation(WiSeCloudGetSceneScheduleAssociationRequest request, WiSeCloudResponseCallback callback);

}
