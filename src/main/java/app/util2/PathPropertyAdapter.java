package app.util2;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

/**
 * Animates a PointF property along a path through a float fraction from 0 to 1, for the
 * platforms before Lollipop where ObjectAnimator cannot follow a Path itself
 * (AppUtils.createPathAnimator and createPathHolder).
 */
public class PathPropertyAdapter<T> extends Property<T, Float> {

    public final Property<T, PointF> property;
    public final PathMeasure pathMeasure;
    public final float pathLength;
    public final float[] position = new float[2];
    public final PointF pointF = new PointF();
    /**
     * What get returns: the last fraction set, 0 before the first set, never read back from the
     * target.
     */
    public float currentFraction;

    public PathPropertyAdapter(Property<T, PointF> property, Path path) {
        super(Float.class, property.getName());
        this.property = property;
        this.pathMeasure = new PathMeasure(path, false);
        this.pathLength = pathMeasure.getLength();
    }

    @Override
    public Float get(T object) {
        return currentFraction;
    }

    @Override
    public void set(T target, Float fraction) {
        currentFraction = fraction;
        // Example: on a path 200 px long, fraction 0.25 gives the point 50 px along it. No tangent
        // is needed, hence null.
        pathMeasure.getPosTan(pathLength * fraction, position, null);
        pointF.x = position[0];
        pointF.y = position[1];
        // The same PointF goes to every set, so the property must copy its coordinates, not keep
        // the object.
        property.set(target, pointF);
    }
}
