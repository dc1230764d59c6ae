// Stand-in for Gaode's search service SDK (not served): input tips = the stand-in data's places whose name holds the keyword.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) { this.listener = listener; }

    /** Answers on the main looper; a city-limited query with a city keeps to that city (名 or 名市). */
    public void requestInputtipsAsyn() {
        List<Tip> tips = new ArrayList<>();
        String keyword = query == null || query.keyword == null ? "" : query.keyword.trim();
        String city = query == null || query.city == null ? "" : query.city.trim();
        for (StandInPlaces.Place p : keyword.isEmpty() ? new ArrayList<StandInPlaces.Place>() : StandInPlaces.all()) {
            if (!p.name.contains(keyword)) continue;
            if (query.cityLimit && !city.isEmpty() && !p.city.equals(city) && !p.city.equals(city + "市")) continue;
            tips.add(new Tip(p.name, p.area(), new LatLonPoint(p.latitude, p.longitude)));
        }
        int code = keyword.isEmpty() ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER
                : tips.isEmpty() ? AMapException.CODE_AMAP_CLIENT_NO_RESULT : AMapException.CODE_AMAP_SUCCESS;
        main.post(() -> {
            if (listener != null) listener.onGetInputtips(tips, code);
        });
    }
}
