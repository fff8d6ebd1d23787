/*
 * LinearLayout whose fade-in and fade-out animations are loaded once in the constructor and share
 * a single listener built by App(this, 2).
 */
package com.welriria.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.welriria.BULLER.R;

import ui.App;

/*
 * LinearLayout that fades in and out.
 */
public class FadingPanel extends LinearLayout
{
	public Animation fadeOutAnimation = null;
	public Animation fadeInAnimation = null;

	public FadingPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		App listener = new App(this, 2);
		
		fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		fadeOutAnimation.setAnimationListener(listener);

		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		fadeInAnimation.setAnimationListener(listener);
	}
	/*
	 * animates the panel out, or animates it in when it is hidden
	 */
	public void setVisible(boolean visible)
	{
		// Fading in only starts when the panel is GONE; hiding always starts the fade-out. This
		// method never sets GONE itself, so a later fade-in depends on the visibility being set to
		// GONE elsewhere.
		if (visible)
		{
			if (getVisibility() == GONE)
				{ setVisibility(VISIBLE); startAnimation(fadeInAnimation); }
		}
		else
			this.startAnimation(fadeOutAnimation);
	}
}
