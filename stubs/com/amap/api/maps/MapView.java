// Stand-in for the AMap SDK's map view: a plain placeholder (light background with the centred
// text "地图") that owns one AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Placeholder map view; can be inflated from XML. */
public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFDDE8D0);
        TextView label = new TextView(context);
        label.setText("地图");
        label.setTextColor(0xFF333333);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /** Nothing to restore in the placeholder. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Returns this view's map (always the same object). */
    public AMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Turns "my location" off, deactivating the location source if it is active. */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onMapViewAttached();
    }
}
