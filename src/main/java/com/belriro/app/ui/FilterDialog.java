/*
 * Shows a single-choice list of strings from a resource array, with the current selection
 * pre-checked, and reports the choice to a target fragment through FilterDialogListener. Picking
 * an item reports that item. Cancelling reports the selection the dialog opened with. Every time
 * the view is destroyed, onEmpty follows. On tablets the list is a drop-down anchored at the top
 * right below a vertical position passed in the arguments. On other devices it is a titled dialog
 * with a close icon.
 */
package com.belriro.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.app.R;
import com.belriro.app.utils.AppUtils;

/**
 * The Dialog Fragment
 */
public class FilterDialog extends DialogFragment {

    FilterDialogListener listener;
    /**
     * Read from the arguments in onCreateDialog and used later in onResume, so onCreateDialog must
     * run first.
     */
    private int topPosition;

    @Override
    public void onResume() {
        if (AppUtils.isTablet(getActivity())) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.TOP | Gravity.RIGHT;

            // get the status bar height if there is one
            Resources resources = getActivity().getResources();
            int statusBarHeight = 0;
            // Looks up the system status-bar height by name; if the platform has no such
            // dimension, the identifier is 0 and the height stays 0.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }

            // The vertical offset is the anchor position minus the status bar, plus the filter
            // header height. For example, a position of 300, a status bar of 24 and a header of 48
            // give y = 324.
            wlp.y = (topPosition - statusBarHeight) + (int) getResources().getDimension(R.dimen.filter_selection_header_height);
            wlp.x = 0;
            window.setAttributes(wlp);
            window.setLayout((int) getResources().getDimension(R.dimen.tablet_dropdown_menu_width), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        super.onResume();
    }

    /**
     * Back or an outside touch reports the selection the dialog opened with, so the target, when
     * set, gets a callback.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onFilterSelected(getArguments().getString("FILTER_CURRENT_SELECTION"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after super.onActivityCreated, once the dialog and its window exist, so the
        // drop-down style animation is applied to this window.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DropDownDialogAnimation;
    }

    /**
     * The target fragment of this dialog fragment must
     * implement the interface in order to receive event callbacks.
     */
    public interface FilterDialogListener {
        void onFilterSelected(String selection);

        void onEmpty();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the target fragment implements the callback interface
        try {
            // Instantiate the listener so you can send events back to the target fragment
            listener = (FilterDialogListener) getTargetFragment();
        } catch (ClassCastException classCastException) {
            // The target fragment doesn't implement the interface, throw exception
            throw new ClassCastException(getTargetFragment().toString()
                    + " must implement FilterDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String currentSelection = getArguments().getString("FILTER_CURRENT_SELECTION");
        String title = getArguments().getString("FILTER_TITLE");
        int selectionArrayId = getArguments().getInt("FILTER_SELECTION_ARRAY_ID");
        topPosition = getArguments().getInt("FILTER_TOP_POSITION", 0);
        final String[] items = getResources().getStringArray(selectionArrayId);
        // Finds the index of the current selection. For items {"A","B","C"} and "B", the index is
        // 1. If the selection is absent or null, the loop runs to the end and the index is
        // items.length.
        int selection = 0;
        for (String str : items) {
            if (str.equals(currentSelection)) {
                break;
            }
            selection++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(),
                R.layout.dialog_layout_filter, 0, items);
        final View view = View.inflate(getActivity(), R.layout.dialog_layout_filter_title, null);

        AlertDialog.Builder builder;
        // On tablets the custom title view is hidden and the drop-down style is used; elsewhere
        // the dark style shows the title and close icon.
        if (AppUtils.isTablet(getActivity())) {
            builder = new AlertDialog.Builder(getActivity(), R.style.DropDownDialog);
            view.setVisibility(View.GONE);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.BlackDialog);
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.dialogFilterTitle);
        ImageView close = (ImageView) view.findViewById(R.id.dialogFilterClose);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvTitle.setText(title);

        builder.setCustomTitle(view)
                .setSingleChoiceItems(adapter, selection,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // User clicked on a radio button do some stuff
                                if (listener != null) {
                                    // Reports the tapped string itself, not its index, and then
                                    // dismisses.
                                    listener.onFilterSelected(items[which]);
                                }
                                dismiss();
                            }
                        }
                );
        return builder.create();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every teardown of the view, so after a pick or a cancel the listener gets
        // onFilterSelected first and then onEmpty.
        if (listener != null) {
            listener.onEmpty();
        }
    }
}
