package app.banking.ops;

import j.c.x.h_2;

import java.util.ArrayList;

/**
 * Shared instance; each call returns a new mutable list, so callers can change it freely.
 */
public final class EmptyListOnError implements h_2
{
    public static final EmptyListOnError instance = new EmptyListOnError();

    private EmptyListOnError(){}

    // Replaces any failure with an empty list.
    @Override
    public final Object a(Object failure)
    {
        return new ArrayList<>();
    }
}
