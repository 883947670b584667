/*
 * Shows the deposit step as a single image button that opens IdeAutheActivity. onCreateView
 * inflates fragment_pay_deposit and keeps the button. onActivityCreated runs later and attaches
 * the click listener, so the view must already exist at that point.
 */
package com.evverix.Bicycle_Client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.activity.IdeAutheActivity;

public class PayDepositFragment extends BaseFragment{

    private ImageView btn_pay_deposit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View.inflate with a null root does not attach the layout to the container.
        View view = View.inflate(mContext,
                R.layout.fragment_pay_deposit, null);
        btn_pay_deposit = (ImageView)view.findViewById(R.id.btn_pay_deposit);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached here rather than in onCreateView, so it relies on the button
        // field set there.
        btn_pay_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built on the application context, but it is launched through the
                // fragment's startActivity.
                Intent intent = new Intent(getActivity().getApplicationContext(), IdeAutheActivity.class);
                startActivity(intent);
            }
        });
    }
}
