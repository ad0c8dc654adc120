/*
 * A horizontal LinearLayout that paints a tab strip over its children: a coloured bar under the
 * selected child and vertical divider lines between children. onDraw reads the public
 * selectedIndex and positionOffset. While the offset is above 0, the bar slides and its colour
 * blends toward the next child. Colours come from the TabColors arrays, indexed modulo their
 * length so a short array repeats across tabs.
 */
package app.ui.widgets2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import ru.centrinvest.mobilebanking.R;

public class TabIndicatorView extends LinearLayout {
    public final TabColors colors;
    public final float dividerFraction;
    public final Paint dividerPaint;
    public float positionOffset;
    public final int indicatorHeight;
    public final Paint indicatorPaint;
    public int selectedIndex;

    public static class TabColors {
        public int[] dividerColors;
        public int[] indicatorColors;

        public TabColors() {
        }
    }

    public TabIndicatorView(Context context) {
        super(context, null);
        // ViewGroups skip onDraw by default; without this line nothing would be painted.
        setWillNotDraw(false);
        float f = getResources().getDisplayMetrics().density;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
        this.colors = new TabColors();
        this.colors.indicatorColors = new int[]{ContextCompat.getColor(getContext(), (int) R.color.tab_indicator)};
        this.colors.dividerColors = new int[]{ContextCompat.getColor(getContext(), (int) R.color.tab_divider)};
        // The bar is 2 dp tall, which is 6 px at density 3.
        this.indicatorHeight = (int) (f * 2.0f);
        this.indicatorPaint = new Paint();
        // Dividers span half the view height, centred.
        this.dividerFraction = 0.5f;
        this.dividerPaint = new Paint();
        // A stroke width of 0 puts Paint in hairline mode, so dividers are one pixel wide at any
        // density.
        this.dividerPaint.setStrokeWidth((float) ((int) (0.0f * f)));
    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = getHeight();
        int childCount = getChildCount();
        // Clamped to [0, 1]. At 0.5 on a 48 px view, each divider is 24 px long and runs from 12
        // to 36 px.
        float fraction = Math.min(Math.max(0.0f, this.dividerFraction), 1.0f);
        float bottom = height;
        int dividerHeight = (int) (fraction * bottom);
        TabColors tabColors = this.colors;
        if (childCount > 0) {
            // selectedIndex must be a valid child index, since getChildAt returns null outside the
            // range.
            View selected = getChildAt(this.selectedIndex);
            int left = selected.getLeft();
            int right = selected.getRight();
            int index = this.selectedIndex;
            int[] indicatorColors = tabColors.indicatorColors;
            // With one colour in the array, index 5 uses entry 0.
            int color = indicatorColors[index % indicatorColors.length];
            // While scrolling, blend the color and the position towards the next tab
            if (this.positionOffset > 0.0f && index < getChildCount() - 1) {
                int nextIndex = this.selectedIndex + 1;
                int[] nextColors = tabColors.indicatorColors;
                int nextColor = nextColors[nextIndex % nextColors.length];
                // Channels mix linearly and are truncated, and Color.rgb makes the result opaque.
                // At offset 0.25, red 200 blending toward 100 gives 200 * 0.75 + 100 * 0.25 = 175.
                if (color != nextColor) {
                    float offset = this.positionOffset;
                    float inverse = 1.0f - offset;
                    float red = Color.red(color) * inverse + Color.red(nextColor) * offset;
                    float green = Color.green(color) * inverse + Color.green(nextColor) * offset;
                    color = Color.rgb((int) red, (int) green, (int) (Color.blue(color) * inverse + Color.blue(nextColor) * offset));
                }
                View next = getChildAt(this.selectedIndex + 1);
                // The edges move the same way: left 0 and next left 120 at offset 0.5 give 60.
                left = (int) ((1.0f - this.positionOffset) * left + this.positionOffset * next.getLeft());
                right = (int) ((1.0f - this.positionOffset) * right + this.positionOffset * next.getRight());
            }
            this.indicatorPaint.setColor(color);
            // The bar fills the bottom indicatorHeight pixels, from the selected child's left edge
            // to its right.
            canvas.drawRect(left, height - this.indicatorHeight, right, bottom, this.indicatorPaint);
        }
        int dividerTop = (height - dividerHeight) / 2;
        // Draws childCount - 1 dividers, one at the right edge of each child except the last.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            int[] dividerColors = tabColors.dividerColors;
            this.dividerPaint.setColor(dividerColors[i % dividerColors.length]);
            canvas.drawLine(child.getRight(), dividerTop, child.getRight(), dividerTop + dividerHeight, this.dividerPaint);
        }
    }
}
