/*
 * Runs operations on WiSe mesh devices. Each public method checks its inputs and the phone's
 * state. When a check fails it fills a WiSeMeshStatus with an ErrorHandler code and message;
 * otherwise it hands the work to a method inherited from WiSeDeviceOperator (operateDevice,
 * doAuxiliaryDeviceOperations, doGroupChange, doAddGroup or deleteGroup). Most methods check in a
 * fixed order: listener null check where present, location services, MeshValidator on devices or
 * groups, then whether Bluetooth is on, so the first failing check decides the returned code. The
 * returned status covers only this synchronous stage; results of a dispatched request come back
 * through the WiSeOperationListener. linkOrDeLinkSensors chains the single-sensor linking methods,
 * sending one request per sensor from inside its listener.
 */
package com.evrabex.wiseconnect.devices;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.WiSeDeviceOperator;
import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.group.WiSeMultipleSensorLinkingCallback;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.LocationUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

import java.util.ArrayList;
import java.util.ListIterator;

public class WiSeDeviceOperationManager extends WiSeDeviceOperator implements
		WiSeDeviceOperationInterface {

	final String TAG = "WiSe SDK : WiSeDeviceOperationManager";

	Context mContext;

	/**
	 * Used only for the isBluetoothEnabled check before each dispatch; built once in the
	 * constructor from the same Context.
	 */
	WiSeMeshBluetoothAdvertisementUtility bUtility;

	WiseNetworkInfo wiseNetwork;

	public WiSeDeviceOperationManager(final Context context,
			final WiseNetworkInfo wiseNetWork) {
		// The superclass receives the same Context and network info, and its operation methods are
		// what the checks below guard.
		super(context, wiseNetWork);
		mContext = context;
		wiseNetwork = wiseNetWork;
		bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
	}

	/**
	 * Throws only for null operation data; every other problem comes back as a status code.
	 * Location is checked only when the operation asks for an acknowledgement, so operations
	 * without one can be sent with location off.
	 */
	@Override
	public WiSeMeshStatus operateDevice(final WiSeOperationData operationData,
			final WiSeOperationListener callback)
			throws IllegalArgumentException 
	{
		if (operationData == null) 
		{
			throw new IllegalArgumentException("WiSeOperationData Should not be null");
		}

		WiSeMeshStatus statues = new WiSeMeshStatus();

		if (operationData.isWithAck) 
		{
			if (!LocationUtility.isLocationEnabled(mContext)) 
			{
				statues.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
				statues.setStatusMessage("Please enable Location, and retry performed operation.");

				return statues;
			}

		}

		// check whether valid or not
		int status = MeshValidator.validateOperationData(operationData);

		// Any non-zero validator result becomes INVALID_OPERATION_DATA; the specific value is
		// dropped.
		if (status != 0) 
		{
			statues.setStatusCode(ErrorHandler.INVALID_OPERATION_DATA);
			statues.setStatusMessage("Invalid WiSeOperationData");

			return statues;
		}
			
		 // Logs the sequence number as the caller set it, before the superclass sends anything.
		 Logger.i(TAG, "SEQUENCE NUMBER INPUT>>>"+operationData.getDevice().getSequenceNumber());

		int bleStatus = BleUtilis.checkBluetoothCapability(mContext);
		// A capability result of 0 lets the request go on; any other value gives the fixed code
		// 505, which is not taken from ErrorHandler.
		if (bleStatus == 0) 
		{
			if (bUtility.isBluetoothEnabled()) 
			{
				// Only this branch hands the request on; the superclass status replaces the empty
				// one built above.
				statues = super.operateDevice(operationData, callback);
			} 
			else 
			{
				statues.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
				statues.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
			}
		} 
		else 
		{
			statues.setStatusCode(505);
			statues.setStatusMessage("Ble status check failed.");
		}

		return statues;

	}

	/**
	 * Throws on a null listener before any other check, because the Bluetooth-off case reports
	 * through it. The sensor and then the device go through the same validateWiSeDevice check, and
	 * either failing gives INVALID_WISE_DEVICE with the same message.
	 */
	public WiSeMeshStatus linkSensorToWiSeDevice(
			final WiSeMeshSensor meshSensor, final WiSeMeshDevice meshDevice,
			final WiSeOperationListener callback)
			throws IllegalArgumentException {
		WiSeMeshStatus status;

		WiSeMeshStatus meshStatus = new WiSeMeshStatus();

		if (callback == null) {

			throw new IllegalArgumentException(
					"WiSeDeviceOperationCallBack Should not be null");
		}

		if (!LocationUtility.isLocationEnabled(mContext)) {
			meshStatus.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
			meshStatus
					.setStatusMessage("Please enable Location, and retry performed operation.");

			return meshStatus;
		}

		// check whether device valid or not
		if (MeshValidator.validateWiSeDevice(meshSensor) == 0) {
			if (MeshValidator.validateWiSeDevice(meshDevice) == 0) {
				// With Bluetooth off, onFailure is called synchronously before this method
				// returns, and BLE_NOT_ENABLED is returned as well; the listener in
				// linkOrDeLinkSensors uses such calls to move on to its next sensor.
				if (!bUtility.isBluetoothEnabled()) {
					meshStatus
							.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
					meshStatus
							.setStatusMessage("Please enable Bluetooth, and retry performed operation.");

					if (callback != null) {
						callback.onFailure(meshDevice, meshStatus.getError(),
								WiSeDeviceOperationTypes.SENSOR_LINKING);

					}

				} else {
					// The sensor goes in the first slot and SENSOR_LINKING is passed as the
					// operation type; the superclass status is returned as is.
					status = doAuxiliaryDeviceOperations(meshSensor,
							meshDevice, WiSeDeviceOperationTypes.SENSOR_LINKING,
							callback);
					meshStatus = status;

				}

			} else {
				meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
				meshStatus
						.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

			}

		} else {

			meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
			meshStatus
					.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

		}

		return meshStatus;

	}

	/**
	 * Same checks, codes and order as linkSensorToWiSeDevice, with SENSOR_DE_LINKING as the
	 * operation type in both the failure callback and the dispatch.
	 */
	public WiSeMeshStatus deLinkSensorFromWiSeDevice(
			final WiSeMeshSensor meshSensor, final WiSeMeshDevice meshDevice,

			final WiSeOperationListener callback)
			throws IllegalArgumentException {
		WiSeMeshStatus status;
		WiSeMeshStatus meshStatus = new WiSeMeshStatus();

		if (callback == null) {

			throw new IllegalArgumentException(
					"WiSeDeviceOperationCallBack Should not be null");
		}

		if (!LocationUtility.isLocationEnabled(mContext)) {
			meshStatus.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
			meshStatus
					.setStatusMessage("Please enable Location, and retry performed operation.");

			return meshStatus;
		}

		// check whether device valid or not
		if (MeshValidator.validateWiSeDevice(meshSensor) == 0) {
			// check whether device valid or not
			if (MeshValidator.validateWiSeDevice(meshDevice) == 0) {
				if (!bUtility.isBluetoothEnabled()) {
					meshStatus
							.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
					meshStatus
							.setStatusMessage("Please enable Bluetooth, and retry performed operation.");

					if (callback != null) {
						callback.onFailure(meshDevice, meshStatus.getError(),
								WiSeDeviceOperationTypes.SENSOR_DE_LINKING);

					}

				} else {
					status = doAuxiliaryDeviceOperations(meshSensor,
							meshDevice,
							WiSeDeviceOperationTypes.SENSOR_DE_LINKING, callback);
					meshStatus = status;

				}

			} else {
				meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
				meshStatus
						.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

			}

		} else {

			meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
			meshStatus
					.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

		}

		return meshStatus;

	}

	/**
	 * Works on a single device, so null goes in the sensor slot of doAuxiliaryDeviceOperations.
	 * The numeric type 6 is used both in the Bluetooth-off onFailure call and in the dispatch, so
	 * the listener sees the same value either way.
	 */
	@Override
	public WiSeMeshStatus clearWiseDeviceProfile(
			final WiSeMeshDevice meshDevice,
			final WiSeOperationListener callback)
			throws IllegalArgumentException {
		WiSeMeshStatus status;

		WiSeMeshStatus meshStatus = new WiSeMeshStatus();

		if (callback == null) {

			throw new IllegalArgumentException(
					"WiSeDeviceOperationCallBack Should not be null");
		}

		if (!LocationUtility.isLocationEnabled(mContext)) {
			meshStatus.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
			meshStatus
					.setStatusMessage("Please enable Location, and retry performed operation.");

			return meshStatus;
		}

		// check whether device valid or not
		if (MeshValidator.validateWiSeDevice(meshDevice) == 0) {
			if (!bUtility.isBluetoothEnabled()) {
				meshStatus.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
				meshStatus
						.setStatusMessage("Please enable Bluetooth, and retry performed operation.");

				if (callback != null) {
					callback.onFailure(meshDevice, meshStatus.getError(),
							6);

				}

			} else {
				status = doAuxiliaryDeviceOperations(null, meshDevice,
						6, callback);
				meshStatus = status;

			}

		} else {

			meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
			meshStatus
					.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

		}

		return meshStatus;

	}

	/**
	 * Same checks as clearWiseDeviceProfile, but with Bluetooth off only the returned status
	 * carries BLE_NOT_ENABLED; the listener is not called, so callers must read the return value.
	 */
	@Override
	public WiSeMeshStatus clearWiseDeviceType(final WiSeMeshDevice meshDevice,
			final WiSeOperationListener callback)
			throws IllegalArgumentException {
		WiSeMeshStatus status;
		WiSeMeshStatus meshStatus = new WiSeMeshStatus();

		if (callback == null) {

			throw new IllegalArgumentException(
					"WiSeDeviceOperationCallBack Should not be null");
		}

		if (!LocationUtility.isLocationEnabled(mContext)) {
			meshStatus.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
			meshStatus
					.setStatusMessage("Please enable Location, and retry performed operation.");

			return meshStatus;
		}

		// check whether device valid or not
		if (MeshValidator.validateWiSeDevice(meshDevice) == 0) {
			if (!bUtility.isBluetoothEnabled()) {
				meshStatus.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
				meshStatus
						.setStatusMessage("Please enable Bluetooth, and retry performed operation.");

			} else {
				status = doAuxiliaryDeviceOperations(null, meshDevice,
						WiSeDeviceOperationTypes.CLEAR_DEVICE_TYPE, callback);
				meshStatus = status;

			}

		} else {

			meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
			meshStatus
					.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

		}

		return meshStatus;

	}

	/**
	 * Passes the numeric type 4 with no sensor; like clearWiseDeviceType, it reports Bluetooth off
	 * only in the returned status.
	 */
	@Override
	public WiSeMeshStatus enableConnectableMode(
			final WiSeMeshDevice meshDevice, final WiSeOperationListener callback)
			throws IllegalArgumentException {
		WiSeMeshStatus status;

		WiSeMeshStatus meshStatus = new WiSeMeshStatus();

		if (callback == null) {

			throw new IllegalArgumentException(
					"WiSeDeviceOperationCallBack Should not be null");
		}

		if (!LocationUtility.isLocationEnabled(mContext)) {
			meshStatus.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
			meshStatus
					.setStatusMessage("Please enable Location, and retry performed operation.");

			return meshStatus;
		}

		// check whether device valid or not
		if (MeshValidator.validateWiSeDevice(meshDevice) == 0) {
			if (!bUtility.isBluetoothEnabled()) {
				meshStatus.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
				meshStatus
						.setStatusMessage("Please enable Bluetooth, and retry performed operation.");

			} else {
				status = doAuxiliaryDeviceOperations(null, meshDevice,
						4, callback);
				meshStatus = status;

			}

		} else {

			meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
			meshStatus
					.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

		}

		return meshStatus;

	}

	/**
	 * Same flow as enableConnectableMode, except that 5 is passed as the operation type.
	 */
	@Override
	public WiSeMeshStatus disableConnectableMode(
			final WiSeMeshDevice meshDevice, final WiSeOperationListener callback)
			throws IllegalArgumentException {
		WiSeMeshStatus status;
		WiSeMeshStatus meshStatus = new WiSeMeshStatus();

		if (callback == null) {

			throw new IllegalArgumentException(
					"WiSeDeviceOperationCallBack Should not be null");
		}

		if (!LocationUtility.isLocationEnabled(mContext)) {
			meshStatus.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
			meshStatus
					.setStatusMessage("Please enable Location, and retry performed operation.");

			return meshStatus;
		}

		// check whether device valid or not
		if (MeshValidator.validateWiSeDevice(meshDevice) == 0) {
			if (!bUtility.isBluetoothEnabled()) {
				meshStatus.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
				meshStatus
						.setStatusMessage("Please enable Bluetooth, and retry performed operation.");

			} else {
				status = doAuxiliaryDeviceOperations(null, meshDevice,
						5,
						callback);
				meshStatus = status;

			}

		} else {

			meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
			meshStatus
					.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

		}

		return meshStatus;

	}

	/**
	 * Here the caller supplies the operation type, and this method does not check it.
	 */
	@Override
	public WiSeMeshStatus doMixerOperations(final WiSeMeshDevice meshDevice,
			final WiSeOperationListener callback, final int operationType)
			throws IllegalArgumentException {
		WiSeMeshStatus status;

		WiSeMeshStatus meshStatus = new WiSeMeshStatus();

		if (callback == null) {

			throw new IllegalArgumentException(
					"WiSeDeviceOperationCallBack Should not be null");
		}

		if (!LocationUtility.isLocationEnabled(mContext)) {
			meshStatus.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
			meshStatus
					.setStatusMessage("Please enable Location, and retry performed operation.");

			return meshStatus;
		}

		// check whether device valid or not
		if (MeshValidator.validateWiSeDevice(meshDevice) == 0) {
			if (!bUtility.isBluetoothEnabled()) {
				meshStatus.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
				meshStatus
						.setStatusMessage("Please enable Bluetooth, and retry performed operation.");

			} else {
				// Builds the request itself with acknowledgement on and goes straight to the
				// superclass. This class's operateDevice steps (validateOperationData, the BLE
				// capability check, the sequence number log) are therefore not run for it.
				WiSeOperationData operationData = new WiSeOperationData();
				operationData.setDevice(meshDevice);
				operationData.setOperationType(operationType);
				operationData.setIsWithAck(true);

				status = super.operateDevice(operationData, callback);
				meshStatus = status;

			}

		} else {

			meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
			meshStatus
					.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

		}

		return meshStatus;

	}

	/**
	 * Moves a device from one group to another. No listener null check is made here, unlike the
	 * linking and clearing methods. Both groups have getGroupId called on them before any
	 * validation, so neither may be null.
	 */
	public WiSeMeshStatus associateWiSeDeviceToGroup(
			final WiSeMeshDevice meshDevice, final WiSeMeshGroup sourceGroup,
			final WiSeMeshGroup destinationGroup,
			final WiSeOperationListener callback)
			throws IllegalArgumentException {
		WiSeMeshStatus status;
		WiSeMeshStatus meshStatus = new WiSeMeshStatus();

		if (!LocationUtility.isLocationEnabled(mContext)) {
			meshStatus.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
			meshStatus
					.setStatusMessage("Please enable Location, and retry performed operation.");

			return meshStatus;
		}

		// check whether device valid or not
		if (MeshValidator.validateWiSeDevice(meshDevice) == 0) {
			// group id 0 needs no validation
			int st = 1;
			// The initial 1 is overwritten by one of the two branches. For example, a source group
			// with id 0 sets st to 0 and skips validateWiSeGroup, while a group with id 7 takes
			// whatever the validator returns.
			if (sourceGroup.getGroupId() == 0) {
				st = 0;

			} else {
				st = MeshValidator.validateWiSeGroup(sourceGroup);

			}

			if (st == 0) {
				// check whether DestinationGroup valid or not

				if (destinationGroup.getGroupId() == 0) {
					st = 0;

				} else {
					st = MeshValidator.validateWiSeGroup(destinationGroup);

				}

				// Reached only when both groups passed, either by id 0 or through the validator. A
				// failure in either gives INVALID_WISE_GROUP with the same message, so the caller
				// can't tell which group was rejected.
				if (st == 0) {
					if (!bUtility.isBluetoothEnabled()) {
						meshStatus
								.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
						meshStatus
								.setStatusMessage("Please enable Bluetooth, and retry performed operation.");

					} else {
						status = doGroupChange(meshDevice, sourceGroup,
								destinationGroup, -1, callback);

						meshStatus = status;

					}

				} else {
					meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_GROUP);
					meshStatus
							.setStatusMessage("Invalid WiSe Group...Invalid WiSe Group...");

				}

			} else {
				meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_GROUP);
				meshStatus
						.setStatusMessage("Invalid WiSe Group...Invalid WiSe Group...");

			}

		} else {

			meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
			meshStatus
					.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

		}

		return meshStatus;

	}

	/**
	 * Unlike associateWiSeDeviceToGroup, the destination group always goes through
	 * validateWiSeGroup, with no exemption for group id 0.
	 */
	@Override
	public WiSeMeshStatus addWiSeDeviceToGroup(final WiSeMeshDevice meshDevice,
			final WiSeMeshGroup destinationGroup,
			final WiSeOperationListener callback)
			throws IllegalArgumentException {
		WiSeMeshStatus status;
		WiSeMeshStatus meshStatus = new WiSeMeshStatus();

		if (!LocationUtility.isLocationEnabled(mContext)) {
			meshStatus.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
			meshStatus
					.setStatusMessage("Please enable Location, and retry performed operation.");

			return meshStatus;
		}

		// check whether device valid or not
		int st = MeshValidator.validateWiSeDevice(meshDevice);

		if (st == 0) {
			// check whether group valid or not

			st = MeshValidator.validateWiSeGroup(destinationGroup);

			if (st == 0) {
				if (!bUtility.isBluetoothEnabled()) {
					meshStatus.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
					meshStatus
							.setStatusMessage("Please enable Bluetooth, and retry performed operation.");

				} else {
					// Only the destination is passed; no source group is involved in adding.
					status = doAddGroup(meshDevice, destinationGroup, callback);
					meshStatus = status;

				}

			} else {
				meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_GROUP);
				meshStatus
						.setStatusMessage("Invalid WiSe Group...Invalid WiSe Group...");

			}

		} else {

			meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
			meshStatus
					.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

		}

		return meshStatus;

	}

	/**
	 * Same check sequence as addWiSeDeviceToGroup, ending in deleteGroup for the given group.
	 */
	@Override
	public WiSeMeshStatus deleteWiSeDeviceFromGroup(
			final WiSeMeshDevice meshDevice, final WiSeMeshGroup group,
			final WiSeOperationListener callback)
			throws IllegalArgumentException {
		WiSeMeshStatus status;
		WiSeMeshStatus meshStatus = new WiSeMeshStatus();

		if (!LocationUtility.isLocationEnabled(mContext)) {
			meshStatus.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
			meshStatus
					.setStatusMessage("Please enable Location, and retry performed operation.");

			return meshStatus;
		}

		// check whether device valid or not
		int st = MeshValidator.validateWiSeDevice(meshDevice);

		if (st == 0) {
			// check whether group valid or not

			st = MeshValidator.validateWiSeGroup(group);

			if (st == 0) {
				if (!bUtility.isBluetoothEnabled()) {
					meshStatus.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
					meshStatus
							.setStatusMessage("Please enable Bluetooth, and retry performed operation.");

				} else {
					status = deleteGroup(meshDevice, group, callback);
					meshStatus = status;

				}

			} else {
				meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_GROUP);
				meshStatus
						.setStatusMessage("Invalid WiSe Group...Invalid WiSe Group...");

			}

		} else {

			meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
			meshStatus
					.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

		}

		return meshStatus;

	}

	/**
	 * Handles the sensors one at a time: the first request is sent at the end of this method, and
	 * each later one is sent from the listener when the previous one answers. Any linkOrDeLink
	 * value other than SENSOR_DE_LINKING is treated as linking. The list must hold at least one
	 * sensor, because next() is called on it without a check and throws NoSuchElementException on
	 * an empty list.
	 */
	public WiSeMeshStatus linkOrDeLinkSensors(
			final WiSeMeshDevice meshDevice,
			final ArrayList<WiSeMeshSensor> meshSensors, final int linkOrDeLink,
			final WiSeMultipleSensorLinkingCallback callback) {
		WiSeMeshStatus statues = new WiSeMeshStatus();

		// Filled as responses arrive and passed to the summary callback; declared final so the
		// anonymous listener can reach them.
		final ArrayList<WiSeMeshSensor> successList = new ArrayList<WiSeMeshSensor>();
		final ArrayList<WiSeMeshSensor> failedDeviceList = new ArrayList<WiSeMeshSensor>();

		// Shared by the listener and the code below; its position shows which sensor the latest
		// response belongs to.
		final ListIterator<WiSeMeshSensor> sensorIterator = meshSensors
				.listIterator();

		// each response moves on to the next sensor in the list
		final WiSeOperationListener operationCallback = new WiSeOperationListener() {

			// previousIndex() is the index of the element last returned by next(), which is the
			// sensor just sent. With three sensors, the first next() returns index 0, so the first
			// response records sensor 0. This call then fetches index 1, and so on, until after
			// sensor 2 answers, hasNext() is false and the summary is reported.
			@Override
			public void onSuccess(final WiSeMeshDevice device,
					final int performedOperation, final long time) {

				successList.add(meshSensors.get(sensorIterator
						.previousIndex()));

				if (sensorIterator.hasNext()) {

					WiSeMeshSensor oprationDevice = sensorIterator.next();
					// The device's sequence number goes up by one before every request: starting
					// at 10, three sensors go out with 11, 12 and 13 set on the device.
					long seqno = meshDevice.getSequenceNumber();

					meshDevice.setSequenceNumber(seqno + 1);

					int opsState = -1;

					if (linkOrDeLink == WiSeDeviceOperationTypes.SENSOR_DE_LINKING) {
						// Passing this makes the next response re-enter the same listener, which
						// is what drives the loop.
						opsState = deLinkSensorFromWiSeDevice(oprationDevice,
								meshDevice, this).getStatusCode();
					} else {
						opsState = linkSensorToWiSeDevice(oprationDevice,
								meshDevice, this).getStatusCode();
					}

					// A non-zero status is reported for the whole list, except 1000, where the
					// called method has already called back into this listener.
					if (opsState != 0 && opsState != 1000) {

						callback.onOperationFailed(meshDevice, meshSensors,
								new WiSeMeshError(opsState, "Unknown Error"));

					}

				} else {

					// Reached when the last sensor answers with success; the run is reported as a
					// success even if earlier sensors are in failedDeviceList.
					callback.onOperationSuccess(meshDevice, successList,
							failedDeviceList);

				}
				// Logged after every successful response, including the last one, after the
				// summary callback.
				Logger.i(
						"WiSe SDK : WiSeDeviceOperationManager",
						"SENSOR ASSOCIATION SUCCESS||SENSOR ASSOCIATION SUCCESS||SENSOR ASSOCIATION SUCCESS||");

			}

			// Responses through this overload and the other unused overloads neither record a
			// sensor nor advance the iterator.
			@Override
			public void onSuccess(final WiSeMeshDevice device,
					final Object optionalParameter, final int performedOperation,
					final long time) {

			}

			@Override
			public void onSuccess(final WiSeMeshDevice device,
					final long time) {

			}

			@Override
			public void onFailure(final WiSeMeshDevice device,
					final WiSeMeshError wiSeMeshError, final int performedOperation) {

				// Records the failed sensor and carries on with the next one, so one failure does
				// not stop the rest.
				failedDeviceList.add(meshSensors
						.get(sensorIterator.previousIndex()));

				if (sensorIterator.hasNext()) {

					WiSeMeshSensor oprationDevice = sensorIterator.next();
					long seqno = meshDevice.getSequenceNumber();

					meshDevice.setSequenceNumber(seqno + 1);

					int opsState = -1;

					if (linkOrDeLink == WiSeDeviceOperationTypes.SENSOR_DE_LINKING) {
						opsState = deLinkSensorFromWiSeDevice(oprationDevice,
								meshDevice, this).getStatusCode();
					} else {
						opsState = linkSensorToWiSeDevice(oprationDevice,
								meshDevice, this).getStatusCode();
					}

					if (opsState != 0 && opsState != 1000) {

						callback.onOperationFailed(meshDevice, meshSensors,
								new WiSeMeshError(opsState, "Unknown Error"));

					}

				} else {

					// At the end of the list, a single success makes the whole run a success with
					// both lists. Only when every sensor failed is NO_DEVICE_RESPONDED reported,
					// with the full input list.
					if (successList.size() > 0) {
						callback.onOperationSuccess(meshDevice, successList,
								failedDeviceList);
					} else {
						callback.onOperationFailed(meshDevice, meshSensors,
								new WiSeMeshError(
										ErrorHandler.NO_DEVICE_RESPONDED,
										"No devices responded for this operation"));

					}

				}

			}

			@Override
			public void onFailure(final WiSeMeshDevice device,
					final int errorCode) {

			}

			// Forwarded unchanged, so the caller's callback supplies the returned bytes for each
			// connection made during the run.
			@Override
			public byte[] gotDeviceToConnect(final BluetoothDevice oprationDevice,
					long netWorkID, int deviceId) {
				return callback.gotDeviceToConnect(oprationDevice,
						netWorkID, deviceId);
			}

		};

		// Takes the first sensor and moves the iterator, so previousIndex() is 0 when its response
		// arrives.
		WiSeMeshSensor oprationDevice = sensorIterator.next();

		if (linkOrDeLink == WiSeDeviceOperationTypes.SENSOR_DE_LINKING) {
			long seqno = meshDevice.getSequenceNumber();
			meshDevice.setSequenceNumber(seqno + 1);
			statues = deLinkSensorFromWiSeDevice(oprationDevice,
					meshDevice, operationCallback);
			// A synchronous failure of the first request, other than 1000 which has already
			// gone through the listener, is reported with the full list. Its status is also
			// returned to the caller.
			if (statues.getStatusCode() != 0 && statues.getStatusCode() != 1000) {
				ArrayList<WiSeMeshSensor> meshSensor = meshSensors;
				callback.onOperationFailed(meshDevice, meshSensor,
						statues.getError());
			}

		} else {
			// The linking branch follows the same steps as the de-linking branch above: bump the
			// sequence number, send, and report a synchronous failure with the full list.
			long seqno = meshDevice.getSequenceNumber();
			meshDevice.setSequenceNumber(seqno + 1);
			statues = linkSensorToWiSeDevice(oprationDevice, meshDevice,
					operationCallback);
			if (statues.getStatusCode() != 0 && statues.getStatusCode() != 1000) {
				ArrayList<WiSeMeshSensor> meshSensor = meshSensors;
				callback.onOperationFailed(meshDevice, meshSensor,
						statues.getError());
			}

		}

		// Returns at once with the first request's status; the per-sensor results reach the caller
		// only through the WiSeMultipleSensorLinkingCallback.
		return statues;
	}

}
