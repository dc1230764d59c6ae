// Stand-in for AMap's search SDK (not served): input tips from the stand-in places.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInPlaces.Place;

import java.util.ArrayList;
import java.util.List;

import static com.amap.api.services.core.StandInPlaces.all;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) { this.query = query; }
    public void setInputtipsListener(InputtipsListener listener) { this.listener = listener; }

    /** Answers on the main looper; a city-limited query with a city (名 or 名市) keeps to it. */
    public void requestInputtipsAsyn() {
        String keyword = query.keyword == null ? "" : query.keyword.trim(), city = query.city == null ? "" : query.city.trim();
        List<Tip> tips = new ArrayList<>();
        for (Place p : keyword.isEmpty() ? List.<Place>of() : all()) {
            boolean inCity = !query.cityLimit || city.isEmpty() || p.city.equals(city) || p.city.equals(city + "市");
            if (inCity && p.name.contains(keyword)) tips.add(new Tip(p.name, p.area(), new LatLonPoint(p.latitude, p.longitude)));
        }
        int code = keyword.isEmpty() ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER
                : tips.isEmpty() ? AMapException.CODE_AMAP_CLIENT_NO_RESULT : AMapException.CODE_AMAP_SUCCESS;
        main.post(() -> {
            if (listener != null) listener.onGetInputtips(tips, code);
        });
    }
}
