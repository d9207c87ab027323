package com.evrabex.wiseconnect.scene;

import android.content.Context;

import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

/**
 * Scene operations of a device: link it to a scene or remove it from one.
 */
public interface WiSeSceneOperator {

    WiSeMeshStatus associateScene(Context context, WiSeScene scene, WiSeOperationListener operationListener);

    WiSeMeshStatus linkScene(Context context, WiSeScene scene, WiSeOperationListener operationListener);

    WiSeMeshStatus deLinkScene(Context context, WiSeScene scene, WiSeOperationListener operationListener);
}
