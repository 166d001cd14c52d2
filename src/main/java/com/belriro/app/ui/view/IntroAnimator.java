/*
 * Plays a splash sequence on four views and reports the logo's bounce to an IntroController. start
 * fades the header in over 1200 ms, and when that ends the left and right views slide up, the
 * right one 300 ms later. The end of the right slide starts a 600 ms logo fade, and its end starts
 * bounce. bounce moves the logo up and down, sends each frame's vertical change to the controller,
 * and sets finished when it ends.
 */
package com.belriro.app.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.belriro.app.ui.view.callbacks.IntroController;

import java.util.ArrayList;
import java.util.List;

public class IntroAnimator {

    /**
     * Receives onIntroStart, onProgress and onIntroEnd, all from bounce.
     */
    private IntroController controller;
    private final View headerView;
    private final View logoView;
    private final View leftView;
    private final View rightView;

    /**
     * Becomes true only when the bounce set ends; read through isFinished.
     */
    private boolean finished;

    public IntroAnimator(IntroController controller, View headerView, View logoView, View leftView, View rightView) {
        this.controller = controller;
        this.headerView = headerView;
        this.logoView = logoView;
        this.leftView = leftView;
        this.rightView = rightView;

        finished = false;
    }

    public void start() {
        fadeIn(headerView, 1200, new AnimationCallback() {
            @Override
            public void onComplete() {
                runIntro(new AnimationCallback() {
                    @Override
                    public void onComplete() {
                        bounce();
                    }
                });
            }
        });
    }

    /**
     * Only the right view's end drives the next step. The left slide runs from 0 to 400 ms and the
     * right from 300 to 700 ms, so both are done before the logo fades in.
     */
    private void runIntro(final AnimationCallback callback) {
        slideIn(leftView, 0, null);

        slideIn(rightView, 300, new AnimationCallback() {
            @Override
            public void onComplete() {
                fadeIn(logoView, 600, new AnimationCallback() {
                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
            }
        });
    }

    /**
     * The animator is built inside the posted Runnable, so nothing happens for delay ms. The view
     * then rises 300 px to its laid-out place while going from transparent to opaque over 400 ms.
     */
    private void slideIn(final View view, int delay, final AnimationCallback callback) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimatorSet animatorSet = new AnimatorSet();
                List<Animator> animatorList = new ArrayList<>();

                ObjectAnimator slideY = ObjectAnimator.ofFloat(view, "translationY", 300, 0);
                animatorList.add(slideY);

                ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                animatorList.add(alpha);
                animatorSet.setDuration(400);
                animatorSet.setInterpolator(new AccelerateInterpolator());
                animatorSet.playTogether(animatorList);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });

                // The view becomes visible only when its delayed slide begins.
                view.setVisibility(View.VISIBLE);
                animatorSet.start();
            }
        }, delay);
    }

    /**
     * Uses a view Animation rather than a property animator; fillAfter keeps the faded-in result
     * once it ends, and the callback fires from onAnimationEnd.
     */
    private void fadeIn(final View view, int duration, final AnimationCallback callback) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Each of the four legs gets the set's 400 ms duration and the second waits 300 ms first, so
     * the bounce lasts 1900 ms: up 350 px, down to 58 px below rest, up to 87 px above it, then
     * back to 0.
     */
    private void bounce() {
        AnimatorSet animatorSet = new AnimatorSet();
        // One listener is shared by all four legs and reports the change since the last value.
        // Each leg starts where the previous one ended, so the deltas add up to the total
        // movement, 0. onIntroStart is called again on every non-zero step.
        final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            private float from = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float offsetNew = (float) valueAnimator.getAnimatedValue();
                // Frames that repeat the last value are skipped, such as a leg's first frame,
                // which starts where the previous leg ended.
                if (offsetNew != from) {
                    controller.onIntroStart();
                    float dx = offsetNew - from;
                    // The controller gets the step, not the position: a frame moving from -100 to
                    // -120 reports -20.
                    controller.onProgress(dx);
                }
                from = offsetNew;
            }
        };
        animatorSet.setDuration(400);

        ObjectAnimator translationAnimationUp = ObjectAnimator.ofFloat(logoView, "translationY", 0, -350);
        ObjectAnimator translationAnimationDown = ObjectAnimator.ofFloat(logoView, "translationY", -350, 58);
        ObjectAnimator translationAnimationUp2 = ObjectAnimator.ofFloat(logoView, "translationY", 58, -87);
        ObjectAnimator translationAnimationDown2 = ObjectAnimator.ofFloat(logoView, "translationY", -87, 0);
        translationAnimationDown.setInterpolator(new DecelerateInterpolator());
        translationAnimationDown2.setInterpolator(new DecelerateInterpolator());
        translationAnimationDown.setStartDelay(300);
        animatorSet.playSequentially(translationAnimationUp,
                translationAnimationDown,
                translationAnimationUp2,
                translationAnimationDown2);

        // Every child is an ObjectAnimator, so the cast to ValueAnimator holds.
        for (Animator al : animatorSet.getChildAnimations()) {
            ((ValueAnimator)al).addUpdateListener(updateListener);
        }

        // The controller receives onIntroEnd before finished turns true.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                controller.onIntroStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                controller.onIntroEnd();
                finished = true;
            }
        });

        // A separate squash of the logo to 80% over 100 ms; the single-value ofFloat animates from
        // the current scale.
        AnimatorSet downAnimSet = new AnimatorSet();
        List<Animator> downAnimations = new ArrayList<>();
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(logoView, "scaleY", 0.8f);
        downAnimations.add(scaleYAnimation);
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(logoView, "scaleX", 0.8f);
        downAnimations.add(scaleXAnimation);
        downAnimSet.setDuration(100);
        downAnimSet.playTogether(downAnimations);
        downAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the squash the logo waits 300 ms, then grows back to full size over 300
                // ms, so it is restored about 700 ms in, while the bounce is still running.
                AnimatorSet upAnimSet = new AnimatorSet();
                List<Animator> upAnimations = new ArrayList<>();
                ObjectAnimator scaleYAnimationBack = ObjectAnimator.ofFloat(logoView, "scaleY", 1.f);
                upAnimations.add(scaleYAnimationBack);
                ObjectAnimator scaleXAnimationBack = ObjectAnimator.ofFloat(logoView, "scaleX", 1.f);
                upAnimations.add(scaleXAnimationBack);
                upAnimSet.setStartDelay(300);
                upAnimSet.setDuration(300);
                upAnimSet.playTogether(upAnimations);
                upAnimSet.start();
            }
        });

        // start
        downAnimSet.start();
        // Both sets start in the same call, so the squash and the first upward leg begin together.
        animatorSet.start();
    }

    /**
     * False until the whole bounce has ended, including while the earlier stages run.
     */
    public boolean isFinished() {
        return finished;
    }

    //region interface

    interface AnimationCallback {
        /**
         * Run when the animation it was handed to reports its end.
         */
        void onComplete();
    }

    //endregion
}
