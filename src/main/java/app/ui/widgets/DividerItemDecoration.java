/*
 * Adds divider lines to a vertical RecyclerView. getItemOffsets reserves the divider's intrinsic
 * height under each row, and onDraw paints the divider into that space. Both ask hasDivider, so
 * the space that is reserved and the lines that are drawn always match. The caller fills
 * headerPositions, and changes to it show once the list lays out again. If the drawable resource
 * cannot be loaded, no space is reserved and nothing is drawn.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Draws the given drawable as a divider under each row of a vertical list. Rows listed in
 * headerPositions, and rows just above them, get no divider, so sections are not split by lines
 * around their headers; the last row gets none either.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public final Drawable divider;
    /**
     * Adapter positions of the header rows. The set is empty until the caller adds positions.
     */
    public final Set<Integer> headerPositions = new HashSet<>();

    public DividerItemDecoration(Context context, int dividerResId) {
        divider = ContextCompat.getDrawable(context, dividerResId);
    }

    /**
     * With 5 items and header positions {2}: position 4 is the last row, 1 sits above a header,
     * and 2 is a header, so all three return false. Only positions 0 and 3 get a divider.
     * NO_POSITION covers rows that are being removed.
     */
    public boolean hasDivider(int position, int itemCount) {
        if (position == RecyclerView.NO_POSITION || position >= itemCount - 1) {
            return false;
        }
        return !headerPositions.contains(position) && !headerPositions.contains(position + 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (divider != null && hasDivider(position, state.getItemCount())) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        // Makes the divider span the list's width inside its horizontal padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), itemCount)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's margin and follows its translationY, so it
            // moves with the row during item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
