package com.evrabex.platform.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.jaldevex.cloud.utils.Utility;
import com.evrabex.platform.R;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * It holds helpful methods for validation and its error code.
 */
public class InputValidatorNew {

    private static String TAG = "InputValidatorNew";

    /**
     * Shared by every instance, so the most recent constructor call sets the context that all
     * instances use. ErrorMessage reads it once, when that class first loads, so an instance must
     * be constructed before any validator touches a message.
     */
    static Context context;

    /**
     * it takes context as parameter which is used to get strings from string file.
     *
     * @param ctx - Application context.
     */
    public InputValidatorNew(Context ctx) {
        // Setting this after ErrorMessage has loaded does not change the strings it already
        // cached.
        context = ctx;
    }

    /**
     * it takes the userName as input and validates it.
     *
     * @param userName - userName provided by user.
     * @return - returns null if given userName - validated successfully, otherwise returns error message.
     */
    public String validateUserName(String userName) {
        // Checks run in sequence and each failure overwrites status, so the last failing check is
        // reported: empty beats length, length beats spaces, spaces beat special characters. The
        // value is not trimmed and must not be null.
        String status = null;
        // Uses the organization rule, which allows ASCII letters, digits and spaces.
        if (hasSpecialCharactersForOrgName(userName)) {
            Logger.d(TAG, "Invalid user name||not alpha numeric");
            status = ErrorMessage.INVALID_USER_NAME_CONTAINS_SPECIAL_CHARACTER;
        }
        if (Utility.hasSpaceInUserName(userName)) {
            Logger.d(TAG, "Invalid user name||should not contain spaces");
            status = ErrorMessage.INVALID_USER_NAME_CONTAINS_SPACE;

        }
        // Accepted lengths are 3 to 30 inclusive, counted on the raw value, so "ab" fails and a
        // 30-character name passes.
        if (userName.length() < 3 || userName.length() > 30) {
            Logger.d(TAG, "Invalid user name||should be >3 and < 30");
            status = ErrorMessage.INVALID_USER_NAME_LENGTH;
        }
        if (TextUtils.isEmpty(userName)) {
            Logger.d(TAG, "Invalid user name || empty");
            status = ErrorMessage.INVALID_USER_NAME;

        }
        return status;
    }

    /**
     * it takes the userName as input and validates it.
     *
     * @param userName - userName provided by user.
     * @return - returns 0 if given userName - validated successfully, otherwise returns error code.
     */
    public int validateUserNameWithErrorCode(String userName) {
        // Trimming first means leading or trailing blanks never count toward length or the space
        // checks. A null userName fails here.
        userName = userName.trim();
        int userNameLength = userName.length();
        int userNameLengthAfterTrim = getUserNameAfterTrimForValidation(userName);
        int returnValue = 0;
        if (Utility.hasSpecialCharactersForUserName(userName)) {
            Logger.d(TAG, "Invalid user name||not alpha numeric");
            returnValue = ErrorCode.INVALID_USER_NAME_CONTAINS_SPECIAL_CHARACTERS;

        }
        if (userNameLength != userNameLengthAfterTrim) {
            Logger.d(TAG, "Invalid user name||should not contain spaces");
            returnValue = ErrorCode.INVALID_USER_NAME_CONTAINS_SPACE;

        }
        if (Utility.hasSpaceInUserName(userName)) {
            Logger.d(TAG, "Invalid user name||should not contain spaces");
            returnValue = ErrorCode.INVALID_USER_NAME_CONTAINS_SPACE;

        }
        // The range here is 3 to 35 inclusive after trimming, wider than the 30 in
        // validateUserName.
        if (userName.length() < 3 || userName.length() > 35) {
            Logger.d(TAG, "Invalid user name||should be >3 and < 36");
            returnValue = ErrorCode.INVALID_USER_NAME_LENGTH;
        }
        // Tested last so that an empty value reports INVALID_USER_NAME rather than the length code
        // it also fails.
        if (TextUtils.isEmpty(userName)) {
            Logger.d(TAG, "Invalid user name || empty");
            returnValue = ErrorCode.INVALID_USER_NAME;

        }

        return returnValue;
    }

    /**
     * it takes the userName as input and validates it.
     *
     * @param userName - userName provided by user.
     * @return - returns null if given userName - validated successfully, otherwise returns error message.
     */
    public String validateUserNameForLogin(String userName) {
        userName = userName.trim();
        String status = null;
        int userNameLength = userName.length();
        int userNameLengthAfterTrim = getUserNameAfterTrimForValidation(userName);
        if (Utility.hasSpecialCharactersForUserName(userName)) {
            Logger.d(TAG, "Invalid user name||not alpha numeric");
            status = ErrorMessage.INVALID_USER_NAME_CONTAINS_SPECIAL_CHARACTER;

        }
        if (userNameLength != userNameLengthAfterTrim) {
            Logger.d(TAG, "Invalid user name||should not contain spaces");
            status = ErrorMessage.INVALID_USER_NAME_CONTAINS_SPACE;
        }

        if (Utility.hasSpaceInUserName(userName)) {
            Logger.d(TAG, "Invalid user name||should not contain spaces");
            status = ErrorMessage.INVALID_USER_NAME_CONTAINS_SPACE;

        }
        // Login names must be 7 to 61 characters inclusive after trimming.
        if (userName.length() < 7 || userName.length() > 61) {
            Logger.d(TAG, "Invalid user name||should be >3 and < 61");
            status = ErrorMessage.INVALID_USERNAME_LENGTH_FOR_LOGIN;

        }
        // Runs after the length test, so a name without "@" reports INVALID_USER_NAME_LOGIN even
        // when its length is also wrong. Only emptiness outranks it.
        if (!userName.contains("@")) {
            Logger.d(TAG, "Invalid user name||should be >3 and < 30");
            status = ErrorMessage.INVALID_USER_NAME_LOGIN;

        }
        if (TextUtils.isEmpty(userName)) {
            Logger.d(TAG, "Invalid user name || empty");
            status = ErrorMessage.INVALID_USER_NAME;
        }
        return status;
    }

    /**
     * it takes the OrganizationName as input and validates it.
     *
     * @param organizationName - organizationName provided by user.
     * @return - returns null if given organizationName - validated successfully, otherwise returns error message.
     */
    public String validateOrganizationName(String organizationName) {
        // Not trimmed, so surrounding blanks count toward the 3 to 30 character limit. A null
        // value is not accepted.
        String status = null;
        if (hasSpecialCharactersForOrgName(organizationName)) {
            Logger.d(TAG, "Invalid organization name||not alpha numeric");
            status = ErrorMessage.INVALID_ORGANIZATION_NAME_CONTAINS_SPECIAL_CHARACTER;

        }
        if (Utility.hasSpaceInUserName(organizationName)) {
            Logger.d(TAG, "Invalid organization name||should not contain spaces");
            status = ErrorMessage.INVALID_ORGANIZATION_NAME_WITH_SPACE;
        }
        if (organizationName.length() < 3 || organizationName.length() > 30) {
            Logger.d(TAG, "Invalid organization name||should be >3 and < 30");
            status = ErrorMessage.INVALID_ORGANIZATION_NAME_LENGTH;

        }
        if (TextUtils.isEmpty(organizationName)) {
            Logger.d(TAG, "Invalid organization name || empty");
            status = ErrorMessage.INVALID_ORGANIZATION_NAME;

        }
        return status;
    }

    /**
     * True when any character is outside ASCII letters, digits and the space character, ignoring
     * case. "Acme 1" gives false, while "Acme-1" and "Café" give true. The checked value is
     * written to the log.
     */
    private boolean hasSpecialCharactersForOrgName(String value) {
        Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(value);
        boolean b = m.find();
        Logger.d(TAG, "Special Character >>>>  :" + b + ":" + value);
        return b;
    }

    /**
     * it takes the email as input and validates it.
     *
     * @param email - email provided by user.
     * @return - returns null if given email - validated successfully, otherwise returns error message.
     */
    public String validateEmail(String email) {
        // Applies two rules: the Android email pattern, then a dot rule. The dot rule runs second,
        // so its INVALID_EMAIL replaces a pattern failure when both fail.
        email = email.trim();
        String status = null;
        // Splits on literal dots. String.split drops trailing empty pieces, so "a@b." yields one
        // piece and is rejected below.
        String[] separated = email.split("\\.");
        if (TextUtils.isEmpty(email) || !isValidEmail(email)) {
            Logger.d(TAG, "Invalid Email.");
            status = ErrorMessage.INVALID_EMAIL_PATTERN_NOT_MATCHED;

        }
        if (separated != null && separated.length >= 2) {
            if (separated[separated.length - 1].length() < 2) {
                Logger.d(TAG, "Email is empty.");
                status = ErrorMessage.INVALID_EMAIL;
            }

        } else {
            Logger.d(TAG, "Email is empty.");
            status = ErrorMessage.INVALID_EMAIL;
        }

        return status;
    }

    /**
     * it takes the password as input and validates it.
     *
     * @param password - password provided by user.
     * @return - returns null if given password - validated successfully, otherwise returns error message.
     */
    public String validatePassword(String password) {
        // The character checks see the raw value, but the length test counts the trimmed one. A
        // null password is not accepted.
        String status = null;
        // The first three checks all report the same alphanumeric message, so a caller cannot tell
        // which rule failed.
        if (!Utility.hasAtleastOneAlphabet(password) || !Utility.hasAtleastOnSpecialCharecter(password)) {
            Logger.d(TAG, "Invalid password||not contains special character");
            status = ErrorMessage.INVALID_PASSWORD_NOT_CONTAINS_ALPHA_NUMERIC;

        }
        if (Utility.isAlphaNumeric(password)) {
            Logger.d(TAG, "Invalid password||not contains alpha numeric character");
            status = ErrorMessage.INVALID_PASSWORD_NOT_CONTAINS_ALPHA_NUMERIC;

        }
        if (!hasNumericValues(password)) {
            Logger.d(TAG, "Invalid password||not contains alpha numeric character");
            status = ErrorMessage.INVALID_PASSWORD_NOT_CONTAINS_ALPHA_NUMERIC;

        }
        // Allows 6 to 30 characters inclusive after trimming. validatePasswordWithErrorCode allows
        // up to 32.
        if (password.trim().length() < 6 || password.trim().length() > 30) {
            Logger.d(TAG, "Invalid password||should be >6 and < 32");
            status = ErrorMessage.INVALID_PASSWORD_LENGTH;

        }
        if (TextUtils.isEmpty(password)) {
            status = ErrorMessage.INVALID_PASSWORD;
            Logger.e(TAG, "Password is empty||");

        }
        return status;
    }

    /**
     * it takes the email as input and validates it.
     *
     * @param et_email - email provided by user.
     * @return - returns 0 if given email - validated successfully, otherwise returns error code.
     */
    public int validateEmailWithErrorCode(String et_email) {
        // The pattern check uses the trimmed text, but the dot split below uses the untrimmed
        // input.
        int returnValue = 0;
        String email = et_email.trim();
        Logger.d(TAG, "EMAIL || EMAIL " + email);
        String[] separated = et_email.split("\\.");
        // The else-if chain means a pattern failure wins over the dot rule here, the reverse of
        // validateEmail.
        if (TextUtils.isEmpty(email) || !isValidEmail(email)) {
            Logger.d(TAG, "Invalid Email.");
            returnValue = ErrorCode.INVALID_EMAIL_PATTERN_NOT_MATCHED;

        } else if (separated != null && separated.length >= 2) {
            if (separated[separated.length - 1].length() < 2) {
                Logger.d(TAG, "Email is empty.");
                returnValue = ErrorCode.INVALID_EMAIL;
            }

        } else {
            Logger.d(TAG, "Email is empty.");
            returnValue = ErrorCode.INVALID_EMAIL;
        }

        return returnValue;
    }

    /**
     * it takes the password as input and validates it.
     *
     * @param password - password provided by user.
     * @return - returns 0 if given password - validated successfully, otherwise returns error code.
     */
    public int validatePasswordWithErrorCode(String password) {

        int returnValue = 0;

        if (!Utility.hasAtleastOneAlphabet(password) || !Utility.hasAtleastOnSpecialCharecter(password)) {
            Logger.d(TAG, "::: Invalid password||not contains special character");
            returnValue = ErrorCode.INVALID_PASSWORD_NOT_CONTAINS_ALPHA_NUMERIC;

        }
        if (Utility.isAlphaNumeric(password)) {
            Logger.d(TAG, ":::Invalid password||not contains alpha numeric character");
            returnValue = ErrorCode.INVALID_PASSWORD_NOT_CONTAINS_ALPHA_NUMERIC;

        }
        if (!hasNumericValues(password)) {
            Logger.d(TAG, ":::Invalid password||not contains alpha numeric character");
            returnValue = ErrorCode.INVALID_PASSWORD_NOT_CONTAINS_ALPHA_NUMERIC;

        }
        // Allows 6 to 32 characters inclusive after trimming.
        if (password.trim().length() < 6 || password.trim().length() > 32) {
            Logger.d(TAG, ":::Invalid password||should be >6 and < 32");
            returnValue = ErrorCode.INVALID_PASSWORD_LENGTH;

        }
        if (TextUtils.isEmpty(password)) {
            returnValue = ErrorCode.INVALID_PASSWORD;
            Logger.e(TAG, ":::Password is empty||");

        }
        // 0 means every check passed, because all error codes are negative.
        if (returnValue == 0) {
            Logger.i(TAG, ":::GOOD PASSWORD");
        }
        return returnValue;
    }

    /**
     * it takes password and confirmPassword as input and validates it.
     *
     * @param confirmPassword - confirmPassword provided by user.
     * @param password        - password provided by user.
     * @return - returns null if given confirmPassword - validated successfully, otherwise returns error message.
     */
    public String validateConfirmPassword(String confirmPassword, String password) {
        new WiSeSharePreferences(context);
        String oldPassword = password;
        String status = null;
        Logger.d(TAG, "Validating confirm password");
        // confirmPassword must be non-null. A null password simply counts as a mismatch.
        if (!confirmPassword.equals(oldPassword)) {
            Logger.d(TAG, "Password mismatch.");
            status = ErrorMessage.INVALID_CONFIRM_PASSWORD_NOT_MATCHED_WITH_OLD;
        }
        // Checked last, so an empty confirmation reports INVALID_CONFIRM_PASSWORD rather than the
        // mismatch.
        if (TextUtils.isEmpty(confirmPassword)) {
            Logger.d(TAG, "Confirm password empty.");
            status = ErrorMessage.INVALID_CONFIRM_PASSWORD;
        }
        return status;
    }

    /**
     * @param groupName - takes group name as input.
     * @return null if groupName is validated sucessfully otherwise returns error message.
     */
    public String validateGroupName(String groupName) {
        String status = null;
        // Not trimmed, so blanks count: "  a" has length 3 and passes. A null groupName is not
        // accepted.
        if (groupName.length() < 3 || groupName.length() > 30) {
            Logger.d(TAG, "Group Name is empty");
            status = ErrorMessage.INVALID_GROUP_NAME_LENGTH;
        }
        if (TextUtils.isEmpty(groupName)) {
            Logger.d(TAG, "Group Name is empty");
            status = ErrorMessage.INVALID_GROUP_NAME;

        }
        return status;
    }

    /**
     * it takes password and confirmPassword as input and validates it.
     *
     * @param confirmPassword - confirmPassword provided by user.
     * @param password        - password provided by user.
     * @return - returns 0 if given confirmPassword - validated successfully, otherwise returns error code.
     */
    public int validateConfirmPasswordWithErrorCode(String confirmPassword, String password) {
        int returnValue = 0;
        String oldPassword = password;
        Logger.d(TAG, "Validating confirm password");
        // confirmPassword must be non-null, and an empty one outranks a mismatch below.
        if (!confirmPassword.equals(oldPassword)) {
            Logger.d(TAG, "Password mismatch.");
            returnValue = ErrorCode.INVALID_CONFIRM_PASSWORD_NOT_MATCHED_WITH_OLD;

        }
        if (TextUtils.isEmpty(confirmPassword)) {
            Logger.d(TAG, "Confirm password empty.");
            returnValue = ErrorCode.INVALID_CONFIRM_PASSWORD;

        }
        return returnValue;
    }

    /**
     * it takes the userDisplaName as input and validates it.
     *
     * @param userName - userDisplayName provided by user.
     * @return - returns null if given userDisplayName - validated successfully, otherwise returns error message.
     */
    public String validateUserDisplayName(String userName) {
        // Allows 3 to 55 characters after trimming, and reuses the user-name messages.
        userName = userName.trim();

        String returnValue = null;
        if (userName.length() < 3 || userName.length() > 55) {
            Logger.d(TAG, "Invalid user name||should be >3 and < 30");
            returnValue = ErrorMessage.INVALID_USER_NAME_LENGTH;

        }
        if (TextUtils.isEmpty(userName)) {
            Logger.d(TAG, "Invalid user name || empty");
            returnValue = ErrorMessage.INVALID_USER_NAME;

        }

        return returnValue;
    }

    /**
     * it takes the deviceName as input and validates it.
     *
     * @param userName - deviceName provided by user.
     * @return - returns null if given deviceName - validated successfully, otherwise returns error message.
     */
    public String validateDeviceName(String userName) {
        // Allows 3 to 30 characters inclusive after trimming.
        userName = userName.trim();
        String returnValue = null;
        if (userName.length() < 3 || userName.length() > 30) {
            Logger.d(TAG, "Invalid user name||should be >3 and < 30");
            returnValue = ErrorMessage.INVALID_DEVICE_NAME_LENGTH;
        }
        if (TextUtils.isEmpty(userName)) {
            Logger.d(TAG, "Invalid user name || empty");
            returnValue = ErrorMessage.INVALID_DEVICE_NAME;

        }

        return returnValue;
    }

    /**
     * it takes the beaconName as input and validates it.
     *
     * @param beaconName - beaconName provided by user.
     * @return - returns null if given beaconName - validated successfully, otherwise returns error message.
     */
    public String validateBeaconName(String beaconName) {
        // Allows 3 to 30 characters inclusive after trimming.
        beaconName = beaconName.trim();
        String returnValue = null;
        if (beaconName.length() < 3 || beaconName.length() > 30) {
            Logger.d(TAG, "Invalid user name||should be >3 and < 30");
            returnValue = ErrorMessage.INVALID_BEACON_NAME_LENGTH;
        }
        if (TextUtils.isEmpty(beaconName)) {
            Logger.d(TAG, "Invalid user name || empty");
            returnValue = ErrorMessage.INVALID_BEACON_NAME;

        }

        return returnValue;
    }

    /**
     * it takes the SubOrgaizationName as input and validates it.
     *
     * @param userName - SubOrgaizationName provided by user.
     * @return - returns null if given SubOrgaizationName - validated successfully, otherwise returns error message.
     */
    public String validateSubOrgName(String userName) {
        // Trimming first means only inner spaces reach the special-character check, and that check
        // allows them.
        userName = userName.trim();

        String returnValue = null;
        if (hasSpecialCharactersForOrgName(userName)) {
            Logger.d(TAG, "Invalid organization name||not alpha numeric");
            returnValue = ErrorMessage.INVALID_ORGANIZATION_NAME_CONTAINS_SPECIAL_CHARACTER;
        }
        if (userName.length() < 3 || userName.length() > 30) {
            Logger.d(TAG, "Invalid user name||should be >3 and < 30");
            returnValue = ErrorMessage.INVALID_ORGANIZATION_NAME_LENGTH;
        }
        if (TextUtils.isEmpty(userName)) {
            Logger.d(TAG, "Invalid user name || empty");
            returnValue = ErrorMessage.INVALID_SUB_ORGANIZATION_NAME;

        }

        return returnValue;
    }

    /**
     * @param value - takes fullname as input.
     * @return 0 if full name is validation successfully otherwise returns error code.
     */
    public int validateFullNameWithErrorCode(String value) {
        // Allows 2 to 55 trimmed characters. validateFullName requires at least 3.
        int returnValue = 0;
        Logger.d(TAG, " FULL NAME || FULL NAME " + value);
        // The null guard covers only this test. endsWith below still needs a non-null value.
        if (value != null) {
            if (value.trim().length() < 2 || value.trim().length() > 55) {
                Logger.d(TAG, "Invalid full name||should be >2 and < 56");
                returnValue = ErrorCode.INVALID_FULL_NAME_LENGTH;

            }
        }
        if (TextUtils.isEmpty(value)) {
            Logger.d(TAG, "Invalid Full Name");
            returnValue = ErrorCode.INVALID_FULL_NAME;

        }
        // Checks the untrimmed value, so "Ann " fails even though its trimmed length is valid.
        // Leading blanks are not caught.
        if (value.endsWith(" ")) {
            Logger.d(TAG, "Invalid Full Name");
            returnValue = ErrorCode.INVALID_FULL_NAME;

        }
        return returnValue;
    }

    /**
     * @param value - takes fullname as input.
     * @return null if full name is validation successfully otherwise returns error message.
     */
    public String validateFullName(String value) {
        String returnValue = null;
        Logger.d(TAG, " FULL NAME || FULL NAME " + value);
        if (value != null) {
            // Allows 3 to 55 characters inclusive after trimming.
            if (value.trim().length() < 3 || value.trim().length() > 55) {
                Logger.d(TAG, "Invalid full name||should be >3 and < 55");
                returnValue = ErrorMessage.INVALID_FULL_NAME_LENGTH;
            }
        }
        if (TextUtils.isEmpty(value)) {
            Logger.d(TAG, "Invalid Full Name");
            returnValue = ErrorMessage.INVALID_FULL_NAME;

        }
        if (value.endsWith(" ")) {
            Logger.d(TAG, "Invalid Full Name");
            returnValue = ErrorMessage.INVALID_FULL_NAME;

        }
        return returnValue;
    }

    /**
     * @param userName - token which we are getting from gcm or apns.
     * @return - returns null if the token is validated successfully otherwise returns error message.
     */
    public String validateGcmAPNSTokenlength(String userName) {
        userName = userName.trim();

        String returnValue = null;
        // Push tokens may be 3 to 512 characters inclusive after trimming.
        if (userName.length() < 3 || userName.length() > 512) {
            Logger.d(TAG, "Invalid user name||should be >3 and < 30");
            returnValue = ErrorMessage.INVALID_TOKEN_LENGTH;
        }
        if (TextUtils.isEmpty(userName)) {
            Logger.d(TAG, "Invalid user name || empty");
            returnValue = ErrorMessage.INVALID_TOKEN;

        }

        return returnValue;
    }

    /**
     * @param target - takes emailname as String and then  validates it.
     * @return - false if email is invalid and true if it is validated successfully.
     */
    public final boolean isValidEmail(CharSequence target) {
        // A null value returns false rather than throwing, unlike the validators above.
        if (target == null) {
            return false;
        } else {
            // matches() requires the whole trimmed text to fit Patterns.EMAIL_ADDRESS, not just a
            // part of it.
            return Patterns.EMAIL_ADDRESS.matcher(target.toString().trim()).matches();
        }
    }

    private boolean hasNumericValues(String value) {
        // True when the value holds any digit, as in "abc12!". '.' does not match line
        // terminators, so a value containing a line break returns false even if it has a digit.
        return value.matches(".*\\d+.*");

    }

    /**
     * Returns the length after trimming. For input that is already trimmed, this equals its own
     * length.
     */
    private int getUserNameAfterTrimForValidation(String userName) {
        userName = userName.trim();
        return userName.length();
    }


    private boolean isContainsSpecialCharecter(String value) {
        Pattern pattern = Pattern.compile("[^a-z0-9._-]+$/", Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(value);
        boolean b = m.find();
        Logger.d(TAG, "Special Character :" + b + ":" + value);
        if (!b) {
            value = Normalizer.normalize(value, Normalizer.Form.NFD);
            value = value.replaceAll("[^a-zA-Z\\d]", "");
            if (value.matches("^[A-Za-z\\d]{1,}$")) {
                b = false;
            } else {
                b = true;
            }
        }
        return b;
    }

    /**
     * @param errorCode - error code.
     * @return the error message for the given error code, or null if the code is unknown.
     */
    public String getErrorMessage(int errorCode) {
        // Every code returned by the WithErrorCode methods maps to a message here. The
        // organization codes, -4 and -20 fall through to null.
        String errorMessage = null;
        if (errorCode == ErrorCode.INVALID_USER_NAME) {
            errorMessage = ErrorMessage.INVALID_USER_NAME;
        } else if (errorCode == ErrorCode.INVALID_USER_NAME_LENGTH) {
            errorMessage = ErrorMessage.INVALID_USER_NAME_LENGTH;
        } else if (errorCode == ErrorCode.INVALID_USER_NAME_CONTAINS_SPECIAL_CHARACTERS) {
            errorMessage = ErrorMessage.INVALID_USER_NAME_CONTAINS_SPECIAL_CHARACTER;
        } else if (errorCode == ErrorCode.INVALID_USER_NAME_CONTAINS_SPACE) {
            errorMessage = ErrorMessage.INVALID_USER_NAME_CONTAINS_SPACE;
        } else if (errorCode == ErrorCode.INVALID_PASSWORD) {
            errorMessage = ErrorMessage.INVALID_PASSWORD;
        } else if (errorCode == ErrorCode.INVALID_PASSWORD_LENGTH) {
            errorMessage = ErrorMessage.INVALID_PASSWORD_LENGTH;
        } else if (errorCode == ErrorCode.INVALID_PASSWORD_NOT_CONTAINS_ALPHA_NUMERIC) {
            errorMessage = ErrorMessage.INVALID_PASSWORD_NOT_CONTAINS_ALPHA_NUMERIC;
        } else if (errorCode == ErrorCode.INVALID_EMAIL) {
            errorMessage = ErrorMessage.INVALID_EMAIL;
        } else if (errorCode == ErrorCode.INVALID_EMAIL_PATTERN_NOT_MATCHED) {
            errorMessage = ErrorMessage.INVALID_EMAIL_PATTERN_NOT_MATCHED;
        } else if (errorCode == ErrorCode.INVALID_CONFIRM_PASSWORD) {
            errorMessage = ErrorMessage.INVALID_CONFIRM_PASSWORD;
        } else if (errorCode == ErrorCode.INVALID_CONFIRM_PASSWORD_NOT_MATCHED_WITH_OLD) {
            errorMessage = ErrorMessage.INVALID_CONFIRM_PASSWORD_NOT_MATCHED_WITH_OLD;
        } else if (errorCode == ErrorCode.INVALID_FULL_NAME) {
            errorMessage = ErrorMessage.INVALID_FULL_NAME;
        } else if (errorCode == ErrorCode.INVALID_FULL_NAME_LENGTH) {
            errorMessage = ErrorMessage.INVALID_FULL_NAME_LENGTH;
        }

        return errorMessage;
    }

    /**
     * Codes are negative so that 0 can mean success. Values must stay distinct, because
     * getErrorMessage compares them one by one.
     */
    private static class ErrorCode {
        public static final int INVALID_USER_NAME = -1;
        public static final int INVALID_USER_NAME_LENGTH = -2;
        public static final int INVALID_USER_NAME_CONTAINS_SPECIAL_CHARACTERS = -3;
        public static final int INVALID_USER_NAME_NOT_CONTAINS_ALPHA_NUMERIC = -4;
        public static final int INVALID_USER_NAME_CONTAINS_SPACE = -5;

        public static final int INVALID_PASSWORD = -6;
        public static final int INVALID_PASSWORD_LENGTH = -7;
        public static final int INVALID_PASSWORD_NOT_CONTAINS_ALPHA_NUMERIC = -8;
        public static final int INVALID_EMAIL = -9;
        public static final int INVALID_EMAIL_PATTERN_NOT_MATCHED = -10;
        public static final int INVALID_CONFIRM_PASSWORD = -11;
        public static final int INVALID_CONFIRM_PASSWORD_NOT_MATCHED_WITH_OLD = -12;
        public static final int INVALID_FULL_NAME = -13;
        public static final int INVALID_FULL_NAME_LENGTH = -14;
        public static final int INVALID_ORGANIZATION_NAME = -15;
        public static final int INVALID_ORGANIZATION_LENGTH = -16;
        public static final int INVALID_ORGANIZATION_CONTAINS_SPECIAL_CHARACTERS = -17;
        public static final int INVALID_ORGANIZATION_CONTAINS_ALPHA_NUMERIC = -18;
        public static final int INVALID_ORGANIZATION_CONTAINS_SPACE = -19;
        public static final int INVALID_LOGIN_USER_NAME_LENGTH = -20;


    }

    /**
     * Each string is read from resources once, through the static context, when this class first
     * loads. If the context is still null at that point, class loading fails. Later context or
     * locale changes are not picked up.
     */
    private static class ErrorMessage {
        public static final String INVALID_USER_KEY = context.getString(R.string.invalid_user_key);
        public static final String INVALID_USER_NAME_LENGTH = context.getString(R.string.invalid_user_name_length);
        public static final String INVALID_USERNAME_LENGTH_FOR_LOGIN = context.getString(R.string.invalid_username_length_for_login);
        public static final String INVALID_TOKEN_LENGTH = context.getString(R.string.invalid_token_length);
        public static final String INVALID_TOKEN = context.getString(R.string.invalid_token);
        public static final String INVALID_ORGANIZATION_NAME_LENGTH = context.getString(R.string.invalid_organization_name_length);
        public static final String INVALID_DEVICE_NAME_LENGTH = context.getString(R.string.invalid_device_name_length);
        public static final String INVALID_BEACON_NAME_LENGTH = context.getString(R.string.invalid_beacon_name_length);
        public static final String INVALID_USER_NAME_CONTAINS_SPECIAL_CHARACTER = context.getString(R.string.invalid_user_name_alpha_numeric);
        /**
         * Shares the user-name alphanumeric string resource.
         */
        public static final String INVALID_ORGANIZATION_NAME_CONTAINS_SPECIAL_CHARACTER = context.getString(R.string.invalid_user_name_alpha_numeric);
        public static final String INVALID_USER_NAME_CONTAINS_SPACE = context.getString(R.string.invalid_user_name_contains_space);
        public static final String INVALID_LOGIN_USER_NAME_LENGTH = context.getString(R.string.invalid_login_user_name_length);

        public static final String INVALID_PASSWORD = context.getString(R.string.invalid_password);
        public static final String INVALID_PASSWORD_LENGTH = context.getString(R.string.invalid_password_length);
        public static final String INVALID_PASSWORD_NOT_CONTAINS_ALPHA_NUMERIC = context.getString(R.string.invalid_password_not_alpha_numeric);

        public static final String INVALID_EMAIL = context.getString(R.string.invalid_email);
        public static final String INVALID_EMAIL_PATTERN_NOT_MATCHED = context.getString(R.string.invalid_email_pattern_not_matched);
        public static final String INVALID_CONFIRM_PASSWORD = context.getString(R.string.invalid_confirm_password);
        public static final String INVALID_CONFIRM_PASSWORD_NOT_MATCHED_WITH_OLD = context.getString(R.string.invalid_confirm_password_not_matching_with_old);

        public static final String INVALID_FULL_NAME = context.getString(R.string.invalid_full_name);
        public static final String INVALID_FULL_NAME_LENGTH = context.getString(R.string.invalid_full_name_length);
        public static final String INVALID_NAME_CONTAINS_SPECIAL_CHARECTER = context.getString(R.string.invalid_title_atleasr_contains_number_or_character);
        public static final String INVALID_NAME_EMPTY = context.getString(R.string.invalid_name_empty);
        public static final String INVALID_NAME_LENGTH = context.getString(R.string.invalid_name_length);

        public static final String INVALID_USER_NAME = context.getString(R.string.invalid_user_name);
        public static final String INVALID_USER_NAME_LOGIN = context.getString(R.string.invalid_user_name_login);

        public static final String INVALID_GROUP_NAME_LENGTH = context.getString(R.string.invalid_group_name_length);
        public static final String INVALID_GROUP_NAME = context.getString(R.string.invalid_group_name);

        public static final String INVALID_DEVICE_NAME = context.getString(R.string.invalid_device_name);
        public static final String INVALID_BEACON_NAME = context.getString(R.string.invalid_beacon_name);
        public static final String INVALID_SUB_ORGANIZATION_NAME = context.getString(R.string.invalid_sub_org_name);
        public static final String INVALID_ORGANIZATION_NAME = context.getString(R.string.invalid_organization_name);
        public static final String INVALID_ORGANIZATION_NAME_WITH_SPACE = context.getString(R.string.invalid_organization_name_space);
    }


}
