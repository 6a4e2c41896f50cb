package com.sap.maf.tools.logon.core.reg;

import com.sap.maf.tools.logon.core.LogonCoreException;

import java.io.Serializable;

/**
 * Meta Property holds the meta information of a property in the SettingsMetaModel
 * 
 * 
 * 
 */

@Deprecated
public class AppSettingsMetaProperty implements Serializable {

	/**
	 * Default serial version UID
	 */

	private static final long serialVersionUID = -2166794445053357946L;

	public static enum PropertyType {

		/**
		 * Represents Byte[] type.
		 */
		Binary,

		/**
		 * Represents String type.
		 */
		String,

		/**
		 * Represents Boolean type.
		 */
		Boolean,

		/**
		 * Represents Byte type.
		 */
		Byte,

		/**
		 * Represents Char type.
		 */
		Int8,

		/**
		 * Represents Short type.
		 */
		Int16,

		/**
		 * Represents Int type.
		 */
		Int32,

		/**
		 * Represents Long type.
		 */
		Int64,

		/**
		 * Represents custom defined type.
		 */
		Complex;
	};

	public static enum CollectionKind {

		/**
		 * For non-collection properties.
		 */
		None,

		/**
		 * For collection properties.
		 */
		Collection;

	}

	private CollectionKind collectionKind;

	private boolean nullable;

	private boolean readOnly;

	private String name;

	private String typeName;

	/**
	 * Returns whether the property is collection type or not
	 */
	public CollectionKind getCollectionKind() {
		return collectionKind;
	}

	/**
	 * Returns whether property is nullable.
	 */
	public boolean isNullable() {
		return nullable;
	}

	/**
	 * Returns whether property is readonly or modifiable
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Returns the name of the property
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns a type enumeration of the type of the property
	 */
	public PropertyType getType() {
		// Matching ignores case, so "edm.string" maps to String as well.
		if (typeName.equalsIgnoreCase("Edm.String")) {
			return PropertyType.String;
		} else if (typeName.equalsIgnoreCase("Edm.Boolean")) {
			return PropertyType.Boolean;
		} else if (typeName.equalsIgnoreCase("Edm.Int8")) {
			return PropertyType.Int8;
		} else if (typeName.equalsIgnoreCase("Edm.Int16")) {
			return PropertyType.Int16;
		} else if (typeName.equalsIgnoreCase("Edm.Int32")) {
			return PropertyType.Int32;
		} else if (typeName.equalsIgnoreCase("Edm.Byte")) {
			return PropertyType.Byte;
		} else if (typeName.equalsIgnoreCase("Edm.Int64")) {
			return PropertyType.Int64;
		} else if (typeName.equalsIgnoreCase("Edm.Binary")) {
			return PropertyType.Binary;
		} else {
			// Any unlisted or unknown name falls through to Complex.
			// A null typeName throws
			// NullPointerException here.
			return PropertyType.Complex;
		}
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * The setters are package-private, so only code in this package fills in a property.
	 */
	void setCollectionKind(CollectionKind collectionKind) {
		this.collectionKind = collectionKind;
	}

	void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	void setName(String name) {
		this.name = name;
	}

	void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Validates the given property value for this property
	 * 
	 * Not implemented
	 * 
	 * @return true in any case
	 */
	public boolean validate(Object propertyValue) throws LogonCoreException {
		// not implemented
		return true;
	}

}
