/*
 * Binds a list of ScheduleDTO entries to RecyclerView rows. Each row shows the schedule's start
 * date and time, its recurrence type as a read-only radio choice and its weekday bitmask as
 * selected day buttons, and is dimmed when the schedule is disabled. setScheduleDTOs replaces the
 * whole list and triggers a full rebind. On each bind, updateLayoutItem first restores the row's
 * state and registerListeners then attaches fresh click handlers, because recycled holders still
 * carry the previous item's state and listeners. Delete and row taps go to one optional
 * OnRecyclerItemClickListener together with the tapped view, while the up and down arrows only
 * collapse or expand the row locally.
 */
package com.evrabex.platform.scheduleOperation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrabex.platform.R;
import com.evrabex.platform.scheduleOperation.ScheduleDTO;
import com.evrabex.platform.scheduleOperation.adapter.holder.SchedulerViewHolder;
import com.evrabex.platform.utility.CalenderUtils;
import com.evrabex.platform.views.OnRecyclerItemClickListener;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleRecyclerAdapter extends RecyclerView.Adapter<SchedulerViewHolder>{
     /**
      * Starts empty, so getItemCount returns 0 before any list is set. setScheduleDTOs stores the
      * caller's reference, so that list is the one shown and the one getScheduleDTOs returns.
      */
     ArrayList<ScheduleDTO> scheduleDTOs = new ArrayList<>();
     Context mContext;
    /**
     * May stay null; every click handler checks it before calling.
     */
    OnRecyclerItemClickListener onRecyclerItemClickListener;
    public ScheduleRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public SchedulerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the layout_ attributes of
        // the item's root element.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_scheduler_item, null);
        return new SchedulerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SchedulerViewHolder holder, int position) {
        // position indexes scheduleDTOs directly, so the list must only change together with a
        // notify call.
        final ScheduleDTO scheduleDTO = scheduleDTOs.get(position);
        // State is reset before listeners are attached, so a recycled row shows this item rather
        // than the previous one.
        updateLayoutItem(holder , scheduleDTO);
        registerListeners( holder , scheduleDTO , position );
    }

    /**
     * Each handler captures the holder, the item and the position given at bind time; the position
     * is not read again when the click happens.
     */
    private void registerListeners(final SchedulerViewHolder holder, final ScheduleDTO scheduleDTO, final int position) {
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRecyclerItemClickListener != null){
                    // Passing ivDelete, rather than llScheduleItem as in the row handler below,
                    // lets the listener tell a delete tap from a row tap.
                    onRecyclerItemClickListener.onItemClicked(scheduleDTO , holder.ivDelete , position );
                }
            }
        });
        holder.llScheduleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRecyclerItemClickListener != null){
                    onRecyclerItemClickListener.onItemClicked(scheduleDTO ,holder.llScheduleItem , position );
                }
            }
        });

        holder.ivUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapse hides the day row and the repeat choices. The up arrow becomes
                // INVISIBLE rather than GONE, so it keeps its space in the layout.
                holder.llDays.setVisibility(View.GONE);
                holder.rgRepeat.setVisibility(View.GONE);
                holder.ivUp.setVisibility(View.INVISIBLE);
                holder.ivDown.setVisibility(View.VISIBLE);
            }
        });

        holder.ivDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The days row comes back only for weekly schedules, because rbWeekly is checked
                // only when setRepeatType received type 3.
                if (holder.rbWeekly.isChecked()) {
                    holder.llDays.setVisibility(View.VISIBLE);
                }
                holder.rgRepeat.setVisibility(View.VISIBLE);
                holder.ivUp.setVisibility(View.VISIBLE);
                holder.ivDown.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public int getItemCount() {
        return scheduleDTOs.size();
    }

    public ArrayList<ScheduleDTO> getScheduleDTOs() {
        return scheduleDTOs;
    }

    public void setScheduleDTOs(ArrayList<ScheduleDTO> scheduleDTOs) {
        this.scheduleDTOs = scheduleDTOs;
        // Rebinds every row, with no per-item change notifications.
        notifyDataSetChanged();
    }

    public OnRecyclerItemClickListener getOnRecyclerItemClickListener() {
        return onRecyclerItemClickListener;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * Resets every visual part of a row from the item, because a recycled holder keeps whatever
     * the last bound item set.
     */
    private void updateLayoutItem(SchedulerViewHolder holder , ScheduleDTO scheduleDTO){
        WiSeScheduleData scheduleData = scheduleDTO.getScheduleData();
        long startTime = scheduleData.getEpochScheduleTime();
        Calendar calendarStartTime = Calendar.getInstance();
        // The value is treated as epoch milliseconds; getTimeInMillis returns it unchanged, so
        // both formatters receive the stored value.
        calendarStartTime.setTimeInMillis(startTime);
        String date = CalenderUtils.getEpochToDate(calendarStartTime.getTimeInMillis());
        String time = CalenderUtils.getEpochTo24HourTime(calendarStartTime.getTimeInMillis());
        // The date and the time are shown on two lines of one TextView.
        holder.tv_scheduledTime.setText(date+"\n"+time);
        // Every bind starts expanded: repeat choices shown, up arrow visible, down arrow hidden.
        // This matches the state after an ivDown click.
        holder.rgRepeat.setVisibility(View.VISIBLE);
        holder.ivUp.setVisibility(View.VISIBLE);
        holder.ivDown.setVisibility(View.INVISIBLE);
        setRepeatType(holder , scheduleData.getRecurrenceType());
        setButtonSelected( holder ,  scheduleData.getWeekDayRecurrence() );
        // Only 0 dims the row to half alpha on the ash background; every other value gives full
        // opacity on white.
        if(scheduleData.getEnable() == 0){
            holder.llScheduleItem.setAlpha(.5f);
            holder.llScheduleItem.setBackgroundResource(R.color.menu_ash_color);
        }else{
            holder.llScheduleItem.setAlpha(1f);
            holder.llScheduleItem.setBackgroundResource(R.color.white);
        }
    }

    /**
     * All four radio buttons are disabled, then only the one matching repeatType is enabled and
     * checked, so the type is displayed but another cannot be picked. The values are 0 once, 1
     * hourly, 2 daily and 3 weekly, which also shows the days row; any other value leaves nothing
     * checked and the days hidden.
     */
    private void setRepeatType(SchedulerViewHolder holder , int  repeatType) {
        // Hidden first, so only the weekly case below shows it again.
        holder.llDays.setVisibility(View.GONE);
        //clear all the repeat option
        holder.rgRepeat.clearCheck();
        holder.rbOnce.setEnabled(false);
        holder.rbHourly.setEnabled(false);
        holder.rbDaily.setEnabled(false);
        holder.rbWeekly.setEnabled(false);
        switch (repeatType) {
            case 0:
                holder.rbOnce.setEnabled(true);
                holder.rgRepeat.check(holder.rbOnce.getId());
                break;
            case 1:
                holder.rbHourly.setEnabled(true);
                holder.rgRepeat.check(holder.rbHourly.getId());
                break;
            case 2:
                holder.rbDaily.setEnabled(true);
                holder.rgRepeat.check(holder.rbDaily.getId());
                break;
            case 3:
                holder.rbWeekly.setEnabled(true);
                holder.rgRepeat.check(holder.rbWeekly.getId());
                holder.llDays.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Treats repeatDays as a seven-bit mask: 64 Sunday, 32 Monday, 16 Tuesday, 8 Wednesday, 4
     * Thursday, 2 Friday, 1 Saturday. Every button is set either way, so a recycled row loses its
     * old selections. Example: 65 = 64 + 1 selects only Sunday and Saturday; bits above 64 are
     * ignored.
     */
    private void setButtonSelected(SchedulerViewHolder holder , int repeatDays){
        if ((repeatDays & 64) == 64) {
            holder.btnSun.setSelected(true);
        } else {
            holder.btnSun.setSelected(false) ;
        }
        if ((repeatDays & 32) == 32) {
            holder.btnMon.setSelected(true);
        } else {
            holder.btnMon.setSelected(false) ;
        }
        if ((repeatDays & 16) == 16) {
            holder.btnTue.setSelected(true);
        } else {
            holder.btnTue.setSelected(false) ;
        }
        if ((repeatDays & 8) == 8) {
            holder.btnWed.setSelected(true);
        } else {
            holder.btnWed.setSelected(false) ;
        }
        if ((repeatDays & 4) == 4) {
            holder.btnThu.setSelected(true);
        } else {
            holder.btnThu.setSelected(false) ;
        }
        if ((repeatDays & 2) == 2) {
            holder.btnFri.setSelected(true);
        } else {
            holder.btnFri.setSelected(false) ;
        }
        if ((repeatDays & 1) == 1) {
            holder.btnSat.setSelected(true);
        } else {
            holder.btnSat.setSelected(false) ;
        }
    }
}
