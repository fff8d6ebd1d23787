/*
 * Shows the Strava connect screen: a message and a connect button whose clicks go to
 * NoticeClickListener, while stravaReceiver listens for StravaUploader's error and authorized
 * broadcasts. The filter is built in onCreateView, and the receiver is registered in onStart and
 * unregistered in onStop, so it only hears broadcasts while the fragment is started.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.core.AppManager;
import app.core.StravaUploader;
import app.main.MainActivity;

import com.welriria.BULLER.R;

public class StravaFragment extends androidx.fragment.app.q_2 {

    public final NoteBroadcastReceiver stravaReceiver = new NoteBroadcastReceiver(0);
    public IntentFilter connectionFilter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity host = (MainActivity) this.getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.stravaview, container, false);

        ImageButton connect = (ImageButton) v.findViewById(R.id.connect);
        TextView message = v.findViewById(R.id.message);

        message.setText(R.string.stravaMessage);

        connect.setOnClickListener(new NoticeClickListener(1));

        this.connectionFilter = new IntentFilter();
        this.connectionFilter.addAction(StravaUploader.stravaErrorAction);
        this.connectionFilter.addAction(StravaUploader.stravaAuthorizedAction);

        return v;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Uses connectionFilter from onCreateView, which the fragment lifecycle runs before
        // onStart.
        AppManager.broadcastManager.registerReceiver(this.stravaReceiver, this.connectionFilter);
    }

    @Override
    public final void onStop() {
        // Unregistering here pairs with the registration in onStart, so repeated start and stop
        // cycles never register the receiver twice.
        AppManager.broadcastManager.unregisterReceiver(this.stravaReceiver);

        super.onStop();
    }
}
