package com.sap.xscript.core;

public class BooleanArray
{
public BooleanArray( final int size )
{
	// All entries start as false. Out-of-range indices raise Java's
	// ArrayIndexOutOfBoundsException.
	_buffer = new boolean[size];
}

/**
* Returns the value at the given index. If the index is not between 0 and
* size-1 the system raises an error.
*/
public boolean get( final int index )
{
	return this._buffer[index];
}

/**
* Returns the size of the array.
*/
public int length()
{
	return this._buffer.length;
}

/**
* Sets the new value at the given index. If the index is not between 0 and
* size-1 the system raises an error.
*/
public void set( final int index, final boolean value )
{
	this._buffer[index] = value;
}

private boolean[] _buffer;

}
