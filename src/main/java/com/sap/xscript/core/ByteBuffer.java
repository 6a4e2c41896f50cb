package com.sap.xscript.core;

/**
 * Growable byte array. _length counts the bytes in use and _capacity is the size of the backing
 * array.
 */
public class ByteBuffer
{
/**
* Creates a new byte buffer with a default initial capacity.
*/
public ByteBuffer()
{
	this( 16 );
}

/**
* Creates a new byte buffer with the given initial capacity.
*/
public ByteBuffer( final int initialCapacity )
{
	this._buffer = new byte[initialCapacity];
	this._capacity = initialCapacity;
	this._length = 0;
}

/**
 * Returns the backing array itself, including any bytes past the length.
 */
public byte[] internalArray()
{
	return this._buffer;
}

/**
* Appends the element to the end of the buffer.
*/
public void add( final byte value )
{
	final int index = this._length;
	// Growth goes through setLength, which also advances _length.
	if( index >= this._capacity )
	{
		this.setLength( index + 1 );
		this._buffer[index] = value;
	}
	else
	{
		this._buffer[index] = value;
		this._length = index + 1;
	}
}

/**
* Appends all elements in data to this buffer.
*/
public void append( final byte[] data )
{
	if( data == null )
	{
		/*  Append the string "null" for a null array.
		 */
		this.add( ( byte )110 );
		this.add( ( byte )117 );
		this.add( ( byte )108 );
		this.add( ( byte )108 );
		return;
	}
	int startIndex = this._length;
	int arrayLength = data.length;
	// Sets the new length first so the target array has room before copying.
	this.setLength( startIndex + arrayLength );
	byte[] target = this._buffer;
	for( int i = 0; i < arrayLength; i++ )
	{
		target[startIndex + i] = data[i];
	}
}

private void checkIndex( final int index )
{
	final int length = this.getLength();
	if( index < 0 || index >= length )
	{
		Assert.error( CharBuffer.join2( CharBuffer.join3( CharBuffer.join2( "ByteBuffer: index out of bounds (index = ", IntFunction.toString( index ) ), ", length = ", IntFunction.toString( length ) ), ")" ) );
	}
}

/**
* Sets the length to zero.
*/
public void clear()
{
	// Keeps the array and its old contents; only the length is reset.
	this._length = 0;
}

/**
* Returns the element at the given position.
*/
public byte get( final int index )
{
	this.checkIndex( index );
	return this._buffer[index];
}

/**
* Returns length.
*/
public int getLength()
{
	return this._length;
}

/**
* Returns the range of values from *start* (including) to *end* (excluding).
*/
public byte[] getRange( final int start, final int end )
{
	// Equal bounds return the shared BinaryConstant.empty rather than a new array.
	if( start == end )
	{
		return BinaryConstant.empty;
	}
	else
	{
		return BinaryFunction.slice( this._buffer, start, end );
	}
}

/**
 * Reverses the used bytes in place, swapping from both ends.
 */
public void reverse()
{
	final int length = this.getLength();
	final int halfLength = length / 2;
	for( int index = 0; index < halfLength; index++ )
	{
		final int otherIndex = length - index - 1;
		byte temp = this.get( index );
		this.set( index, this.get( otherIndex ) );
		this.set( otherIndex, temp );
	}
}

/**
* Set the value at the position. The value must already exist and must be
* between 0 and length-1, otherwise an error will be raised.
*/
public void set( final int index, final byte data )
{
	this.checkIndex( index );
	this._buffer[index] = data;
}

public void setLength( final int newLength )
{
	// Capacity becomes twice the requested length; for example, capacity 16 with 20 requested
	// gives 40. Growth also happens when the length equals the capacity. Shrinking keeps the
	// array.
	if( newLength >= this._capacity )
	{
		/*  Grow the array to twice the new length.
		 */
		final int newCapacity = newLength * 2;
		final byte[] newBuffer = new byte[newCapacity];
		System.arraycopy( this._buffer, 0, newBuffer, 0, this._length );
		this._buffer = newBuffer;
		this._capacity = newCapacity;
	}
	this._length = newLength;
}

/**
 * Overwrites existing positions starting at start and never changes the length.
 */
public void setRange( final int start, final byte[] data )
{
	int length = this.getLength();
	int dataLength = data.length;
	/*  Check the bounds only when the range may exceed them.
	 */
	if( start < 0 || start + dataLength >= length )
	{
		this.checkIndex( start );
		this.checkIndex( start + dataLength - 1 );
	}
	byte[] targetBuffer = this._buffer;
	for( int i = 0; i < dataLength; i++ )
	{
		targetBuffer[start + i] = data[i];
	}
}

/**
* Returns a binary representation of this buffer
*/
public byte[] toBinary()
{
	// When the buffer is exactly full, slice returns _buffer itself, so the result then shares
	// storage with this buffer.
	return this.getRange( 0, this._length );
}

private int _length;
{
	this._length = 0;
}

private int _capacity;
{
	this._capacity = 0;
}

private byte[] _buffer;

/**
* Creates a new buffer wrapping the given array.
*/
public static ByteBuffer withArray( byte[] buffer )
{
	// Wraps the array without copying, so writes land in it until growth reallocates.
	return new ByteBuffer( buffer, buffer.length );
}

/**
* Creates a new buffer wrapping an existing array with the given length.
*/
public static ByteBuffer withArray( byte[] buffer, int length )
{
	return new ByteBuffer( buffer, length );
}

/**
* Wrapper buffer only constructor.
*/
private ByteBuffer( byte[] buffer, int fillLength )
{
	this._buffer = buffer;
	this._capacity = buffer.length;
	this._length = fillLength;
}

}
