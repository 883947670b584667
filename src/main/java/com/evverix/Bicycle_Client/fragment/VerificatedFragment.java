/*
 * Shows a verification step as a single image button that opens AddDepositActivity. It reuses the
 * fragment_phone_verification layout and its button id. onCreateView inflates the layout and keeps
 * the button, and onActivityCreated attaches the click handler only after that.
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
import com.evverix.Bicycle_Client.activity.AddDepositActivity;

public class VerificatedFragment extends BaseFragment {

    private ImageView btn_phone_verification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root leaves the view unattached until the fragment returns it.
        View view = View.inflate(mContext,
                R.layout.fragment_phone_verification, null);
        btn_phone_verification = (ImageView)view.findViewById(R.id.btn_phone_verification);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener needs the button field that onCreateView set, so it is attached in this
        // later lifecycle step.
        btn_phone_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is created from the application context and launched through the
                // fragment's own startActivity.
                Intent intent = new Intent(getActivity().getApplicationContext(), AddDepositActivity.class);
                startActivity(intent);
            }
        });
    }
}
