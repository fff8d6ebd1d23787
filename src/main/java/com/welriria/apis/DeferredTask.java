/*
 * Runnable that updates a map controller's path for kind 0, and for any other kind reapplies the
 * globe view of the animation's owner.
 */
package com.welriria.apis;

public final class DeferredTask implements Runnable
{
	public final int kind;
	public final Object target;

	public DeferredTask(Object targ,int k) {this.target = targ; this.kind = k;}

	@Override
	public final void run()
	{
		int idx = this.kind;
		if (idx == 0) ((MapScrollViewController)this.target).updatePath();
		else GlobeViewController.applyView(((PanZoomAnimation)this.target).owner);
	}
}
