/*
 * Shows a draggable floating overlay, made of an icon and a log text view, for as long as the
 * service exists. On creation it attaches the overlay to the window manager and registers itself
 * as the Logger's catcher. On destruction it unregisters and removes the overlay. Each caught line
 * is appended after the earlier ones and colored by its level, and the icon's tag records whether
 * the text is shown (1) or hidden (0).
 */
package com.jaldevex.cloud.utils.log;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.cloud.R;

public class WiSeCloudLog extends Service implements LogCatcher {

    private WindowManager windowManager;

    View layoutView;
    TextView tvLog;
    ImageView ivInfo;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        layoutView = LayoutInflater.from(this).inflate(R.layout.layout_logcat, null);

        tvLog = layoutView.findViewById(R.id.tv_log);
        ivInfo = layoutView.findViewById(R.id.iv_info);

        // Tag 0 matches the GONE state set next, and the touch handler always flips the two
        // together.
        ivInfo.setTag(0);
        tvLog.setVisibility(View.GONE);

        // The overlay is full width and as tall as its content, and it is not focusable, so key
        // input stays with the app underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = 20;
        params.y = 20;

        // Dragging the icon moves the overlay; releasing it toggles the log text.
        ivInfo.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The overlay and finger positions are saved at press time, so later moves
                        // are applied as offsets from them.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_UP:

                        // Each release flips visibility and tag together, whether or not the
                        // finger moved before it.
                        if ((Integer) ivInfo.getTag() == 1) {
                            tvLog.setVisibility(View.GONE);
                            ivInfo.setTag(0);
                        } else {
                            tvLog.setVisibility(View.VISIBLE);
                            ivInfo.setTag(1);
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Pressing at raw (100, 300) with params at (20, 20), then moving to (130,
                        // 280), gives x 50 and y 0.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        windowManager.updateViewLayout(layoutView, params);
                        return true;

                }
                return false;
            }
        });

        windowManager.addView(layoutView, params);
        // The service registers last, once the overlay is attached, so caught lines go to a view
        // already on screen.
        Logger.setLogCatcher(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service unregisters before the view is removed, so new log calls stop posting to it.
        Logger.setLogCatcher(null);

        if (layoutView != null) {
            if (windowManager != null) {
                windowManager.removeView(layoutView);
            }
        }
    }

    @Override
    public void onLogCatch(int level, String log) {
        if (tvLog != null) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // The whole text is rebuilt each time from the previous content, a blank line and the
            // new line, so even the first line is preceded by a blank line.
            stringBuilder.append(tvLog.getText()).append("\n\n");
            SpannableString logSpann = new SpannableString(log);

            // Levels are matched as raw numbers: 5 is red, 4 orange, 3 green, 1 blue and 2 black,
            // and any other level keeps the default color.
            if (level == 5) {
                logSpann.setSpan(new ForegroundColorSpan(Color.RED), 0, logSpann.length(), 0);
            } else if (level == 4) {
                logSpann.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5300")), 0, logSpann.length(), 0);
            } else if (level == 3) {
                logSpann.setSpan(new ForegroundColorSpan(Color.GREEN), 0, logSpann.length(), 0);
            } else if (level == 1) {
                logSpann.setSpan(new ForegroundColorSpan(Color.BLUE), 0, logSpann.length(), 0);
            } else if (level == 2) {
                logSpann.setSpan(new ForegroundColorSpan(Color.BLACK), 0, logSpann.length(), 0);
            }

            stringBuilder.append(logSpann);
            tvLog.setText(stringBuilder, TextView.BufferType.SPANNABLE);

        }

    }
}
