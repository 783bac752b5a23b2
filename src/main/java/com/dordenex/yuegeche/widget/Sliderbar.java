/*
 * Vertical index that draws 27 labels, A to Z and then #, in equal-height cells and maps touches
 * to them. Each time a touch moves into a new cell, that cell is highlighted, shown in the
 * optional text view and sent to the listener once. Lifting or cancelling the touch clears the
 * highlight and hides the text view.
 */
package com.dordenex.yuegeche.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引栏: A-Z and #
 */
public class Sliderbar extends View {

    public interface OnTouchLitterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLitterChangedListener listener;
    private TextView textDialog;
    /**
     * Index of the highlighted letter, or -1 while nothing is touched.
     */
    private int chosen = -1;

    public Sliderbar(Context context) {
        super(context);
    }

    public Sliderbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextDialog(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchLitterChangedListener(OnTouchLitterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal share of the height: a 540 px view gives 20 px per cell.
        float cell = (float) getHeight() / LETTERS.length;
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#FF3E3E") : Color.parseColor("#666666"));
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // The baseline is moved by half of ascent plus descent so each letter sits centred in
            // its cell.
            canvas.drawText(LETTERS[i], x, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Example: height 540 and y 95 give 95 / 540 * 27 = 4.75, truncated to 4, letter E; y 540
        // or more gives 27 or higher and is ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Staying in the same cell does nothing, so the listener fires only when the letter
        // changes.
        if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (textDialog != null) {
                textDialog.setText(LETTERS[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            invalidate();
        }
        // Returning true for every event, DOWN included, keeps the later MOVE and UP events coming
        // to this view.
        return true;
    }
}
