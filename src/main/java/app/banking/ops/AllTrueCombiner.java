package app.banking.ops;

import j.c.x.h_2;

/**
 * Reduces an array of Boolean results to one Boolean; an empty array gives true.
 */
public class AllTrueCombiner implements h_2
{
    public AllTrueCombiner(SessionManager service){}

    @Override
    public Object a(Object results) throws Exception
    {
        Object[] successes = (Object[]) results;
        Boolean allSuccessful = true;
        for (Object successfull : successes)
        {
            // Each element must be a Boolean; a null element throws on unboxing.
            allSuccessful = (allSuccessful && ((Boolean) successfull).booleanValue());
            if (!allSuccessful) {
                break;
            }
        }
        return allSuccessful;
    }
}
