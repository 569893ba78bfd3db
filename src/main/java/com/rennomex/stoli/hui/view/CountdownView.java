/*
 * Counts down from a number by showing each value while it shrinks and fades for one interval,
 * then hides its text and calls a listener. downTime stores the range and interval and posts the
 * first message. The handler shows the current count and starts the animation, and the animation's
 * end callback posts the next message, so each tick lasts one animation. onDraw skips drawing
 * while drawTextFlag is false, which is how the text disappears after the last tick.
 */
package com.rennomex.stoli.hui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

public class CountdownView extends AppCompatTextView {

    private int downCount;
    private int lastDown;
    private long intervalMills;
    private long lastStartTime;

    private boolean drawTextFlag = true;
    private Listener mListener = null;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
    }

    /**
     * Sets a fixed text and turns drawing back on after a finished countdown has hidden the text.
     */
    public void setSecond(String str) {
        drawTextFlag = true;
        setText(str);
    }

    /**
     * Counts from second down to 0, one second apart. The call is ignored if the previous
     * countdown started fewer than second seconds ago; for example, downSecond(3) two seconds
     * after an earlier start returns at once.
     */
    public void downSecond(int second) {
        if (lastStartTime > 0) {
            if (System.currentTimeMillis() - lastStartTime < second * 1000) {
                return;
            }
        }
        downTime(second, 0, 1000);
    }

    public void downTime(int downCount, int lastDown, long intervalMills) {
        this.downCount = downCount;
        this.lastDown = lastDown;
        this.intervalMills = intervalMills;
        lastStartTime = System.currentTimeMillis();
        mHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawTextFlag) return;
        super.onDraw(canvas);
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Trace downTime(3, 0, 1000): messages show 3, 2, 1 and 0, the next one finds
                // downCount at -1 and finishes, and that leaves downCount at -2, so any later
                // message returns here.
                if (downCount < lastDown - 1) return;
                drawTextFlag = true;
                if (downCount >= lastDown) {
                    setText(downCount + "");
                    startDefaultAnimate();
                } else if (downCount == lastDown - 1) {
                    if (mListener != null) mListener.onFinish();
                    drawTextFlag = false;
                    invalidate();
                }
                downCount--;
            }
        }
    };

    /**
     * Shrinks the view to half size about its center and fades it to 0.3 alpha over intervalMills,
     * with an accelerating curve that AnimationSet(true) shares with both animations.
     */
    private void startDefaultAnimate() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.5f,
                1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(intervalMills);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.3f);
        alphaAnim.setDuration(intervalMills);
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Because the count advances only here, each number stays on screen for exactly
                // one animation length.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Cancels any animation still running so that two end callbacks do not drive the count
        // twice: clearing fires the old animation's end callback, so its listener goes first.
        if (getAnimation() != null) getAnimation().setAnimationListener(null);
        clearAnimation();
        startAnimation(animationSet);
    }

    public interface Listener {
        void onFinish();
    }
}
