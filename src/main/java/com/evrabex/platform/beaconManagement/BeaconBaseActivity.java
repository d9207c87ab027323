/*
 * Holds the beacon configuration form shared by subclass screens: it binds the form's views,
 * attaches a hex keyboard, switches the prefix fields between the iBeacon and custom beacon types,
 * and validates entered values. intializes() must run before hexeKeyBoardForEditText() and before
 * the options menu is built, since both use the fields it sets. The menu's fill and clear icons
 * call the filling and clearing helpers. checkBeaconConfigureOrReconfigure() then reports whether
 * major, minor, interval, power and UUID are all empty, and that decides which one icon stays
 * visible. setPrefixValue() and isValidBeaconInfo() are public so subclasses can build and check
 * values before use.
 */
package com.evrabex.platform.beaconManagement;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.utility.HexaCustomKeyboard;
import com.evrabex.wiseconnect.utility.ByteUtility;

/**
 * Beacon configure base activity
 */
public class BeaconBaseActivity extends BaseActivity
{
    //---- EditTexts
    protected EditText et_configureBeaconTxRxPower;
    protected EditText et_configureBeaconAdvrtiseIntrvl;
    protected EditText et_configureBeaconUUID;
    protected EditText et_configureBeaconMajor;
    protected EditText et_configureBeaconMinor;
    protected EditText et_configureBeaconPrefix;
    /**
     * Holds the custom last prefix byte that setPrefixValue() appends to the six-character custom
     * prefix; the iBeacon type disables it.
     */
    protected EditText et_configureBeaconLastPrefix;

    //---- Layouts
    protected LinearLayout linearLayout_prefix;
    protected LinearLayout linearLayout_radioButton;
    protected CoordinatorLayout mCoordinatorLayout;
    protected LinearLayout linearLayoutTxAndIntrvl;

    //---- Radio group
    protected RadioGroup radioGroup;
    protected RadioButton rb_custom_beacon;
    protected RadioButton rb_iBeacon;

    /**
     * Handed to the hex keyboard by hexeKeyBoardForEditText(), so it must be bound by intializes()
     * before that call.
     */
    ScrollView sv_main;

    //---- Hex keyboard
    HexaCustomKeyboard mHexaCustomKeyboard;

    //---- MenuItem
    protected MenuItem menu_beacon_data;
    /**
     * Looked up from the menu item's action view in onCreateOptionsMenu, so this and iv_fill stay
     * null until the menu is built.
     */
    protected ImageView iv_clear;
    ImageView iv_fill;
    //---- Button
    protected Button btn_configure,
            btn_enable,
            btn_calibrate,
            btn_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets up the beacon type selection and the fill / clear menu actions
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_beacon_data, menu);

        // One-element array so the anonymous listener can store the checked id, since a captured
        // local must be effectively final.
        final int[] selectedId = new int[1];
        // Taken once when the menu is built to set the icons. The radio listener and the icon
        // click handler re-check on every change or click.
        final boolean beaconConfigureOrReconfigure = checkBeaconConfigureOrReconfigure();
        // Relies on intializes() having run, because radioGroup and the radio buttons are
        // dereferenced here and in the listener. Selecting custom enables the last byte only when
        // some value field already holds text.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                selectedId[0] = checkedId;
                if (selectedId[0] == rb_iBeacon.getId())
                {
                    //---- iBeacon selected
                    et_configureBeaconPrefix.setEnabled(false);
                    et_configureBeaconPrefix.setText("4c000215");
                    et_configureBeaconLastPrefix.setHint("");
                    et_configureBeaconLastPrefix.setEnabled(false);

                }
                if (selectedId[0] == rb_custom_beacon.getId())
                {
                    //---- Custom beacon selected
                    et_configureBeaconLastPrefix.setEnabled(true);
                    et_configureBeaconPrefix.setEnabled(false);

                    //---- Enable beacon configure
                    if (!checkBeaconConfigureOrReconfigure())
                    {
                        et_configureBeaconPrefix.setText("970107");
                        et_configureBeaconLastPrefix.setVisibility(View.VISIBLE);
                        et_configureBeaconLastPrefix.setHint("1 Bytes (2 Characters)");
                        et_configureBeaconLastPrefix.setEnabled(true);
                    }
                    else
                    {
                        //---- Enable beacon Re Configure
                        et_configureBeaconPrefix.setText("970107");
                        // With all five value fields empty, the last byte is disabled and its text
                        // cleared, overriding the enable set just above.
                        et_configureBeaconLastPrefix.setEnabled(false);
                        et_configureBeaconLastPrefix.setText("");
                    }
                }
            }
        });

        menu_beacon_data = menu.findItem(R.id.iBeacon);
        // The icons live inside the menu item's action view, so they can only be found after the
        // menu resource is inflated.
        iv_clear = (ImageView) MenuItemCompat.getActionView(menu_beacon_data).findViewById(R.id.iv_clear);
        iv_fill = (ImageView) MenuItemCompat.getActionView(menu_beacon_data).findViewById(R.id.iv_fill);

        // One listener serves both icons and tells them apart by id, so a click on anything other
        // than the fill icon clears the form.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                boolean isIBeacon = false;
                if (rb_iBeacon.isChecked())
                    isIBeacon = true;

                if (v.getId() == iv_fill.getId())
                {
                    if (isIBeacon)
                        setIBeaconDefaultValue();
                    else
                        setDefaultValue();
                }else{
                    setClearBeaconInfo();
                }

                //---- Enable or disable Clear button
                boolean beaconConfigureOrReconfigure = checkBeaconConfigureOrReconfigure();
                if (!beaconConfigureOrReconfigure)
                {
                    iv_clear.setVisibility(View.VISIBLE);
                    iv_fill.setVisibility(View.GONE);

                }else{
                    iv_clear.setVisibility(View.GONE);
                    iv_fill.setVisibility(View.VISIBLE);
                }
            }
        };

        iv_fill.setOnClickListener(clickListener);
        iv_clear.setOnClickListener(clickListener);

        //---- Show or not show fill Dynamic
        if (!beaconConfigureOrReconfigure)
        {
            iv_clear.setVisibility(View.VISIBLE);
            iv_fill.setVisibility(View.GONE);
        }else{
            iv_clear.setVisibility(View.GONE);
            iv_fill.setVisibility(View.VISIBLE);
        }

        return true;
    }

    /**
     * To Initialize edittexts, Linearlayouts and Radiobuttons
     */
    protected void intializes()
    {
        et_configureBeaconTxRxPower = findViewById(R.id.et_configureBeaconTxRxPower);
        et_configureBeaconAdvrtiseIntrvl = findViewById(R.id.et_configureBeaconAdvrtiseIntrvl);
        et_configureBeaconUUID = findViewById(R.id.et_configureBeaconUUID);
        et_configureBeaconMajor = findViewById(R.id.et_configureBeaconMajor);
        et_configureBeaconMinor = findViewById(R.id.et_configureBeaconMinor);
        et_configureBeaconPrefix = findViewById(R.id.et_configureBeaconPrefix);
        et_configureBeaconLastPrefix = findViewById(R.id.et_configureBeaconLastPrefix);

        linearLayout_prefix = findViewById(R.id.linearLayout_prefix);
        linearLayout_radioButton = findViewById(R.id.linearLayout_radioButton);
        mCoordinatorLayout = findViewById(R.id.cordinateLayout);
        linearLayoutTxAndIntrvl = findViewById(R.id.linearLayoutTxAndIntrvl);

        radioGroup = findViewById(R.id.myRadioGroup);
        rb_custom_beacon = findViewById(R.id.rb_custom_beacon);
        rb_iBeacon = findViewById(R.id.rb_iBeacon);
        sv_main = findViewById(R.id.sv_main);
        // The buttons are only looked up here; this class attaches no listeners to them.
        btn_configure = findViewById(R.id.btn_configure);
        btn_enable = findViewById(R.id.btn_enable);
        btn_calibrate = findViewById(R.id.btn_calibrate);
        btn_delete = findViewById(R.id.btn_delete);
    }

    /**
     * To implement Hex keyboard Into Edittext
     */
    public void hexeKeyBoardForEditText() {

        // Requires intializes() first, since sv_main is passed on. Every field is registered
        // against the prefix layout: UUID, major and minor pass 0 as the last argument, and the
        // other four pass 1.
        mHexaCustomKeyboard = new HexaCustomKeyboard(this, R.id.keyboardview, R.xml.hexkbd);
        mHexaCustomKeyboard.setScrollView(sv_main);
        mHexaCustomKeyboard.registerEditText(R.id.et_configureBeaconUUID, R.id.linearLayout_prefix,0);
        mHexaCustomKeyboard.registerEditText(R.id.et_configureBeaconMajor, R.id.linearLayout_prefix,0);
        mHexaCustomKeyboard.registerEditText(R.id.et_configureBeaconMinor, R.id.linearLayout_prefix,0);
        mHexaCustomKeyboard.registerEditText(R.id.et_configureBeaconPrefix, R.id.linearLayout_prefix,1);
        mHexaCustomKeyboard.registerEditText(R.id.et_configureBeaconLastPrefix, R.id.linearLayout_prefix,1);
        mHexaCustomKeyboard.registerEditText(R.id.et_configureBeaconAdvrtiseIntrvl, R.id.linearLayout_prefix,1);
        mHexaCustomKeyboard.registerEditText(R.id.et_configureBeaconTxRxPower, R.id.linearLayout_prefix,1);

    }

    /**
     * To validate all beacon fields
     */
    public boolean isValidBeaconInfo(String uuid, String major, String minor, String prefix, int interval, int tx_rx)
    {
        try
        {
            // Every check runs even after one fails, so all invalid fields show their errors
            // together. Each failure requests focus in turn, so the last failing field in this
            // order (UUID is last) ends up focused.
            boolean isValidConfigure = true;

            // Prefix must be 8 characters, must not be all zeros, and must convert to exactly 4
            // bytes. The custom prefix "970107" alone is 6 characters and fails unless
            // setPrefixValue() appended a byte.
            if (!(!TextUtils.isEmpty(prefix)
                    && prefix.length() == 8
                    && !prefix.equals("00000000")
                    && ByteUtility.hexStringToByteArray(prefix).length == 4))
            {
                //---- If prefix is not valid
                et_configureBeaconLastPrefix.setError("Invalid prefix");
                et_configureBeaconPrefix.setFocusable(true);
                et_configureBeaconPrefix.requestFocus();
                isValidConfigure = false;
            } else
                //---- Prefix is valid
                et_configureBeaconLastPrefix.setError(null);

            // Interval is accepted from 1 to 6 inclusive: 2 passes, while 0 and 7 fail.
            if (interval > 6 || interval <= 0)
            {
                et_configureBeaconAdvrtiseIntrvl.setError("Advrtise Interval must be between 1 and 6");
                et_configureBeaconAdvrtiseIntrvl.setFocusable(true);
                et_configureBeaconAdvrtiseIntrvl.requestFocus();
                isValidConfigure = false;
            }
            else
                //---- Valid advertise interval
                et_configureBeaconAdvrtiseIntrvl.setError(null);

            // Power is accepted from 1 to 7 inclusive; for example, 6 passes and 8 fails.
            if (tx_rx > 7 || tx_rx <= 0)
            {
                et_configureBeaconTxRxPower.setError("Tx_RxPower must be between 1 and 7");
                et_configureBeaconTxRxPower.setFocusable(true);
                et_configureBeaconTxRxPower.requestFocus();
                isValidConfigure = false;
            }
            else
                //---- valid TxRx Power
                et_configureBeaconTxRxPower.setError(null);

            // Minor must be 4 characters that convert to 2 bytes and must not be "0000"; for
            // example, "0044" passes and "44" fails on length.
            if (!(!TextUtils.isEmpty(minor)
                    && minor.length() == 4
                    && !minor.equals("0000")
                    && ByteUtility.hexStringToByteArray(minor).length == 2))
            {
                //---- If minor count not equal to Particular length
                et_configureBeaconMinor.setError("Invalid Minor");
                et_configureBeaconMinor.setFocusable(true);
                et_configureBeaconMinor.requestFocus();
                isValidConfigure = false;
            }

            else
                //---- Valid minor Count
                et_configureBeaconMinor.setError(null);

            // Same rule as minor: "002D" passes, and "0000" fails even though its length is right.
            if (!(!TextUtils.isEmpty(major)
                    && major.length() == 4
                    && !major.equals("0000")
                    && ByteUtility.hexStringToByteArray(major).length == 2))
            {
                //---- If major count not equal to Particular length
                et_configureBeaconMajor.setError("Invalid Major");
                et_configureBeaconMajor.setFocusable(true);
                et_configureBeaconMajor.requestFocus();
                isValidConfigure = false;
            } else
                //---- Valid Major
                et_configureBeaconMajor.setError(null);

            // UUID must be 32 characters that convert to 16 bytes and must not be all zeros.
            if (!(!TextUtils.isEmpty(uuid)
                    && uuid.length() == 32
                    && !uuid.equals("00000000000000000000000000000000")
                    && ByteUtility.hexStringToByteArray(uuid).length == 16))
            {
                //---- If UUID count not equal to Particular length
                et_configureBeaconUUID.setError("Invalid UUID");
                et_configureBeaconUUID.setFocusable(true);
                et_configureBeaconUUID.requestFocus();
                isValidConfigure = false;
            }
            else
                //---- Valid UUID
                et_configureBeaconUUID.setError(null);

            return isValidConfigure;

        } catch (Exception e) {
            // Any exception during the checks returns false, and errors already set on earlier
            // fields stay shown.
            return false;
        }

    }

    /**
     * To set I Beacon default values
     */
    private void setIBeaconDefaultValue() {
        // Uses the same prefix setup as the iBeacon branch of the radio listener. The sample
        // major, minor and UUID below meet the lengths that isValidBeaconInfo() requires.
        et_configureBeaconPrefix.setEnabled(false);
        et_configureBeaconPrefix.setText("4c000215");
        et_configureBeaconLastPrefix.setHint("");
        et_configureBeaconLastPrefix.setEnabled(false);

        et_configureBeaconMajor.setText("002D");
        et_configureBeaconMinor.setText("0044");
        et_configureBeaconAdvrtiseIntrvl.setText("02");
        et_configureBeaconTxRxPower.setText("06");
        et_configureBeaconUUID.setText("B9407F30F5F8466EAFF925556B57FE6D");

        // Removes validation errors left by an earlier failed check, so the filled form shows no
        // stale errors.
        et_configureBeaconLastPrefix.setError(null);
        et_configureBeaconMajor.setError(null);
        et_configureBeaconMinor.setError(null);
        et_configureBeaconAdvrtiseIntrvl.setError(null);
        et_configureBeaconTxRxPower.setError(null);
        et_configureBeaconUUID.setError(null);

    }

    /**
     * To set default values
     */
    private void setDefaultValue()
    {
        // Unlike the iBeacon variant, this leaves the last prefix byte's text untouched, so it
        // must still be typed to bring the prefix to 8 characters.
        et_configureBeaconPrefix.setText("970107");
        et_configureBeaconPrefix.setEnabled(false);
        et_configureBeaconLastPrefix.setVisibility(View.VISIBLE);
        et_configureBeaconLastPrefix.setHint("1 Bytes (2 Characters)");
        et_configureBeaconLastPrefix.setEnabled(true);

        et_configureBeaconMajor.setText("002D");
        et_configureBeaconMinor.setText("0044");
        et_configureBeaconAdvrtiseIntrvl.setText("02");
        et_configureBeaconTxRxPower.setText("06");
        et_configureBeaconUUID.setText("B9407F30F5F8466EAFF925556B57FE6D");

        et_configureBeaconLastPrefix.setError(null);
        et_configureBeaconMajor.setError(null);
        et_configureBeaconMinor.setError(null);
        et_configureBeaconAdvrtiseIntrvl.setError(null);
        et_configureBeaconTxRxPower.setError(null);
        et_configureBeaconUUID.setError(null);

        // Re-enables every value field, since the reconfigure branch of the radio listener may
        // have left the last byte disabled.
        setDisableBeaconInfo();
    }

    /**
     * To enable the editable beacon fields, keeping the prefix disabled
     */
    private void setDisableBeaconInfo()
    {
        et_configureBeaconLastPrefix.setEnabled(true);
        et_configureBeaconPrefix.setEnabled(false);
        et_configureBeaconMajor.setEnabled(true);
        et_configureBeaconMinor.setEnabled(true);
        et_configureBeaconAdvrtiseIntrvl.setEnabled(true);
        et_configureBeaconTxRxPower.setEnabled(true);
        et_configureBeaconUUID.setEnabled(true);
    }

    /**
     * To clear the fields based on the checked radio button
     */
    private void setClearBeaconInfo()
    {
        // Resets the prefix for the checked type and then empties the five value fields; the
        // last-prefix text itself is not cleared here.
        if (rb_iBeacon.isChecked())
        {
            et_configureBeaconPrefix.setText("4c000215");
            et_configureBeaconPrefix.setEnabled(false);
            et_configureBeaconLastPrefix.setHint("");
            et_configureBeaconLastPrefix.setEnabled(false);
        }else{

            et_configureBeaconPrefix.setText("970107");
            et_configureBeaconLastPrefix.setVisibility(View.VISIBLE);
            et_configureBeaconLastPrefix.setEnabled(true);
            et_configureBeaconLastPrefix.setHint("1 Bytes (2 Characters)");
        }

        et_configureBeaconMajor.setText("");
        et_configureBeaconMinor.setText("");
        et_configureBeaconAdvrtiseIntrvl.setText("");
        et_configureBeaconTxRxPower.setText("");
        et_configureBeaconUUID.setText("");

    }

    /**
     * To check Beacon configure Or Re Configure
     */
    private boolean checkBeaconConfigureOrReconfigure()
    {
        // True only when all five value fields are empty, since matches with an empty pattern
        // succeeds only on empty text. The prefix fields are not consulted.
        boolean result = false;

        String major = et_configureBeaconMajor.getText().toString();
        String minor = et_configureBeaconMinor.getText().toString();
        String intrvl = et_configureBeaconAdvrtiseIntrvl.getText().toString();
        String tx = et_configureBeaconTxRxPower.getText().toString();
        String uuid = et_configureBeaconUUID.getText().toString();

        if (major.matches("") && minor.matches("")
                && intrvl.matches("") && tx.matches("")
                && uuid.matches(""))
        {
            //---- Beacon Configure
            result = true;
        }
        return result;
    }

    /**
     * Builds the full prefix, appending the custom last byte to the default prefix when needed
     */
    public String setPrefixValue()
    {
        String strPrefix = et_configureBeaconPrefix.getText().toString();

        // Only a prefix shorter than 8 characters gets the last byte. For example, "970107" with
        // last byte "0A" gives "9701070A", while the 8-character iBeacon prefix is returned
        // unchanged. A last byte of 0 or 1 characters leaves the short prefix as is, and
        // isValidBeaconInfo() then rejects it.
        if (strPrefix.length() < 8)
        {
            if (et_configureBeaconLastPrefix.getText().toString().length() > 1)
                strPrefix = "970107" + et_configureBeaconLastPrefix.getText().toString();
        }
        return strPrefix;
    }
}
