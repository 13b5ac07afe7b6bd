/*
 * Lets the user pick a fixed-size region of a picture. setDrawable stores the picture, frame size
 * and output size and clears isFrameInit; the next onDraw or getCropImage runs initFrame, which
 * places the frame and fits the picture to it. Touch events then move or scale mDrawableSrc, and
 * keepFrameCovered pushes it back over the frame after every move. getCropImage draws the picture
 * onto an output-sized bitmap whose canvas maps the frame onto the whole bitmap.
 */
package com.talrodor.beauty.client.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture under a fixed crop frame (drawn by FloatDrawable) in the middle of the view.
 * One finger moves the picture, two fingers scale it; it always covers the frame. getCropImage
 * returns the framed part at the output size.
 */
public class CropImageView extends View {

    /**
     * Null until setDrawable; while null nothing is drawn, touches go to View's own handling and
     * getCropImage returns null.
     */
    private Drawable mDrawable;
    private FloatDrawable mFloatDrawable;
    /**
     * Where the picture is drawn, and the crop frame, both in view coordinates.
     */
    private final Rect mDrawableSrc = new Rect();
    private final Rect mDrawableFloat = new Rect();
    /**
     * The frame depends on the view's width and height, so it is laid out lazily in onDraw or
     * getCropImage rather than in setDrawable, which may run before layout when the size is still
     * 0.
     */
    private boolean isFrameInit;

    private int cropWidth;
    private int cropHeight;
    private int outputX;
    private int outputY;

    /**
     * Last single-finger position, used to turn each ACTION_MOVE into an offset.
     */
    private float lastX;
    private float lastY;
    /**
     * Spread of the first two fingers at the previous event; it starts at 0, which the guard in
     * onTouchEvent treats as no earlier spread.
     */
    private float lastDistance;

    public CropImageView(Context context) {
        super(context);
        mFloatDrawable = new FloatDrawable(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFloatDrawable = new FloatDrawable(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFloatDrawable = new FloatDrawable(context);
    }

    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight, int outputX, int outputY) {
        this.mDrawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.outputX = outputX;
        this.outputY = outputY;
        isFrameInit = false;
        invalidate();
    }

    /**
     * Centres the frame in the view and fits the picture's shorter side to it.
     */
    private void initFrame() {
        // Integer halving of the spare space: a view 1080 wide with a frame 600 wide gives left =
        // 240.
        int left = (getWidth() - cropWidth) / 2;
        int top = (getHeight() - cropHeight) / 2;
        mDrawableFloat.set(left, top, left + cropWidth, top + cropHeight);
        // Max, not min, so both sides reach the frame: a 2000x1000 picture and a 600x600 frame
        // give max(0.3, 0.6) = 0.6, so the picture is 1200x600 and covers the frame, with 300
        // extra on each side.
        float scale = Math.max((float) cropWidth / mDrawable.getIntrinsicWidth(),
                (float) cropHeight / mDrawable.getIntrinsicHeight());
        int width = Math.round(mDrawable.getIntrinsicWidth() * scale);
        int height = Math.round(mDrawable.getIntrinsicHeight() * scale);
        int drawableLeft = mDrawableFloat.centerX() - width / 2;
        int drawableTop = mDrawableFloat.centerY() - height / 2;
        mDrawableSrc.set(drawableLeft, drawableTop, drawableLeft + width, drawableTop + height);
        isFrameInit = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable == null) {
            return;
        }
        if (!isFrameInit) {
            initFrame();
        }
        // Bounds are set on every draw because touches change mDrawableSrc; the frame is drawn
        // after the picture so it sits on top.
        mDrawable.setBounds(mDrawableSrc);
        mDrawable.draw(canvas);
        mFloatDrawable.setBounds(mDrawableFloat);
        mFloatDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawable == null || !isFrameInit) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            // A second finger records the starting spread so the next move scales by the ratio to
            // it.
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // With two or more fingers only the first two are measured and the picture is
                // scaled, not moved.
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    // Skips scaling while no spread has been recorded, so the ratio never divides
                    // by zero.
                    if (lastDistance > 0) {
                        scale(distance / lastDistance);
                    }
                    lastDistance = distance;
                } else {
                    // Moves by the change since the last event, rounded to whole pixels.
                    mDrawableSrc.offset(Math.round(event.getX() - lastX), Math.round(event.getY() - lastY));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // Runs after scaling as well as moving, since scaling about the picture's centre
                // can also leave one of its edges inside the frame.
                keepFrameCovered();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen goes on moving the picture from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        // Returns true once the picture and frame are ready, so the view keeps receiving the
        // gesture's later events.
        return true;
    }

    private float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Scales about the picture's centre, never below the size that still covers the frame.
     */
    private void scale(float factor) {
        // The smallest factor that keeps both sides at least as large as the frame; a 1200x600
        // picture over a 600x600 frame gives max(0.5, 1.0) = 1.0, so pinching in stops at the
        // current size.
        float minFactor = Math.max((float) mDrawableFloat.width() / mDrawableSrc.width(),
                (float) mDrawableFloat.height() / mDrawableSrc.height());
        factor = Math.max(factor, minFactor);
        int width = Math.round(mDrawableSrc.width() * factor);
        int height = Math.round(mDrawableSrc.height() * factor);
        // The new rectangle is rebuilt around the old centre; integer halving can move it by a
        // pixel.
        int left = mDrawableSrc.centerX() - width / 2;
        int top = mDrawableSrc.centerY() - height / 2;
        mDrawableSrc.set(left, top, left + width, top + height);
    }

    /**
     * Shifts the picture by the smallest offset that puts its edges back outside the frame, each
     * axis on its own; for example, a frame left of 240 and a picture left of 260 give dx = -20.
     */
    private void keepFrameCovered() {
        int dx = 0;
        int dy = 0;
        if (mDrawableSrc.left > mDrawableFloat.left) {
            dx = mDrawableFloat.left - mDrawableSrc.left;
        } else if (mDrawableSrc.right < mDrawableFloat.right) {
            dx = mDrawableFloat.right - mDrawableSrc.right;
        }
        if (mDrawableSrc.top > mDrawableFloat.top) {
            dy = mDrawableFloat.top - mDrawableSrc.top;
        } else if (mDrawableSrc.bottom < mDrawableFloat.bottom) {
            dy = mDrawableFloat.bottom - mDrawableSrc.bottom;
        }
        mDrawableSrc.offset(dx, dy);
    }

    /**
     * The part of the picture inside the frame, scaled to outputX x outputY; null without a
     * picture.
     */
    public Bitmap getCropImage() {
        if (mDrawable == null) {
            return null;
        }
        if (!isFrameInit) {
            initFrame();
        }
        // The output bitmap has the requested output size, however large the frame is on screen.
        Bitmap bitmap = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scale is applied first, then translate, so the translate is in view units: the frame's
        // top-left lands at the bitmap origin and the frame fills the bitmap. A 600x600 frame with
        // 300x300 output scales by 0.5 on each axis.
        canvas.scale((float) outputX / mDrawableFloat.width(), (float) outputY / mDrawableFloat.height());
        canvas.translate(-mDrawableFloat.left, -mDrawableFloat.top);
        mDrawable.setBounds(mDrawableSrc);
        mDrawable.draw(canvas);
        return bitmap;
    }
}
