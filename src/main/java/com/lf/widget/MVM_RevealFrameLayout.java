/*
 * A FrameLayout that lets a reveal manager change the canvas before each child is drawn. For every
 * child it saves the canvas, has the manager transform it for that child, draws the child, and
 * restores the canvas even if drawing throws. Because of this, one child's transform never affects
 * the children drawn after it.
 */
package com.lf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lf.animation.MVM_RevealViewGroup;
import com.lf.animation.MVM_ViewRevealManager;

public class MVM_RevealFrameLayout extends FrameLayout implements MVM_RevealViewGroup {
	/**
	 * A default manager exists from construction, so drawChild works even if setViewRevealManager
	 * is never called.
	 */
	private MVM_ViewRevealManager manager = new MVM_ViewRevealManager();

	public MVM_RevealFrameLayout( Context context ) {
		this( context, null );
	}

	public MVM_RevealFrameLayout( Context context, AttributeSet attrs ) {
		this( context, attrs, 0 );
	}

	public MVM_RevealFrameLayout( Context context, AttributeSet attrs, int defStyleAttr ) {
		super( context, attrs, defStyleAttr );
	}

	@Override
	protected boolean drawChild( Canvas canvas, View child, long drawingTime ) {
		try {
			canvas.save();
			boolean more = manager.transform( canvas, child );
			boolean rc = super.drawChild( canvas, child, drawingTime );
			// More frames are asked for while the child's own animation or a reveal still runs.
			return (rc | more);
		}
		finally {
			canvas.restore();
		}
	}

	@Override
	public void setViewRevealManager( MVM_ViewRevealManager manager ) {
		// Rejecting null here keeps drawChild from dereferencing a missing manager on the next
		// frame.
		if( manager == null ) throw new NullPointerException( "MVM_ViewRevealManager is null" );
		this.manager = manager;
	}

	@Override
	public MVM_ViewRevealManager getViewRevealManager() {
		return manager;
	}
}
