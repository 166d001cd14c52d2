/*
 * Holds one shared ellipsis tutorial dialog in static fields, built afresh on every
 * createEllipsisTutorial call and sized to the whole display from the top right. On show it scales
 * in the container, loops a pulse on the border view, and wires the got-it button, the ellipsis
 * view and a cancel to fadeOutAndDismiss. That method fades the root view out over 150 ms and then
 * dismisses this dialog and the audio tutorial. The dismiss listener closes both dialogs and then
 * reports to the stored callback, and show also dismisses the audio tutorial, so the two tutorials
 * are not left up together.
 */
package com.belriro.app.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belriro.app.R;

public class TutorialEllipsisDialog {

    private static AlertDialog dialog;
    private static EllipsisTutorialCallback callback;

    /**
     * No reuse here, unlike the audio tutorial: any existing dialog is closed and a new one is
     * built on each call.
     */
    public static Dialog createEllipsisTutorial(final Context context, float dip, EllipsisTutorialCallback ellipsisTutorialCallback) {
        if (dialog != null){
            // Detached first so closing the old dialog does not run its dismiss listener; the
            // callback is swapped only after that.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
            callback = ellipsisTutorialCallback;
        dialog = new EllipsisTutorialBuilder(context, R.style.BlackDialogTutorial, dip).create();

        // Same top-right anchoring and whole-display sizing as the audio tutorial, e.g. 1080 by
        // 1920 pixels on such a display.
        dialog.getWindow().getAttributes().gravity = Gravity.TOP|Gravity.RIGHT;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        lp.width = size.x;
        lp.height = size.y;
        dialog.getWindow().setAttributes(lp);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Animation hyperspaceJump = AnimationUtils.loadAnimation(context, R.anim.scale_in);
                View view = dialog.findViewById(R.id.container_dialog);
                if (view != null) {
                    view.startAnimation(hyperspaceJump);
                }
                Animation dialogAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_anim);
                dialogAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Reloading dialog_anim with this same listener on every end keeps the
                        // border pulse going.
                        Animation dialogAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_anim);
                        dialogAnim.setAnimationListener(this);
                        View view = dialog.findViewById(R.id.switchAudioBorder);
                        if (view != null) {
                            view.startAnimation(dialogAnim);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                View view1 = dialog.findViewById(R.id.switchAudioBorder);
                if (view1 != null) {
                    view1.startAnimation(dialogAnim);
                }
                // Runs on each dismiss after the first show: dismiss() targets the static dialog,
                // TutorialAudioDialog.dismiss() closes the audio tutorial too, and only then is
                // the callback told.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dismiss();
                        TutorialAudioDialog.dismiss();
                        if (callback != null) {
                            callback.onClosed();
                        }
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dismiss();
                        TutorialAudioDialog.dismiss();
                        if (callback != null) {
                            callback.onClosed();
                        }
                    }
                });
                // A cancel, such as the back key, fades the dialog out instead of closing it at
                // once.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        fadeOutAndDismiss();
                    }
                });
                // Both the got-it button and the ellipsis view close through the fade; either is
                // skipped if the layout lacks it.
                View gotIt = dialog.findViewById(R.id.btn_gotit_ellipsis);
                if (gotIt != null) {
                    gotIt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fadeOutAndDismiss();
                        }
                    });
                }
                View ellipsis = dialog.findViewById(R.id.ellipsis);
                if (ellipsis != null) {
                    ellipsis.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fadeOutAndDismiss();
                        }
                    });
                }
            }
        });
        return dialog;
    }

    /**
     * Fades alpha from 1 to 0 in 150 ms; fill-after holds the faded state so the view does not
     * flash back before the dismiss.
     */
    private static void fadeOutAndDismiss() {

        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(150);
        fadeOut.setFillAfter(true);
        fadeOut.setFillEnabled(true);

        final View view = dialog.findViewById(R.id.rootView);
        if (view != null){
            view.setAnimation(fadeOut);
            view.startAnimation(fadeOut);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Alpha 0 keeps the view invisible once the finished animation no longer
                    // applies.
                    view.setAlpha(0);
                    dismiss();
                    TutorialAudioDialog.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else{
            // With no root view there is nothing to fade, so both dialogs are dismissed at once.
            dismiss();
            TutorialAudioDialog.dismiss();
        }


    }

    public static boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void show(Activity activity) {
        // createEllipsisTutorial must have run first, or dialog.show() would throw; a finishing
        // activity is skipped.
        if (!isShowing() && !activity.isFinishing()) {
            dialog.show();
            // Closes the audio tutorial after this one is shown, leaving only the ellipsis
            // tutorial up.
            TutorialAudioDialog.dismiss();
        }
    }


    public static class EllipsisTutorialBuilder extends AlertDialog.Builder {

        public EllipsisTutorialBuilder(Context context, int theme, float dip) {
            super(context, theme);
            // getDimension returns pixels as a float and the cast truncates, e.g. 16.5 becomes 16;
            // it becomes the right spacing while dip gives the top.
            int pixel = (int) context.getResources().getDimension(R.dimen.spacing);
            View inflate = LayoutInflater.from(context).inflate(R.layout.tuto_ellipsis_dialog, null);
            setView(inflate, 0, (int) dip, pixel, 0);
        }
    }
    public interface EllipsisTutorialCallback{
        void onClosed();
    }

}
