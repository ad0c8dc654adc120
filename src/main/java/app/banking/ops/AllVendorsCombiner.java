/*
 * Builds one AllVendorsResponse from five list results, passed on in argument order. It keeps no
 * state, so the one shared instance serves every call.
 */
package app.banking.ops;

import com.cynevel.elvimex.api.model.AllVendorsResponse;

import io.reactivex.functions.Function5;

import java.util.List;

public final class AllVendorsCombiner implements Function5
{
    public static final AllVendorsCombiner instance = new AllVendorsCombiner();

    private AllVendorsCombiner(){}

    @Override
    public final Object apply(Object pReceiverList,Object pGroupList,Object pOuterList,Object pTlkList,Object pGibddList)
    {
        // Each argument must be a List or null; any other type fails the cast.
        return new AllVendorsResponse((List) pReceiverList,(List) pGroupList,(List) pOuterList,(List) pTlkList,(List) pGibddList);
    }
}
