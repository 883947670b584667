/*
 * A custom title bar that inflates a fixed layout into itself. Callers then fill in the title, a
 * right-hand text and an optional back button, and all three share one click listener.
 */
package com.evverix.Bicycle_Client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evverix.Bicycle_Client.R;

public class ActionBarView extends RelativeLayout {
    private LinearLayout iv_back;
    private TextView tv_title;
    private TextView tv_small_title;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_actionbar, this);
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_small_title = (TextView) findViewById(R.id.tv_small_title);
    }

    /**
     * One listener serves all three views, so it must tell them apart by view id. When the back
     * button is off, it is made INVISIBLE, which keeps its layout space, and it gets no listener.
     */
    public void initActionBar(String title, boolean drawableLeftBackIcon, String rightText, OnClickListener listener) {
        tv_title.setText(title);
        tv_title.setOnClickListener(listener);
        tv_small_title.setText(rightText);
        tv_small_title.setOnClickListener(listener);
        if (drawableLeftBackIcon) {
            iv_back.setVisibility(VISIBLE);
            iv_back.setOnClickListener(listener);
        } else
            iv_back.setVisibility(INVISIBLE);

    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }
}
