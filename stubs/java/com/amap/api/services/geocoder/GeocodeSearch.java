// Stand-in for AMap's search SDK (not served): reverse geocoding on the stand-in places.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.StandInPlaces.Place;

import java.util.List;

import static com.amap.api.services.core.StandInPlaces.all;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {}
    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    /** Answers on the main looper; nothing within the radius: a null result and an error code. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        // The query's coordinate type is ignored and the point is matched as given, whereas the
        // SDK tells GPS coordinates from its own.
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : query == null || query.point == null ? List.<Place>of() : all()) {
            double d = p.distanceTo(query.point.getLatitude(), query.point.getLongitude());
            if (d <= query.radius && d < bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        RegeocodeResult result = best == null ? null : new RegeocodeResult(new RegeocodeAddress(best.province, best.city, best.district, best.name));
        int code = query == null || query.point == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER
                : best == null ? AMapException.CODE_AMAP_CLIENT_NO_RESULT : AMapException.CODE_AMAP_SUCCESS;
        main.post(() -> {
            if (listener != null) listener.onRegeocodeSearched(result, code);
        });
    }
}
