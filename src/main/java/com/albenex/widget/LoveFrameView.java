/*
 * Shows a floating heart where a touch landed: showLikeAnimation adds a temporary ImageView
 * centred above the touch point and plays ten property animators on it together. Staggered start
 * delays within one AnimatorSet turn them into a sequence: a pop-in, a settle, then a rise, fade
 * and grow. A listener removes the view when the set ends. The static helpers build each
 * ObjectAnimator with a linear interpolator and are usable on any View.
 */
package com.albenex.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albenex.R;
import com.albenex.util.ScreenLayout;

import java.util.Random;

public class LoveFrameView extends FrameLayout {

    /**
     * Candidate tilt angles in degrees for the heart.
     */
    float[] angles = new float[]{-30, -20, 0, 20, 30};

    public LoveFrameView(@NonNull Context context) {
        this(context, null);
    }

    public LoveFrameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoveFrameView(@NonNull Context context, @Nullable AttributeSet attrs, int
        defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加点击爱心
     */
    public void showLikeAnimation(MotionEvent event) {
        // A fresh heart view is made per call, so rapid taps stack several hearts that animate on
        // their own.
        final ImageView likeView = new ImageView(getContext());
        FrameLayout
            .LayoutParams params = new FrameLayout.LayoutParams(ScreenLayout.dipToPx(getContext(),
            100),
            ScreenLayout.dipToPx(getContext(), 100));
        // The view is 100dp square. Subtracting 50dp centres it horizontally on the touch x.
        // Subtracting 100dp puts its bottom edge on the touch y, so the heart sits just above the
        // finger.
        params.leftMargin = (int) (event.getX()) - ScreenLayout.dipToPx(getContext(), 50);
        params.topMargin = (int) (event.getY()) - ScreenLayout.dipToPx(getContext(), 100);

        likeView.setImageDrawable(getResources().getDrawable(R.drawable.ys_player_icon_like_selected));
        likeView.setLayoutParams(params);
        addView(likeView);

        AnimatorSet animatorSet = new AnimatorSet();

        // Pop-in over 0–100ms: scale shrinks from 2.0 to 0.9 on both axes while alpha (below)
        // rises from 0 to 1.
        Animator aniLikeLeftToCenter_X = createPropertyAnimator(likeView,
            "scaleX",
            2.0f, 0.9f,
            100, 0);

        Animator aniLikeLeftToCenter_Y = createPropertyAnimator(likeView,
            "scaleY",
            2.0f, 0.9f,
            100, 0);

        // With a duration and delay of 0, the rotation jumps straight to its angle. nextInt(4)
        // yields an index from 0 to 3, so the angle is one of -30, -20, 0 or 20.
        Animator aniRotaion = createRotationAnimator(likeView, 0, 0, angles[new Random().nextInt(4)]);

        Animator aniAlphaIn = createAlphaAnimator(likeView, 0.f, 1.f, 100, 0);

        // Settle over 150–200ms: scale grows from the 0.9 undershoot to its natural size.
        Animator aniLikeCenterToNormal_X = createPropertyAnimator(likeView,
            "scaleX",
            0.9f, 1.0f,
            50, 150);
        Animator aniLikeCenterToNormal_Y = createPropertyAnimator(likeView,
            "scaleY",
            0.9f, 1.0f,
            50, 150);

        // From 400ms, the heart rises 600px over 800ms, so the whole set lasts 1200ms.
        Animator aniLikeVertical = createTranslationYAnimator(likeView,
            0, -600,
            800, 400);

        // Fade out over 400–700ms while the heart keeps rising and grows to 3x until 1100ms.
        Animator aniAlphaOut = createAlphaAnimator(likeView, 1.f, 0.f, 300, 400);

        Animator aniLikeToOut_X = createPropertyAnimator(likeView, "scaleX", 1.0f, 3.0f, 700, 400);
        Animator aniLikeToOut_Y = createPropertyAnimator(likeView, "scaleY", 1.0f, 3.0f, 700, 400);

        // Every animator is started together with play/with, so only their own start delays order
        // the phases.
        animatorSet.play(aniLikeLeftToCenter_X).with(aniLikeLeftToCenter_Y)
            .with(aniRotaion)
            .with(aniAlphaIn)
            .with(aniLikeCenterToNormal_X)
            .with(aniLikeCenterToNormal_Y)
            .with(aniLikeVertical)
            .with(aniAlphaOut)
            .with(aniLikeToOut_X)
            .with(aniLikeToOut_Y);

        animatorSet.start();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removes the heart once all animators have finished, so added views don't pile up
                // in the frame.
                removeViewInLayout(likeView);
            }
        });
    }

    //属性动画
    public static ObjectAnimator createPropertyAnimator(View view,
        String porperty,
        float start,
        float end,
        long duration,
        long delay) {
        // Builds a float animator for any named property by reflection on the view, with linear
        // timing, the given start delay and the given duration.
        ObjectAnimator scaleAni = ObjectAnimator.ofFloat(view, porperty, start, end);
        scaleAni.setInterpolator(new LinearInterpolator());
        scaleAni.setStartDelay(delay);
        scaleAni.setDuration(duration);
        return scaleAni;
    }

    public static ObjectAnimator createTranslationXAnimator(View view,
        float start,
        float end,
        long duration,
        long delay) {
        return createPropertyAnimator(view, "translationX", start, end, duration, delay);
    }

    public static ObjectAnimator createTranslationYAnimator(View view,
        float start,
        float end,
        long duration,
        long delay) {
        return createPropertyAnimator(view, "translationY", start, end, duration, delay);
    }

    public static ObjectAnimator createAlphaAnimator(View view,
        float start,
        float end,
        long duration,
        long delay) {
        return createPropertyAnimator(view, "alpha", start, end, duration, delay);
    }

    public static ObjectAnimator createRotationAnimator(View view,
        long duration,
        long delay,
        float... values) {
        // values is varargs: one value animates from the view's current rotation to it, and
        // several values are keyframes.
        ObjectAnimator scaleAni = ObjectAnimator.ofFloat(view, "rotation", values);
        scaleAni.setDuration(duration);
        scaleAni.setStartDelay(delay);
        // This interpolator returns its input unchanged, which gives the same linear timing as the
        // other helpers.
        scaleAni.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        return scaleAni;
    }

}
