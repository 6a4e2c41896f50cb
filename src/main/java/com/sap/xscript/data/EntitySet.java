/*
 * Holds the metadata of one entity set: its local and qualified names, resource and target paths,
 * entity type, flags, annotations, navigation bindings to other entity sets, and metrics. Strings
 * start empty, flags start false or zero, and each instance gets its own fresh annotation and
 * binding collections. The entity type has no default, so it must be set before it is read.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.UndefinedException;

public class EntitySet {
	/**
	 * Assigns each value through its setter. Its only caller in this class is the `undefined`
	 * constant.
	 */
	private static EntitySet _new1(final String p1, final String p2, final EntityType p3, final String p4) {
		EntitySet newInstance = new EntitySet();
		newInstance.setLocalName(p1);
		newInstance.setQualifiedName(p2);
		newInstance.setEntityType(p3);
		newInstance.setResourcePath(p4);
		return newInstance;
	}

	public Annotation getAnnotation(final String term) {
		// Looks the term up in the annotation map and passes this set as the caller to
		// `getRequiredForCaller`.
		return getAnnotationMap().getRequiredForCaller(term, this);
	}

	public AnnotationList getAnnotationList() {
		return annotationList_;
	}

	public AnnotationMap getAnnotationMap() {
		return annotationMap_;
	}

	public EntitySet getBinding(final String name) {
		EntitySet entitySet_result = getPathBindings().get(name);
		if (entitySet_result == null) {
			// Runs when `pathBindings_` has no entry for the name. For example, name "Orders" in
			// set "NS.Customers" gives "Navigation property 'Orders' is not bound in entity set
			// 'NS.Customers'."
			throw UndefinedException.withMessage(CharBuffer.join5("Navigation property '", name, "' is not bound in entity set '", getQualifiedName(), "'."));
		}
		return entitySet_result;
	}

	public boolean getCanBeRemoved() {
		return canBeRemoved_;
	}

	public EntityType getEntityType() {
		// `entityType_` stays null until `setEntityType` runs, so the value is passed through
		// `CheckProperty.isDefined` with the property name `EntitySet.entityType`.
		return (EntityType) CheckProperty.isDefined(this, "EntitySet.entityType", entityType_);
	}

	public String getLocalName() {
		return localName_;
	}

	public EntitySetMetrics getMetrics() {
		return metrics_;
	}

	/**
	 * The name identical to the fully qualified name of the `EntitySet`.
	 */
	public String getName() {
		// Sorting by name and `toString` both go through this, so they see the qualified name,
		// never the local name.
		return getQualifiedName();
	}

	public EntitySetMap getPathBindings() {
		return pathBindings_;
	}

	public String getQualifiedName() {
		return qualifiedName_;
	}

	public String getResourcePath() {
		return resourcePath_;
	}

	public int getSystemFlags() {
		return systemFlags_;
	}

	public String getTargetPath() {
		return targetPath_;
	}

	public boolean isExtension() {
		return isExtension_;
	}

	public boolean isRemoved() {
		return isRemoved_;
	}

	public boolean isSingleton() {
		return isSingleton_;
	}

	public void setCanBeRemoved(final boolean value) {
		canBeRemoved_ = value;
	}

	public void setEntityType(final EntityType value) {
		entityType_ = value;
	}

	public void setExtension(final boolean value) {
		isExtension_ = value;
	}

	public void setLocalName(final String value) {
		localName_ = value;
	}

	public void setQualifiedName(final String value) {
		qualifiedName_ = value;
	}

	public void setRemoved(final boolean value) {
		isRemoved_ = value;
	}

	public void setResourcePath(final String value) {
		resourcePath_ = value;
	}

	public void setSingleton(final boolean value) {
		isSingleton_ = value;
	}

	public void setSystemFlags(final int value) {
		systemFlags_ = value;
	}

	public void setTargetPath(final String value) {
		targetPath_ = value;
	}

	public String toString() {
		// Output holds only the type tag and the qualified name; the other properties are left
		// out.
		AnyMap map = new AnyMap();
		map.set("@type",StringValue.of("EntitySet"));
		map.set("name",StringValue.of(getQualifiedName()));
		return map.toString();
	}

	public static EntitySet undefinedIfNull(final EntitySet entitySet) {
		return Default_undefined_EntitySet.ifNull(entitySet);
	}

	private EntityType entityType_;
	private boolean canBeRemoved_ = false;
	private boolean isRemoved_ = false;
	private String localName_ = "";
	private String qualifiedName_ = "";
	private String resourcePath_ = "";
	private String targetPath_ = "";
	private boolean isExtension_ = false;
	private int systemFlags_ = 0;
	private AnnotationList annotationList_ = new AnnotationList();
	private AnnotationMap annotationMap_ = new AnnotationMap();
	private EntitySetMap pathBindings_ = new EntitySetMap();
	private boolean isSingleton_ = false;
	private EntitySetMetrics metrics_ = new EntitySetMetrics();
	/**
	 * Shared placeholder instance whose names and resource path are "UNKNOWN" and whose type is
	 * `EntityType.undefined`.
	 */
	public static final EntitySet undefined = _new1("UNKNOWN","UNKNOWN",EntityType.undefined,"UNKNOWN");
}
