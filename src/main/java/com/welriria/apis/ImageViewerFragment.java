/*
 * Full-screen image page. The constructor marks the page rotatable in its argument bundle.
 * onCreateView inflates the image layout, shows the "pageTitle" argument, wires the close button
 * and registers a LayoutChangeListener in mode 0, which sets the zoom once the view has a size.
 * That listener reads and writes zoomInitialized and fillMode, so the first layout with an image
 * decides the starting zoom, and later layouts only keep the minimum zoom current.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.AppManager;
import app.main.MainActivity;
import ui.TouchListener;

import com.welriria.BULLER.R;
import com.welriria.core.TouchImageView;

/**
 * Fragment representing the image currently being viewed
 * on screen.
 **/

@SuppressWarnings({"UnnecessaryReturnStatement", "Convert2Diamond", "SimplifiableIfStatement", "Convert2Lambda"})
public class ImageViewerFragment extends Fragment implements TouchListener {

    // This is the bundle installed as the arguments, so callers that add keys such as "pageTitle"
    // through getArguments() write into it.
    public final Bundle argsBundle;
    public ImageViewerFragment(){
        setArguments(new Bundle());
        argsBundle = this.getArguments();
        argsBundle.putBoolean("rotatable", true);
    }
    public TextView titleView;
    public ImageButton modeButton;
    public TouchImageView imageView;

    public MainActivity hostActivity;
    public boolean zoomInitialized;
    // when set, the first layout zooms the image to fill the view
    public boolean fillMode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a MainActivity.
        hostActivity = (MainActivity) getActivity();
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragview_image, container, false);

        imageView = view.findViewById(R.id.imageView);
        titleView = view.findViewById(R.id.name);
        // The title has to be in the arguments before the view is created; a missing key yields
        // null, which the TextView shows as empty text.
        titleView.setText(getArguments().getString("pageTitle"));
        ImageButton closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new MultiClickListener(this, 3));
        modeButton = view.findViewById(R.id.modeButton);

        // Use OnLayoutChangeListener that runs after ImageView has laid out
        imageView.addOnLayoutChangeListener(new LayoutChangeListener(this, 0));
        // This is the same value the layout listener uses as the starting zoom for images shorter
        // than the view.
        imageView.setMaxZoom(AppManager.defaultZoom);

        return view;
    }

// Image specific bar controls

    @Override
    public final void showBars(boolean goFullScreen) {
        // Whatever value is passed, the system bars are hidden.
        hostActivity.setSystemBarsVisible(false);
    }


}
