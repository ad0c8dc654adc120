package app.util2;

import android.animation.TypeEvaluator;

import androidx.core.graphics.PathParser;

/**
 * Morphs one path data into another for AppUtils.createPropertyValuesHolder (value type 2). Both
 * ends must have node lists that can morph into each other. The returned array is reused between
 * calls.
 */
public class PathDataEvaluator implements TypeEvaluator<PathParser.PathDataNode[]> {

    public PathParser.PathDataNode[] nodeArray;

    @Override
    public PathParser.PathDataNode[] evaluate(float fraction, PathParser.PathDataNode[] startPathData,
                                              PathParser.PathDataNode[] endPathData) {
        // Checked on every call: ends that cannot morph throw here.
        if (!PathParser.canMorph(startPathData, endPathData)) {
            throw new IllegalArgumentException("Can't interpolate between two incompatible pathData");
        }
        // The cached nodes are copied anew when their shape no longer matches the start, such as
        // after the animator gets other paths.
        if (nodeArray == null || !PathParser.canMorph(nodeArray, startPathData)) {
            nodeArray = PathParser.deepCopyNodes(startPathData);
        }
        for (int i = 0; i < startPathData.length; i++) {
            nodeArray[i].interpolatePathDataNode(startPathData[i], endPathData[i], fraction);
        }
        // Always the same array, so a caller must use it before the next evaluate.
        return nodeArray;
    }
}
