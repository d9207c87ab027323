/*
 * Turns widget events (clicks, seek-bar drags and releases, color-picker drags and selections)
 * into operations on one mesh device or one mesh group. When the "bridge_info" preference is 1,
 * operations go straight over BLE through BleOperator; any other value sends them to the cloud
 * through RemoteOperations. The operation code in mPerformedOperation must be set first, through
 * setPerformedOperation, doOnClick or doOperation(int). That code picks the branch in every switch
 * and is echoed back in every WiSeWidgetOperationListener callback. Drag events are throttled and
 * sent without acknowledgement or success callbacks; release, selection and click events send once
 * and report start, success or failure.
 */
package com.evrabex.platform.widgetOperators;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.rgbControls.ColorPicker;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.operationManagement.bleOperationManagement.BleOperator;
import com.evrabex.platform.operationManagement.remoteOperationManagement.RemoteOperations;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshShutter;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.WiSeGroupOperationCallBack;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance serves one target: the device constructor leaves mGroupDataItem null and the group
 * constructor leaves mDeviceDataItem null. Most methods test which of the two is set to choose
 * between the device path and the group path.
 */
public class WiSeWidgetOperationInteractor implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, ColorPicker.RGBColorChangeListener {
    private static final String TAG = "WiSeWidgetOperationInteractor";

    /**
     * Device on/off codes. Over BLE they go through doOperation(int); over the cloud they go
     * through performDeviceOperation, and a missing device is reported as ERROR_INVALID_DEVICE.
     */
    public static final int OPERATION_ON = 1;
    public static final int OPERATION_OFF = 0;

    /**
     * Group codes are handed to BleOperator or RemoteOperations as the operation code. Several
     * equal the matching device code plus 100, for example 14 and 114, 16 and 116, and 19 and 119.
     */
    public static final int OPERATION_GROUP_ON = 10;
    public static final int OPERATION_GROUP_OFF = 11;
    public static final int OPERATION_RGB_COLOR_CHANGE = 19;
    /**
     * Device shutter codes. Both the BLE and the cloud switches handle only UP, DOWN, STOP,
     * TILT_UP, TILT_DOWN, LOCK and UNLOCK; the other shutter codes here, and 35, fall to the
     * default failure branch in each path.
     */
    public static final int OPERATION_SHUTTER_UP = 38;
    public static final int OPERATION_SHUTTER_DOWN = 39;
    public static final int OPERATION_SHUTTER_STOP = 40;
    public static final int OPERATION_SHUTTER_TILT_UP = 41;
    public static final int OPERATION_SHUTTER_TILT_DOWN = 42;
    public static final int OPERATION_SHUTTER_LOCK = 43;
    public static final int OPERATION_SHUTTER_UNLOCK = 44;
    public static final int OPERATION_SHUTTER_BOOT_LOADER = 45;
    public static final int OPERATION_SHUTTER_REMOTE_LINK = 46;
    public static final int OPERATION_SHUTTER_REMOTE_DE_LINK = 47;

    public static final int OPERATION_SHUTTER_LDR_MAX_INTENSITY = 35;
    /**
     * Slider-driven device codes. Codes 14 and 1115 share one branch in doDeviceIntensityChange
     * and doOperation(boolean, boolean), where the device's runtime type decides which field takes
     * the value.
     */
    public static final int OPERATION_T5_INTENSITY_CHANGE = 14;
    public static final int OPERATION_TWO_TONE_WARM_COOL_CHANGE = 16;
    public static final int OPERATION_GROUP_INTENSITY_CHANGE = 114;
    public static final int OPERATION_GROUP_WARM_COOL_CHANGE = 116;

    /**
     * Cooler codes appear only in doDirectBleOperation, which sends them through doOperation(int);
     * doRemoteOperation has no case for them, so in cloud mode they are reported as
     * ERROR_INVALID_OPERATION.
     */
    public static final int OPERATION_COOLER_FAN_OFF = 53;
    public static final int OPERATION_COOLER_FAN_ONE = 54;
    public static final int OPERATION_COOLER_FAN_TWO = 55;
    public static final int OPERATION_COOLER_FAN_THREE = 56;
    public static final int OPERATION_COOLER_SWING = 57;
    public static final int OPERATION_COOLER_PUMP = 58;
    public static final int OPERATION_COOLER_PUMP_SWING = 59;
    public static final int OPERATION_COOLER_PUMP_OFF = 60;
    public static final int OPERATION_OSRAM_TON_CHANGE = 93;
    public static final int OPERATION_GROUP_RGB_COLOR_CHANGE = 119;

    /**
     * Never sent as is: doGroupOperation and doRemoteOperation both replace 1114 with
     * OPERATION_GROUP_WARM_COOL_CHANGE (116). The slider value for it is still stored as the
     * group's intensity, not as its warm/cool value.
     */
    public static final int OPERATION_GROUP_WARM_COOL_INTENSITY_CHANGE = 1114;


    /**
     * Passed as the error argument of listener failure callbacks: 1100 for an unset or unhandled
     * operation code, 1101 when no mesh device is available, and 1102 when no mesh group is
     * available.
     */
    public static final int ERROR_INVALID_OPERATION = 1100;
    public static final int ERROR_INVALID_DEVICE = 1101;
    public static final int ERROR_INVALID_GROUP = 1102;
    /**
     * Used to build preferences, BleOperator, RemoteOperations and the Bluetooth utility, and to
     * load the cloud error string.
     */
    Context mContext;
    WiSeWidgetOperationListener mOperationListener;

    /**
     * Set only by the device constructor; its mesh device is mutated in place (values, status,
     * sequence number) before each send.
     */
    WiSeDevice mDeviceDataItem;
    /**
     * Set only by the group constructor; its mesh group takes RGB, intensity, warm/cool and PWM
     * values before each send.
     */
    WiSeGroup mGroupDataItem;
    WiSeSharePreferences mPref;
    /**
     * 1 means operate directly over BLE; any other value means go through the cloud. It is read in
     * the constructors and read again on every doOnClick, but drag and color events use the cached
     * value.
     */
    int isBridge;

    /**
     * Group shutter codes. BLE sends them through doGroupOperation unchanged; the cloud sends them
     * through performGroupOperation, or reports ERROR_INVALID_GROUP when no group is set.
     */
    public static final int GROUP_OPERATION_SHUTTER_UP = 137;
    public static final int GROUP_OPERATION_SHUTTER_DOWN = 138;
    public static final int GROUP_OPERATION_SHUTTER_TILT_UP = 139;
    public static final int GROUP_OPERATION_SHUTTER_TILT_DOWN = 140;
    public static final int GROUP_OPERATION_SHUTTER_LOCK = 141;
    public static final int GROUP_OPERATION_SHUTTER_UNLOCK = 142;
    public static final int GROUP_OPERATION_SHUTTER_STOP = 143;


    /**
     * The single BLE group code for PWM writes. doGroupOperation maps SET_PWM2_VALUES and
     * SET_PWM3_VALUES to 120, after doGroupIntensityChange has stored the slider value in pwm2 or
     * pwm3.
     */
    public static final int OPERATION_GROUP_SET_PWM_VALUES = 120;

    /**
     * Codes 1117 and 1118 are routed through the group slider paths. In cloud mode they are
     * submitted unchanged, unlike the BLE path, which maps them to 120.
     */
    public static final int SET_PWM1_VALUES = 1116;
    public static final int SET_PWM2_VALUES = 1117;
    public static final int SET_PWM3_VALUES = 1118;
    public static final int SET_PWM4_VALUES = 1119;
    /**
     * In cloud mode this code is submitted as OPERATION_TWO_TONE_WARM_COOL_CHANGE (16), with the
     * new intensity already stored on the device object.
     */
    public static final int OPERATION_TWO_TONE_INTENSITY_CHANGE = 1115;

    /**
     * Value from WiSeUtility.getPhoneBleCapability. Only when it equals 2 are intermediate slider
     * and color-drag values sent; otherwise only the value on release or final color selection
     * goes out.
     */
    int mobileCapability = 0;

    /**
     * Reads bridge mode and phone capability once at construction; mGroupDataItem stays null, so
     * every branch takes the device path.
     */
    public WiSeWidgetOperationInteractor(Context mContext, WiSeDevice dataItemNew, WiSeWidgetOperationListener callback) {
        this.mContext = mContext;
        this.mDeviceDataItem = dataItemNew;
        mOperationListener = callback;
        mPref = new WiSeSharePreferences(mContext);

        isBridge = mPref.getIntegerPrefValue("bridge_info");
        mobileCapability = WiSeUtility.getPhoneBleCapability(mContext);
    }

    /**
     * Mirror of the device constructor; mDeviceDataItem stays null, so device-only branches report
     * failure or do nothing.
     */
    public WiSeWidgetOperationInteractor(Context mContext, WiSeGroup dataItemNew, WiSeWidgetOperationListener callback) {
        this.mContext = mContext;
        this.mGroupDataItem = dataItemNew;
        mOperationListener = callback;
        mPref = new WiSeSharePreferences(mContext);

        isBridge = mPref.getIntegerPrefValue("bridge_info");
        mobileCapability = WiSeUtility.getPhoneBleCapability(mContext);
    }


    /**
     * -1 means no operation has been chosen. Listener callbacks read this field when the SDK
     * answers, not when the request was made, so changing it while a request is pending changes
     * the code that gets reported.
     */
    int mPerformedOperation = -1;

    /**
     * Must be called before any slider or color event. doOnClick and doOperation(int) set the code
     * themselves.
     */
    public void setPerformedOperation(int mPerformedOperation) {
        this.mPerformedOperation = mPerformedOperation;
    }

    /**
     * Stays -1 until the first click. It is read only to log elapsed time when a cloud device
     * operation completes.
     */
    long clickEventTime = -1;

    /**
     * Listen click events
     *
     * @param view View Performed clicking operation
     */
    @Override
    public void onClick(View view) {
        // The clicked view is ignored; the code stored earlier through setPerformedOperation
        // decides what is sent.
        doOnClick(mPerformedOperation);
    }

    /**
     * Public entry for discrete commands. It stamps the click time and stores the code, then
     * re-reads bridge mode so a mode change takes effect on the next click. It then sends over BLE
     * as a final, unacknowledged request, or goes to the cloud with progress -1, which only the
     * value-carrying cloud cases would read.
     */
    public void doOnClick(int performedOperation) {
        clickEventTime = System.currentTimeMillis();
        mPerformedOperation = performedOperation;
        if (mPref != null) {
            isBridge = mPref.getIntegerPrefValue("bridge_info");
        }


        // An unset code is only logged here; no listener callback fires.
        if (mPerformedOperation == -1) {
            Logger.e(TAG, "INVALID OPERATION>>> Please call setPerformedOperation(int mPerformedOperation)  ");
        } else {
            // A final send: isContinuous false lets success callbacks and onOperationStarted reach
            // the listener.
            if (isBridge == 1) {
                // Direct through BLE
                doDirectBleOperation(false, false);
            } else {
                // Remote through cloud
                doRemoteOperation(-1);
            }
        }

    }

    /**
     * Throttle flag for color drags. It is set when a color is sent and cleared by the handler 525
     * ms later; changes arriving in between are dropped.
     */
    boolean isColorPanelRunning = false;
    /**
     * Created lazily on the first color change. Handler() binds to the Looper of the calling
     * thread, so that first call must come from a thread with a Looper, such as the UI thread.
     */
    Handler handler = null;

    /**
     * Sends at most one drag color per 75 × 7 = 525 ms window. For example, a change 200 ms after
     * a sent one is dropped, not queued, so the picker's last drag value can go unsent;
     * onRGBColorSelected is what delivers the final color.
     */
    @Override
    public void onRGBColorChanged(int color) {
        if (!isColorPanelRunning) {
            if (handler == null) {
                handler = new Handler();
            }
            // Set before the delayed reset is posted, so every change up to the reset is dropped.
            isColorPanelRunning = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isColorPanelRunning = false;
                }
            }, 75 * 7);
            // Drag colors never request acknowledgement.
            boolean isWithAck = false;

            // When capability is not 2, nothing is sent, but the 525 ms window has still been
            // started.
            if (mobileCapability == 2) {
                if (mDeviceDataItem != null) {

                    doRgbDeviceOperation(color, isWithAck, true);

                } else if (mGroupDataItem != null) {
                    doRgbGroupOperation(color, isWithAck, true);
                }
            }
        }

    }

    /**
     * Splits the color into 0–255 channels, stores them on the mesh group, then lets
     * doDirectBleOperation dispatch on mPerformedOperation. For example, 0xFF336699 gives red 51,
     * green 102 and blue 153. In cloud mode this method sends nothing.
     */
    private void doRgbGroupOperation(int color, boolean isWithAck, boolean isContinuous) {
        WiSeMeshGroup meshGroup = mGroupDataItem.getMeshGroup();
        // In bridge mode with Bluetooth off, the group failure is reported with code 1000 and
        // nothing is sent.
        if (isBridge == 1 && !isBleEnabled()) {
            mOperationListener.onGroupOperationFailed(meshGroup, mPerformedOperation, 1000);
            return;
        }
        // The instanceof test is also false for a null mesh group, so a missing group sends
        // nothing.
        if (isBridge == 1 && meshGroup instanceof WiSeMeshGroup && BleUtilis.isBluetoothEnabled()) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            meshGroup.setRGB(red, green, blue);
            meshGroup.setRed(red);
            meshGroup.setGreen(green);
            meshGroup.setBlue(blue);
            doDirectBleOperation(isWithAck, isContinuous);
        }

    }

    /**
     * Device counterpart of doRgbGroupOperation. Only WiSeMeshRGB devices take the channels and a
     * send; other device types and cloud mode get nothing.
     */
    private void doRgbDeviceOperation(int color, boolean isWithAck, boolean isContinuous) {
        WiSeMeshDevice meshDevice = mDeviceDataItem.getMeshDevice();
        if (isBridge == 1 && !isBleEnabled()) {
            mOperationListener.onOperationFailed(meshDevice, mPerformedOperation, 1000);
            return;
        }
        // The instanceof test rules out both a non-RGB device and a null mesh device.
        if (isBridge == 1 && meshDevice instanceof WiSeMeshRGB && BleUtilis.isBluetoothEnabled()) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            ((WiSeMeshRGB) meshDevice).setRGB(red, green, blue);
            ((WiSeMeshRGB) meshDevice).setRed(red);
            ((WiSeMeshRGB) meshDevice).setGreen(green);
            ((WiSeMeshRGB) meshDevice).setBlue(blue);
            doDirectBleOperation(isWithAck, isContinuous);
        }
    }


    /**
     * Final color from the picker. In bridge mode a device requests acknowledgement only when
     * getFeedBackEnabled() returns 1, and groups never do. When Bluetooth is off, only a device
     * target gets a failure callback. In cloud mode the packed color is passed as the progress
     * argument, which the OPERATION_RGB_COLOR_CHANGE cloud case stores on the device.
     */
    @Override
    public void onRGBColorSelected(int color) {
        if (isBridge == 1) {
            // Check Bluetooth status
            if (BleUtilis.isBluetoothEnabled(mContext)) {
                if (mDeviceDataItem != null) {
                    int status = mDeviceDataItem.getFeedBackEnabled();
                    if (status == 1) {
                        doRgbDeviceOperation(color, true, false);
                    } else {
                        doRgbDeviceOperation(color, false, false);
                    }
                } else if (mGroupDataItem != null) {
                    doRgbGroupOperation(color, false, false);
                }
            } else {
                // A group target with Bluetooth off gets no callback on this path.
                if (mOperationListener != null && mDeviceDataItem != null)
                    mOperationListener.onOperationFailed(mDeviceDataItem.getMeshDevice(), mPerformedOperation, 1000);
            }

        } else {
            doRemoteOperation(color);
        }

    }


    /**
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(SeekBar)
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(SeekBar, int, boolean)
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Drops the event, with no callback, while in bridge mode with Bluetooth off. Changes with
        // fromUser false, such as a programmatic setProgress, are ignored too, so updating the bar
        // from device state sends nothing.
        if (!(isBridge == 1 && !BleUtilis.isBluetoothEnabled())) {
            if (fromUser) {
                if (mobileCapability == 2) {
                    if (mDeviceDataItem != null) {
                        // Drag steps go out continuous and unacknowledged; the release value is
                        // sent by onStopTrackingTouch.
                        doDeviceIntensityChange(progress, false, true);
                    } else if (mGroupDataItem != null) {
                        doGroupIntensityChange(progress, false, true);
                    }
                }
            }
        }
    }


    /**
     * Writes the slider value into the field that matches the operation and device type, then
     * sends it over BLE. During a drag only multiples of 5 pass: 23 is neither stored nor sent,
     * while 25 is both. A final call (isContinuous false) passes any value, such as 23. In cloud
     * mode this method does nothing.
     */
    private void doDeviceIntensityChange(int progress, boolean isWithAck, boolean isContinuous) {
        WiSeMeshDevice device = mDeviceDataItem.getMeshDevice();
        if (isBridge == 1 && !isBleEnabled()) {
            mOperationListener.onOperationFailed(device, mPerformedOperation, 1000);
            return;
        }
        if (mPerformedOperation == -1) {
            Logger.e(TAG, "INVALID OPERATION>>> Please call setPerformedOperation(int mPerformedOperation)  ");
        } else {

            // Direct through BLE
            if (isBridge == 1) {
                // The sequence number advances on every call, including the drag values filtered
                // out below.
                long sequenceNumber = (device.getSequenceNumber() + 1);
                device.setSequenceNumber(sequenceNumber);

                // setProgressChange returns its input unchanged, so the stored value is the raw
                // bar position.
                int setProgressChange = setProgressChange(progress);
                device = setDeviceStatus(device);

                if ((setProgressChange % 5 == 0 || !isContinuous))
                    switch (mPerformedOperation) {

                        // Two-tone bulbs, RGBW LEDs and T5 tubes store the value as intensity;
                        // DimmerSwitchDualTone stores it as pwm2. Any other type is left unchanged
                        // but is still sent.
                        case OPERATION_T5_INTENSITY_CHANGE:
                        case WiSeWidgetOperationInteractor.OPERATION_TWO_TONE_INTENSITY_CHANGE:
                            if (device instanceof WiseMeshTwoToneBulb) {
                                ((WiseMeshTwoToneBulb) device).setIntensity(setProgressChange);
                            } else if (device instanceof WiSeMeshRGBWLed) {
                                ((WiSeMeshRGBWLed) device).setIntensity(setProgressChange);
                            } else if (device instanceof WiSeMeshT5Tube) {
                                ((WiSeMeshT5Tube) device).setIntensity(setProgressChange);
                            } else if (device instanceof DimmerSwitchDualTone) {
                                ((DimmerSwitchDualTone) device).setPwm2(setProgressChange);
                            }
                            break;
                        // Warm/cool goes to warmCoolIntensity, warmCool or pwm3 depending on type;
                        // T5 tubes have no branch here.
                        case OPERATION_TWO_TONE_WARM_COOL_CHANGE:
                            if (device instanceof WiseMeshTwoToneBulb) {
                                ((WiseMeshTwoToneBulb) device).setWarmCoolIntensity(setProgressChange);
                            } else if (device instanceof WiSeMeshRGBWLed) {
                                ((WiSeMeshRGBWLed) device).setWarmCool(setProgressChange);
                            } else if (device instanceof DimmerSwitchDualTone) {
                                ((DimmerSwitchDualTone) device).setPwm3(setProgressChange);
                            }
                            break;
                        // The OSRAM tone level is stored as the light's intensity.
                        case OPERATION_OSRAM_TON_CHANGE:
                            ((WiSeMeshOsramLight) device).setIntensity(setProgressChange);
                            break;
                    }

                // Same filter as the switch above, so a value that was not stored is also not
                // sent.
                if ((setProgressChange % 5 == 0 || !isContinuous)) {
                    doDirectBleOperation(isWithAck, isContinuous);
                }
            }
        }
    }

    /**
     * Group version of doDeviceIntensityChange, with the same multiple-of-5 filter during drags.
     * Every caller in this class passes isWithAck false, so group slider sends never request
     * acknowledgement.
     */
    private void doGroupIntensityChange(int progress, boolean isWithAck, final boolean isContinuous) {
        WiSeMeshGroup wiSeMeshGroup = mGroupDataItem.getMeshGroup();
        if (isBridge == 1 && !isBleEnabled()) {
            mOperationListener.onGroupOperationFailed(wiSeMeshGroup, mPerformedOperation, 1000);
            return;
        }
        if (mPerformedOperation == -1) {
            Logger.e(TAG, "INVALID OPERATION>>> Please call setPerformedOperation(int mPerformedOperation)  ");
        } else {
            if (isBridge == 1) {
                long sequenceNumber = (wiSeMeshGroup.getSequenceNumber() + 1);
                wiSeMeshGroup.setSequenceNumber(sequenceNumber);

                int setProgressChange = setProgressChange(progress);

                if (setProgressChange % 5 == 0 || !isContinuous)
                    switch (mPerformedOperation) {
                        case OPERATION_GROUP_INTENSITY_CHANGE:
                        case WiSeWidgetOperationInteractor.OPERATION_T5_INTENSITY_CHANGE:
                        case OPERATION_OSRAM_TON_CHANGE:
                        // 1114 stores the value as intensity, even though doGroupOperation sends
                        // it under code 116.
                        case OPERATION_GROUP_WARM_COOL_INTENSITY_CHANGE:
                            wiSeMeshGroup.setIntensity(setProgressChange);
                            break;
                        case OPERATION_GROUP_WARM_COOL_CHANGE:
                            wiSeMeshGroup.setWarmCool(setProgressChange);
                            break;
                        // PWM2 and PWM3 values are later sent together under
                        // OPERATION_GROUP_SET_PWM_VALUES (120).
                        case SET_PWM2_VALUES:
                            wiSeMeshGroup.setPwm2(setProgressChange);
                            break;
                        case SET_PWM3_VALUES:
                            wiSeMeshGroup.setPwm3(setProgressChange);
                            break;
                    }
                if ((setProgressChange % 5 == 0 || !isContinuous)) {
                    doDirectBleOperation(isWithAck, isContinuous);
                }


            }
        }
    }

    /**
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(SeekBar)
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Release handling stops here in bridge mode with Bluetooth off; only a device target gets
        // the extra failure callback.
        if (isBridge == 1 && !isBleEnabled()) {
            if ((mOperationListener != null) && (mDeviceDataItem != null))
                mOperationListener.onOperationFailed(mDeviceDataItem.getMeshDevice(), mPerformedOperation, 1000);

            return;
        }

        // An unset code is reported as ERROR_INVALID_OPERATION, with -1 as the operation, and only
        // for a device target.
        if (mPerformedOperation == -1) {
            if (mOperationListener != null && mDeviceDataItem != null)
                mOperationListener.onOperationFailed(mDeviceDataItem.getMeshDevice(), mPerformedOperation, ERROR_INVALID_OPERATION);

        } else {
            // Direct through BLE
            if (isBridge == 1) {
                // The start is announced before the value is sent.
                if (mOperationListener != null) {
                    mOperationListener.onOperationStarted();
                }
                // The release value is sent as a final change, so the multiple-of-5 filter does
                // not apply and completion callbacks fire. A device requests acknowledgement only
                // when feedback is enabled; a group never does.
                if (mDeviceDataItem != null) {
                    int status = mDeviceDataItem.getFeedBackEnabled();
                    if (status == 1) {
                        doDeviceIntensityChange(seekBar.getProgress(), true, false);
                    } else {
                        doDeviceIntensityChange(seekBar.getProgress(), false, false);
                    }
                } else if (mGroupDataItem != null) {
                    doGroupIntensityChange(seekBar.getProgress(), false, false);
                }
            } else {
                // Remote through cloud
                doRemoteOperation(seekBar.getProgress());
            }

        }
    }


    /**
     * Builds a RemoteOperations request for the current code. The listener forwards start, success
     * and failure to mOperationListener, always reporting mPerformedOperation even where a
     * remapped code was submitted. Here progress carries the slider value, the packed color from
     * onRGBColorSelected, or -1 from a click.
     */
    private void doRemoteOperation(int progress) {
        RemoteOperations mRemoteOperations = new RemoteOperations(mContext);
        // One listener object covers both device and group requests; each callback simply forwards
        // to the widget listener with a null check.
        RemoteOperationRequestListener listener = new RemoteOperationRequestListener() {
            @Override
            public void onRemoteOperationRequestStarted(long deviceCloudId, WiSeMeshDevice device) {

                if (mOperationListener != null)
                    mOperationListener.onRemoteOperationStarted();
            }

            @Override
            public void onRemoteOperationCompleted(long deviceCloudId, WiSeMeshDevice device, int operation) {
                // For slider or color requests, clickEventTime still holds the last click time, or
                // -1 if there was none.
                long completedTime = System.currentTimeMillis();
                Logger.e(TAG, "ALEX DEBUG TimeTaken: " + (completedTime - clickEventTime));
                if (mOperationListener != null)
                    mOperationListener.onRemoteOperationSuccess(deviceCloudId, device, mPerformedOperation);

            }

            @Override
            public void onRemoteOperationFailed(long deviceCloudId, WiSeMeshDevice device, WiSeCloudError error) {
                if (mOperationListener != null)
                    mOperationListener.onRemoteOperationFailed(deviceCloudId, device, mPerformedOperation, error);
            }

            @Override
            public void onRemoteOperationRequestStarted(long id, WiSeMeshGroup device) {
                if (mOperationListener != null)
                    mOperationListener.onRemoteOperationStarted();
            }

            @Override
            public void onRemoteOperationCompleted(long id, WiSeMeshGroup grp, int operation) {
                if (mOperationListener != null)
                    mOperationListener.onRemoteOperationSuccess(id, grp, mPerformedOperation);

            }

            @Override
            public void onRemoteOperationFailed(long id, WiSeMeshGroup grp, WiSeCloudError error) {
                if (mOperationListener != null)
                    mOperationListener.onRemoteOperationFailed(id, grp, mPerformedOperation, error);

            }

        };


        WiSeMeshGroup group = null;
        WiSeMeshDevice device = null;

        if (mGroupDataItem != null) {
            group = mGroupDataItem.getMeshGroup();
        }
        if (mDeviceDataItem != null) {
            device = mDeviceDataItem.getMeshDevice();
        }

        // Dispatches on the stored operation code; each branch checks its target and reports the
        // matching invalid-target error.
        switch (mPerformedOperation) {
            case OPERATION_ON:
            case OPERATION_OFF:
                // On/off needs both the data item and its mesh device; otherwise
                // ERROR_INVALID_DEVICE is reported.
                if (mDeviceDataItem != null && device != null) {

                    mRemoteOperations.performDeviceOperation(mDeviceDataItem.getDeviceLongId(), device, mPerformedOperation, listener);
                } else {
                    if (mOperationListener != null)
                        mOperationListener.onOperationFailed(device, mPerformedOperation, ERROR_INVALID_DEVICE);
                }
                break;

            // Group value codes. The inner switch stores the raw progress, without
            // setProgressChange, in the matching group field before submitting.
            case OPERATION_GROUP_ON:
            case OPERATION_GROUP_OFF:
            case OPERATION_GROUP_INTENSITY_CHANGE:
            case OPERATION_GROUP_WARM_COOL_CHANGE:
            case WiSeWidgetOperationInteractor.OPERATION_GROUP_WARM_COOL_INTENSITY_CHANGE:
            case WiSeWidgetOperationInteractor.SET_PWM2_VALUES:
            case WiSeWidgetOperationInteractor.SET_PWM3_VALUES:

                switch (mPerformedOperation) {
                    case OPERATION_GROUP_INTENSITY_CHANGE:
                    case WiSeWidgetOperationInteractor.OPERATION_T5_INTENSITY_CHANGE:
                    case OPERATION_OSRAM_TON_CHANGE:
                    case OPERATION_GROUP_WARM_COOL_INTENSITY_CHANGE:
                        mGroupDataItem.getMeshGroup().setIntensity(progress);
                        break;
                    case OPERATION_GROUP_WARM_COOL_CHANGE:
                        mGroupDataItem.getMeshGroup().setWarmCool(progress);
                        break;
                    case SET_PWM1_VALUES:
                        mGroupDataItem.getMeshGroup().setPwm1(progress);
                        break;
                    case SET_PWM2_VALUES:
                        mGroupDataItem.getMeshGroup().setPwm2(progress);
                        break;
                    case SET_PWM3_VALUES:
                        mGroupDataItem.getMeshGroup().setPwm3(progress);
                        break;
                    case SET_PWM4_VALUES:
                        mGroupDataItem.getMeshGroup().setPwm4(progress);
                        break;

                }


                // 1114 is submitted as 116; PWM2 and PWM3 are submitted unchanged as 1117 and
                // 1118, unlike the BLE path.
                int operationCode = mPerformedOperation;
                if (mPerformedOperation == OPERATION_GROUP_WARM_COOL_INTENSITY_CHANGE) {
                    operationCode = OPERATION_GROUP_WARM_COOL_CHANGE;
                }

                if (mGroupDataItem != null && group != null) {
                    mRemoteOperations.performGroupOperation(mGroupDataItem.getGroupCloudId(), group, operationCode, listener);
                } else {
                    if (mOperationListener != null)
                        mOperationListener.onOperationFailed(device, mPerformedOperation, ERROR_INVALID_GROUP);
                }
                break;

            // Shutter commands carry no value, so progress is ignored.
            case OPERATION_SHUTTER_UP:
            case OPERATION_SHUTTER_DOWN:
            case OPERATION_SHUTTER_TILT_UP:
            case OPERATION_SHUTTER_TILT_DOWN:
            case OPERATION_SHUTTER_STOP:
            case OPERATION_SHUTTER_LOCK:
            case OPERATION_SHUTTER_UNLOCK:
                mRemoteOperations.performDeviceOperation(mDeviceDataItem.getDeviceLongId(), device, mPerformedOperation, listener);
                break;

            // Group shutter codes are submitted unchanged with the group's cloud id.
            case GROUP_OPERATION_SHUTTER_UP:
            case GROUP_OPERATION_SHUTTER_DOWN:
            case GROUP_OPERATION_SHUTTER_TILT_UP:
            case GROUP_OPERATION_SHUTTER_TILT_DOWN:
            case GROUP_OPERATION_SHUTTER_LOCK:
            case GROUP_OPERATION_SHUTTER_UNLOCK:
            case GROUP_OPERATION_SHUTTER_STOP:
                if (mGroupDataItem != null && group != null) {
                    mRemoteOperations.performGroupOperation(mGroupDataItem.getGroupCloudId(), group, mPerformedOperation, listener);
                } else {
                    if (mOperationListener != null)
                        mOperationListener.onOperationFailed(device, mPerformedOperation, ERROR_INVALID_GROUP);
                }
                break;

            // Stores the value in the field that matches the device type, refreshes status, then
            // submits under code 16 for both intensity and warm/cool; the listener still sees the
            // original code.
            case OPERATION_TWO_TONE_WARM_COOL_CHANGE:
            case OPERATION_TWO_TONE_INTENSITY_CHANGE:
                if (mDeviceDataItem != null && device != null) {
                    int setProgressChange = setProgressChange(progress);
                    if (mPerformedOperation == OPERATION_TWO_TONE_INTENSITY_CHANGE) {
                        if (device instanceof WiseMeshTwoToneBulb) {
                            ((WiseMeshTwoToneBulb) device).setIntensity(setProgressChange);
                        } else if (device instanceof WiSeMeshRGBWLed) {
                            ((WiSeMeshRGBWLed) device).setIntensity(setProgressChange);
                        } else if (device instanceof DimmerSwitchDualTone) {
                            ((DimmerSwitchDualTone) device).setPwm2(setProgressChange);
                        }
                    } else if (mPerformedOperation == OPERATION_TWO_TONE_WARM_COOL_CHANGE) {
                        if (device instanceof WiseMeshTwoToneBulb) {
                            ((WiseMeshTwoToneBulb) device).setWarmCoolIntensity(setProgressChange);
                        } else if (device instanceof WiSeMeshRGBWLed) {
                            ((WiSeMeshRGBWLed) device).setWarmCool(setProgressChange);
                        } else if (device instanceof DimmerSwitchDualTone) {
                            ((DimmerSwitchDualTone) device).setPwm3(setProgressChange);
                        }
                    }
                    // Status is derived after the value is stored: intensity 8 marks the device
                    // on, 7 marks it off.
                    device = setDeviceStatus(device);
                    mRemoteOperations.performDeviceOperation(mDeviceDataItem.getDeviceLongId(), device, OPERATION_TWO_TONE_WARM_COOL_CHANGE, listener);
                } else {
                    if (mOperationListener != null)
                        mOperationListener.onOperationFailed(device, mPerformedOperation, ERROR_INVALID_DEVICE);
                }
                break;

            // Only WiSeMeshT5Tube devices take the value; any other type is submitted with its
            // stored values unchanged.
            case OPERATION_T5_INTENSITY_CHANGE:
                if (mDeviceDataItem != null && device != null) {
                    int setProgressChange = setProgressChange(progress);

                    if (device instanceof WiSeMeshT5Tube) {
                        ((WiSeMeshT5Tube) device).setIntensity(setProgressChange);
                    }
                    device = setDeviceStatus(device);

                    mRemoteOperations.performDeviceOperation(mDeviceDataItem.getDeviceLongId(), device, OPERATION_T5_INTENSITY_CHANGE, listener);
                } else {
                    if (mOperationListener != null)
                        mOperationListener.onOperationFailed(device, mPerformedOperation, ERROR_INVALID_DEVICE);
                }
                break;

            // Here progress is the packed ARGB color passed in by onRGBColorSelected.
            case OPERATION_RGB_COLOR_CHANGE:
                if (mDeviceDataItem != null && device != null) {
                    ((WiSeMeshRGB) device).setColor(progress);

                    mRemoteOperations.performDeviceOperation(mDeviceDataItem.getDeviceLongId(), device, OPERATION_RGB_COLOR_CHANGE, listener);
                } else {
                    if (mOperationListener != null)
                        mOperationListener.onOperationFailed(device, mPerformedOperation, ERROR_INVALID_DEVICE);
                }
                break;

            // Unhandled codes fail through the cloud callback with a WiSeCloudError coded 1100.
            // Each constructor sets only one target, so one of the two calls below fires.
            default:
                if (mOperationListener != null) {
                    if (mDeviceDataItem != null)
                        mOperationListener.onRemoteOperationFailed(mDeviceDataItem.getDeviceLongId(), device, mPerformedOperation,
                                new WiSeCloudError()
                                        .setErrorCode(ERROR_INVALID_OPERATION)
                                        .setErrorMessage(mContext.getString(R.string.err_invalidRemoteOperation)));

                    if (mGroupDataItem != null)
                        mOperationListener.onRemoteOperationFailed(mGroupDataItem.getGroupCloudId(), group, mPerformedOperation,
                                new WiSeCloudError()
                                        .setErrorCode(ERROR_INVALID_OPERATION)
                                        .setErrorMessage(mContext.getString(R.string.err_invalidRemoteOperation)));
                }
                break;
        }
    }


    /**
     * Routes the stored code to the BLE routine for its kind. When Bluetooth is off it returns
     * without sending; isBleEnabled has already told the listener, using code 1000.
     */
    private void doDirectBleOperation(boolean isWithAck, boolean isContinuousOperation) {
        if (isBleEnabled()) {
            switch (mPerformedOperation) {
                // Discrete device commands, and OSRAM tone changes, go through doOperation(int),
                // which uses operateWiSeDevice and ignores both flags.
                case OPERATION_ON:
                case OPERATION_OFF:

                case OPERATION_SHUTTER_UP:
                case OPERATION_SHUTTER_DOWN:
                case OPERATION_SHUTTER_LOCK:
                case OPERATION_SHUTTER_UNLOCK:
                case OPERATION_SHUTTER_STOP:

                case OPERATION_COOLER_FAN_OFF:
                case OPERATION_COOLER_FAN_ONE:
                case OPERATION_COOLER_FAN_TWO:
                case OPERATION_COOLER_FAN_THREE:
                case OPERATION_COOLER_SWING:
                case OPERATION_COOLER_PUMP:
                case OPERATION_COOLER_PUMP_OFF:
                case OPERATION_COOLER_PUMP_SWING:
                case OPERATION_SHUTTER_TILT_DOWN:
                case OPERATION_SHUTTER_TILT_UP:
                case OPERATION_OSRAM_TON_CHANGE:

                    doOperation(mPerformedOperation);
                    break;

                // Group commands all go through doGroupOperation, which maps the codes that
                // BleOperator does not take directly.
                case OPERATION_GROUP_ON:
                case OPERATION_GROUP_OFF:
                case OPERATION_GROUP_INTENSITY_CHANGE:
                case OPERATION_GROUP_WARM_COOL_CHANGE:
                case OPERATION_GROUP_RGB_COLOR_CHANGE:
                case GROUP_OPERATION_SHUTTER_UP:
                case GROUP_OPERATION_SHUTTER_DOWN:
                case GROUP_OPERATION_SHUTTER_TILT_UP:
                case GROUP_OPERATION_SHUTTER_TILT_DOWN:
                case GROUP_OPERATION_SHUTTER_LOCK:
                case GROUP_OPERATION_SHUTTER_UNLOCK:
                case GROUP_OPERATION_SHUTTER_STOP:
                case WiSeWidgetOperationInteractor.OPERATION_GROUP_WARM_COOL_INTENSITY_CHANGE:
                case WiSeWidgetOperationInteractor.SET_PWM2_VALUES:
                case WiSeWidgetOperationInteractor.SET_PWM3_VALUES:
                    doGroupOperation(isWithAck, isContinuousOperation);
                    break;

                // Device slider codes. The acknowledgement flag is always passed as false here,
                // whatever the caller asked for.
                case OPERATION_TWO_TONE_WARM_COOL_CHANGE:
                case WiSeWidgetOperationInteractor.OPERATION_T5_INTENSITY_CHANGE:
                case WiSeWidgetOperationInteractor.OPERATION_TWO_TONE_INTENSITY_CHANGE:
                    doOperation(false, isContinuousOperation);
                    break;

                // Device RGB; group RGB uses code 119 and the group branch above.
                case WiSeWidgetOperationInteractor.OPERATION_RGB_COLOR_CHANGE:
                    doRGBOperation(isWithAck, isContinuousOperation);
                    break;

                // Any other code, including -1, is logged and reported as ERROR_INVALID_OPERATION
                // to whichever target is set.
                default:
                    Logger.e(TAG, "INVALID OPERATION>>> Please call setPerformedOperation(int mPerformedOperation)  ");
                    if (mOperationListener != null) {
                        if (mDeviceDataItem != null) {
                            WiSeMeshDevice device = mDeviceDataItem.getMeshDevice();
                            mOperationListener.onOperationFailed(device, mPerformedOperation, ERROR_INVALID_OPERATION);
                        } else if (mGroupDataItem != null) {
                            WiSeMeshGroup group = mGroupDataItem.getMeshGroup();
                            mOperationListener.onGroupOperationFailed(group, mPerformedOperation, ERROR_INVALID_OPERATION);
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Sends a device slider value over BLE. The callback forwards success only for final requests,
     * so drag steps stay silent, while failures are always forwarded; both report the captured
     * device, not the object the SDK returns. With no mesh device it does nothing.
     */
    private void doOperation(final boolean isWithAck, final boolean isContinuousOperation) {
        if (mDeviceDataItem != null && mDeviceDataItem.getMeshDevice() != null) {
            final WiSeMeshDevice device = mDeviceDataItem.getMeshDevice();

            WiSeDeviceOperationCallBack intensityCallBack = new WiSeDeviceOperationCallBack() {
                @Override
                public void onSuccess(WiSeMeshDevice deviceFromSDK, long time) {
                    if (mOperationListener != null && !isContinuousOperation) {
                        mOperationListener.onOperationPerformed(device, mPerformedOperation, time);
                    }
                }

                @Override
                public void onFailure(WiSeMeshDevice failedDevice, int error) {
                    if (mOperationListener != null)
                        mOperationListener.onOperationFailed(device, mPerformedOperation, error);
                }

                @Override
                public byte[] gotDeviceToConnect(BluetoothDevice bleDevice, long nodeID, int elementID) {
                    return null;
                }
            };


            // The sequence number is advanced on every send from this path.
            long sequenceNumber = (device.getSequenceNumber() + 1);
            device.setSequenceNumber(sequenceNumber);

            // Status is recomputed from the values already stored, so the packet carries on for
            // intensity above 7 and off otherwise.
            setDeviceStatus(device);

            switch (mPerformedOperation) {

                case OPERATION_T5_INTENSITY_CHANGE:
                case WiSeWidgetOperationInteractor.OPERATION_TWO_TONE_INTENSITY_CHANGE:
                    // A T5 tube's intensity goes through the normal progress routine; the other
                    // supported types use the warm/cool routine.
                    if (device instanceof WiSeMeshT5Tube)
                        performT5Operation(isWithAck, isContinuousOperation, intensityCallBack);
                    else
                        perform2ToneOperation(isWithAck, isContinuousOperation, intensityCallBack);
                    break;

                case OPERATION_TWO_TONE_WARM_COOL_CHANGE:
                    perform2ToneOperation(isWithAck, isContinuousOperation, intensityCallBack);
                    break;

                case OPERATION_OSRAM_TON_CHANGE:
                    performT5Operation(isWithAck, isContinuousOperation, intensityCallBack);

            }
        }


    }

    /**
     * Three modes. With acknowledgement, the normal progress change runs on a new Timer 65 ms
     * later and reports only through the callback. As a final request it runs at once: a nonzero
     * status becomes onFailure, and 0 announces onOperationStarted. As a drag step it runs at once
     * with no callback, and its status is ignored.
     */
    private void performT5Operation(final boolean isWithAck, final boolean isContinuousOperation, final WiSeDeviceOperationCallBack intensityCallBack) {

        final BleOperator mOperation = new BleOperator(mContext);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Logger.e(TAG, "WARM COOL PROGRESS CHANGE BLACK |on STOP timer stopped |>>>  ");
                mOperation.doNormalProgressChange(mDeviceDataItem, isWithAck, intensityCallBack);
            }
        };


        if (isWithAck) {
            // The task runs on the Timer's own thread, so BleOperator and the listener callbacks
            // it triggers are invoked off the caller's thread.
            new Timer().schedule(task, 65);
        } else if (!isContinuousOperation) {
            // BleOperator returns 0 when the request is accepted; every other value is treated as
            // an error code.
            int status = mOperation.doNormalProgressChange(mDeviceDataItem, isWithAck, intensityCallBack);
            if (status != 0) {
                if (intensityCallBack != null)
                    intensityCallBack.onFailure(mDeviceDataItem.getMeshDevice(), status);
            } else {
                if (status == 0) {
                    mOperationListener.onOperationStarted();
                }
            }
        } else {
            // Drag steps pass a null callback, so neither success nor failure reaches the
            // listener.
            mOperation.doNormalProgressChange(mDeviceDataItem, isWithAck, null);

        }
    }

    /**
     * Same three modes as performT5Operation, using BleOperator.doWarmCoolProgressChange for
     * two-tone intensity and warm/cool values.
     */
    private void perform2ToneOperation(final boolean isWithAck, final boolean isContinuousOperation, final WiSeDeviceOperationCallBack intensityCallBack) {
        final BleOperator mOperation = new BleOperator(mContext);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Logger.e(TAG, "WARM COOL PROGRESS CHANGE BLACK |on STOP timer stopped |>>>  ");
                mOperation.doWarmCoolProgressChange(mDeviceDataItem, isWithAck, intensityCallBack);
            }
        };

        if (isWithAck) {
            new Timer().schedule(task, 65);

        } else if (!isContinuousOperation) {
            // A nonzero status is sent to the callback's onFailure, which forwards it to the
            // listener.
            int status = mOperation.doWarmCoolProgressChange(mDeviceDataItem, isWithAck, intensityCallBack);
            if (status != 0) {
                if (intensityCallBack != null)
                    intensityCallBack.onFailure(mDeviceDataItem.getMeshDevice(), status);
            } else {
                if (status == 0) {
                    mOperationListener.onOperationStarted();
                }
            }
        } else {
            mOperation.doWarmCoolProgressChange(mDeviceDataItem, isWithAck, null);
        }
    }

    /**
     * Public entry for discrete device commands over BLE. It stores the code, then calls
     * operateWiSeDevice: status 0 announces onOperationStarted, and a nonzero status produces no
     * callback here. Success and failure report the operation captured as a parameter, not the
     * field. With no mesh device it reports ERROR_INVALID_DEVICE with a null device.
     */
    public void doOperation(final int operation) {
        mPerformedOperation = operation;
        if (mDeviceDataItem != null && mDeviceDataItem.getMeshDevice() != null) {

            BleOperator mOperation = new BleOperator(mContext);
            WiSeDeviceOperationCallBack callback = new WiSeDeviceOperationCallBack() {

                @Override
                public void onSuccess(WiSeMeshDevice device, long time) {
                    // Only ON recomputes status, and setDeviceStatus derives it from stored
                    // levels: a two-tone bulb with intensity 5 is marked 0 even after ON succeeds.
                    if (operation == OPERATION_ON) {
                        device = setDeviceStatus(device);
                    }
                    if (mOperationListener != null) {
                        mOperationListener.onOperationPerformed(device, operation, time);
                    }

                }

                @Override
                public void onFailure(WiSeMeshDevice device, int error) {
                    if (mOperationListener != null)
                        mOperationListener.onOperationFailed(device, operation, error);
                }

                @Override
                public byte[] gotDeviceToConnect(BluetoothDevice bleDevice, long nodeID, int elementID) {
                    return null;
                }
            };

            // 0 means the request was accepted; completion arrives later through the callback.
            int status = mOperation.operateWiSeDevice(mDeviceDataItem, operation, callback);
            if (status == 0) {
                mOperationListener.onOperationStarted();
            }
        } else {
            if (mOperationListener != null)
                mOperationListener.onOperationFailed(null, mPerformedOperation, ERROR_INVALID_DEVICE);
        }


    }

    /**
     * Triggers group operations based on the {@link #mPerformedOperation} identifier
     *
     * @param isWithAck     Indicates the feedback type
     * @param isContinuous  Indicates a continuous change, which skips the completion callbacks
     */
    public void doGroupOperation(final boolean isWithAck, final boolean isContinuous) {

        // Shared by group clicks, group sliders and group colors; a new BleOperator is built for
        // each call.
        BleOperator mOperation = new BleOperator(mContext);

        // Success is suppressed for drag steps; failures are always forwarded with the current
        // mPerformedOperation.
        WiSeGroupOperationCallBack mCallBack = new WiSeGroupOperationCallBack() {

            @Override
            public void onSuccess(WiSeMeshGroup group, long time) {
                if ((mOperationListener != null) && !isContinuous) {
                    mOperationListener.onGroupOperationPerformed(group, mPerformedOperation, time);
                }
            }


            @Override
            public void onFailure(WiSeMeshGroup group, int error) {
                if (mOperationListener != null) {
                    mOperationListener.onGroupOperationFailed(group, mPerformedOperation, error);
                }
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bleDevice, long nodeID, int elementID) {
                return null;
            }


        };


        if (mGroupDataItem != null && mGroupDataItem.getMeshGroup() != null) {

            // Maps codes BleOperator does not take directly: 1114 becomes 116, 1117 and 1118
            // become 120, and every other code passes unchanged.
            int operationCode = mPerformedOperation;

            if (operationCode == OPERATION_GROUP_WARM_COOL_INTENSITY_CHANGE) {
                operationCode = OPERATION_GROUP_WARM_COOL_CHANGE;
            }
            if (operationCode == SET_PWM2_VALUES || operationCode == WiSeWidgetOperationInteractor.SET_PWM3_VALUES) {
                operationCode = OPERATION_GROUP_SET_PWM_VALUES;
            }

            int status = mOperation.operateWiSeGroup(mGroupDataItem, operationCode, mCallBack);

            // A failure is synthesized only for acknowledged final requests. Callers in this class
            // always pass isWithAck false, so their nonzero statuses go unreported.
            if (status != 0 && mCallBack != null && isWithAck && !isContinuous) {
                mCallBack.onFailure(mGroupDataItem.getMeshGroup(), status);
            } else {
                // Only an accepted final request announces the start; drag steps stay silent.
                if (status == 0 && !isContinuous)
                    // Notify the Listener Operation Initialized
                    mOperationListener.onOperationStarted();
            }
        } else {
            // With no group or mesh group, the failure goes through the device callback with a
            // null device and ERROR_INVALID_GROUP.
            if (mOperationListener != null) {
                mOperationListener.onOperationFailed(null, mPerformedOperation, ERROR_INVALID_GROUP);
            }
        }

    }

    /***
     * Initiate to Perform the RGB operation
     */
    protected int doRGBOperation(boolean isWithAck, final boolean isContinuous) {

        // Sends the RGB values already stored on the device, and only in bridge mode; cloud mode
        // sends nothing here. The return value is -1 on every path, so outcomes arrive through the
        // listener.
        if (mDeviceDataItem != null && mDeviceDataItem.getMeshDevice() != null) {
            WiSeMeshDevice meshDevice = mDeviceDataItem.getMeshDevice();

            BleOperator mOperation = new BleOperator(mContext);

            if (isBridge == 1) {
                // Advanced once per RGB send, for drag steps and final colors alike.
                long sequenceNumber = (meshDevice.getSequenceNumber() + 1);
                meshDevice.setSequenceNumber(sequenceNumber);

                WiSeDeviceOperationCallBack rgbCallBack = new WiSeDeviceOperationCallBack() {
                    @Override
                    public void onSuccess(WiSeMeshDevice device, long time) {
                        if (mOperationListener != null) {
                            mOperationListener.onOperationPerformed(device, mPerformedOperation, time);
                        }
                    }

                    @Override
                    public void onFailure(WiSeMeshDevice device, int error) {
                        // Error 1000, the code this class uses for Bluetooth off, is not forwarded
                        // from this callback.
                        if (mOperationListener != null && error != 1000)
                            mOperationListener.onOperationFailed(device, mPerformedOperation, error);
                    }

                    @Override
                    public byte[] gotDeviceToConnect(BluetoothDevice bleDevice, long nodeID, int elementID) {
                        return null;
                    }
                };
                // Drag colors go out with no callback and no acknowledgement, so they produce no
                // listener traffic.
                if (isContinuous) {
                    rgbCallBack = null;
                    isWithAck = false;
                }

                int status = mOperation.doRGBOperation(mDeviceDataItem, isWithAck, rgbCallBack);

                // A failure is synthesized only for final colors; status 0 on a final color
                // announces the start.
                if (status != 0 && rgbCallBack != null && !isContinuous) {
                    rgbCallBack.onFailure(mDeviceDataItem.getMeshDevice(), status);
                } else {
                    if (status == 0) {
                        if (!isContinuous)
                            // Notify the Listener Operation Initialized
                            mOperationListener.onOperationStarted();
                    }
                }

            }
        } else {
            if (mOperationListener != null) {
                mOperationListener.onOperationFailed(null, mPerformedOperation, ERROR_INVALID_DEVICE);
            }
        }

        // Constant result, independent of status.
        return -1;
    }


    /**
     * Identity mapping: 37 returns 37. Every slider value on both the BLE and cloud paths passes
     * through here before it is stored.
     */
    private int setProgressChange(int progress) {

        return progress;
    }

    /**
     * Mutates and returns the same object. Two-tone bulbs and T5 tubes are on when intensity
     * exceeds 7, and dual-tone dimmers when pwm2 exceeds 7: 8 gives 1, 7 gives 0. Shutters are
     * then set to 0 for OPERATION_SHUTTER_LOCK and 1 for any other code. Other device types keep
     * their status.
     */
    private WiSeMeshDevice setDeviceStatus(WiSeMeshDevice device) {

        if (device instanceof WiseMeshTwoToneBulb) {
            if (((WiseMeshTwoToneBulb) device).getIntensity() > 7) {
                device.setStatus(1);
            } else {
                device.setStatus(0);
            }
        } else if (device instanceof WiSeMeshT5Tube) {
            if (((WiSeMeshT5Tube) device).getIntensity() > 7) {
                device.setStatus(1);
            } else {
                device.setStatus(0);
            }
        } else if (device instanceof DimmerSwitchDualTone) {
            if (((DimmerSwitchDualTone) device).getPwm2() > 7) {
                device.setStatus(1);
            } else {
                device.setStatus(0);
            }
        }

        if (device instanceof WiSeMeshShutter) {
            if (mPerformedOperation == OPERATION_SHUTTER_LOCK) {
                device.setStatus(0);
            } else {
                device.setStatus(1);
            }
        }
        return device;
    }


    /**
     * Reports whether Bluetooth is on. When it is off, it also tells the listener with code 1000
     * for whichever target is set, so callers that just return on false have already notified the
     * listener.
     */
    private boolean isBleEnabled() {
        WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        if (!bUtility.isBluetoothEnabled()) {

            if (mOperationListener != null) {
                if (mDeviceDataItem != null) {
                    WiSeMeshDevice device = mDeviceDataItem.getMeshDevice();
                    mOperationListener.onOperationFailed(device, mPerformedOperation, 1000);
                }
                if (mGroupDataItem != null) {
                    mOperationListener.onGroupOperationFailed(mGroupDataItem.getMeshGroup(), mPerformedOperation, 1000);
                }
            }
            return false;
        } else {
            return true;
        }
    }


}
