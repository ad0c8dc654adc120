package app.banking.ops;

import j.c.x.h_2;

/**
 * Reduces an array of Boolean results to one Boolean; an empty array gives true, and a null
 * element throws.
 */
public class AllSucceededCombiner implements h_2
{
    public AllSucceededCombiner(SessionManager service){}

    @Override
    public Object a(Object results) throws Exception
    {
        Object[] successes = (Object[]) results;
        Boolean allSuccessful = true;
        for (Object successfull : successes)
        {
            allSuccessful = (allSuccessful && ((Boolean) successfull).booleanValue());
            if (!allSuccessful) {
                break;
            }
        }
        return allSuccessful;
    }
}
