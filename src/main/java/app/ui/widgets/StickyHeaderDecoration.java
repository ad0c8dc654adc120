package app.ui.widgets;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the section that the top row belongs to over the top of the list, and
 * pushes it up when the next section's header reaches it. The adapter says which rows are
 * headers and where each row's header is.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public final HeaderCallbacks callbacks;

    // The header view is inflated once per layout id and rebound for each position drawn.
    public View headerView;
    /**
     * The layout id headerView was inflated from. A position with another id makes getHeaderView
     * inflate anew.
     */
    public int headerLayoutId;

    public StickyHeaderDecoration(HeaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        View topChild = parent.getChildAt(0);
        // An empty list has no child and draws no header.
        if (topChild == null) {
            return;
        }
        int topPosition = parent.getChildAdapterPosition(topChild);
        // A row without an adapter position, such as one being removed, draws no header this
        // frame.
        if (topPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // A row above every header (or a list without sticky headers) draws nothing: a header
        // the adapter gives below the top row is not that row's.
        int headerPosition = callbacks.getHeaderPosition(topPosition);
        if (headerPosition < 0 || headerPosition > topPosition || !isStickyHeader(headerPosition)) {
            return;
        }

        View header = getHeaderView(parent, headerPosition);
        // The header has to be measured and laid out before its bottom and height are read below.
        fixLayoutSize(parent, header);

        // The next section's header pushes the current one up as it scrolls into its place.
        View childInContact = getChildInContact(parent, header.getBottom());
        if (childInContact != null) {
            int contactPosition = parent.getChildAdapterPosition(childInContact);
            // The current header's own row is not a contact. Only another sticky header pushes it.
            if (contactPosition != RecyclerView.NO_POSITION && contactPosition != headerPosition
                    && isStickyHeader(contactPosition)) {
                canvas.save();
                // Example: a 48 px header with the next header's top at 30 px is drawn from -18
                // px, so its bottom touches that header.
                canvas.translate(0, childInContact.getTop() - header.getHeight());
                header.draw(canvas);
                canvas.restore();
                return;
            }
        }

        // Laid out at (0, 0), it is drawn at the list's top-left corner.
        header.draw(canvas);
    }

    /**
     * A row is drawn as a sticky header only when the adapter reports it both as a header and as
     * sticky.
     */
    public boolean isStickyHeader(int position) {
        return callbacks.isHeader(position) && callbacks.isSticky(position);
    }

    public View getHeaderView(RecyclerView parent, int headerPosition) {
        int layoutId = callbacks.getHeaderLayoutId(headerPosition);
        if (headerView == null || headerLayoutId != layoutId) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            headerLayoutId = layoutId;
        }
        callbacks.bindHeader(headerView, headerPosition);
        return headerView;
    }

    /**
     * Returns the first child whose top is at or above contactPoint and whose bottom is below it.
     * It is null when no child spans that point.
     */
    public View getChildInContact(RecyclerView parent, int contactPoint) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > contactPoint && child.getTop() <= contactPoint) {
                return child;
            }
        }
        return null;
    }

    /**
     * Measures and lays out the detached header at the list's width, since it is never added to
     * the view hierarchy.
     */
    public void fixLayoutSize(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // The height is left unspecified so the header takes the height its layout asks for, not
        // the list's.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // The layout params are there because getHeaderView inflates with the list as root. The
        // list's padding is taken off the given size.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        // Placed at the origin. onDrawOver moves it with a canvas translation when it is pushed.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * All positions are adapter positions.
     */
    public interface HeaderCallbacks {
        /**
         * Position of the header of the section that holds itemPosition.
         */
        int getHeaderPosition(int itemPosition);

        int getHeaderLayoutId(int headerPosition);

        void bindHeader(View header, int headerPosition);

        boolean isHeader(int itemPosition);

        boolean isSticky(int itemPosition);
    }
}
