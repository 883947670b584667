/*
 * Code-entry widget made of nine bordered cells. An EditText with transparent text and no cursor
 * is stacked on top of them, takes the typing and holds the real content. After every edit,
 * onContentChanged copies each character into its cell and compares the new length with the last
 * one. It then reports either a deletion or, when all nine cells are full, completion to the
 * listener. getEditContent reads the text straight from the EditText.
 */
package com.evverix.Bicycle_Client.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Nine cells showing the characters typed so far. The typing goes to a transparent EditText laid
 * over the cells, which holds the content and the focus.
 */
public class SecurityCodeView extends FrameLayout {

    private static final int CELLS = 9;

    public interface InputCompleteListener {
        /** All nine cells are filled; the inner EditText has the focus. */
        void inputComplete();

        /** A character was deleted. */
        void deleteContent(boolean isDelete);
    }

    private final TextView[] cells = new TextView[CELLS];
    private final EditText editText;
    private InputCompleteListener inputCompleteListener;
    private int lastLength;

    public SecurityCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 44 dp to pixels so the cells keep the same physical height across screen
        // densities.
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < CELLS; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(2, Color.GRAY);
            cell.setBackground(border);
            // A width of 0 with weight 1 makes all nine cells share the row width equally.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, cellHeight, 1);
            lp.setMargins(2, 0, 2, 0);
            row.addView(cell, lp);
            cells[i] = cell;
        }
        // The row and the EditText get the same height and both start at the top, so the EditText
        // added later covers the cells and receives the touches.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));

        editText = new EditText(context);
        editText.setBackground(null);
        // Transparent text and a hidden cursor leave only the cells visible.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setSingleLine();
        // Caps the content at nine characters, so the length can never pass CELLS.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CELLS)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onContentChanged(s.toString());
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
    }

    private void onContentChanged(String content) {
        for (int i = 0; i < CELLS; i++) {
            cells[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
        }
        // The length is updated even when no listener is set, so that a listener added later
        // compares against the right value.
        boolean deleted = content.length() < lastLength;
        lastLength = content.length();
        if (inputCompleteListener == null) {
            return;
        }
        // Deletion is checked first, so a shorter text never triggers inputComplete; a paste of
        // nine characters at once triggers it only once.
        if (deleted) {
            inputCompleteListener.deleteContent(true);
        } else if (content.length() == CELLS) {
            editText.requestFocus();
            inputCompleteListener.inputComplete();
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * The characters entered so far (nine once input is complete).
     */
    public String getEditContent() {
        return editText.getText().toString();
    }
}
