/*
 * Mutable record describing an association with two ends. Each end has its own type name, role
 * name, two flags, an onDelete code and a partner name. The record also holds principal and
 * dependent roles and a StringMap of referential constraints. Every accessor reads or writes its
 * field directly, with no checks.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.data.StringMap;

class CsdlAssociation {

	/* public: properties */
	public String getDependentRole() {
		// Unlike the two name fields, the role, type and partner strings have no default, so these
		// getters return null until set.
		return dependentRole_;
	}

	public boolean getEndMany1() {
		return endMany1_;
	}

	public boolean getEndMany2() {
		return endMany2_;
	}

	public String getEndRole1() {
		return endRole1_;
	}

	public String getEndRole2() {
		return endRole2_;
	}

	public String getEndType1() {
		return endType1_;
	}

	public String getEndType2() {
		return endType2_;
	}

	public boolean getEndZero1() {
		return endZero1_;
	}

	public boolean getEndZero2() {
		return endZero2_;
	}

	public String getLocalName() {
		return localName_;
	}

	public int getOnDelete1() {
		return onDelete1_;
	}

	public int getOnDelete2() {
		return onDelete2_;
	}

	public String getPartner1() {
		return partner1_;
	}

	public String getPartner2() {
		return partner2_;
	}

	public String getPrincipalRole() {
		return principalRole_;
	}

	public String getQualifiedName() {
		return qualifiedName_;
	}

	public StringMap getReferentialConstraints() {
		return referentialConstraints_;
	}
	
	public void setDependentRole(final String value) {
		dependentRole_ = value;
	}

	public void setEndMany1(final boolean value) {
		endMany1_ = value;
	}

	public void setEndMany2(final boolean value) {
		endMany2_ = value;
	}

	public void setEndRole1(final String value) {
		endRole1_ = value;
	}

	public void setEndRole2(final String value) {
		endRole2_ = value;
	}

	public void setEndType1(final String value) {
		endType1_ = value;
	}

	public void setEndType2(final String value) {
		endType2_ = value;
	}

	public void setEndZero1(final boolean value) {
		endZero1_ = value;
	}

	public void setEndZero2(final boolean value) {
		endZero2_ = value;
	}

	public void setLocalName(final String value) {
		localName_ = value;
	}

	public void setOnDelete1(final int value) {
		onDelete1_ = value;
	}

	public void setOnDelete2(final int value) {
		onDelete2_ = value;
	}

	public void setPartner1(final String value) {
		partner1_ = value;
	}

	public void setPartner2(final String value) {
		partner2_ = value;
	}

	public void setPrincipalRole(final String value) {
		principalRole_ = value;
	}

	public void setQualifiedName(final String value) {
		qualifiedName_ = value;
	}

	public void setReferentialConstraints(final StringMap value) {
		referentialConstraints_ = value;
	}

	/* private fields */
	private String localName_ = "";
	/**
	 * Starts as the empty string, as localName_ above does, so neither name is null before being
	 * set.
	 */
	private String qualifiedName_ = "";
	/**
	 * Describes the first end: type and role default to null, and both flags default to false.
	 */
	private String endType1_;
	private String endRole1_;
	private boolean endMany1_ = false;
	private boolean endZero1_ = false;
	/**
	 * The same four properties for the second end, with the same defaults.
	 */
	private String endType2_;
	private String endRole2_;
	private boolean endMany2_ = false;
	private boolean endZero2_ = false;
	/**
	 * Both onDelete codes default to 0 and are stored as given, with no range check.
	 */
	private int onDelete1_ = 0;
	private int onDelete2_ = 0;
	private String principalRole_;
	private String dependentRole_;
	private String partner1_;
	private String partner2_;
	/**
	 * Defaults to the shared StringMap.empty instance, so every association that has not been
	 * given its own map returns that same object.
	 */
	private StringMap referentialConstraints_ = StringMap.empty;
}
