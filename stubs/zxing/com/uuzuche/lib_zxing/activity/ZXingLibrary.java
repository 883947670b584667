// Stand-in for the QR scanner library's ZXingLibrary.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
        // the real library keeps the screen size here to draw its scan frame; nothing is drawn here
    }
}
