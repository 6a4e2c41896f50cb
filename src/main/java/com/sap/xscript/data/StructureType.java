package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.ObjectFactory;
import com.sap.xscript.core.UndefinedException;

/**
 * Stores the data type information needed to instantiate and access objects of that type.
 */
public abstract class StructureType extends DataType {

  private boolean canBeRemoved_ = false;
  private boolean isRemoved_ = false;
  private String localName_ = "";
  private String qualifiedName_ = "";
  private boolean isAbstract_ = false;
  private boolean isOpenType_ = false;
  private AnnotationList annotationList_ = new AnnotationList();
  private AnnotationMap annotationMap_ = new AnnotationMap();
  /**
   * This field and the next five have no initializer and stay null until their setters run. Their
   * getters route them through CheckProperty.isDefined with a label naming the property, instead
   * of returning the field directly.
   */
  private PropertyInfoList propertyList_;
  private PropertyInfoList structuralProperties_;
  private PropertyInfoList navigationProperties_;
  private PropertyInfoList streamProperties_;
  private PropertyInfoList complexProperties_;
  private PropertyInfoMap propertyMap_;
  /**
   * Unlike the property collections, getObjectFactory returns this field unchecked, so it is null
   * until setObjectFactory runs.
   */
  private ObjectFactory objectFactory_;

  /**
   * Properties declared as extensions of properties of another structure type.
   */
  private PropertyInfoList extensionProperties_ = new PropertyInfoList();
  private boolean isExtension_ = false;
  private boolean isInferred_ = false;

  public boolean getCanBeRemoved() {
    return canBeRemoved_;
  }

  public void setCanBeRemoved(boolean value) {
    this.canBeRemoved_ = value;
  }

  public boolean isRemoved() {
    return isRemoved_;
  }

  public void setRemoved(boolean value) {
    this.isRemoved_ = value;
  }

  public ObjectFactory getObjectFactory() {
    return objectFactory_;
  }

  public void setObjectFactory(ObjectFactory objectFactory) {
    this.objectFactory_ = objectFactory;
  }

  public String getLocalName() {
    return localName_;
  }

  public void setLocalName(String value) {
    this.localName_ = value;
  }

  public String getQualifiedName() {
    return qualifiedName_;
  }

  public void setQualifiedName(String value) {
    this.qualifiedName_ = value;
  }

  /**
   * The name is the qualified name, as for EnumType and SimpleType.
   */
  @Override
  public String getName() {
    return getQualifiedName();
  }

  /**
   * Specifies whether the type is abstract, i.e. cannot be used directly to create instances.
   */
  public boolean isAbstract() {
    return isAbstract_;
  }

  public void setAbstract(boolean value) {
    this.isAbstract_ = value;
  }

  /**
   * Specifies whether the type is an open type and thus recognizes dynamic properties.
   */
  public boolean isOpenType() {
    return isOpenType_;
  }

  public void setOpenType(boolean value) {
    this.isOpenType_ = value;
  }

  /**
   * The list of annotations of this type.
   */
  public AnnotationList getAnnotationList() {
    return annotationList_;
  }

  /**
   * The annotations of this type, keyed by term.
   */
  public AnnotationMap getAnnotationMap() {
    return annotationMap_;
  }

  /**
   * Retrieves the annotation with the given term from the type's annotation map; it is required to be present.
   */
  public Annotation getAnnotation(String term) {
    return getAnnotationMap().getRequiredForCaller(term, this);
  }

  public void setPropertyList(PropertyInfoList value) {
    propertyList_ = value;
  }

  public PropertyInfoList getPropertyList() {
    return (PropertyInfoList) CheckProperty.isDefined(this, "StructureType.propertyList", propertyList_);
  }

  /** Map of properties by name. */
  public void setPropertyMap(PropertyInfoMap value) {
    this.propertyMap_ = value;
  }

  public PropertyInfoMap getPropertyMap() {
    return (PropertyInfoMap) CheckProperty.isDefined(this, "StructureType.propertyMap", propertyMap_);
  }

  public void setStructuralProperties(PropertyInfoList value) {
    structuralProperties_ = value;
  }

  /**
   * The structural (non-navigation) properties of the type.
   */
  public PropertyInfoList getStructuralProperties() {
    return (PropertyInfoList) CheckProperty.isDefined(this, "StructureType.structuralProperties", structuralProperties_);
  }

  public void setNavigationProperties(PropertyInfoList value) {
    navigationProperties_ = value;
  }

  /**
   * The navigation properties of the type.
   */
  public PropertyInfoList getNavigationProperties() {
    return (PropertyInfoList) CheckProperty.isDefined(this, "StructureType.navigationProperties", navigationProperties_);
  }

  public void setStreamProperties(PropertyInfoList value) {
    streamProperties_ = value;
  }

  /**
   * The stream properties of the type.
   */
  public PropertyInfoList getStreamProperties() {
    return (PropertyInfoList) CheckProperty.isDefined(this, "StructureType.streamProperties", streamProperties_);
  }

  public void setComplexProperties(PropertyInfoList value) {
    complexProperties_ = value;
  }

  /**
   * Retrieves the list of complex properties.
   */
  public PropertyInfoList getComplexProperties() {
    return (PropertyInfoList) CheckProperty.isDefined(this, "StructureType.complexProperties", complexProperties_);
  }

  /**
   * Retrieves the property with the given name, throwing an {@link UndefinedException} if the type has no such property.
   */
  public PropertyInfo getProperty(final String propertyName) {
    PropertyInfo property = getPropertyMap().get(propertyName);

    if (property == null) {
      // The type kind in the message comes from isComplex and isEntity. It is " complex", "
      // entity", both, or empty when neither applies. For example: "Property 'name' not found in
      // entity type 'Ns.Customer'."
      String where = isComplex() ? " complex" : "";
      where += isEntity() ? " entity" : "";

      // A missing name always ends here; this method never returns null.
      throw UndefinedException.withMessage(
          CharBuffer.join7("Property '", propertyName, "' not found in", where, " type '", getQualifiedName(), "'.")
      );
    }

    return property;
  }

  public void setExtensionProperties(PropertyInfoList value) {
    extensionProperties_ = value;
  }

  public PropertyInfoList getExtensionProperties() {
    // Returned without a CheckProperty check. It starts as an empty list, but after
    // setExtensionProperties(null) this returns null.
    return extensionProperties_;
  }

  public void setExtension(boolean value) {
    isExtension_ = value;
  }

  /**
   * Specifies if this type is an extension of another type (complex type or entity type).
   */
  public boolean isExtension() {
    return isExtension_;
  }

  public void setInferred(boolean value) {
    isInferred_ = value;
  }

  /**
   * Specifies that the type was inferred rather than originally defined.
   */
  public boolean isInferred() {
    return isInferred_;
  }

}
