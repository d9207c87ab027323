/*
 * Lets the user request a one-time password and then submit the code typed into the text field,
 * each through a CloudUserManagement call that reports back through a WiSeCloudResponseCallback.
 * Both buttons share one click listener. Each action shows a blocking loader before its request
 * and dismisses it in whichever callback fires, then shows a short Success or Failed toast.
 * Callbacks are not assumed to run on the main thread, so every view change is posted with
 * runOnUiThread.
 */
package com.evrabex.platform.userManagement.otp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudUserManagement;
import com.evrabex.platform.views.DisplayInfo;

public class OtpActivity extends BaseActivity {

    Button btn_generateOTP;
    Button btn_validate;
    EditText et_otp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);


        initView();
    }

    private void initView() {
        btn_generateOTP = findViewById(R.id.btn_generateOTP);
        btn_validate = findViewById(R.id.btn_validate);
        et_otp = findViewById(R.id.et_otp);

        // One listener serves both buttons. Any view other than the generate button, which here
        // can only be the validate button, triggers validation.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_generateOTP) {
                    generateOtp();
                } else {
                    validateOtp();
                }
            }
        };
        btn_generateOTP.setOnClickListener(onClick);
        btn_validate.setOnClickListener(onClick);
    }


    private void validateOtp() {

        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response){
                //Success Code
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(OtpActivity.this);
                        Toast.makeText(OtpActivity.this, "Success", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                //Failure Code
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(OtpActivity.this);
                        Toast.makeText(OtpActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        };

        // The loader is shown before the request starts, so it is already up even if a callback
        // returns at once. Each callback path must dismiss it, or it stays on screen.
        DisplayInfo.showLoader(this, getString(R.string.pd_please_wait));
        // The entered code is trimmed, so surrounding spaces are dropped. An empty field is still
        // sent as an empty string, because nothing here checks it first.
        new CloudUserManagement(this).validateOtp(et_otp.getText().toString().trim(),callback);
    }


    private void generateOtp() {
        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response){
                //Success Code
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(OtpActivity.this);
                        Toast.makeText(OtpActivity.this, "Success", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                //Failure Code
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(OtpActivity.this);
                        Toast.makeText(OtpActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };

        DisplayInfo.showLoader(this, getString(R.string.pd_please_wait));
        // Generation takes no input, and its outcome is reported the same way as validation,
        // through the callback above.
        new CloudUserManagement(this).generateOtp(callback);
    }

}
