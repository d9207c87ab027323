package com.jaldevex.cloud.operation;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.operation.direct.WiSeCloudDirectOperationRequest;
import com.jaldevex.cloud.operation.remote.WiSeCloudRemoteOperationRequest;
import com.jaldevex.cloud.operation.remote.remote_operation_feedback.WiSeCloudRemoteOperationFeedbackRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

/**
 * This interface has specific methods for updating the status of operations
 * performed on devices and for requesting remote operations
 */
public interface WiSeCloudOperationManagerInterface {

	/**
	 * This method is used to update the status of a direct operation perform on
	 * the device from the mobile.
	 *
	 * @param pWiSeCloudStatusUpdateRequest               <b>[Mandatory parameter]</b></p>
	 * @param pWiSeCloudOperationResponseCallback           <b>[Mandatory parameter]</b>
	 * @return <p>
	 *         <i>WiSeCloudStatus</i>
	 *         </p>
	 * @see {@link WiSeCloudDirectOperationRequest}
	 * @see {@link WiSeCloudResponseCallback}
	 */
	WiSeCloudStatus updateDirectOperationStatus(
			WiSeCloudDirectOperationRequest pWiSeCloudStatusUpdateRequest,
			WiSeCloudResponseCallback pWiSeCloudOperationResponseCallback);

	/**
	 * This method is used to update the status of a remote operation perform on
	 * the device from the mobile.
	 * 
	 * @param pWiSeCloudRemoteOperationFeedbackRequest <b>[Mandatory parameter]</b></p>
	 * @param pWiSeCloudOperationResponseCallback           <b>[Mandatory parameter]</b>
	 * @return <p>
	 *         <i>WiSeCloudStatus</i>
	 *         </p>
	 * @see {@link WiSeCloudRemoteOperationFeedbackRequest}
	 * @see {@link WiSeCloudResponseCallback}
	 */
	WiSeCloudStatus updateRemoteOperationStatus(
			WiSeCloudRemoteOperationFeedbackRequest pWiSeCloudRemoteOperationFeedbackRequest,
			WiSeCloudResponseCallback pWiSeCloudOperationResponseCallback);

	/**
	 * This method is used to request a remote operation on a device or group
	 * through the cloud.
	 *
	 * @param remoteOperationRequest
	 *            <b>[Mandatory parameter]</b></p>
	 * @param pWiSeCloudOperationResponseCallback
	 *            <b>[Mandatory parameter]</b>
	 * @return <p>
	 *         <i>WiSeCloudStatus</i>
	 *         </p>
	 * @see {@link WiSeCloudRemoteOperationRequest}
	 * @see {@link WiSeCloudResponseCallback}
	 */
	WiSeCloudStatus requestRemoteOperation(
			WiSeCloudRemoteOperationRequest remoteOperationRequest,
			WiSeCloudResponseCallback pWiSeCloudOperationResponseCallback);
}
