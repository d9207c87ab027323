package com.jaldevex.cloud.user.login;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

/*---------------------------------------------------------------------------------------------------------------------
|	WiSeCloudLoginRequest : Contains information related to the Login Request											|
----------------------------------------------------------------------------------------------------------------------*/

public class WiSeCloudLoginRequest extends WiSeCloudRequest {

    /**
     * ----------------------------------------------------------------------------------------------
     * //	Section describing Debug Related Constants
     * ----------------------------------------------------------------------------------------------
     */

    /*---------------------------------------------------------------------------------------------------------------------
     | 	Debug TAG Information : Displayed on LOG CAT output while debug is enabled	   | 															|
     ----------------------------------------------------------------------------------------------------------------------*/
    private static final String TAG = "WiSeCloudLoginRequest";


    /**
     * ----------------------------------------------------------------------------------------------
     * //	Section describing class Member Variables
     * ----------------------------------------------------------------------------------------------
     */



    int organizationId; // DEFAULT is ZERO

    /*---------------------------------------------------------------------------------------------------------------------
     | 	WiSe Cloud Server User credential  		: EMail Id / User Name |
     -------------------------------------------------------------------------------------------------*/
    String userName;

    /*---------------------------------------------------------------------------------------------------------------------
     | 	WiSe Cloud Server User password   |
     -------------------------------------------------------------------------------------------------*/
    String userPassword;



    /**
     * ----------------------------------------------------------------------------------------------
     * //	Section describing Overriding Methods
     * ----------------------------------------------------------------------------------------------
     */


    public int getPriority() {
        // When the inherited priority is zero or less, login reports 999 instead. Logout uses the
        // same fallback.
        if (super.getPriority() <= 0)
            return 999;
        else
            return super.getPriority();
    }


    /**
     * With no positive request id set the id is 116.
     */
    public int getRequestId() {
        if (super.getRequestId() <= 0)
            return WiSeCloudRequestId.REQUEST_LOGIN;
        else
            return super.getRequestId();
    }

    /**
     * ----------------------------------------------------------------------------------------------
     * //	Section describing Getter - Setter Methods
     * ----------------------------------------------------------------------------------------------
     */


    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------------
    public String getUserPassword() {
        return userPassword;
    }


    /*---------------------------------------------------------------------------------------------------------------------
    ! This method sets the user password
    !
    ! param   : userPassword - the user password
    !
    ! returns : 0
    |-------------------------------------------------------------------------------------------------------------------*/
    public int setUserPassword(String userPassword) {
        this.userPassword = userPassword;
        // Always returns 0. The value carries no validation result, and a null or empty password
        // is accepted.
        return 0;
    }


    /*---------------------------------------------------------------------------------------------------------------------
     ! This method gets userName 
     !
     ! param   : None
     !
     ! returns : userName
     |-------------------------------------------------------------------------------------------------------------------*/
    public String getUserName() {
        return userName;
    }

    /*---------------------------------------------------------------------------------------------------------------------
     ! This method sets userName 
     !
     ! param   : userName string
     !
     ! returns : None
     |-------------------------------------------------------------------------------------------------------------------*/
    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * ----------------------------------------------------------------------------------------------
     * //	Section describing public Methods
     * ----------------------------------------------------------------------------------------------
     */

    /*---------------------------------------------------------------------------------------------------------------------
     |	This public method validates the login information
     |	return: 0 when valid, 107 when the user name is empty
     -------------------------------------------------------------------------------------------------------------------*/
    public int validateLoginInfo() {
        // Each failed check appends its own marker to buf. A non-empty buf is the only failure
        // signal the method uses.
        String buf = "";

        //validate User Email id
        if (TextUtils.isEmpty(getUserName())) {
            // TextUtils.isEmpty treats both null and zero-length text as empty, so an unset
            // userName fails. A name of only spaces passes.
            Logger.e(TAG, "UserName is empty||");
            buf += " || INVALID USER_NAME";
        }

        // Only the user name is checked. organizationId and userPassword play no part, so a
        // missing password still returns 0.
        if (TextUtils.isEmpty(buf)) {
            return 0;
        }
        Logger.e(TAG, buf);
        // 107 is the single failure code, whichever check added to buf.
        return 107;
    }
}
