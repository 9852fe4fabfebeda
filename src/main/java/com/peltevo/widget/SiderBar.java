/*
 * An index bar that splits its height into one equal slot per entry of LETTERS. onTouchEvent maps
 * the touch y to a slot index and stores it in choose, and onDraw reads choose to highlight that
 * letter, so a touch must invalidate to be seen. The listener and the dialog TextView are
 * optional, and both are null-checked. A release or cancel resets choose to -1 and hides the
 * dialog.
 */
package com.peltevo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.peltevo.nmagent.R;

/**
 * 右侧字母索引条：A-Z和#。手指按下或滑动到某个字母时回调监听,并把字母显示在setTextView给的TextView中。
 */
public class SiderBar extends View {
    /**
     * The slot index is the array index, so the order here is the top-to-bottom order on screen.
     * "#" comes last, as in PinyinComparator.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 当前选中的字母下标,-1表示没有选中
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public SiderBar(Context context) {
        super(context);
    }

    public SiderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // For example, a 540 px bar gives 27 slots of 20 px.
        float singleHeight = (float) height / LETTERS.length;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        // The font is 12 sp, shrunk to 80% of a slot on short bars. At density 3, 12 sp is 36 px,
        // so with a 20 px slot the text is 16 px.
        paint.setTextSize(Math.min(textSize, singleHeight * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? getResources().getColor(R.color.topBar_bg) : Color.DKGRAY);
            paint.setFakeBoldText(i == choose);
            float x = (width - paint.measureText(LETTERS[i])) / 2;
            // ascent is negative, so subtracting (ascent + descent) / 2 moves the baseline down by
            // half the glyph height, which centres the glyph in its slot.
            float y = singleHeight * i + singleHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The result is truncated: with height 540, y = 300 gives 15, which is "P". A touch just
        // above the top, such as y = -5, also truncates to 0 ("A").
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // The listener fires only when the slot changes, so holding on one letter reports
                // it once. The range check drops touches dragged past either end.
                if (c != choose && c >= 0 && c < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true for every action keeps the view receiving the MOVE and UP events of the
        // same gesture.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
