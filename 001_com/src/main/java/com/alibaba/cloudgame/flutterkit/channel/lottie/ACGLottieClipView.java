/*
 * A LottieAnimationView that, after drawing its frame, strokes a list of recorded paths over it.
 * The paint uses PorterDuff CLEAR by default, which clears the pixels under each stroke.
 * addNewPath starts a stroke and appendPoint extends the last one; a CopyOnWriteArrayList lets
 * onDraw iterate while strokes are added. setDrawOrClip switches between erasing and drawing in
 * the paint color. When the view has a non-identity transform, onDraw sets the canvas matrix to
 * its inverse while stroking.
 */
package com.alibaba.cloudgame.flutterkit.channel.lottie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.JsonReader;

import com.airbnb.lottie.LottieAnimationView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ACGLottieClipView extends LottieAnimationView {

    /**
     * Each PathInfo is one stroke. appendPoint always extends the last one.
     */
    private final List<PathInfo> mClearPathList = new CopyOnWriteArrayList<PathInfo>();

    private final Matrix tmpMatrix = new Matrix();
    private final Matrix invertMatrix = new Matrix();

    private static final Matrix IDENTITY_MATRIX = new Matrix();

    private Paint mPaint;

    public ACGLottieClipView(Context context) {
        super(context);
        initView(context);
    }

    public ACGLottieClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ACGLottieClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Plays Bodymovin JSON read from a stream, such as the files the Lottie channel names.
     */
    public void setAnimation(InputStream stream, String cacheKey) {
        // InputStreamReader decodes the stream with the platform default charset.
        setAnimation(new JsonReader(new InputStreamReader(stream)), cacheKey);
    }

    private void initView(Context context) {
        mPaint = new Paint();
        // The color shows only in draw mode; CLEAR mode ignores it.
        mPaint.setColor(0xffff00ff);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        // Views start in erase mode.
        setDrawOrClip(false);
    }

    public void addNewPath(int strokeWidth, int x, int y) {
        final PathInfo pathInfo = new PathInfo(strokeWidth, x, y);
        mClearPathList.add(pathInfo);
    }

    public void appendPoint(int x, int y, boolean invalidate) {
        // At least one stroke must exist, or get(-1) throws an index exception. ViewInfo ensures
        // this by starting a path first.
        mClearPathList.get(mClearPathList.size() - 1).path.lineTo(x, y);
        if (invalidate) {
            invalidate();
        }
    }

    public void resetAllPath(boolean invalidate) {
        mClearPathList.clear();
        if (invalidate) {
            invalidate();
        }
    }

    public void setDrawOrClip(boolean draw) {
        if (draw) {
            mPaint.setXfermode(null);
        } else {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mClearPathList.isEmpty() || mPaint == null) {
            return;
        }

        final Matrix matrix = this.getMatrix();
        // canvas.save() returns at least 1, because a canvas starts with one save level, so 0
        // marks that nothing was saved.
        int saveCount = 0;
        if (matrix != null && !matrix.isIdentity()) {
            saveCount = canvas.save();
            matrix.invert(invertMatrix);
            canvas.setMatrix(invertMatrix);
        }
        for (PathInfo info : mClearPathList) {
            // Each stroke uses its own pixel width.
            mPaint.setStrokeWidth(info.strokeWidth);
            canvas.drawPath(info.path, mPaint);
        }
        if (saveCount > 0) {
            canvas.restoreToCount(saveCount);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinitely repeating animation once the view leaves the window.
        cancelAnimation();
    }

    private static class PathInfo {
        int strokeWidth;
        Path path;

        public PathInfo(int strokeWidth, int x, int y) {
            this.strokeWidth = strokeWidth;
            path = new Path();
            // A stroke starts as a moveTo at the first touch point; later points are added with
            // lineTo.
            path.moveTo(x, y);
        }
    }

}
