/*
 * Shows the launch screen and then opens LoginActivity. onCreate locks the orientation (landscape
 * on tablets, portrait otherwise), logs colour-conversion diagnostics, toggles Bluetooth, copies a
 * bundled database, clears the "bridge_info" preference when BLE capability is -1, and starts the
 * wave animation on three text views. A Timer fires navigateToHome 1500 ms later, which starts
 * LoginActivity and finishes this one. The timer is kept in a field so onDestroy can cancel it if
 * the screen goes away before it fires.
 */
package com.evrabex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.cloud.utils.Utility;
import com.evrabex.platform.userManagement.login.LoginActivity;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.utility.animation.SplashAnimation;
import com.evrabex.wiseconnect.utility.ColorUtility;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends Activity{

    /**
     * Used only to reset "bridge_info" to 0 in onCreate.
     */
    WiSeSharePreferences mPref = new WiSeSharePreferences(SplashScreenActivity.this);
    String TAG = "SplashScreenActivity";
    TextView tv_logo;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // SENSOR_LANDSCAPE allows either landscape direction on tablets, while phones stay fixed
        // in portrait.
        if(WiSeConnectUtils.isTablet(getApplicationContext())){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Each call only writes log lines for one packed RGB int. Nothing reads the results.
        testColorConversion(5446513);
        testColorConversion(16720469);
        testColorConversion(1122901);
        testColorConversion(11189196);
        testColorConversion(9342606);
        testColorConversion(1193046);

        // The hash is only logged here. Nothing else in this class uses it.
        String hash = Utility.hashString("");
        Logger.d(TAG,"hash string : "+hash);
        //Toogle the blue tooth for start.
        WiSeConnectUtils.toggleBlueTooth(3000);

        //Copy the database
        Utils.copyDatabase(SplashScreenActivity.this,"Aurotek.db");
        TextView tvOne = findViewById(R.id.hangoutTvOne);
        TextView tvTwo = findViewById(R.id.hangoutTvTwo);
        TextView tvThree = findViewById(R.id.hangoutTvThree);

        // WiSeApplication.onCreate makes the same -1 check and reset, so both the app start and
        // this screen leave "bridge_info" at 0 on such phones.
        if(WiSeUtility.getPhoneBleCapability((Activity)SplashScreenActivity.this)==-1){
            mPref.setIntegerPrefValue("bridge_info",0);
        }

        SplashAnimation.waveAnimation(tvOne,tvTwo,tvThree);

        tv_logo = findViewById(R.id.tv_logo);
        tv_logo.setVisibility(View.GONE);

        ImageView iv_logo = findViewById(R.id.iv_logo);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        // The Timer runs its task on its own background thread, not the UI thread.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                navigateToHome();
            }
        };

        // If onDestroy runs within these 1500 ms, timer.cancel drops the pending task and no
        // navigation happens.
        timer.schedule(task,1500);
        Animation.AnimationListener animListner = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

          anim.setAnimationListener(animListner);

          // INVISIBLE, unlike the GONE set earlier, keeps the logo text's layout space while
          // leaving it unseen. startLogoAnimation makes it VISIBLE when its fade begins.
          tv_logo.setVisibility(View.INVISIBLE);

    }

    /**
     * Splits the int into its red, green and blue bytes and converts them to HSV. Android gives
     * hue in 0..360 and saturation and value in 0..1. Each component is logged three ways: as the
     * float, as the low byte of its integer part, and as its integer part in hex. The HSV is
     * turned back into a colour, then the same round trip is done through ColorUtility's HSL
     * conversion.
     */
    private void testColorConversion(int color){
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        float[] hsv = new float[3];
        Color.RGBToHSV(r, g, b, hsv);



        // Worked example: a hue of 300.0 logs "300.0:44:12C", because (int)300 & 0xff is 0x2C (44)
        // and %02X pads but never truncates. Saturation and brightness lie in 0..1, so their
        // integer forms are 0 or 1.
        Logger.d(TAG,"Hue : "+hsv[0]+":"+(((int)hsv[0])&0xff)+":"+String.format("%02X",(int)(hsv[0])));
        Logger.d(TAG,"Saturation : "+hsv[1]+":"+(((int)hsv[1])&0xff)+":"+String.format("%02X",(int)(hsv[1])));
        Logger.d(TAG,"Brightness : "+hsv[2]+":"+(((int)hsv[2])&0xff)+":"+String.format("%02X",(int)(hsv[2])));

        int rgbcolor = Color.HSVToColor(hsv);

        // The 0xFFFFFF mask drops the alpha byte, so exactly six hex digits of RGB are printed.
        Logger.e(TAG,"Color : "+String.format("%06X",(0xFFFFFF&rgbcolor)));


        float[] hsl = ColorUtility.colorToHsl(rgbcolor);
        Logger.v(TAG,"Hue : "+hsl[0]+":"+(((int)hsl[0])&0xff)+":"+String.format("%02X",(int)(hsl[0])));
        Logger.v(TAG,"Saturation : "+hsl[1]+":"+(((int)hsl[1])&0xff)+":"+String.format("%02X",(int)(hsl[1])));
        Logger.v(TAG,"Light : "+hsl[2]+":"+(((int)hsl[2])&0xff)+":"+String.format("%02X",(int)(hsl[2])));

        rgbcolor = ColorUtility.hslToColor(hsl);
        Logger.w(TAG,"Color : "+String.format("%06X",(0xFFFFFF&rgbcolor)));

        Logger.i(TAG,"=================================");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Timer.cancel may be called even after the task has already run.
        timer.cancel();
        super.onDestroy();
    }

    private void startLogoAnimation(){
        // Posting to the UI thread lets this be called from any thread, such as the Timer's, while
        // still touching views safely.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right_slide);

                TranslateAnimation animation = new TranslateAnimation(100, 0,
                        0, 0);
                animation.setDuration(1000);
                animation.setFillAfter(true);



                // Fades from fully transparent to opaque over 1000 ms, slowing towards the end.
                Animation fadeInAnim = new AlphaAnimation(0, 1);
                fadeInAnim.setInterpolator(new DecelerateInterpolator());
                fadeInAnim.setDuration(1000);

                Animation.AnimationListener animListner = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The logo is INVISIBLE until here. It must become VISIBLE for the fade to
                        // be seen.
                        tv_logo.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };

                fadeInAnim.setAnimationListener(animListner);

                tv_logo.startAnimation(fadeInAnim);
            }
        });
    }

    private void navigateToHome() {

        Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishing removes the splash screen, so pressing back from the login screen does not
        // return to it.
        finish();
    }


}
