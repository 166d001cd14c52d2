/*
 * Keeps one shared, full-screen audio tutorial dialog in static fields. createAudioTutorial builds
 * it, or returns the existing one when called again with the same context; show displays it, and
 * isShowing and dismiss act on whichever dialog is current. When shown, the dialog scales in its
 * container and loops a pulse animation on the switch border. It also wires the got-it button, the
 * switch and later dismissals to onTutorialClosed, which hands closing to the stored callback or,
 * with none, dismisses the dialog itself.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belriro.app.R;

public class TutorialAudioDialog {

    /**
     * Shared by every caller; replaced only when none exists yet or createAudioTutorial gets a
     * different context.
     */
    private static AlertDialog dialog;
    /**
     * Assigned only when a new dialog is built; onTutorialClosed reads it at close time.
     */
    private static AudioTutorialCallback callback;
    /**
     * Compared by reference, not equals, to decide whether the cached dialog can be returned.
     */
    private static Context dialogContext;

    public static Dialog createAudioTutorial(final Context context, float dip, AudioTutorialCallback autoTutorialCallback) {
        // Same context instance and a built dialog: the cached dialog is returned and the passed
        // callback is not stored, so the earlier callback stays in effect.
        if (dialog != null && dialogContext == context) {
            return dialog;
        } else {
            callback = autoTutorialCallback;
            if (dialog != null) {
                // The replaced dialog's dismiss must not fire the new callback.
                dialog.setOnDismissListener(null);
            }
            // Closes the previous dialog before the field is overwritten, so it does not stay on
            // screen once this class no longer tracks it.
            dismiss();
            dialog = new AudioTutorialBuilder(context, R.style.BlackDialogTutorial, dip).create();
            dialogContext = context;
            // Anchors the window at the top right corner.
            dialog.getWindow().getAttributes().gravity = Gravity.TOP|Gravity.RIGHT;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            // Sizes the window to the whole display, e.g. a 1080 by 1920 display gives lp.width
            // 1080 and lp.height 1920.
            lp.width = size.x;
            lp.height = size.y;
            dialog.getWindow().setAttributes(lp);
            // Views and listeners are looked up once the dialog is shown, when its content view is
            // in place.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Animation hyperspaceJump = AnimationUtils.loadAnimation(context, R.anim.scale_in);
                    View view = dialog.findViewById(R.id.container_dialog);
                    if (view != null) {
                        view.startAnimation(hyperspaceJump);
                    }
                    Animation dialogAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_anim);
                    // On each end a fresh dialog_anim is loaded with this same listener and
                    // started on the border, so the pulse repeats while the border view exists.
                    dialogAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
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
                    // Set inside onShow, so a dismiss before the first show never reaches
                    // onTutorialClosed.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            onTutorialClosed();
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // The dismiss that follows a cancel calls onTutorialClosed.
                        }
                    });
                    // Each button is wired only if the layout contains it; a missing view is
                    // skipped instead of throwing.
                    View gotIt = dialog.findViewById(R.id.btn_gotit_audio);
                    if (gotIt !=null){
                        gotIt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onTutorialClosed();
                            }
                        });
                    }
                    View close = dialog.findViewById(R.id.switchAudio);
                    if (close !=null){
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onTutorialClosed();
                            }
                        });
                    }
                }
            });

        }
        return dialog;
    }

    /**
     * With a callback, closing is left to it and the dialog is not dismissed here; without one the
     * dialog is dismissed directly, which also fires the dismiss listener set in onShow.
     */
    private static void onTutorialClosed() {
        if (callback != null) {
            callback.onClosed();
        }else{
            dismiss();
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

    /**
     * createAudioTutorial must have run first: with no dialog, isShowing returns false and
     * dialog.show() would throw. A finishing activity is skipped so no window is added to it.
     */
    public static void show(Activity activity) {
        if (!isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public static class AudioTutorialBuilder extends AlertDialog.Builder {

        public AudioTutorialBuilder(Context context, int theme, float dip) {
            super(context, theme);
            View inflate = LayoutInflater.from(context).inflate(R.layout.tuto_audio_dialog, null);
            // The dip value, truncated to int, is used only as the top spacing, e.g. 24.75 gives
            // 24; left, right and bottom spacing are 0.
            setView(inflate, 0, (int) dip, 0, 0);
        }
    }

    public interface AudioTutorialCallback{
        void onClosed();
    }

}
