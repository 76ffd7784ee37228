/*
 * Circular avatar that draws an orange progress arc and an optional level label over the clipped
 * image. Both are drawn after the circle clip is restored, so the ring can use the full square.
 * Each setter triggers a redraw at once.
 */
package com.dallarix.guanyinshan.property.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 带等级进度圆环的圆形头像
 */
public class CircleProgressImageView extends CircleImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private String mLevelText;

    public CircleProgressImageView(Context context) {
        super(context);
    }

    public CircleProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setLevelText(String levelText) {
        mLevelText = levelText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twentieth of the width, so 4 px at 80 px wide. The oval is inset by half
        // the stroke so the ring stays inside the view.
        float stroke = getWidth() / 20f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#FFB400"));
        mOval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // The arc starts at the top and sweeps clockwise. Progress is read as a percentage, so 25
        // draws a quarter ring.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
        if (mLevelText != null) {
            // The same paint is reused, so style and size are switched for the text on every frame
            // while the colour stays orange.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(getHeight() / 6f);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mLevelText, getWidth() / 2f, getHeight() - stroke * 2, mPaint);
        }
    }
}
