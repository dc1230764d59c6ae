// Stand-in for AMap's map SDK (not served): a map view that draws a plain map (ground, moving grid, my location, centre mark) and pans on touch drags.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String STATE_KEY = "com.amap.api.maps.MapView.camera";
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new AMap(context, this);
    }

    public AMap getMap() { return map; }

    public void onCreate(Bundle savedState) {
        double[] s = savedState == null ? null : savedState.getDoubleArray(STATE_KEY);
        if (s != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(new LatLng(s[0], s[1]), (float) s[2], (float) s[3], (float) s[4])));
        }
    }

    public void onResume() { map.setPaused(false); }

    public void onPause() { map.setPaused(true); }

    public void onDestroy() { map.setMyLocationEnabled(false); }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        outState.putDoubleArray(STATE_KEY, new double[] {c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!map.getUiSettings().scrollGestures) return super.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                map.dragBy(e.getX() - lastX, e.getY() - lastY);
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.dragEnded();
                else if (e.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                dragging = false;
                break;
            default:
                return true;
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        CameraPosition c = map.getCameraPosition();
        double deg = AMap.degreesPerPixel(c.zoom);
        canvas.drawColor(0xFFF2EFE9);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(4);
        float step = 96;
        float offX = (float) -((c.target.longitude / deg) % step), offY = (float) ((c.target.latitude / deg) % step);
        for (float x = offX - step; x < w; x += step) canvas.drawLine(x, 0, x, h, paint);
        for (float y = offY - step; y < h; y += step) canvas.drawLine(0, y, w, y, paint);
        Location me = map.myLocation;
        if (me != null) {
            float x = w / 2f + (float) ((me.getLongitude() - c.target.longitude) / deg);
            float y = h / 2f - (float) ((me.getLatitude() - c.target.latitude) / deg);
            paint.setColor(0x30238DF2);
            canvas.drawCircle(x, y, 28, paint);
            paint.setColor(0xFF238DF2);
            canvas.drawCircle(x, y, 10, paint);
        }
        paint.setColor(0xFFE53935);
        canvas.drawCircle(w / 2f, h / 2f, 12, paint);
    }
}
