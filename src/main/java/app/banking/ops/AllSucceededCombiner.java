/*
 * Folds an array of Boolean results into one Boolean that is true only when every element is true.
 */
package app.banking.ops;

import io.reactivex.functions.Function;

public class AllSucceededCombiner implements Function
{
    public AllSucceededCombiner(SessionManager service){}

    @Override
    public Object apply(Object results) throws Exception
    {
        Object[] successes = (Object[]) results;
        Boolean allSuccessful = true;
        for (Object successfull : successes)
        {
            // Each element must be a non-null Boolean or the cast or unboxing throws. The loop
            // stops at the first false, and an empty array leaves the result true.
            allSuccessful = (allSuccessful && ((Boolean) successfull).booleanValue());
            if (!allSuccessful) {
                break;
            }
        }
        return allSuccessful;
    }
}
