/*
 * Fragment that only inflates fragment_authentication_success with the inherited mContext and
 * returns it; it binds no views and keeps no state.
 */
package com.evverix.Bicycle_Client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evverix.Bicycle_Client.R;

public class AuthenticationSuccessFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=View.inflate(mContext, R.layout.fragment_authentication_success,null);
        return view;
    }
}
