/* Stand-in for the AMap search SDK: input tips from the stand-in's table of places. */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper, after this call returns: code 1000 with the places whose name
     * holds the keyword (with the city limit, only if the query city is theirs), or code 1901
     * (invalid parameter) and no tips for an empty keyword.
     */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        final boolean valid = query.keyword != null && query.keyword.length() > 0;
        // every place of the table is in one city
        boolean inCity = !query.cityLimit || query.city == null || Places.CITY.startsWith(query.city);
        for (Places.Place p : Places.ALL) {
            if (valid && inCity && p.name.contains(query.keyword)) {
                tips.add(new Tip(p));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, valid ? 1000 : 1901);
                }
            }
        });
    }
}
