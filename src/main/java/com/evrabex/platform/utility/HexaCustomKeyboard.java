package com.evrabex.platform.utility;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

/**
 * An on-screen hexadecimal keyboard for the beacon fields, shown in the screen's own KeyboardView
 * in place of the system keyboard. Keys insert their character at the cursor of the focused field;
 * DEL (Keyboard.KEYCODE_DELETE) removes the character before the cursor and DONE
 * (Keyboard.KEYCODE_CANCEL) hides the keyboard. A registered field shows the keyboard when it gets
 * focus or is tapped, and hides it when it loses focus.
 */
public class HexaCustomKeyboard {

    /**
     * registerEditText scroll mode that scrolls the anchor view to the top, so a field in the lower
     * part of the form stays visible above the keyboard (mode 0 leaves the scroll position).
     */
    private static final int SCROLL_TO_ANCHOR = 1;

    private final Activity mHostActivity;
    private final KeyboardView mKeyboardView;
    private ScrollView mScrollView;

    /**
     * @param host       the screen holding the KeyboardView and the fields
     * @param viewId     id of the KeyboardView in the screen's layout
     * @param keyboardId the keyboard's XML (R.xml.hexkbd)
     */
    public HexaCustomKeyboard(Activity host, int viewId, int keyboardId) {
        mHostActivity = host;
        mKeyboardView = host.findViewById(viewId);
        mKeyboardView.setKeyboard(new Keyboard(host, keyboardId));
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
        hideCustomKeyboard();
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    /**
     * @param editTextId id of the field that takes hex input
     * @param anchorId   id of the view to scroll to in mode 1
     * @param scrollMode 0 no scrolling, 1 scroll the anchor view to the top of the scroll view
     */
    public void registerEditText(int editTextId, final int anchorId, final int scrollMode) {
        final EditText editText = mHostActivity.findViewById(editTextId);
        editText.setShowSoftInputOnFocus(false);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCustomKeyboard(v, anchorId, scrollMode);
                } else {
                    hideCustomKeyboard();
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomKeyboard(v, anchorId, scrollMode);
            }
        });
    }

    public boolean isCustomKeyboardVisible() {
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    public void hideCustomKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    private void showCustomKeyboard(View field, int anchorId, int scrollMode) {
        InputMethodManager imm = (InputMethodManager) mHostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
        if (scrollMode == SCROLL_TO_ANCHOR && mScrollView != null) {
            final View anchor = mHostActivity.findViewById(anchorId);
            if (anchor != null) {
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo(0, anchor.getTop());
                    }
                });
            }
        }
    }

    private final KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            View focused = mHostActivity.getWindow().getCurrentFocus();
            if (!(focused instanceof EditText)) {
                return;
            }
            EditText editText = (EditText) focused;
            Editable text = editText.getText();
            int start = editText.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideCustomKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (text != null && start > 0) {
                    text.delete(start - 1, start);
                }
            } else if (text != null) {
                text.insert(Math.max(start, 0), Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
}
