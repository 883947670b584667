// Stand-in for the QR scanner library's CaptureFragment: it shows the layout CodeUtils.setFragmentArgs
// gives it; what the camera sees is handed in with scan(String).
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? -1 : getArguments().getInt(CodeUtils.LAYOUT_ID, -1);
        return layoutId == -1 ? new FrameLayout(getContext()) : inflater.inflate(layoutId, container, false);
    }

    /**
     * Not in the real library: plays the camera's physical event of seeing a code (for tests and
     * tries; call on the main thread). The decoded text goes to onAnalyzeSuccess (there is no
     * camera frame, so its bitmap is null); an empty or null text to onAnalyzeFailed.
     */
    public void scan(String text) {
        if (text == null || text.isEmpty()) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(null, text);
        }
    }
}
