/*
 * Boolean holder that locks on the instance for every read and write, so compareAndSet and
 * getAndSet each run as one indivisible step relative to the other methods; the value starts as
 * false.
 */
package com.sap.xscript.core;

public class AtomicBoolean
{
/**
* Atomic compare and set operation.
*/
public boolean compareAndSet( final boolean expect, final boolean update )
{
	synchronized( this )
	{
		// On a mismatch the value is left unchanged and false is returned.
		if( _value == expect )
		{
			_value = update;
			return true;
		}
		else
		{
			return false;
		}
	}
}

public boolean get()
{
	synchronized( this )
	{
		return _value;
	}
}

public boolean getAndSet( final boolean value )
{
	synchronized( this )
	{
		boolean oldValue = _value;
		_value = value;
		return oldValue;
	}
}

/**
* Sets the boolean value to the given value.
*/
public void set( final boolean value )
{
	synchronized( this )
	{
		_value = value;
	}
}

public String toString()
{
	synchronized( this )
	{
		return BooleanFunction.toString( _value );
	}
}

public AtomicBoolean()
{
}

private boolean _value;
{
	_value = false;
}

}
