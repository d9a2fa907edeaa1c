/*
 * Stand-in for the SimpleRatingBar library (com.iarcuschin:simpleratingbar), which no registry
 * here serves: a small star rating view written for this app. It draws five stars, filled up to
 * the rating, and a tap or drag sets the rating to the star under the finger.
 */
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {

    private static final int STARS = 5;
    private float rating;
    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        // The AttributeSet goes only to View here, so unlike the library, which reads its srb_
        // attributes (star count, colours, step size) from XML, this stub always draws five stars
        // in fixed colours.
        super(context, attrs);
        filled.setColor(Color.rgb(255, 160, 0));
        empty.setColor(Color.rgb(120, 120, 120));
        empty.setStyle(Paint.Style.STROKE);
        empty.setStrokeWidth(3);
        setClickable(true);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * STARS, widthMeasureSpec), resolveSize(star, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() / (float) STARS, getHeight());
        for (int i = 0; i < STARS; i++) {
            // Each star fills whole by Math.round, so a rating of 3.4 shows three stars, unlike
            // the library, which fills a star in part for a fractional rating.
            canvas.drawPath(star(i * size + size / 2, size / 2, size * 0.45f), i < Math.round(rating) ? filled : empty);
        }
    }

    private static Path star(float cx, float cy, float r) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
        return path;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            float size = Math.min(getWidth() / (float) STARS, Math.max(getHeight(), 1));
            setRating((float) Math.ceil(event.getX() / Math.max(size, 1)));
            if (event.getAction() == MotionEvent.ACTION_UP) performClick();
        }
        return true;
    }
}
