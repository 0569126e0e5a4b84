package com.nostra13.universalimageloader.core.d;

/**
 * Implementation of {@link a} which does nothing.
 */
public class c implements a
{
    /**
     * Does nothing, for places that need an a but no action.
     */
    @Override
    public void a()
    {
    }
}
