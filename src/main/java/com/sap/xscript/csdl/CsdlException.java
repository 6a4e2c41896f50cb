/*
 * Exception type for CSDL errors, derived from DataSchemaException and mostly built through static
 * factories. The private helpers pass the message and cause to the constructor and also record
 * them through setMessage and setCause. cannotFetch and unknownSchema append the URI or namespace
 * to a fixed prefix.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.data.DataSchemaException;

public class CsdlException
	extends DataSchemaException
{
	protected CsdlException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CsdlException()
	{
	}
	
	public static CsdlException cannotFetch(final String uri)
	{
		return withMessage(CharBuffer.join2("Cannot fetch: ", uri));
	}
	
	public static CsdlException unknownSchema(final String namespace)
	{
		return withMessage(CharBuffer.join2("Unknown schema: ", namespace));
	}

	public static CsdlException withCause(final RuntimeException cause)
	{
		return _new1(cause);
	}

	public static CsdlException withCauseAndMessage(final RuntimeException cause, final String message)
	{
		return _new2(cause, message);
	}

	public static CsdlException withMessage(final String message)
	{
		return _new3(message);
	}

	private static CsdlException _new1(final RuntimeException cause)
	{
		// The message handed to the constructor is null here, so only the cause is recorded.
		final CsdlException instance = new CsdlException(null, cause);
		instance.setCause(cause);
		return instance;
	}

	private static CsdlException _new2(final RuntimeException cause, final String message)
	{
		final CsdlException instance = new CsdlException(message, cause);
		instance.setCause(cause);
		instance.setMessage(message);
		return instance;
	}

	private static CsdlException _new3(final String message)
	{
		final CsdlException instance = new CsdlException(message, null);
		instance.setMessage(message);
		return instance;
	}
}
