/*
 * Equality that refuses every test: equal always throws UndefinedException, and the Ignore calls
 * only mark both arguments as unused.
 */
package com.sap.xscript.core;

class UndefinedEquality extends Equality
{
    // =======================================================================
    //  EQUALITY RESPONSIBILITIES
    // =======================================================================

    @Override
    public boolean equal(final Object left, final Object right)
    {
        Ignore.valueOf_any(left);
        Ignore.valueOf_any(right);
        throw new UndefinedException();
    }
}
