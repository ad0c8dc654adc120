/*
 * Stand-in for net.cachapa.expandablelayout.ExpandableLayout (cachapa ExpandableLayout, not served
 * here), with the members the callers use: isExpanded() and setExpanded(expand, animate).
 * A small working replacement: a container whose height runs from 0 (collapsed) to the height of
 * its content (expanded); setExpanded moves between the two, animated over 300 ms when asked.
 * Like the library, it starts collapsed and isExpanded() is true while expanding.
 */
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public static final int DEFAULT_DURATION = 300;

    private boolean expanded;
    /** 0 collapsed, 1 expanded. */
    private float expansion;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        // XML attributes such as el_expanded and el_duration are ignored; the library reads them.
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expand, boolean animate) {
        if (expand == expanded) {
            return;
        }
        expanded = expand;
        float target = expand ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(expansion, target);
            animator.setDuration(DEFAULT_DURATION);
            animator.addUpdateListener(a -> setExpansion((Float) a.getAnimatedValue()));
            animator.start();
        } else {
            setExpansion(target);
        }
    }

    private void setExpansion(float value) {
        expansion = value;
        // Unlike the library, a collapsed layout stays VISIBLE rather than GONE.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
