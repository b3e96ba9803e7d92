package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for Google Maps' SupportMapFragment, whose served package needs Google Play services,
 * which no machine here has. It draws no map: a plain green area whose tap is a map click on the
 * point under the camera's centre, with a "My location" button. Only the members the app calls.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);

    /**
     * Like the real one, it calls back on the main thread once the fragment is attached.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        mapView.setBackgroundColor(0xFFC5E1A5);
        mapView.setOnClickListener(view -> map.click());
        Button myLocationButton = new Button(inflater.getContext());
        myLocationButton.setText("My location");
        myLocationButton.setOnClickListener(view -> map.clickMyLocationButton());
        mapView.addView(myLocationButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return mapView;
    }
}
