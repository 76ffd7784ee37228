// Stand-in for the Baidu map SDK (served by no registry): called members only.
// A plain renderer: a grid, and each marker as a dot with its title, placed around the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, where the Baidu MapView pauses its rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(Color.rgb(236, 232, 222));
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        for (int x = 0; x < w; x += 80) canvas.drawLine(x, 0, x, h, paint);
        for (int y = 0; y < h; y += 80) canvas.drawLine(0, y, w, y, paint);
        if (map.center == null) return;
        // metres per pixel grow by 2 for every zoom step below 21 (about 0.3 m at 21)
        double degPerPx = 0.3 * Math.pow(2, 21 - map.zoom) / 111000.0;
        paint.setTextSize(32);
        for (MarkerOptions m : map.markers) {
            if (m.position == null) continue;
            float cx = (float) (w / 2 + (m.position.longitude - map.center.longitude) / degPerPx);
            float cy = (float) (h / 2 - (m.position.latitude - map.center.latitude) / degPerPx);
            paint.setColor(Color.RED);
            canvas.drawCircle(cx, cy, 14, paint);
            if (m.title != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(m.title, cx + 20, cy + 10, paint);
            }
        }
    }
}
