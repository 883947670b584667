// Stand-in for the ActionSheet library (com.baoyz.actionsheet.ActionSheet): a sheet of buttons at
// the bottom of the screen, shown as a dialog fragment with its views built in code.
package com.baoyz.actionsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog fragment that stacks a button for each other title and then the cancel button, with
 * plain views built in code and no animation or theme. The library's ActionSheet is instead a
 * plain fragment that lays its own sliding, themed view over the activity window.
 */
public class ActionSheet extends DialogFragment implements View.OnClickListener {

    private static final String CANCEL_TITLE = "cancel_title";
    private static final String OTHER_TITLES = "other_titles";
    private static final String CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

    private ActionSheetListener listener;
    private boolean isCancel = true;

    public interface ActionSheetListener {

        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * The context is not used in this stub, unlike the library, whose builder keeps it.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    /** The other buttons in order (their index is the tag), then the cancel button (tag -1). */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout sheet = new LinearLayout(getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        String[] titles = getArguments().getStringArray(OTHER_TITLES);
        for (int i = 0; i < titles.length; i++) {
            addButton(sheet, titles[i], i);
        }
        addButton(sheet, getArguments().getString(CANCEL_TITLE), -1);
        return sheet;
    }

    private void addButton(LinearLayout sheet, String title, int index) {
        Button button = new Button(getContext());
        button.setText(title);
        button.setTag(index);
        button.setOnClickListener(this);
        sheet.addView(button, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(getArguments().getBoolean(CANCELABLE_ON_TOUCH_OUTSIDE));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        isCancel = index < 0;
        dismiss();
        if (!isCancel && listener != null) {
            listener.onOtherButtonClick(this, index);
        }
    }

    /** Any way the sheet goes (a button, back, a touch outside) ends here. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {

        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private ActionSheetListener listener;

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            args.putString(CANCEL_TITLE, title);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            args.putStringArray(OTHER_TITLES, titles);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            args.putBoolean(CANCELABLE_ON_TOUCH_OUTSIDE, cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            sheet.setStyle(STYLE_NO_TITLE, 0);
            sheet.listener = listener;
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
