package com.sap.maf.tools.logon.core.reg;

/**
 * Application Settings property with its value, which cannot be updated.
 * 
 */
@Deprecated
public class AppSettingsReadOnlyProperty extends AppSettingsMetaProperty {

	private static final long serialVersionUID = -3493427409466306224L;
	protected Object value;

	AppSettingsReadOnlyProperty(Object value) {
		this.value = value;
	}

	/**
	 * Value of this Application Settings Property
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * The property as an Atom properties element, e.g. {@code <d:UserName>joe</d:UserName>}.
	 */
	String toXML() {
		// A null value is written as an empty element marked m:null, not as an empty string.
		if (value == null) {
			return "<d:" + getName() + " m:null=\"true\"/>\n";
		}
		// Escapes &, < and > so the value cannot break the XML; & goes first so the entities added
		// after it are not escaped twice.
		String text = value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<d:" + getName() + ">" + text + "</d:" + getName() + ">\n";
	}
}
