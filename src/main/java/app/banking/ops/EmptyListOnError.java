/*
 * Stateless error-recovery function; the one shared instance serves all streams.
 */
package app.banking.ops;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class EmptyListOnError implements Function
{
    public static final EmptyListOnError instance = new EmptyListOnError();

    private EmptyListOnError(){}

    // Replaces any failure with an empty list.
    @Override
    public final Object apply(Object failure)
    {
        // A new list is made on each call, so one caller's changes never reach another's result.
        return new ArrayList<>();
    }
}
