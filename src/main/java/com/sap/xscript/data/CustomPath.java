/*
 * Describes where a property value goes in an Atom syndication entry: an element name, an optional
 * child element beneath it, a keep-in-content flag and the owning property. fromTarget turns a
 * syndication target name into such a path by splitting an "element/child" string at its slash,
 * and the private factories fill in the matching fields.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;

public class CustomPath
{
	private String atomChild_;
	private String atomElement_;
	private boolean keepInContent_;
	private PropertyInfo myProperty_;
	
	/**
	 * A new path has an empty element and keepInContent false, while the child and the property
	 * stay null until set.
	 */
	public CustomPath()
	{
		atomElement_ = "";
		keepInContent_ = false;
	}
	
	public String getAtomChild()
	{
		return atomChild_;
	}
	
	public String getAtomElement()
	{
		return atomElement_;
	}
	
	public boolean getKeepInContent()
	{
		return keepInContent_;
	}
	
	public PropertyInfo getMyProperty()
	{
		// Unlike the other getters, this one passes the field through CheckProperty.isDefined
		// under the name "CustomPath.myProperty" instead of returning it directly.
		return (PropertyInfo) CheckProperty.isDefined(this, "CustomPath.myProperty", myProperty_);
	}
	
	public void setAtomChild(String value)
	{
		atomChild_ = value;
	}
	
	public void setAtomElement(String value)
	{
		atomElement_ = value;
	}
	
	public void setKeepInContent(boolean value)
	{
		keepInContent_ = value;
	}
	
	public void setMyProperty(PropertyInfo value)
	{
		myProperty_ = value;
	}
	
	/**
	 * Returns null for any target other than the twelve Syndication names listed. For example
	 * "SyndicationAuthorEmail" maps to "author/email", and "SyndicationTitle" maps to "title",
	 * which has no slash, so only the element is set and the child stays null.
	 */
	public static CustomPath fromTarget(String target)
	{
		String result;
		if (StringOperator.equal(target, "SyndicationAuthorEmail"))
			result = "author/email";
		else if (StringOperator.equal(target, "SyndicationAuthorName"))
			result = "author/name";
		else if (StringOperator.equal(target, "SyndicationAuthorUri"))
			result = "author/uri";
		else if (StringOperator.equal(target, "SyndicationContributorEmail"))
			result = "contributor/email";
		else if (StringOperator.equal(target, "SyndicationContributorName"))
			result = "contributor/name";
		else if (StringOperator.equal(target, "SyndicationContributorUri"))
			result = "contributor/uri";
		else if (StringOperator.equal(target, "SyndicationPublished"))
			result = "published";
		else if (StringOperator.equal(target, "SyndicationRights"))
			result = "rights";
		else if (StringOperator.equal(target, "SyndicationSubtitle"))
			result = "subtitle";
		else if (StringOperator.equal(target, "SyndicationSummary"))
			result = "summary";
		else if (StringOperator.equal(target, "SyndicationTitle"))
			result = "title";
		else if (StringOperator.equal(target, "SyndicationUpdated"))
			result = "updated";
		else return null;

		final String path = NullableString.getValue(result);
		int slash = StringFunction.indexOf(path, "/");
		// The text after the slash becomes the child and the text before it the element:
		// "author/email" has its slash at index 6, giving element "author" and child "email".
		if(slash != -1)
			return CustomPath.fromChildAndElement(StringFunction.substring(path, slash + 1), StringFunction.substring(path, 0, slash));

		return CustomPath.fromElement(path);
	}
	
	private static CustomPath fromChildAndElement(String child, String element)
	{
		CustomPath result = new CustomPath();
		result.setAtomChild(child);
		result.setAtomElement(element);
		return result;
	}
	
	private static CustomPath fromElement(String element)
	{
		CustomPath result = new CustomPath();
		result.setAtomElement(element);
		return result;
	}
}
