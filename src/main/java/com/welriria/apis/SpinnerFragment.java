/*
 * Shows a loading spinner with an optional caption taken from message, which must be set before
 * the view is created; a null or empty message hides the caption instead of leaving a blank line.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welriria.BULLER.R;

public class SpinnerFragment extends Fragment {
	public String message;
	
	public final @Override View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View sv	= (View)inflater.inflate(R.layout.fragview_spinner, container, false);
		TextView mv	= (TextView)sv.findViewById(R.id.spinnerMessage);
		
		if (message == null || message.isEmpty())
			mv.setVisibility(View.GONE);
		else mv.setText(message);
		setHasOptionsMenu(false);
		return sv;
	}
}
