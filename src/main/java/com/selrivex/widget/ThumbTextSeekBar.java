package com.selrivex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.selrivex.R;

/**
 * SeekBar whose round thumb carries a short text, set with setThumbText (the playback screens
 * show the current step there; their layouts set the range, 0 to 10).
 */
public class ThumbTextSeekBar extends AppCompatSeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String thumbText = "";

    public ThumbTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The default thumb is too small for text, so a 28 dp circle replaces it.
        int thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                getResources().getDisplayMetrics());
        ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
        thumb.setIntrinsicWidth(thumbSize);
        thumb.setIntrinsicHeight(thumbSize);
        thumb.getPaint().setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        setThumb(thumb);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setThumbText(String thumbText) {
        this.thumbText = thumbText;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb bounds are relative to the track, which SeekBar draws shifted by the left
        // padding minus the thumb offset and by the top padding.
        Rect bounds = getThumb().getBounds();
        float x = getPaddingLeft() - getThumbOffset() + bounds.exactCenterX();
        float y = getPaddingTop() + bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(thumbText, x, y, textPaint);
    }
}
