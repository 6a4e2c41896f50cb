/*
 * Int holder that locks on the instance for every access, which makes compareAndSet and getAndSet
 * atomic relative to get, set and toString; the value starts at 0.
 */
package com.sap.xscript.core;

public class AtomicInt
{
/**
* Atomic compare and set operation.
*/
public boolean compareAndSet( final int expect, final int update )
{
	synchronized( this )
	{
		// Example: with value 5, compareAndSet(5, 6) stores 6 and returns true, and a repeat of
		// the same call returns false.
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

public int get()
{
	synchronized( this )
	{
		return _value;
	}
}

public int getAndSet( final int value )
{
	synchronized( this )
	{
		int oldValue = _value;
		_value = value;
		return oldValue;
	}
}

/**
* Sets the int value to the given value.
*/
public void set( final int value )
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
		return IntFunction.toString( _value );
	}
}

public AtomicInt()
{
}

private int _value;
{
	_value = 0;
}

}
