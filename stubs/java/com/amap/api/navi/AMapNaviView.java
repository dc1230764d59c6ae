// Stand-in for AMap's navi SDK (not served): the map stand-in with an exit button.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

public class AMapNaviView extends FrameLayout {
    private final MapView mapView;
    private AMapNaviViewListener listener;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();

    public AMapNaviView(Context context) { this(context, null); }
    public AMapNaviView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button exit = new Button(context);
        exit.setText("退出导航");
        // onNaviCancel is the only event the listener ever gets; the SDK's view also sends
        // onNaviViewLoaded and its other view events.
        exit.setOnClickListener(v -> {
            if (listener != null) listener.onNaviCancel();
        });
        addView(exit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void onCreate(Bundle savedState) { mapView.onCreate(savedState); }
    public void onResume() { mapView.onResume(); }
    public void onPause() { mapView.onPause(); }
    public void onDestroy() { mapView.onDestroy(); }
    public void setAMapNaviViewListener(AMapNaviViewListener listener) { this.listener = listener; }
    /**
     * The options are kept but never applied to the map, unlike the SDK.
     */
    public void setViewOptions(AMapNaviViewOptions options) { if (options != null) this.options = options; }
    public AMap getMap() { return mapView.getMap(); }
}
