package com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment;

import android.content.Context;
import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.shutter.ShutterRemoteLinkModel;
import com.jaldevex.cloud.shutter.get_shutter_remote.WiSeCloudGetShutterRemoteLinkRequest;
import com.jaldevex.cloud.shutter.get_shutter_remote.WiSeCloudGetShutterRemoteLinkResponse;
import com.jaldevex.cloud.shutter.remote_association.WiSeCloudShutterRemoteLinkRequest;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.cloudSyncManagement.ServerSyncDbManager;
import com.evrabex.platform.dashboardManagement.callback.DashBoardFetchCallback;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.math.BigDecimal;
import java.util.ArrayList;

/**CLOUD MANAGEMENT CLASS TO GET ALL THE ASSOCIATED SHUTTER REMOTE LINKS WITH SHUTTERS
 * AND FOR SETTING UP THE LINKING BETWEEN REMOTE AND SHUTTER
 */
public class CloudShutterManagement {

    Context mContext;
    WiSeSharePreferences mPref;
    /**CLOUD MANAGEMENT CLASS TO GET ALL THE ASSOCIATED SHUTTER REMOTE LINKS WITH SHUTTERS
     * AND FOR SETTING UP THE LINKING BETWEEN REMOTE AND SHUTTER
     * @param context CONTEXT USED FOR THE PREFERENCES AND DATABASE ACCESS
     */
    public CloudShutterManagement(Context context) {
        mContext = context;
        mPref=new WiSeSharePreferences(context);
    }

    /**GET ALL THE ASSOCIATED REMOTE LINKS WITH THE SHUTTER DEVICES
     * @param subOrganizationId THE ORGANIZATION ID FOR WHICH THE REMOTE LINKS TO BE FETCHED
     * @param limit NO OF RECORDS TO BE FETCHED
     * @param dashBoardFetchCallback CALLBACK NOTIFIED AFTER THE LINKS ARE STORED
     */
    public void getAllShutterRemoteLinks(final long subOrganizationId, final int limit, final DashBoardFetchCallback dashBoardFetchCallback){
        final ServerSyncDbManager mDb = new ServerSyncDbManager(mContext);
        // KEY 5 IS READ HERE AND WRITTEN BELOW. EACH FETCH STARTS FROM "0" SO THE FULL LIST
        // REPLACES THE LOCAL TABLE.
        String lastUpdatedTime = mDb.getLastServerSyncTimeForAPICall(5);
        final WiSeDeviceDbManager deviceDbManger =new WiSeDeviceDbManager(mContext);
        WiSeCloudGetShutterRemoteLinkRequest request=new WiSeCloudGetShutterRemoteLinkRequest();
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setLimit(limit);
        request.setStartTime("0");
        request.setSubOrganizationId(subOrganizationId);
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        WiSeCloudResponseCallback callback=new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                ArrayList<ShutterRemoteLinkModel>arrayList=new ArrayList<>();
                WiSeCloudGetShutterRemoteLinkResponse cloudGetShutterRemoteLinkResponse=(WiSeCloudGetShutterRemoteLinkResponse)wiSeCloudResponse;
                ArrayList<ShutterRemoteLinkModel> shutterRemoteLinkModelList = ((WiSeCloudGetShutterRemoteLinkResponse) wiSeCloudResponse).getWiseShutterRemoteLinkModelList();
                // KEEPS THE LARGEST LINK TIMESTAMP AS THE NEXT START TIME. BIGDECIMAL COMPARES BY
                // NUMERIC VALUE, E.G. 950 AND 1700 GIVE 1700. AN EMPTY LIST STORES "0".
                BigDecimal updateTime = new BigDecimal(0);
                // A ZERO COUNT CLEARS ALL LOCAL SHUTTER REMOTE CHANNELS EVEN WHEN THE LIST IS
                // NULL.
                if (((WiSeCloudGetShutterRemoteLinkResponse)wiSeCloudResponse).getShutterRemoteLinkCount() == 0) {
                    deviceDbManger.removeAllShutterRemoteChannels();//remove all associated Channels
                }
                if(shutterRemoteLinkModelList != null){
                    // THE LOCAL TABLE IS REPLACED, NOT MERGED. EVERY STORED CHANNEL IS REMOVED
                    // BEFORE THE RETURNED LINKS ARE INSERTED.
                    deviceDbManger.removeAllShutterRemoteChannels();//remove all associated Channels
                    for(ShutterRemoteLinkModel shutterRemoteLinkModel: shutterRemoteLinkModelList){
                        final BigDecimal cloudTimeStamp = new BigDecimal(shutterRemoteLinkModel.getTimeStamp());
                        updateTime = updateTime.max(cloudTimeStamp);
                        if (cloudGetShutterRemoteLinkResponse.getShutterRemoteLinkCount() > 0) {
                            // ONLY LINKS WITH RESPONSE STATUS 1 ARE STORED. SKIPPED LINKS STILL
                            // ADVANCE THE SYNC TIME ABOVE.
                            if (shutterRemoteLinkModel.getResponseStatus() == 1) {
                                WiSeDeviceDbManager deviceDbManger =new WiSeDeviceDbManager(mContext);
                                deviceDbManger.insertRemoteAssociatedWithShutter(shutterRemoteLinkModel.getShutterCloudId(),shutterRemoteLinkModel.getRemoteCloudId(),shutterRemoteLinkModel.getSlot());
                            }
                        }
                    }
                    // AN EMPTY OR "0" PREVIOUS TIME TAKES THE INSERT PATH. ANY OTHER VALUE UPDATES
                    // THE STORED TIME.
                    if (!TextUtils.isEmpty(lastUpdatedTime) && !lastUpdatedTime.equalsIgnoreCase("0")) {
                        mDb.updateLastServerSyncTimeForAPICall(5, updateTime.toPlainString());
                    } else {
                        mDb.insertLastServerSyncTimeForAPICall(5, updateTime.toPlainString());
                    }
                    // THE CALLBACK IS NOTIFIED ONLY WHEN A LIST WAS RETURNED. A NULL LIST OR A
                    // FAILED CALL NEVER NOTIFIES IT.
                    if(dashBoardFetchCallback!=null){
                        dashBoardFetchCallback.onGetAllSensorAssociationFromCloud(true);
                    }
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {

            }
        };
        WiSeConnectCloudManager.getInstance().getShutterManager().getShutterRemoteLink(request,callback);
    }

    /**SETUP LINK BETWEEN SHUTTER AND REMOTE
     * @param sequanceNumber REQUEST COMMAND ID
     * @param shutterCloudId CLOUD ID OF THE SHUTTER DEVICE
     * @param remoteCloudId CLOUD ID OF THE REMOTE DEVICE
     * @param slots CHANNEL ID FOR THE ASSOCIATED REMOTE TO BE LINKED WITH THE SHUTTER
     * @param callback CALLBACK FOR THE WISE CLOUD
     */
    public void linkShutterRemote(long sequanceNumber, long shutterCloudId, long remoteCloudId, int[] slots, final WiSeCloudResponseCallback callback){
        linkOrDeLinkShutterRemote(sequanceNumber,shutterCloudId,remoteCloudId,slots,callback);
    }

    /**SETUP LINK BETWEEN SHUTTER AND REMOTE
     * @param sequenceNumber REQUEST COMMAND ID
     * @param shutterLongId CLOUD ID OF THE SHUTTER DEVICE
     * @param remoteLongId CLOUD ID OF THE REMOTE DEVICE
     * @param slots CHANNEL ID FOR THE ASSOCIATED REMOTE TO BE LINKED WITH THE SHUTTER
     * @param callback CALLBACK FOR THE WISE CLOUD
     */
    private void linkOrDeLinkShutterRemote(long sequenceNumber, long shutterLongId, long remoteLongId, int[] slots, final WiSeCloudResponseCallback callback){
        WiSeCloudShutterRemoteLinkRequest request=new WiSeCloudShutterRemoteLinkRequest();

        ShutterRemoteLinkModel shutterRemoteLinkModel=new ShutterRemoteLinkModel();
        // ALL SELECTED CHANNELS TRAVEL AS ONE BIT MASK BUILT BY getSlot.
        shutterRemoteLinkModel.setSlot(getSlot(slots));
        shutterRemoteLinkModel.setRemoteCloudId(remoteLongId);
        shutterRemoteLinkModel.setShutterCloudId(shutterLongId);

        shutterRemoteLinkModel.setSequenceNumber(sequenceNumber);
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setToken(mPref.getStringPrefValue("web_token"));
        // EACH REQUEST CARRIES EXACTLY ONE SHUTTER AND REMOTE PAIR.
        request.setWiseShutterRemoteLinkModelList(shutterRemoteLinkModel);
        // UNLIKE THE FETCH, THE SUB ORGANIZATION COMES FROM THE STORED PREFERENCE, NOT FROM A
        // PARAMETER.
        request.setSubOrganizationId(mPref.getLongPrefValue("sub_org"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        WiSeConnectCloudManager.getInstance().getShutterManager().linkShutterToRemote(request,callback);
    }

    /** CALLED FROM THE linkOrDeLinkShutterRemote METHOD FOR CONVERTING THE INT ARRAY
     * TO INT FORMAT
     * @param slots CHANNEL NUMBERS (1 TO 5) TO BE LINKED
     * @return BIT MASK WITH ONE BIT SET PER SELECTED CHANNEL
     */
    private int getSlot(int[] slots){
        // CHANNEL N SETS BIT N-1, E.G. SLOTS {1, 3, 5} GIVE 1 | 4 | 16 = 21. VALUES OUTSIDE 1 TO 5
        // ARE IGNORED, A DUPLICATE CHANNEL SETS THE SAME BIT AGAIN WITH NO EFFECT, AN EMPTY ARRAY
        // GIVES 0 AND A NULL ARRAY THROWS NullPointerException.
        int slot=0;
        for(int i=0;i<slots.length;i++){
            switch(slots[i]){
                case 1:
                    slot =slot| 1;
                    break;
                case 2:
                    slot =slot| 2;
                    break;
                case 3:
                    slot =slot| 4;
                    break;
                case 4:
                    slot =slot| 8;
                    break;
                case 5:
                    slot =slot| 16;
                    break;
            }
        }
        return slot;
    }



}
