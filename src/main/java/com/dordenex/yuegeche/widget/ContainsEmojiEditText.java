/*
 * Adds one InputFilter after whatever filters the EditText already has. Any inserted or replaced
 * text that contains a surrogate or other-symbol character is dropped in full.
 */
package com.dordenex.yuegeche.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

/**
 * An EditText that drops any input containing an emoji.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        addEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    private void addEmojiFilter() {
        InputFilter[] filters = getFilters();
        // Copying the existing array keeps filters already set, such as a length limit, ahead of
        // the new one.
        InputFilter[] withEmoji = Arrays.copyOf(filters, filters.length + 1);
        withEmoji[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    // Characters outside the basic plane arrive as surrogate pairs, so checking
                    // each char catches them as well as single-char symbols.
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        // Returning empty rejects the whole insertion, whereas null accepts the
                        // text unchanged.
                        return "";
                    }
                }
                return null;
            }
        };
        setFilters(withEmoji);
    }
}
