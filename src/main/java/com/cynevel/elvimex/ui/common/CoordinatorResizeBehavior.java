package com.cynevel.elvimex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Kept from shrinking so the behavior can still be created by its class name, which needs the
 * two-argument constructor.
 */
@Keep
public class CoordinatorResizeBehavior extends CoordinatorLayout.Behavior<View> {

	public CoordinatorResizeBehavior() {
		super();
	}

	public CoordinatorResizeBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent,
								   View child, View dependency) {
		// Reacts only to Snackbar layouts, so other siblings never resize the child.
		return dependency instanceof Snackbar.SnackbarLayout;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent,
										  View child, View dependency) {
		// Shrinks the child by the snackbar height and adds a matching bottom margin, so the child
		// sits fully above the snackbar.
		CoordinatorLayout.LayoutParams layoutParams
				= new CoordinatorLayout.LayoutParams(child.getWidth(), child.getHeight() - dependency.getHeight());
		layoutParams.setMargins(0, 0, 0, dependency.getHeight());
		child.setLayoutParams(layoutParams);
		return true;
	}

	@Override
	public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
		// When the snackbar goes, the child fades to fully transparent; its size and margin are
		// not restored.
		ViewCompat.animate(child).alpha(0).start();
	}
}
