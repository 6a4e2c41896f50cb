/*
 * Base class for supplying the text behind a URI and namespace; subclasses must override
 * fetch(uri), whose default throws CsdlException. accept rejects namespaces starting with
 * "Org.OData.", and ignore rejects none.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.StringFunction;

public abstract class CsdlFetcher
{
	public String fetch(String uri)
	{
		throw CsdlException.withMessage("CsdlFetcher.fetch(uri) was not implemented.");
	}
	
	public boolean accept(final String uri, final String namespace)
	{
		Ignore.valueOf_string(uri);
		return !StringFunction.startsWith(namespace, "Org.OData.");
	}

	public String fetch(final String uri, final String namespace)
	{
		return fetch(uri);
	}
	
	public boolean ignore(final String uri, final String namespace)
	{
		Ignore.valueOf_string(uri);
		Ignore.valueOf_string(namespace);
		return false;
	}
}
