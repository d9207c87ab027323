/*
 * Popup screen of add options, with a row for adding a group, a row for adding a device, and a
 * floating button that closes it. On launch the rows zoom in. The group row is hidden unless the
 * stored "bridge_info" preference is nonzero. Closing through the button, a tap on the popup
 * layout or Back follows one sequence: rotate the button by -45 degrees, play zoom-out animations,
 * then wait 200 ms before finishing so the animation is seen. The device row finishes at once, and
 * the group row finishes and opens AddGroupActivity.
 */
package com.evrabex.platform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.evrabex.platform.groupManagement.AddGroupActivity;
import com.evrabex.platform.utility.WiSeSharePreferences;

public class AddPopUpActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so all instances share it, but it is read again from preferences in each onCreate.
     */
    private static int isBridge=0;
    FloatingActionButton fab_addDevice;
    LinearLayout layout;
    LinearLayout groupRow,deviceRow,bulkPairingRow;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_device);

        //Find the id of floating action view
        fab_addDevice = findViewById(R.id.fab);
        groupRow=findViewById(R.id.ll_add_group);
        deviceRow=findViewById(R.id.ll_add_device);
        bulkPairingRow=findViewById(R.id.ll_bulkPairing);
        // INVISIBLE rather than GONE, so the row still takes its space in the layout.
        bulkPairingRow.setVisibility(View.INVISIBLE);
        startAnimation();//Start Zoom-In animation
        //Add OnClick Listener
        layout=findViewById(R.id.ll_pop_up);
        // When the value is 0, the group row is hidden and gets no click listener. Any other value
        // leaves the row shown and clickable.
        isBridge = new WiSeSharePreferences(this).getIntegerPrefValue("bridge_info");
        if(isBridge==0)
            groupRow.setVisibility(View.GONE);
        else
            groupRow.setOnClickListener(this);
        deviceRow.setOnClickListener(this);
        fab_addDevice.setOnClickListener(this);
        // Tapping this layout runs the same close sequence as the floating button: rotate, zoom
        // out, finish after 200 ms.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rotate the FloatingActionButton back by 45 degrees
                OvershootInterpolator interpolator = new OvershootInterpolator();
                // Turns the button to -45 degrees over 200 ms. withLayer draws it on a hardware
                // layer while it animates.
                ViewCompat.animate(fab_addDevice)
                        .rotation(-45.0F)
                        .withLayer()
                        .setDuration(200L)
                        .setInterpolator(interpolator)
                        .start();
                endAnimation();
                // The Handler is bound to the main thread's looper, and finish waits 200 ms to
                // match the rotation, so the popup does not vanish mid-animation.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();

                    }
                }, 200);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_add_device) {
            finish();
        }
        if (view.getId() == R.id.ll_add_group) {
            // Finishing first takes the popup off the back stack, so Back from AddGroupActivity
            // does not return to it.
            finish();
            Intent intent = new Intent(getApplicationContext(), AddGroupActivity.class);
            startActivity(intent);
        }
        if (view.getId() == R.id.fab) {
            // Rotate the FloatingActionButton back by 45 degrees
            OvershootInterpolator interpolator = new OvershootInterpolator();
            ViewCompat.animate(fab_addDevice)
                    .rotation(-45.0F)
                    .withLayer()
                    .setDuration(200L)
                    .setInterpolator(interpolator)
                    .start();
            endAnimation();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();

                }
            }, 200);
        }
        if (view.getId() == R.id.ll_bulkPairing) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        OvershootInterpolator interpolator = new OvershootInterpolator();
        ViewCompat.animate(fab_addDevice)
                .rotation(-45.0F)
                .withLayer()
                .setDuration(200L)
                .setInterpolator(interpolator)
                .start();
        endAnimation();//Call zoom-out animation
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The superclass method is called after 200 ms so that the default back handling
                // runs once the animation has played. Calling this class's onBackPressed here
                // would start the animation again.
                AddPopUpActivity.super.onBackPressed();

            }
        }, 200);
    }

    //Start the zoom in animation during launch
    private void startAnimation()
    { //Load three animation from anim xml file
        // Each row gets its own Animation object, so each can have its own duration. This staggers
        // the zoom-in: group 100 ms, device 200 ms.
        Animation groupRowZoomIn=AnimationUtils.loadAnimation(this,R.anim.zoom_in);
        Animation deviceRowZoomIn=AnimationUtils.loadAnimation(this,R.anim.zoom_in);
        Animation bulkPairingRowZoomIn=AnimationUtils.loadAnimation(this,R.anim.zoom_in);
        //set duration of animation
        groupRowZoomIn.setDuration(100);
        //start the animation
        groupRow.setAnimation(groupRowZoomIn);
        //set duration of animation
        deviceRowZoomIn.setDuration(200);
        //start the animation
        deviceRow.setAnimation(deviceRowZoomIn);
        //set duration of animation
        bulkPairingRowZoomIn.setDuration(300);
    }
    //Start the zoom out animation during finish
    private void endAnimation()
    {
        Animation groupRowZoomOut=AnimationUtils.loadAnimation(this,R.anim.zoom_out);
        Animation deviceRowZoomOut=AnimationUtils.loadAnimation(this,R.anim.zoom_out);
        Animation bulkPairingRowZoomOut=AnimationUtils.loadAnimation(this,R.anim.zoom_out);
        // With zero duration the group row snaps to the zoom-out end state. The device row takes
        // 100 ms, and both finish within the 200 ms wait before finish.
        groupRowZoomOut.setDuration(0);
        groupRow.setAnimation(groupRowZoomOut);
        deviceRowZoomOut.setDuration(100);
        deviceRow.setAnimation(deviceRowZoomOut);
        bulkPairingRowZoomOut.setDuration(200);
    }
}
