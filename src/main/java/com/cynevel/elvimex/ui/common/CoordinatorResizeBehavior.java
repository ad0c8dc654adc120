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
		// Gives the child a bottom margin matching the snackbar height, so the child sits fully
		// above the snackbar.
		CoordinatorLayout.LayoutParams layoutParams
				= (CoordinatorLayout.LayoutParams) child.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, dependency.getHeight());
		child.setLayoutParams(layoutParams);
		return true;
	}

	@Override
	public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
		// When the snackbar goes, the child's bottom margin is cleared and it is fully opaque.
		CoordinatorLayout.LayoutParams layoutParams
				= (CoordinatorLayout.LayoutParams) child.getLayoutParams();
		layoutParams.bottomMargin = 0;
		child.setLayoutParams(layoutParams);
		ViewCompat.animate(child).alpha(1).start();
	}
}
