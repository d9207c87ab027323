/*
 * Chooses the icon and circular background for device, group and sensor ImageViews, and shows or
 * hides the control panels in a DeviceViewHolder. setDeviceIcon picks a category helper from the
 * range of the device id. The helper sets the image for the exact id, often varied by the on/off
 * value passed as group_id, and then setSelectedWiSeTheme paints the background from the stored
 * "theme_selection" preference. updateSensorIcon reads live sensor bytes into an icon and falls
 * back to setSensorIcon when the bytes are missing or too short. Every method that loads
 * drawables, preferences or the database uses the static mContext, which holds the application
 * singleton context.
 */
package com.evrabex.platform.views;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.evrabex.platform.R;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeCCTTube;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;

/**
 * DisplayViews
 * <p/>
 * This class is used to display all the changes on view with all the initial configuration. It is been simlified
 * and every device is set here to avoid redudancy.
 */
public class DisplayViews {

    /**
     * Context having application context.
     */
    static Context mContext = WiSeApplication.getWiseAppSingletonContext();
    /**
     * Log tag, used by setUpGroupIcon when it catches an out-of-range icon index.
     */
    static String TAG = DisplayViews.class.getSimpleName();

    /**
     * The constructor ignores its argument and stores the application singleton context again;
     * mContext is static, so this also affects the static methods and every other instance.
     */
    public DisplayViews(Context mContext) {
        DisplayViews.mContext = WiSeApplication.getWiseAppSingletonContext();
    }

    /**
     * Turns a stored group icon id into an index into StaticValues.GROUP_ICONS by shifting ids
     * past 10. Traced: 5 stays 5, 10 becomes 0, 11 becomes 10, and 32 becomes 31 and then 30,
     * because the second check runs on the already lowered index.
     */
    public static void setUpGroupIcon(ImageView iv_icon, int groupIconId) {
        int[] icon_array = StaticValues.GROUP_ICONS;
        int index = groupIconId;
        if (index == 10) {
            index = 0;
        }
        if (index > 10) {
            index--;
        }
        if (index >= 30) {
            index--;
        }

        // A negative or too large index is caught and only logged, so the ImageView keeps its
        // previous image and background, since setOnTheme is skipped as well.
        try {
            iv_icon.setImageResource(icon_array[index]);
            setOnTheme(iv_icon);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.e(TAG, "ARRAY INDEX BOUND OUT EXCEPTION CAUGHT" + e.getLocalizedMessage());
        }


    }

    /**
     * Gets a colour by resolving the colorPrimary attribute in the context's theme and returning
     * the resolved data field. From API 21 it uses the framework attribute; below that it looks
     * the attribute up by name in the app's own package.
     */
    private static int getThemeAccentColor(Context context) {
        int colorAttr;
        if (Build.VERSION.SDK_INT >= 21) {
            colorAttr = android.R.attr.colorPrimary;
        } else {
            //Get colorPrimary defined for AppCompat
            colorAttr = context.getResources().getIdentifier("colorPrimary", "attr", context.getPackageName());
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(colorAttr, outValue, true);
        return outValue.data;
    }
    /**
     * setDisplay(deviceViewHolder, device) shows the control views that fit the type of the device
     * and hides the rest.
     *
     * @param deviceViewHolder holder whose views are shown or hidden.
     * @param mDevice          device whose type decides which views are shown.
     */
    public void setDisplay(DeviceViewHolder deviceViewHolder, WiSeMeshDevice mDevice) {
        // The device type id picks the branch below, and the first matching branch wins. A type
        // that passes both a plug/bulb/RGB check and a later check therefore gets the panels of
        // the earlier branch.
        int deviceType = mDevice.getDeviceTypeId();
        // Both buttons are made visible first because only the last branch hides them; every
        // branch sets all five panels, so the result does not depend on what the holder showed
        // before.
        deviceViewHolder.btn_Off .setVisibility(View.VISIBLE);
        deviceViewHolder.btn_on.setVisibility(View.VISIBLE);
        // Plugs, plain bulbs, RGB and RGBW devices get only the on/off buttons, with every extra
        // panel hidden.
        if (WiSeDeviceType.isPlug(deviceType) ||
                WiSeDeviceType.isBulb(deviceType) ||
                WiSeDeviceType.isRGB(deviceType) ||
                WiSeDeviceType.isRGBWLed(deviceType)) {
            deviceViewHolder.ll_twoToneView.setVisibility(View.GONE);
            deviceViewHolder.ll_t5TubeView.setVisibility(View.GONE);
            deviceViewHolder.ll_coolerView.setVisibility(View.GONE);
            deviceViewHolder.ll_osram_view.setVisibility(View.GONE);
            deviceViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        } else if ((mDevice instanceof WiSeMeshT5Tube) ||
                WiSeDeviceType.isT5Tube(deviceType) ||
                WiSeDeviceType.isFan(deviceType) ||
                WiSeDeviceType.isDimmableBulb(deviceType)) {
            // T5 tubes, fans and dimmable bulbs share the T5 panel. The instanceof test also
            // catches WiSeMeshT5Tube objects whatever their type id.
            deviceViewHolder.ll_twoToneView.setVisibility(View.GONE);
            deviceViewHolder.ll_t5TubeView.setVisibility(View.VISIBLE);
            deviceViewHolder.ll_coolerView.setVisibility(View.GONE);
            deviceViewHolder.ll_osram_view.setVisibility(View.GONE);
            deviceViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        } else if (WiSeDeviceType.is2ToneBulb(deviceType)||(mDevice instanceof WiSeCCTTube)) {
            // Two-tone bulbs and any WiSeCCTTube object get the two-tone panel.
            deviceViewHolder.ll_twoToneView.setVisibility(View.VISIBLE);
            deviceViewHolder.ll_t5TubeView.setVisibility(View.GONE);
            deviceViewHolder.ll_coolerView.setVisibility(View.GONE);
            deviceViewHolder.ll_osram_view.setVisibility(View.GONE);
            deviceViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        } else if (WiSeDeviceType.isCooler(deviceType)) {
            deviceViewHolder.ll_coolerView.setVisibility(View.VISIBLE);
            deviceViewHolder.ll_twoToneView.setVisibility(View.GONE);
            deviceViewHolder.ll_t5TubeView.setVisibility(View.GONE);
            deviceViewHolder.ll_osram_view.setVisibility(View.GONE);
            deviceViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        }else if (WiSeDeviceType.isOsramDevice(deviceType)) {
            deviceViewHolder.ll_coolerView.setVisibility(View.GONE);
            deviceViewHolder.ll_twoToneView.setVisibility(View.GONE);
            // Osram devices are the only case that shows two panels at once: the T5 panel and the
            // Osram panel.
            deviceViewHolder.ll_t5TubeView.setVisibility(View.VISIBLE);
            deviceViewHolder.ll_osram_view.setVisibility(View.VISIBLE);
            deviceViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        }else if (mDevice instanceof DimmerSwitchDualTone) {
            // This case is tested by class, not by type id, and only after every type-id check has
            // failed.
            deviceViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.VISIBLE);
            deviceViewHolder.ll_coolerView.setVisibility(View.GONE);
            deviceViewHolder.ll_twoToneView.setVisibility(View.GONE);
            deviceViewHolder.ll_t5TubeView.setVisibility(View.GONE);
            deviceViewHolder.ll_osram_view.setVisibility(View.GONE);
        } else {
            // Unknown devices show no controls at all, and this is the only branch that also hides
            // the on and off buttons.
            deviceViewHolder.ll_twoToneView.setVisibility(View.GONE);
            deviceViewHolder.ll_t5TubeView.setVisibility(View.GONE);
            deviceViewHolder.btn_Off.setVisibility(View.GONE);
            deviceViewHolder.btn_on.setVisibility(View.GONE);
            deviceViewHolder.ll_coolerView.setVisibility(View.GONE);
            deviceViewHolder.ll_osram_view.setVisibility(View.GONE);
            deviceViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        }
    }


    /**
     * SetDeviceicon(imageview, device_id, status, sensorEnabled) is used to set up the initial icon to the imageview.
     * Device ids are grouped in ranges of 1000 per device category.
     *
     * @param iv_icon        Imageview on which we will set our icon.
     * @param device_id      Id of the device as it will help to differentiate between devices.
     * @param group_id       On/off status of the device.
     * @param isSensorEnable Greater than zero when a sensor is associated.
     */
    public void setDeviceIcon(ImageView iv_icon, int device_id, int group_id, int isSensorEnable) {
        // isAssociated is true for any positive isSensorEnable value, including values above 1.
        boolean isAssociated = false;
        if (isSensorEnable > 0) {
            isAssociated = true;
        }
        // Ranges are tested from the highest down with a strict greater-than, so each category
        // covers the ids just above a multiple of 1000. Example: 10001 fails the 11000 and 12000
        // tests and passes the 10000 test, so it goes to setCoolerIcon. An id of exactly 13000
        // goes to the UART helper, and any id of 2000 or less goes to setWiSeDeviceIcon.
        if (device_id > 13000) {
            setBridgeIcon(iv_icon, device_id, group_id, isAssociated);
        } else if (device_id > 12000) {
            setWirelessUARTIcon(iv_icon, device_id, group_id, isAssociated);
        }else if (device_id > 11000) {
            setListenerIcon(iv_icon, device_id, group_id, isAssociated);
        }else if (device_id > 10000) {
            setCoolerIcon(iv_icon, device_id, group_id, isAssociated);
        } else if (device_id > 9000) {
            setMixerIcon(iv_icon, device_id, group_id, isAssociated);
        } else if (device_id > 8000) {
            setTagIcon(iv_icon, device_id, group_id, isAssociated);
        } else if (device_id > 7000) {
            setFanIcon(iv_icon, device_id, group_id, isAssociated);
        } else if (device_id > 6000) {
            // The relay, remote and shutter helpers take no state and set the off background
            // themselves.
            setRelyIcon(iv_icon, device_id);
        } else if (device_id > 5000) {
            setRemoteIcon(iv_icon, device_id);
        } else if (device_id > 4000) {
            setShutterIcon(iv_icon, device_id, isAssociated);
        } else if (device_id > 3000) {
            setPlugIcon(iv_icon, device_id, group_id, isAssociated);
        } else if (device_id > 2000) {
            setSensorIcon(iv_icon, device_id, group_id);
        } else {
            setWiSeDeviceIcon(iv_icon, device_id, group_id);
        }
        // This final call replaces whatever background a helper set, so relays, remotes and
        // shutters also get the themed on background when group_id is non-zero. Most helpers
        // already make the same call, so the background is set twice.
        setSelectedWiSeTheme(group_id, iv_icon);
    }

    /**
     * Only the three listener ids have an image; any other id in this range keeps the image the
     * ImageView already had.
     */
    private void setListenerIcon(ImageView iv_icon, int device_id, int group_id, boolean isAssociated) {
        switch (device_id) {
            case 11001:
                iv_icon.setImageResource(R.drawable.wise_mesh_listener_off);
                break;
            case 11002:
                iv_icon.setImageResource(R.drawable.proximityoff);
                break;
            case 11003:
                iv_icon.setImageResource(R.drawable.dispenser_listener_off);
                break;

        }
        setSelectedWiSeTheme(group_id, iv_icon);

    }

    /**
     * Any id not listed, including 1004, 1016, 1017 and every id of 1000 or less that
     * setDeviceIcon sends here, gets the default bulb image. Ids 1007, 1014 and 1018 share the RGB
     * image.
     */
    private void setWiSeDeviceIcon(ImageView iv_icon, int device_id, int group_id) {
        switch (device_id) {
            case 1001:
                iv_icon.setImageResource(R.drawable.bulb);
                break;
            case 1002:
                iv_icon.setImageResource(R.drawable.bulb);
                break;
            case 1003:
                iv_icon.setImageResource(R.drawable.bulb);
                break;
            case 1005:
                iv_icon.setImageResource(R.drawable.tube_light);
                break;
            case 1006:
                iv_icon.setImageResource(R.drawable.bulb);
                break;
            case 1007:
            case 1014:
            case 1018:
                iv_icon.setImageResource(R.drawable.rgb_bulb_off);
                break;
            case 1008:
                iv_icon.setImageResource(R.drawable.bulb4);
                break;
            case 1009:
                iv_icon.setImageResource(R.drawable.bulb);
                break;
            case 1010:
                iv_icon.setImageResource(R.drawable.bulb4);
                break;
            case 1011:
                iv_icon.setImageResource(R.drawable.bulb);
                break;
            case 1012:
                iv_icon.setImageResource(R.drawable.bulb);
                break;
            case 1013:
                iv_icon.setImageResource(R.drawable.tube_light);
                break;
            case 1015:
                iv_icon.setImageResource(R.drawable.bulb);
                break;
            case 1019:
                iv_icon.setImageResource(R.drawable.dimmer_switch_on);
                break;
            case 1020:
                iv_icon.setImageResource(R.drawable.dimmer_switch_dual_control_on);
                break;
            default:
                iv_icon.setImageResource(R.drawable.bulb);
                break;
        }
        setSelectedWiSeTheme(group_id, iv_icon);
    }

    /**
     * group_id carries the sensor state. For PIR ids 2001 and 2006, and for door ids 2008 and
     * 2010, 0 means no motion or closed and any other value means motion or open. For 2017 the
     * values 1, 2 and 3 choose the PIR, timer and PIR-plus-timer images, and any other value falls
     * back to the timer image. Unknown ids, including the -1 passed by updateSensorIcon, get the
     * LDR image.
     */
    public void setSensorIcon(ImageView iv_icon, int device_id, int group_id) {
        switch (device_id) {
            case 2001:
            case 2006:

                if (group_id == 0) {
                    iv_icon.setImageResource(R.drawable.sensor_pir_nomotion);
                } else {
                    iv_icon.setImageResource(R.drawable.sensor_pir_motion);
                }
                break;

            case 2003:
            case 2007:
                iv_icon.setImageResource(R.drawable.sensor_ldr_high);
                break;
            case 2004:
                iv_icon.setImageResource(R.drawable.smoke_sensor);
                break;
            case 2002:
            case 2011:
                iv_icon.setImageResource(R.drawable.sensor_switch_on);
                break;
            case 2009:
                iv_icon.setImageResource(R.drawable.sensor_pir_ldr);
                break;
            case 2008:
            case 2010:
                if (group_id == 0) {
                    iv_icon.setImageResource(R.drawable.door_sensor_close);
                } else {
                    iv_icon.setImageResource(R.drawable.door_sensor_open);
                }

                break;
            case 2012:
                iv_icon.setImageResource(R.drawable.particle_sensor);
                break;
            case 2013:
                iv_icon.setImageResource(R.drawable.sensor_leakage_dev);
                break;
            case 2014:
                iv_icon.setImageResource(R.drawable.shutter_ldr_sensor);
                break;
            case 2015:
                iv_icon.setImageResource(R.drawable.power_ambient_ldr_on);
                break;
            case 2016:
                iv_icon.setImageResource(R.drawable.wind_sensor_on);
                break;
            case 2017:
                if (group_id == 1) {
                    iv_icon.setImageResource(R.drawable.pir_type_pir);
                } else if (group_id == 2) {
                    iv_icon.setImageResource(R.drawable.pir_type_timer);
                } else if (group_id == 3) {
                    iv_icon.setImageResource(R.drawable.pir_type_pir_timer);
                }else {
                    iv_icon.setImageResource(R.drawable.pir_type_timer);
                }
                break;
            default:
                iv_icon.setImageResource(R.drawable.ldr);
                break;
        }
        // The background follows the same value, so any non-zero state, such as a 2017 mode of 2,
        // gets the on background.
        setSelectedWiSeTheme(group_id, iv_icon);
    }

    /**
     * Ids 3001 and 3003 share the plug2 images, and 3002 and 3004 share the plug3 images, each
     * with its own on variant when group_id is non-zero. Any other plug id shows the plug3 off
     * image whatever its state.
     */
    public void setPlugIcon(ImageView iv_icon, int device_id, int group_id, boolean isAssociated) {
        switch (device_id) {
            case 3001:
                if (group_id == 0) {
                    iv_icon.setImageResource(R.drawable.plug2);
                } else {
                    iv_icon.setImageResource(R.drawable.plug2_on);
                }

                break;
            case 3002:
                if (group_id == 0) {
                    iv_icon.setImageResource(R.drawable.plug3);
                } else {
                    iv_icon.setImageResource(R.drawable.plug3_on);
                }
                break;
            case 3003:
                if (group_id == 0) {
                    iv_icon.setImageResource(R.drawable.plug2);
                } else {
                    iv_icon.setImageResource(R.drawable.plug2_on);
                }
                break;
            case 3004:
                if (group_id == 0) {
                    iv_icon.setImageResource(R.drawable.plug3);
                } else {
                    iv_icon.setImageResource(R.drawable.plug3_on);
                }
                break;
            default:
                iv_icon.setImageResource(R.drawable.plug3);

                break;
        }
        setSelectedWiSeTheme(group_id, iv_icon);
    }

    /**
     * Every id gets the shutter image, and isAssociated does not change it.
     */
    public void setShutterIcon(ImageView iv_icon, int device_id, boolean isAssociated) {
        switch (device_id) {
            case 4001:
                iv_icon.setImageResource(R.drawable.shutter);
                break;

            default:
                iv_icon.setImageResource(R.drawable.shutter);

                break;
        }

        // This off background is final only when the method is called directly; setDeviceIcon
        // replaces it afterwards from group_id.
        iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_off_state));
    }

    /**
     * Every relay id gets the default device image on an off background; setDeviceIcon replaces
     * the background afterwards.
     */
    public void setRelyIcon(ImageView iv_icon, int device_id) {
        switch (device_id) {
            case 6001:
                iv_icon.setImageResource(R.drawable.default_wise_device_icon);
                break;

            default:
                iv_icon.setImageResource(R.drawable.default_wise_device_icon);

                break;
        }

        iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_off_state));
    }

    /**
     * device_id is not consulted, so every remote gets the same image.
     */
    public void setRemoteIcon(ImageView iv_icon, int device_id) {
        iv_icon.setImageResource(R.drawable.shutter_remote);

        iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_off_state));

    }

    /**
     * Only 7001 has images, off for group_id 0 and on otherwise. Any other id in the fan range
     * keeps its previous image but still gets a themed background.
     */
    public void setFanIcon(ImageView iv_icon, int device_id, int group_id, boolean isAssociated) {
        switch (device_id) {
            case 7001:
                if (group_id == 0) {
                    iv_icon.setImageResource(R.drawable.fan);
                } else {
                    iv_icon.setImageResource(R.drawable.fan_on);
                }
                break;
        }
        setSelectedWiSeTheme(group_id, iv_icon);
    }

    /**
     * Every branch sets the same default device image, so only the background reflects group_id.
     */
    public void setTagIcon(ImageView iv_icon, int device_id, int group_id, boolean isAssociated) {
        switch (device_id) {
            case 7001:
                if (group_id == 0) {
                    iv_icon.setImageResource(R.drawable.default_wise_device_icon);
                } else {
                    iv_icon.setImageResource(R.drawable.default_wise_device_icon);
                }
                break;
            default:
                iv_icon.setImageResource(R.drawable.default_wise_device_icon);

                break;
        }
        setSelectedWiSeTheme(group_id, iv_icon);
    }

    /**
     * Only 9001 sets an image, and isAssociated picks the same image in both of its branches.
     * Other mixer ids keep their previous image.
     */
    public void setMixerIcon(ImageView iv_icon, int device_id, int group_id, boolean isAssociated) {
        switch (device_id) {
            case 9001:
                if (group_id == 0) {
                    if (!isAssociated) {
                        iv_icon.setImageResource(R.drawable.mixer);
                    } else {
                        iv_icon.setImageResource(R.drawable.mixer);
                    }

                } else {
                    if (!isAssociated) {
                        iv_icon.setImageResource(R.drawable.mixer_on);
                    } else {
                        iv_icon.setImageResource(R.drawable.mixer_on);
                    }

                }
                break;
        }
        setSelectedWiSeTheme(group_id, iv_icon);

    }

    /**
     * 10001 shows the cooler off or on image by group_id, and isAssociated does not change the
     * choice. Any other id gets the default device image.
     */
    public void setCoolerIcon(ImageView iv_icon, int device_id, int group_id, boolean isAssociated) {
        switch (device_id) {
            case 10001:
                if (group_id == 0) {
                    if (!isAssociated) {
                        iv_icon.setImageResource(R.drawable.cooler_off);
                    } else {
                        iv_icon.setImageResource(R.drawable.cooler_off);
                    }

                } else {
                    if (!isAssociated) {
                        iv_icon.setImageResource(R.drawable.cooler_on);
                    } else {
                        iv_icon.setImageResource(R.drawable.cooler_on);
                    }
                }
                break;
                default:
                    iv_icon.setImageResource(R.drawable.default_wise_device_icon);
                    break;
        }

        setSelectedWiSeTheme(group_id, iv_icon);
    }

    /**
     * updateSensorIcon(imageview, data, type, uid, status) sets the sensor icon from the received sensor data.
     *
     * @param iv_icon Imageview on which the icon is set.
     * @param data    Sensor data received from the device.
     * @param type    Device type id of the sensor.
     * @param uid     Long id of the device.
     * @param status  Status used when there is no usable data.
     */
    public void updateSensorIcon(ImageView iv_icon, byte[] data, int type, String uid, int status) {

        // A payload of exactly 20 bytes gets the temperature image whatever the type, so a 20-byte
        // payload from any other sensor is shown the same way. The theme call at the end still
        // runs.
        if (data != null && data.length == 20) {
            iv_icon.setImageResource(R.drawable.sensor_temp);

        } else {
            if (data != null) {
                // Bytes 4–5 and 6–7 are each turned into a number by ByteUtility.bytesToLong and
                // divided by 10, and the two results are averaged. Example: raw values 6000 and
                // 7000 become 600.0 and 700.0, whose mean of 650.0 is in the medium band.
                if (WiSeDeviceType.isParticleSensor(type)) {
                    if (data != null && data.length > 7) {
                        byte[] largeData = new byte[]{data[4], data[5]};
                        byte[] smallData = new byte[]{data[6], data[7]};
                        float largeVal = (ByteUtility.bytesToLong(largeData) / (float) 10);
                        float smallVal = (ByteUtility.bytesToLong(smallData) / (float) 10);
                        float val = (largeVal + smallVal) / (float) 2;
                        // A mean of exactly 600 gets the medium icon, and any mean of 1300 or more
                        // gets the high icon.
                        if (val < 600) {
                            iv_icon.setImageResource(R.drawable.particle_sensor_low);
                        } else if (val >= 600 && val < 1300) {
                            iv_icon.setImageResource(R.drawable.particle_sensor_medium);
                        } else {
                            iv_icon.setImageResource(R.drawable.particle_sensor_high);
                        }
                    } else {
                        // A particle payload of 8 bytes or fewer falls back to the static image
                        // for this type with state 0.
                        setSensorIcon(iv_icon, type, 0);
                    }
                }
                // This chain is tried only when the particle check above does not match, so it
                // cannot replace the icon set there.
                else if (2008 == type || 2010 == type) {
                    if (data != null) {
                        // Nothing changes when the first byte is 0x1C or the payload has 3 bytes
                        // or fewer; the current door image stays. Otherwise byte 3 equal to 0x10
                        // means open, and any other value means closed.
                        if (data[0] != 0x1C && data.length > 3) {
                            if (data[3] == (byte) 0x10) {
                                iv_icon.setImageResource(R.drawable.door_sensor_open);
                            } else {
                                iv_icon.setImageResource(R.drawable.door_sensor_close);
                            }
                        }
                    } else {
                        setSensorIcon(iv_icon, type, status);
                    }

                } else if (2013 == type) {
                    // For the leakage sensor, byte 3 equal to 0x10 gives the no-leak image and any
                    // other value gives the leak image.
                    if (data != null && data.length > 3) {
                        if (data[3] == (byte) 0x10) {
                            iv_icon.setImageResource(R.drawable.sensor_leakage_noleak);
                        } else {
                            iv_icon.setImageResource(R.drawable.sensor_leakage_dev);
                        }
                    } else {
                        setSensorIcon(iv_icon, type, status);
                    }
                } else if (2011 == type) {
                    // For this switch sensor the state is in byte 7, so the payload needs at least
                    // 8 bytes; the value 0x01 means on and anything else means off.
                    if (data != null && data.length > 7) {
                        if (data[7] == (byte) 0x01) {
                            iv_icon.setImageResource(R.drawable.sensor_switch_on);
                        } else {
                            iv_icon.setImageResource(R.drawable.sensor_switch_off);
                        }
                    } else {
                        setSensorIcon(iv_icon, type, status);
                    }
                } else if (2003 == type || 2007 == type) {
                    // Byte 4 is a signed Java byte, so val runs from -128 to 127, and raw values
                    // 0x80 to 0xFF come out negative and land in the low band. The bands are 33 or
                    // less for low, 34 to 66 for medium and over 66 for high. Example: 50 gives
                    // the medium image.
                    if (data != null && data.length > 4) {
                        long val = data[4];
                        if (val <= 33) {
                            iv_icon.setImageResource(R.drawable.sensor_ldr_low);
                        } else if (val > 33 && val <= 66) {
                            iv_icon.setImageResource(R.drawable.sensor_ldr_medium);
                        } else if (val > 66) {
                            iv_icon.setImageResource(R.drawable.sensor_ldr_high);
                        }
                    } else {
                        setSensorIcon(iv_icon, type, status);
                    }
                } else if (2001 == type || 2006 == type) {
                    // PIR ids 2001 and 2006 treat byte 3 equal to 0x10 as motion and any other
                    // value as no motion.
                    if (data != null && data.length > 3) {
                        if (data[3] == (byte) 0x10) {
                            iv_icon.setImageResource(R.drawable.sensor_pir_motion);
                            // Motion icon falls back to no motion after two seconds
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    iv_icon.setImageResource(R.drawable.sensor_pir_nomotion);
                                }
                            }, 2000);
                        } else {
                            iv_icon.setImageResource(R.drawable.sensor_pir_nomotion);
                        }
                    } else {
                        setSensorIcon(iv_icon, type, status);
                    }
                } else if (2009 == type) {
                    // The multi-sensor reads its current mode from the database by uid on every
                    // update, so the icon depends on the stored mode as well as on the payload.
                    if (data != null && data.length > 4) {
                        // A new database manager is built on each call, using the shared static
                        // context.
                        WiSeDeviceDbManager wiSeDeviceDbManager = new WiSeDeviceDbManager(mContext);
                        int currentMode = wiSeDeviceDbManager.getMultiSensorCurrentMode(uid);
                        if (currentMode == WiSeDeviceOperationTypes.MULTI_SENSOR_MODE_LDR) {
                            // In LDR mode the bands are reversed compared with types 2003 and
                            // 2007: 33 or less shows the high image and over 66 shows the low
                            // image.
                            int val = data[4];
                            if (val <= 33) {
                                iv_icon.setImageResource(R.drawable.sensor_ldr_high);
                            } else if (val > 33 && val <= 66) {
                                iv_icon.setImageResource(R.drawable.sensor_ldr_medium);
                            } else if (val > 66) {
                                iv_icon.setImageResource(R.drawable.sensor_ldr_low);
                            }
                        } else if (currentMode == WiSeDeviceOperationTypes.MULTI_SENSOR_MODE_PIR) {
                            // In PIR mode motion is byte 3 equal to 0x01, not the 0x10 used by the
                            // plain PIR sensors. In any mode other than LDR or PIR the image is
                            // left unchanged.
                            if (data[3] == 0x01) {
                                iv_icon.setImageResource(R.drawable.sensor_pir_motion);
                            } else {
                                iv_icon.setImageResource(R.drawable.sensor_pir_nomotion);
                            }
                        }
                    } else {
                        setSensorIcon(iv_icon, type, status);
                    }
                } else {
                    // Any type without its own decoder gets its static image, chosen from the
                    // status argument.
                    setSensorIcon(iv_icon, type, status);
                }
            } else if (type != -1) {
                setSensorIcon(iv_icon, type, status);
            } else {
                setSensorIcon(iv_icon, -1, 0);
            }
        }
        // The background always comes from status, not from the decoded bytes, so a door shown as
        // open from the data still gets the off background when status is 0.
        setSelectedWiSeTheme(status, iv_icon);
    }

    private void setWirelessUARTIcon(ImageView iv_icon, int device_id, int group_id, boolean isAssociated) {
        switch (device_id) {
            case 12001:
                if (group_id == 0) {
                    if (!isAssociated) {
                        iv_icon.setImageResource(R.drawable.uart_off);
                    } else {
                        iv_icon.setImageResource(R.drawable.uart_off);
                    }

                } else {
                    if (!isAssociated) {
                        iv_icon.setImageResource(R.drawable.uart_off);
                    } else {
                        iv_icon.setImageResource(R.drawable.uart_off);
                    }

                }
                break;
            default:
                iv_icon.setImageResource(R.drawable.default_wise_device_icon);

                break;
        }
        setSelectedWiSeTheme(group_id, iv_icon);

    }

    private void setBridgeIcon(ImageView iv_icon, int device_id, int group_id, boolean isAssociated) {
        switch (device_id) {
            case 13001:
                if (group_id == 0) {
                    if (!isAssociated) {
                        iv_icon.setImageResource(R.drawable.bridge_off);
                    } else {
                        iv_icon.setImageResource(R.drawable.bridge_off);
                    }

                } else {
                    if (!isAssociated) {
                        iv_icon.setImageResource(R.drawable.bridge_off);
                    } else {
                        iv_icon.setImageResource(R.drawable.bridge_off);
                    }

                }
                break;
            default:
                iv_icon.setImageResource(R.drawable.default_wise_device_icon);

                break;
        }
        setSelectedWiSeTheme(group_id, iv_icon);

    }

    public static void setSelectedWiSeTheme(int group_id, ImageView iv_icon) {
        // The theme is read from shared preferences on every call, so a theme change shows up the
        // next time any icon is drawn.
        int theme = new WiSeSharePreferences(mContext).getIntegerPrefValue("theme_selection");

        switch (theme) {

            case 0:
                // In every theme a group_id of 0 gives the same off background; only the on colour
                // changes with the theme. Themes 0 to 5 pick green, teal, the plain on circle,
                // blue-grey, pink and red.
                if (group_id != 0)
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state_green));
                else
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_off_state));

                break;
            case 1:
                if (group_id != 0)
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state_teal));
                else
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_off_state));

                break;
            case 2:
                if (group_id != 0)
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state));
                else
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_off_state));

                break;
            case 3:
                if (group_id != 0)
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state_bluegrey));
                else
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_off_state));

                break;
            case 4:
                if (group_id != 0)
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state_pink));
                else
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_off_state));

                break;
            case 5:
                if (group_id != 0)
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state_red));
                else
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_off_state));

                break;
            default:
                // Any theme value outside 0 to 5 uses the same plain on circle as theme 2.
                if (group_id != 0)
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state));
                else
                    iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_off_state));

                break;
        }


    }

    /**
     * Sets the off background when selected, otherwise the on background of the selected theme.
     *
     * @param iv_icon    Imageview whose background is set.
     * @param isSelected Whether the item is selected.
     */
    public static void setOnTheme(ImageView iv_icon, boolean isSelected) {
        // A selected item gets the off background and an unselected one gets the themed on
        // background, the reverse of what the parameter name suggests.
        if (isSelected) {
            iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_off_state));

        } else {
            setOnTheme(iv_icon);
        }

    }

    /**
     * Set theme for onn or off state.
     *
     * @param iv_icon Imageview whose background is set.
     * @param status  1 for the on state, anything else for the off state.
     */
    public static void setOnTheme(ImageView iv_icon, int status) {
        // Only a status of exactly 1 counts as on; 0, 2 and negative values all get the off
        // background.
        switch (status) {
            case 1:
                setOnTheme(iv_icon);
                break;
            default:
                iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_off_state));

                break;
        }

    }

    /**
     * Set the on background in the colour of the selected theme.
     *
     * @param iv_icon Imageview whose background is set.
     */
    public static void setOnTheme(ImageView iv_icon) {
        // Uses the same theme-to-colour mapping as setSelectedWiSeTheme, but never chooses the off
        // background. Setting a theme value of 3 here gives the blue-grey circle, and an unknown
        // value gives the plain on circle.
        int theme = new WiSeSharePreferences(mContext).getIntegerPrefValue("theme_selection");

        switch (theme) {
            case 0:
                iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state_green));
                break;
            case 1:
                iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state_teal));
                break;
            case 2:
                iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state));
                break;
            case 3:
                iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state_bluegrey));
                break;
            case 4:
                iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state_pink));
                break;
            case 5:
                iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state_red));
                break;
            default:
                iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_on_state));

                break;
        }

    }
}
