package com.evrabex.wiseconnect.scene;

import android.content.Context;

import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.group.WiSeGroupOperationData;
import com.evrabex.wiseconnect.group.WiSeGroupOperationListener;
import com.evrabex.wiseconnect.group.WiSeGroupOperationTypes;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

/**
 * class dealing with Scene API
 */
public class WiSeScene extends WiSeMeshGroup {
    final String TAG = this.getClass().getSimpleName();
    //to hold the controlType
    int controlType;
    //to store the appropriate operation type
    int mSceneOperationType;

    /**
     * to get the controlType
     *
     * @return the control type related to current group scene
     */
    public int getControlType() {
        return controlType;
    }

    /**
     * to set the control type
     *
     * @param controlType the control type to set
     */
    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    /**
     * used to get the scene operation type
     *
     * @return the operation type related to current group scene
     */
    public int getSceneOperationType() {
        return mSceneOperationType;
    }

    /**
     * used to set the scene operation type; an operation type not valid for a scene is stored as 512
     *
     * @param sceneOperationType the operation type to set
     * @throws WiSeIllegalArgumentException declared for callers, not thrown here
     */
    public void setSceneOperationType(int sceneOperationType) throws WiSeIllegalArgumentException {
        // The field is assigned before the check because isValidOperationType reads the field
        // itself. Any code outside the accepted set falls back to 512, so the field never keeps an
        // unlisted value.
        this.mSceneOperationType = sceneOperationType;
        if (!isValidOperationType()) {
            this.mSceneOperationType = WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_INTENSITY;
        }
    }

    /**
     * Useful to get the Id used to identify scene
     *
     * @return the sceneMeshId
     */
    public int getSceneMeshId() {
        return super.getGroupId();
    }

    /**
     * used to set the scene meshID
     *
     * @param sceneMeshId the sceneMeshID to set
     * @throws WiSeIllegalArgumentException if the mesh ID is invalid.
     */
    public void setSceneMeshId(int sceneMeshId) throws WiSeIllegalArgumentException {
        // The scene id is stored as the group id of the base class, so getSceneMeshId and
        // getGroupId always agree. An invalid id throws and leaves the previous id in place.
        if (MeshBaseValidator.isValidGroupId(sceneMeshId)) {
            super.setGroupId(sceneMeshId);
        } else {
            throw new WiSeIllegalArgumentException("Invalid mesh id. Check MeshBaseValidator#isValidGroupId(sceneMeshId) before calling this method.");
        }
    }

    /**
     * used to check if the current operation type is proper and meant to operate with Scene
     *
     * @return true if the operation is valid for current scene else false
     */
    public boolean isValidOperationType() {
        // Accepted codes are 510 through 518 plus 525 and 526. Codes 519 to 524 and 527 return
        // false.
        switch (this.mSceneOperationType) {
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_ON:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_OFF:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_INTENSITY:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_WARM_COOL:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_SPEED:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_DRECTION:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_SET_RGB_ON:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_SET_RGB_OFF:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_DELINK:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_ON:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_OFF:
                return true;
            default:
                return false;
        }
    }

    /**
     * use to invoke selected scene
     * @param context the context used for the operation
     * @param callBack the callback to receive invocation status from lib
     * @return WiSeMeshStatus indicating invoke status
     */
    public WiSeMeshStatus invoke(Context context, WiSeGroupOperationListener callBack) {
        WiSeGroupOperationData opData = new WiSeGroupOperationData();
        opData.setWiSeGroup(this);
        // Invoking always sends operation type 527, whatever mSceneOperationType holds. The scene
        // itself is the group being operated on.
        opData.setOperationType(WiSeGroupOperationTypes.WISE_MESH_SCENE_INVOKE);
        // The context is stored on the group before the operation is passed to the base class.
        setContext(context);
        return super.operateWiSeGroup(opData, callBack);
    }
}
