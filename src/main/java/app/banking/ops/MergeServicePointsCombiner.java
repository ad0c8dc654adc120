/*
 * Combines two service-point responses by calling merge on the first with the second. It returns
 * that first object, not a new one.
 */
package app.banking.ops;

import com.cynevel.elvimex.api.model.GetServicePointsResponse;

import io.reactivex.functions.BiFunction;

public final class MergeServicePointsCombiner implements BiFunction
{
    public static final MergeServicePointsCombiner instance = new MergeServicePointsCombiner();

    private MergeServicePointsCombiner(){}

    @Override
    public final Object apply(Object root,Object branch)
    {
        GetServicePointsResponse mergedSet = (GetServicePointsResponse) root;
        // Both arguments must be GetServicePointsResponse instances or the casts throw.
        mergedSet.merge((GetServicePointsResponse) branch);
        return mergedSet;
    }
}
