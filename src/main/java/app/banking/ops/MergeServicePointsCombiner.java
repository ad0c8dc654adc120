package app.banking.ops;

import com.cynevel.elvimex.api.model.GetServicePointsResponse;

import j.c.x.b;

/**
 * Folds service-point responses together by merging the branch into the root and returning the
 * same root object.
 */
public final class MergeServicePointsCombiner implements b
{
    public static final MergeServicePointsCombiner instance = new MergeServicePointsCombiner();

    private MergeServicePointsCombiner(){}

    @Override
    public final Object a(Object root,Object branch)
    {
        GetServicePointsResponse mergedSet = (GetServicePointsResponse) root;
        // The root is mutated in place, so callers holding it see the merged content.
        mergedSet.merge((GetServicePointsResponse) branch);
        return mergedSet;
    }
}
