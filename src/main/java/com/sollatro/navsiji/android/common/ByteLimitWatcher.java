/*
 * Keeps an EditText's content within maxLength by cutting characters around the cursor after each
 * edit. It reports the resulting length to an optional LengthListener. Length is measured by
 * byteLength, which counts every character as one, so the limit is in practice a character count.
 */
package com.sollatro.navsiji.android.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sollatro.lib.utils.Logger;

public class ByteLimitWatcher implements TextWatcher {

    private EditText editText;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Starts at 0, so a watcher built with 0 deletes everything typed.
     */
    private int maxLength = 0;
    private LengthListener listener;

    public ByteLimitWatcher(EditText editText, int maxLength) {
        this(editText, maxLength, null);
    }

    public ByteLimitWatcher(EditText editText, int maxLength, LengthListener listener) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.listener = listener;
    }

    public void setLengthListener(LengthListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();

            // The listener is removed while text is deleted, so the deletions do not call
            // afterTextChanged again; it is re-added after the cursor is restored.
            editText.removeTextChangedListener(this);
            // 测试字符串所占字节
            while (byteLength(editable.toString()) > maxLength) {
                // Each pass removes one character before the original cursor and moves the cursor
                // back by one; with nothing before the cursor, the last character goes.
                if (selectionStart <= 0) {
                    // For example, with maxLength 5 and "abcdef" pasted at the start, the cursor
                    // is 0, so the check jumps to length 6 and the pass deletes range 5–6, leaving
                    // "abcde".
                    selectionStart = selectionEnd = editable.length();
                }
                // With a selected range, the first pass deletes from one before the start to the
                // end of the selection, so more than one character can go at once.
                editable.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }
            editText.setSelection(selectionStart);
            editText.addTextChangedListener(this);
            if (listener != null) {
                // The reported length is of the trimmed text, so leading and trailing spaces are
                // not counted even though they stay in the field.
                listener.onLengthChanged(byteLength(editText.getText().toString().trim()));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Both branches add one, so the result equals the character count: "ab中" gives 3. Characters
     * outside the first branch's range, including 0 and 0x7F, also count as one.
     */
    public static long byteLength(CharSequence cs) {
        double length = 0;
        for (int i = 0; i < cs.length(); i++) {
            char c = cs.charAt(i);
            if (c > 0 && c < 0x007F) // 英文及数字等
                length += 1;
            else
                // 中文字符,汉字+CJK标点符号
                length += 1;
        }
        return Math.round(length);
    }

    /**
     * 输入长度监听
     */
    public interface LengthListener {
        void onLengthChanged(long lengthOfByte);
    }
}
