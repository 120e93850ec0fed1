/*
 * Drives an in-app KeyboardView that edits a single EditText, using the key layout R.xml.number.
 * The constructor looks up R.id.keyboard_view in the given activity, so that activity's layout
 * must contain it. Each key press is applied at the text's cursor: a done key hides the view,
 * delete removes the character before the cursor, two custom codes move the cursor, and any other
 * code is inserted as a character. show and hide only change the view's visibility.
 */
package com.belsabex.youlaib.utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.belsabex.youlaib.R;

/**
 * 键盘输入工具类
 *
 */
public class KeyboardUtil {
    private Keyboard keyboard; // 键盘
    private KeyboardView keyboardView; // 键盘View
    private EditText editText; // 输入框

    /**
     * 构造
     */
    public KeyboardUtil(Activity act, Context ctx, EditText editText) {
        this.editText = editText;
        keyboard = new Keyboard(ctx, R.xml.number); // 加载键盘布局
        keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(keyboard); // 应用键盘布局
        keyboardView.setEnabled(true); // 设置可以点击
        keyboardView.setPreviewEnabled(false); // 设置点击按键的时候是否有气泡显示
        // keyListener is a field initializer, so it is assigned before this constructor body runs
        // and is not null here.
        keyboardView
                .setOnKeyboardActionListener(keyListener); // 设置事件监听
    }

    /**
     * 键盘事件监听
     */
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onPress(int keyCode) {
        }

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        // The cursor position is read before acting on the key, and each branch uses it as its
        // anchor.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText(); //  输入框的所有内容。
            int start = editText.getSelectionStart(); // 光标位置
            if (primaryCode == Keyboard.KEYCODE_CANCEL) { // 点击完成按钮
                hide();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) { // 点击删除按钮
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        // Removes the character before the cursor: "123" with the cursor at 2
                        // becomes "13".
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == 57419) { // 左移
                if (start > 0) {
                    editText.setSelection(start - 1);
                }
            } else if (primaryCode == 57421) { // 右移
                if (start < editText.length()) {
                    editText.setSelection(start + 1);
                }
            } else {
                // 点击普通按钮
                editable.insert(start,
                        Character.toString((char) primaryCode));
            }
        }
    };

    /**
     * 显示键盘
     */
    public void show() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hide() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the view's layout space reserved, unlike GONE; show handles both
            // states.
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否包含字母
     */
    private boolean isLetter(String str) {
        // Returns true when the lowercased input appears as a run inside the alphabet: "B" becomes
        // "b" and is found, "ab" is found, "ba" is not.
        String wordstr = "abcdefghijklmnopqrstuvwxyz";
        if (wordstr.indexOf(str.toLowerCase()) > -1) {
            return true;
        } else {
            return false;
        }
    }

}
