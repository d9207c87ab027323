/*
 * Looks up the views of one schedule row once, so the adapter can reuse them on every bind through
 * these public fields. Each day button gets an Integer tag holding a single bit, starting at
 * Monday 1 and doubling through Sunday 64. The four recurrence radio buttons start disabled and
 * the days row starts visible, and the adapter overrides both on bind.
 */
package com.evrabex.platform.scheduleOperation.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrabex.platform.R;

public class SchedulerViewHolder extends RecyclerView.ViewHolder{
    public LinearLayout llScheduleItem;
    public TextView tv_scheduledTime;
    public Button btnMon,btnTue,btnWed,btnThu,btnFri,btnSat,btnSun;
    public RadioButton rbOnce,rbHourly,rbDaily,rbWeekly;
    public RadioGroup rgRepeat;
    public LinearLayout llDays;
    public ImageView ivDelete,ivUp,ivDown;
    public SchedulerViewHolder(View v) {
        super(v);
        llScheduleItem = v.findViewById(R.id.ll_scheduler_item);
        tv_scheduledTime = v.findViewById(R.id.tv_scheduledTime);
        btnMon = v.findViewById(R.id.btn_mon);
        // Each tag is a power of two, so tags can be combined with OR or tested against a day
        // mask. Example: Monday | Wednesday = 1 | 4 = 5.
        btnMon.setTag(1);
        btnTue = v.findViewById(R.id.btn_tue);
        btnTue.setTag(2);
        btnWed = v.findViewById(R.id.btn_wed);
        btnWed.setTag(4);
        btnThu = v.findViewById(R.id.btn_thu);
        btnThu.setTag(8);
        btnFri = v.findViewById(R.id.btn_fri);
        btnFri.setTag(16);
        btnSat = v.findViewById(R.id.btn_sat);
        btnSat.setTag(32);
        btnSun = v.findViewById(R.id.btn_sun);
        btnSun.setTag(64);
        rbOnce = v.findViewById(R.id.rb_once);
        // Starts disabled; setRepeatType later enables only the selected type.
        rbOnce.setEnabled(false);
        rbHourly = v.findViewById(R.id.rb_hourly);
        rbHourly.setEnabled(false);
        rbDaily = v.findViewById(R.id.rb_daily);
        rbDaily.setEnabled(false);
        rbWeekly = v.findViewById(R.id.rb_weekly);
        rbWeekly.setEnabled(false);
        rgRepeat = v.findViewById(R.id.rg_selected);
        rgRepeat.setEnabled(true);
        llDays = v.findViewById(R.id.ll_days);
        // Starts visible; the adapter's bind hides it unless the type is weekly.
        llDays.setVisibility(View.VISIBLE);
        ivDelete = v.findViewById(R.id.iv_delete);
        ivUp = v.findViewById(R.id.iv_up);
        ivDown = v.findViewById(R.id.iv_down);
    }
}
