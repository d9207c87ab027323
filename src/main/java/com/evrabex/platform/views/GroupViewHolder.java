/*
 * Holds references to the child views of one group row, so they can be looked up once and reused
 * each time the row is bound. It has no methods or constructor, so the code that creates it must
 * assign each field it later reads; any field left unassigned stays null.
 */
package com.evrabex.platform.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class GroupViewHolder  {

    public View view_selection;
    public  ImageView iv_icon;
    public TextView groupName;
    public  ImageView iv_arrow;
    public  TextView num_devices;
    public  ImageView btn_on;
    public  ImageView btn_Off;
    public ImageView iv_cloudSyncStatus;
    public TextView tv_GroupDeletedInfo;
    /**
     * Typed only as View, so callers can change its visibility but must cast it to reach any
     * widget-specific methods.
     */
    public View group_operation;
    public ImageButton iv_btn_on;
    public ImageButton iv_btn_off;
    public TextView tv_on;
    public TextView tv_off;
    public ImageView btn_controlPanel;
    public LinearLayout ll_main;
    public RelativeLayout rl_main;
    public LinearLayout ll_switch;
    public ImageView iv_SensorIcon;
    public ImageView iv_select;
    public ImageView expand_group;
    public SeekBar sb_intensity;
    public View intensity_seekbar;
    public SeekBar sb_warmcool;
    public View two_tone_seekbar;
    public SeekBar sb_warmcool_total;
    public SeekBar sb_grp_normal_intensity;
    public ImageView iv_menu;
    public View pwm_seekbar;
    public SeekBar sb_pwm1;
    public SeekBar sb_pwm2;
}
