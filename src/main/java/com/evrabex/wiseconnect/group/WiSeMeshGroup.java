/*
 * A parcelable model of one mesh group. It holds the group's id, name, sequence number and network
 * info, plus the last light, color, PWM, fan and time values set on it, along with the methods
 * that send commands. An operateGroup call goes through doGroupOperation, which accepts only
 * listed codes and wraps this group in WiSeGroupOperationData. Then operateWiSeGroup validates
 * that data and checks Bluetooth capability, Bluetooth state and the SDK busy state before
 * delegating to WiSeGroupBaseOperator. The whole group, with its current field values, is what
 * gets passed on, so set values such as intensity before the matching operation. Sensor linking is
 * delegated to WiSeGroupOperationManger.
 */
package com.evrabex.wiseconnect.group;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.WiSeGroupBaseOperator;
import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.ColorUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.WiSeCalenderUtils;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

import java.util.ArrayList;

public class WiSeMeshGroup implements Parcelable{

    private long sequenceNumber;//  0-65535 (unsigned 2 byte)
    private int groupShortId;
    private String groupName;


    private WiseNetworkInfo mWiSeNetworkInfo;

    private final String TAG = "WiSeMeshGroup";

    private int status;
    /**
     * Intensity and warm-cool start at -1 until set, while the color channels start at 0. The
     * parcel copies the values as they are, so -1 survives a round trip.
     */
    private int intensity = -1;
    private int warmCool = -1;
    private int red = 0, green = 0, blue = 0;

    private int pwm1, pwm2, pwm3, pwm4;
    private int fanSpeed, fanDirection;
    private long timeInMilli;

    /**
     * Not written to the parcel, so a group rebuilt from a Parcel has no context until an
     * operation method sets it.
     */
    protected Context mContext;

    public WiSeMeshGroup() {
    }

    public WiSeMeshGroup(int GrpShortID, String groupName, long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
        this.groupShortId = GrpShortID;
        this.groupName = groupName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field
     * requires changing both methods together; otherwise every later field is read from the wrong
     * position.
     */
    private WiSeMeshGroup(Parcel in) {
        groupShortId = in.readInt();
        groupName = in.readString();
        sequenceNumber = in.readLong();
        mWiSeNetworkInfo = in.readParcelable(WiseNetworkInfo.class.getClassLoader());
        red = in.readInt();
        green = in.readInt();
        blue = in.readInt();
        warmCool = in.readInt();
        intensity = in.readInt();
        status = in.readInt();
        pwm1 = in.readInt();
        pwm2 = in.readInt();
        pwm3 = in.readInt();
        pwm4 = in.readInt();
        fanDirection = in.readInt();
        fanSpeed = in.readInt();
        timeInMilli = in.readLong();
    }

    public long getTimeInMilli() {
        return timeInMilli;
    }

    public void setTimeInMilli(long timeInMilli) {
        // Stores the helper's converted value, not the argument, and clamps a negative result to
        // 0. getTimeInMilli therefore returns the converted value rather than what was passed in.
        long temp = WiSeCalenderUtils.getWiSeEpochTimeInSeconds(timeInMilli);
        if (temp < 0) temp = 0;
        this.timeInMilli = temp;
    }

    public int getPwm4() {
        return pwm4;
    }

    /**
     * Accepts 0 to 255 inclusive; anything outside that range throws before the field changes.
     */
    public void setPwm4(int pwm4) throws WiSeIllegalArgumentException {
        if (pwm4 < 0 || pwm4 > 255) {
            throw new WiSeIllegalArgumentException("should be an integer value in between 0-255");
        }
        this.pwm4 = pwm4;
    }

    public int getPwm3() {
        return pwm3;
    }

    public void setPwm3(int pwm3) throws WiSeIllegalArgumentException {
        // Rejects values above 255. Unlike setPwm4, this setter stores negative values as given,
        // and so do setPwm2 and setPwm1.
        if (pwm3 > 255) {
            throw new WiSeIllegalArgumentException("should be an integer value in between 0-255");
        }
        this.pwm3 = pwm3;
    }


    public int getPwm2() {
        return pwm2;
    }

    public void setPwm2(int pwm2) throws WiSeIllegalArgumentException {
        if (pwm2 > 255) {
            throw new WiSeIllegalArgumentException("should be an integer value in between 0-255");
        }
        this.pwm2 = pwm2;
    }

    public int getPwm1() {
        return pwm1;
    }

    public void setPwm1(int pwm1) throws WiSeIllegalArgumentException {
        if (pwm1 > 255) {
            throw new WiSeIllegalArgumentException("should be an integer value in between 0-255");
        }
        this.pwm1 = pwm1;
    }

    public int getRed() {
        return red;
    }

    /**
     * Rejects values above 255 with a log entry and an exception; setGreen and setBlue follow the
     * same rule.
     */
    public void setRed(int red) throws WiSeIllegalArgumentException {
        if (red > 255) {
            Logger.e(TAG, "Invalid hex color input ....");
            throw new WiSeIllegalArgumentException("Invalid red color  value.");
        }
        this.red = red;
    }

    public int setRGB(int red, int green, int blue) {
        // The channels are assigned red, then blue, then green, so an out-of-range green throws
        // after red and blue have already changed. The return value packs the three channels with
        // Color.rgb, which forces alpha to 255.
        setRed(red);
        setBlue(blue);
        setGreen(green);
        return Color.rgb(red, green, blue);
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) throws WiSeIllegalArgumentException {
        if (green > 255) {
            Logger.e(TAG, "Invalid hex color input ....");
            throw new WiSeIllegalArgumentException("Invalid green color  value.");
        }
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) throws WiSeIllegalArgumentException {
        if (blue > 255) {
            Logger.e(TAG, "Invalid hex color input ....");
            throw new WiSeIllegalArgumentException("Invalid blue color  value.");
        }
        this.blue = blue;
    }

    public int getColor() {
        return Color.rgb(red, green, blue);
    }

    /**
     * Color.red, Color.green and Color.blue each yield 0 to 255, so setRGB cannot throw when
     * called from here. For example, 0x00FF8040 gives red 255, green 128 and blue 64, and the
     * method returns 0xFFFF8040 because Color.rgb sets full alpha.
     */
    public int setColor(int hexColor) throws WiSeIllegalArgumentException {
        int red = Color.red(hexColor);
        int green = Color.green(hexColor);
        int blue = Color.blue(hexColor);
        return setRGB(red, green, blue);
    }

    protected void setContext(Context ctx) {
        this.mContext = ctx;
    }

    public int getWarmCool() {
        return warmCool;
    }

    public void setWarmCool(int warmCool) throws WiSeIllegalArgumentException {
        if (warmCool > 255) {
            throw new WiSeIllegalArgumentException("should be an integer value in between 0-255");
        }
        this.warmCool = warmCool;
    }

    /**
     * Converts the current channels to HSL with ColorUtility, scales the first component by 360
     * and returns only that HSL result. getSaturation does the same with the second component
     * scaled by 100.
     */
    public float getHue() {
        int color = getColor();
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        float hsl[] = ColorUtility.colorToHsl(color);

        float hsv[] = new float[3];
        Color.RGBToHSV(red, green, blue, hsv);
        return hsl[0] * 360;
    }

    public float getSaturation() {
        int color = getColor();
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        float hsl[] = ColorUtility.colorToHsl(color);

        float hsv[] = new float[3];
        Color.RGBToHSV(red, green, blue, hsv);
        return hsl[1] * 100;
    }

    public int getFanDirection() {
        return fanDirection;
    }

    public void setFanDirection(int fanDirection) {
        // Any value of 1 or above becomes 1, while 0 and negative values are kept. For example, 3
        // is stored as 1 and -2 is stored as -2.
        fanDirection = (fanDirection >= 1) ? 1 : fanDirection;
        this.fanDirection = fanDirection;
    }

    public int getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(int fanSpeed) {
        // A negative speed is replaced with 35 and anything above 100 is capped at 100. For
        // example, -4 becomes 35, 150 becomes 100 and 60 stays 60.
        if (fanSpeed < 0) {
            fanSpeed = 35;
        }
        fanSpeed = (fanSpeed > 100) ? 100 : fanSpeed;
        this.fanSpeed = fanSpeed;
    }

    /**
     * A null argument throws. An argument that fails MeshBaseValidator leaves the existing network
     * info in place and returns INVALID_WISE_NETWORK_INFO, while success returns code 0. Callers
     * must check the returned status, because an invalid value does not throw.
     */
    public WiSeMeshStatus setNetworkInfo(WiseNetworkInfo networkInfo) {
        WiSeMeshStatus status = new WiSeMeshStatus();
        if (networkInfo == null) throw new WiSeIllegalArgumentException("WiseNetworkInfo should not be null. Check log for more information.");
        if (MeshBaseValidator.isValidNetworkInfo(networkInfo)) {
            this.mWiSeNetworkInfo = networkInfo;
            status.setStatusCode(0);
            status.setStatusMessage("WiseNetworkInfo initialized.");
        } else {
            status.setStatusCode(ErrorHandler.INVALID_WISE_NETWORK_INFO);
            status.setStatusMessage("IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");
        }
        return status;
    }

    public WiseNetworkInfo getNetworkInfo() {
        return this.mWiSeNetworkInfo;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) throws WiSeIllegalArgumentException {
        if (intensity > 255) {
            throw new WiSeIllegalArgumentException("should be an integer value in between 0-255");
        }
        this.intensity = intensity;
    }

    @Deprecated
    public int getGroupShortId() {
        return this.groupShortId;
    }

    @Deprecated
    public void setGroupShortId(int GroupShortID) throws WiSeIllegalArgumentException {
        boolean validity = MeshBaseValidator.isValidGroupId(GroupShortID);
        if (!validity) {
            throw new WiSeIllegalArgumentException("should be an integer value in between 0-255");
        }
        this.groupShortId = GroupShortID;
    }

    public int getGroupId() {
        return this.groupShortId;
    }

    public void setGroupId(int groupId) throws WiSeIllegalArgumentException {
        boolean validity = MeshBaseValidator.isValidGroupId(groupId);
        if (!validity) {
            throw new WiSeIllegalArgumentException("should be an integer value in between 1-4096");
        }
        this.groupShortId = groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Values below 1 throw. Values above 65535 wrap to 1 rather than being masked, so 65536 and
     * 70000 both store 1, while 65535 is kept.
     */
    public void setSequenceNumber(long SequenceNumber) throws WiSeIllegalArgumentException {
        if (SequenceNumber < 1) {
            throw new WiSeIllegalArgumentException("Sequence number should be grater than 0");
        }
        this.sequenceNumber = SequenceNumber > 65535 ? 1 : SequenceNumber;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupShortId);
        dest.writeString(groupName);
        dest.writeLong(sequenceNumber);
        // The network info is written as a nested parcelable. A null value is written as well and
        // is read back as null by the Parcel constructor.
        dest.writeParcelable(mWiSeNetworkInfo, mWiSeNetworkInfo != null ? mWiSeNetworkInfo.describeContents() : 0);
        dest.writeInt(red);
        dest.writeInt(green);
        dest.writeInt(blue);
        dest.writeInt(warmCool);
        dest.writeInt(intensity);
        dest.writeInt(status);

        dest.writeInt(pwm1);
        dest.writeInt(pwm2);
        dest.writeInt(pwm3);
        dest.writeInt(pwm4);
        dest.writeInt(fanDirection);
        dest.writeInt(fanSpeed);
        dest.writeLong(timeInMilli);
    }

    public static final Creator<WiSeMeshGroup> CREATOR = new Creator<WiSeMeshGroup>() {
        @Override
        public WiSeMeshGroup createFromParcel(Parcel in) {
            return new WiSeMeshGroup(in);
        }

        @Override
        public WiSeMeshGroup[] newArray(int size) {
            return new WiSeMeshGroup[size];
        }
    };

    /**
     * This method is for invoking the mesh light node operations such as SET intensity, warm cool,etc...
     *
     * @param operation {@link WiSeGroupOperationTypes} can get specific operation int value of a operation from
     * @param callBack  Result of operation will be notifyed in this {@link WiSeGroupOperationCallBack }
     * @throws WiSeIllegalArgumentException
     */

    @Deprecated
    @RequiresPermission(allOf ={Manifest.permission.BLUETOOTH_ADMIN,Manifest.permission.ACCESS_FINE_LOCATION})
    public int operateGroup(Context ctx,int operation, WiSeGroupOperationCallBack callBack) throws WiSeIllegalArgumentException {
        // This deprecated overload always uses zero delay and returns only the numeric code from
        // the status.
        WiSeMeshStatus status = doGroupOperation(ctx, operation, 0, callBack);
        return status.getStatusCode(); // error code for existing call back
    }

    /**
     * This method is for invoking the mesh light node operations such as SET intensity, warm cool,etc...
     *
     * @param ctx       Android context.
     * @param operation {@link WiSeGroupOperationTypes} can get specific operation int value of a operation from
     * @param callBack  Result of operation will be notifyed in this {@link WiSeGroupOperationCallBack }
     * @return {@link WiSeMeshStatus}
     * @throws WiSeIllegalArgumentException
     */

    @RequiresPermission(allOf ={Manifest.permission.BLUETOOTH_ADMIN,Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus operateGroup(Context ctx, int operation, WiSeGroupOperationListener callBack) {
        // Uses zero delay; doGroupOperation stores the context before anything reads it.
        return doGroupOperation(ctx, operation, 0, callBack);
    }

    /**
     * This method is for invoking the mesh light node operations such as SET intensity, warm cool,etc...
     *
     * @param ctx
     * @param operation      {@link WiSeGroupOperationTypes} can get specific operation int value of a operation from
     * @param operationDelay Delay time for performed operation;
     * @param callBack       Result of operation will be notifyed in this {@link WiSeGroupOperationListener }
     * @return {@link WiSeMeshStatus}
     * @throws WiSeIllegalArgumentException
     */

    public WiSeMeshStatus operateGroup(Context ctx, int operation, int operationDelay, WiSeGroupOperationListener callBack) {
        setContext(ctx);
        // Accepts delays from 0 to 255 inclusive. Anything else throws IllegalArgumentException
        // before any callback or Bluetooth work happens.
        if (operationDelay < 0 || operationDelay > 255) {
            throw new IllegalArgumentException("Operation delay time should be in between 1-255");
        } else {
            return doGroupOperation(ctx, operation, operationDelay, callBack);
        }
    }


    /**
     * The generic callback lets both listener styles share one path. Dispatch uses instanceof, so
     * a null callback or any other callback type gets no failure notification.
     */
    private <T> WiSeMeshStatus doGroupOperation(Context ctx, int operation, int operationDelay, T callBack) throws WiSeIllegalArgumentException {
        setContext(ctx);
        WiSeMeshStatus status;
        switch (operation) {

            // All of these cases fall through to one branch, which builds operation data that
            // references this group, the code and the delay.
            case WiSeGroupOperationTypes.POWER_ON:
            case WiSeGroupOperationTypes.POWER_OFF:
            case WiSeGroupOperationTypes.SET_INTENSITY:
            case WiSeGroupOperationTypes.SET_WARM_COOL:
            case WiSeGroupOperationTypes.FAN_SPEED:
            case WiSeGroupOperationTypes.SHUTTER_UP:
            case WiSeGroupOperationTypes.SHUTTER_DOWN:
            case WiSeGroupOperationTypes.SHUTTER_TILT_UP:
            case WiSeGroupOperationTypes.SHUTTER_TILT_DOWN:
            case WiSeGroupOperationTypes.SHUTTER_LOCK:
            case WiSeGroupOperationTypes.SHUTTER_UNLOCK:
            case WiSeGroupOperationTypes.SHUTTER_STOP:

            case WiSeGroupOperationTypes.POWER_OFF_V2:
            case WiSeGroupOperationTypes.POWER_ON_V2:
            case WiSeGroupOperationTypes.SET_INTENSITY_V2:
            case WiSeGroupOperationTypes.SET_WARM_COOL_V2:
            case WiSeGroupOperationTypes.FAN_SPEED_V2:
            case WiSeGroupOperationTypes.FAN_DIRECTION_V2:

            //time sync
            case WiSeGroupOperationTypes.TIME_SYNC_OPERATION:

            case WiSeGroupOperationTypes.SET_FAN_OFF_V2:
            case WiSeGroupOperationTypes.SET_FAN_ON_V2:

            // group color
            case WiSeGroupOperationTypes.WISE_MESH_SET_GROUP_RGB:
            case WiSeGroupOperationTypes.SET_RGB_V2:
            case WiSeGroupOperationTypes.WISE_MESH_SET_PWM_VALUES:
                WiSeGroupOperationData operationData = new WiSeGroupOperationData();
                operationData.setWiSeGroup(this);
                operationData.setOperationType(operation);
                operationData.setOperationDelay(operationDelay);
                setContext(ctx);
                status = operateWiSeGroup(operationData, callBack);
                break;
            // Any code not listed above returns status 105; this includes RGB_ON, RGB_OFF,
            // WISE_MESH_SCENE_INVOKE and the sensor linking codes. A listener receives the status
            // error and the operation code, while the older callback receives only 105.
            default:
                status = new WiSeMeshStatus();
                status.setStatusMessage("Operation not supported.");
                status.setStatusCode(105);
                if (callBack instanceof WiSeGroupOperationListener) {
                    WiSeGroupOperationListener callback = (WiSeGroupOperationListener) callBack;
                    callback.onFailure(this, status.getError(), operation);
                } else if (callBack instanceof WiSeGroupOperationCallBack) {
                    WiSeGroupOperationCallBack callback = (WiSeGroupOperationCallBack) callBack;
                    callback.onFailure(this, 105);
                }
        }
        return status;
    }


    /**
     * The returned code shows the stage that stopped the request: 105 for invalid data or a failed
     * capability check, BLE_NOT_ENABLED when Bluetooth is off, and 1003 when the SDK is busy.
     * Otherwise the base operator's status is returned. mContext must already be set, because both
     * Bluetooth checks and the operator use it.
     */
    protected <T> WiSeMeshStatus operateWiSeGroup(WiSeGroupOperationData data, T callBack) throws WiSeIllegalArgumentException {
        WiSeMeshStatus status = new WiSeMeshStatus();
        if (data == null)
            throw new WiSeIllegalArgumentException("WiSeOperationData Should not be null");

        int validity = MeshValidator.validateOperationData(data);
        if (validity == 0) {
            Logger.i(TAG, "SEQUENCE NUMBER INPUT>>>" + data.getWiSeGroup().getSequenceNumber());
            int bleStatus = BleUtilis.checkBluetoothCapability(mContext);
            if (bleStatus == 0) {
                WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
                if (!bUtility.isBluetoothEnabled()) {
                    status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                    status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);

                    if (callBack instanceof WiSeGroupOperationListener) {
                        WiSeGroupOperationListener callback = (WiSeGroupOperationListener) callBack;
                        callback.onFailure(data.getWiSeGroup(), status.getError(), data.getOperationType());
                    } else if (callBack instanceof WiSeGroupOperationCallBack) {
                        WiSeGroupOperationCallBack callback = (WiSeGroupOperationCallBack) callBack;
                        callback.onFailure(data.getWiSeGroup(), ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                    }

                } else {
                    //checking the current state of the sdk
                    int stateStatus = MyStateHandler.checkCurrentState();
                    // When the SDK reports a nonzero state and a callback exists, the request is
                    // refused with 1003 and the callback is not called. With a null callback, the
                    // busy check is ignored and the operation proceeds.
                    if (stateStatus != 0 && callBack != null) {
                        status.setStatusMessage("Operating  some device(s). Please wait some time.");
                        status.setStatusCode(1003);
                    } else {
                        // A new base operator is built for each request from this group's context
                        // and its stored network info. That network info is whatever
                        // setNetworkInfo last accepted or whatever came from a Parcel.
                        WiSeGroupBaseOperator operationHandler = new WiSeGroupBaseOperator(mContext, getNetworkInfo());
                        status = operationHandler.operateGroup(data, callBack);
                    }
                }
            } else {
                status.setStatusMessage("Ble status check failed.");
                status.setStatusCode(105);
                if (callBack instanceof WiSeGroupOperationListener) {
                    WiSeGroupOperationListener callback = (WiSeGroupOperationListener) callBack;
                    callback.onFailure(data.getWiSeGroup(), status.getError(), data.getOperationType());
                } else if (callBack instanceof WiSeGroupOperationCallBack) {
                    WiSeGroupOperationCallBack callback = (WiSeGroupOperationCallBack) callBack;
                    callback.onFailure(data.getWiSeGroup(), 105);
                }
            }
        } else {
            status.setStatusMessage("Invalid group operation data.");
            status.setStatusCode(105);
            if (callBack instanceof WiSeGroupOperationListener) {
                WiSeGroupOperationListener callback = (WiSeGroupOperationListener) callBack;
                callback.onFailure(data.getWiSeGroup(), status.getError(), data.getOperationType());
            } else if (callBack instanceof WiSeGroupOperationCallBack) {
                WiSeGroupOperationCallBack callback = (WiSeGroupOperationCallBack) callBack;
                callback.onFailure(data.getWiSeGroup(), 105);
            }
        }
        return status;
    }


    /**
     * Delegates to MeshValidator and returns its status unchanged.
     */
    public WiSeMeshStatus validate() {
        return MeshValidator.validateWiSeMeshGroup(this);
    }

    /**
     * Passes this group as the target; the manager is built with this group's network info.
     */
    public int linkSensorToWiSeGroup(Context ctx, WiSeMeshSensor wiseSensor, ArrayList<WiSeMeshDevice> deviceList, WiSeMultipleSensorLinkingCallback callback) throws IllegalArgumentException {
        WiSeGroupOperationManger operationManger = new WiSeGroupOperationManger(ctx, getNetworkInfo());
        return operationManger.linkSensorToWiSeGroup(wiseSensor, this, deviceList, callback);
    }

    /**
     * Unlike linkSensorToWiSeGroup, the target group here is the mWiSeGroup argument, not this
     * object; only the network info comes from this group.
     */
    public int deLinkSensorFromWiSeGroup(Context ctx, WiSeMeshSensor wiseSensor, WiSeMeshGroup mWiSeGroup, ArrayList<WiSeMeshDevice> deviceList, WiSeMultipleSensorLinkingCallback callback) throws IllegalArgumentException {
        WiSeGroupOperationManger operationManger = new WiSeGroupOperationManger(ctx, getNetworkInfo());
        return operationManger.deLinkSensorFromWiSeGroup(wiseSensor, mWiSeGroup, deviceList, callback);
    }

}
