// Stand-in for AMap's map SDK (not served): draws a plain map, pans on drags.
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

public class MapView extends FrameLayout {
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) { this(context, null); }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new AMap(context, this);
    }

    public AMap getMap() { return map; }
    /**
     * Empty here, while the SDK's MapView needs onCreate to set up its map; this stub builds its
     * map in the constructor.
     */
    public void onCreate(Bundle savedState) {}
    public void onResume() { map.setPaused(false); }
    public void onPause() { map.setPaused(true); }
    public void onDestroy() { map.setMyLocationEnabled(false); }
    public void onSaveInstanceState(Bundle outState) {}

    /** DOWN, MOVE.. (camera follows, onCameraChange), UP (onCameraChangeFinish). */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!map.getUiSettings().scrollGestures) return super.onTouchEvent(e);
        // Handles only one-finger panning: there is no pinch zoom, tilt or rotation, all of which
        // the SDK's map supports.
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            map.dragBy(e.getX() - lastX, e.getY() - lastY);
            dragging = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) map.dragEnded();
            dragging = false;
        } else if (action == MotionEvent.ACTION_DOWN) {
            dragging = false;
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), step = 96;
        CameraPosition c = map.getCameraPosition();
        double deg = AMap.degreesPerPixel(c.zoom);
        canvas.drawColor(0xFFF2EFE9);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(4);
        float offX = (float) -(c.target.longitude / deg % step), offY = (float) (c.target.latitude / deg % step);
        for (float x = offX - step; x < w; x += step) canvas.drawLine(x, 0, x, h, paint);
        for (float y = offY - step; y < h; y += step) canvas.drawLine(0, y, w, y, paint);
        Location me = map.myLocation;
        if (me != null) {
            paint.setColor(0xFF238DF2);
            canvas.drawCircle(w / 2f + (float) ((me.getLongitude() - c.target.longitude) / deg),
                    h / 2f - (float) ((me.getLatitude() - c.target.latitude) / deg), 10, paint);
        }
        paint.setColor(0xFFE53935);
        canvas.drawCircle(w / 2f, h / 2f, 12, paint);
    }
}
