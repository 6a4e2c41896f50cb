/*
 * Comparer that refuses every comparison: compare always throws UndefinedException, and the Ignore
 * calls only mark both arguments as unused.
 */
package com.sap.xscript.core;

class UndefinedComparer extends Comparer
{
    // =======================================================================
    //  COMPARER RESPONSIBILITIES
    // =======================================================================

    @Override
    public int compare(final Object left, final Object right)
    {
        Ignore.valueOf_any(left);
        Ignore.valueOf_any(right);
        throw new UndefinedException();
    }
}
