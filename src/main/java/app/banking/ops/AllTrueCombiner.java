/*
 * Reduces an array of Boolean results to a single Boolean that is true only if all elements are
 * true.
 */
package app.banking.ops;

import io.reactivex.functions.Function;

public class AllTrueCombiner implements Function
{
    public AllTrueCombiner(SessionManager service){}

    @Override
    public Object apply(Object results) throws Exception
    {
        Object[] successes = (Object[]) results;
        Boolean allSuccessful = true;
        for (Object successfull : successes)
        {
            // Elements must be non-null Booleans. For example, {true, false, true} stops at the
            // second element and gives false, while {} gives true.
            allSuccessful = (allSuccessful && ((Boolean) successfull).booleanValue());
            if (!allSuccessful) {
                break;
            }
        }
        return allSuccessful;
    }
}
