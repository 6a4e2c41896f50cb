/*
 * Describes a named simple type through facet fields that plain setters assign, with no checks
 * between them. The base type sits in the inherited base slot, written by setDerivedFrom and read
 * back by getDerivedFrom, while getCode forwards to getBaseType. Names come in local and qualified
 * form; getName and toString both report the qualified one. The private create helper builds the
 * undefined enumeration constant with the same kind of setter calls.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.NullableObject;

public class SimpleType extends DataType {

  /**
   * Creates an enumeration type from the given members, names and base type.
   */
  private static EnumType create(String localName_, EnumValueMap members_, EnumValueList values_, boolean flags_, String qualifiedName_, DataType baseType_) {
    EnumType type_ = new EnumType();
    type_.setLocalName(localName_);
    type_.setMemberMap(members_);
    type_.setMemberList(values_);
    type_.setFlags(flags_);
    type_.setQualifiedName(qualifiedName_);
    type_.setDerivedFrom(baseType_);
    return type_;
  }

  public Annotation getAnnotation(String name_) {
    return getAnnotationMap().getRequiredForCaller(name_, this);
  }

  public AnnotationList getAnnotationList() {
    return annotationList_;
  }

  public AnnotationMap getAnnotationMap() {
    return annotationMap_;
  }

  public boolean getCanBeRemoved() {
    return canBeRemoved_;
  }

  public int getCode() {
    // The code is not stored here but taken from the base type, so a derived type reports whatever
    // code getBaseType resolves to.
    return getBaseType().getCode();
  }

  public DataType getDerivedFrom() {
    // Reads back, from the inherited slot, the base that setDerivedFrom wrote.
    return (DataType) NullableObject.getValue(get_base());
  }

  public boolean getFixedLength() {
    int min_ = getMinLength();
    int max_ = getMaxLength();
    // Fixed only when both bounds match and are non-zero: min 10 and max 10 give true, while the
    // defaults of 0 and 0 give false.
    return min_ == max_ && min_ != 0;
  }

  public String getLocalName() {
    return localName_;
  }

  public int getMaxLength() {
    return maxLength_;
  }

  public int getMinLength() {
    return minLength_;
  }

  @Override
  public String getName() {
    // Sorting a SimpleTypeList with its comparer therefore orders by qualified name.
    return getQualifiedName();
  }

  public int getPrecision() {
    return precision_;
  }

  public String getQualifiedName() {
    return qualifiedName_;
  }

  public int getScale() {
    return scale_;
  }

  public int getSrid() {
    return srid_;
  }

  public TypeFacets getTypeFacets() {
    return typeFacets_;
  }

  public boolean isDerived() {
    // Always true, whatever base has been set.
    return true;
  }

  public boolean isExtension() {
    return isExtension_;
  }

  public boolean isInferred() {
    return isInferred_;
  }

  public boolean isRemoved() {
    return isRemoved_;
  }

  public boolean isUnicode() {
    return isUnicode_;
  }

  public void setCanBeRemoved(boolean value_) {
    canBeRemoved_ = value_;
  }

  public void setDerivedFrom(DataType value_) {
    set_base(value_);
  }

  public void setExtension(boolean value_) {
    isExtension_ = value_;
  }

  public void setInferred(boolean value_) {
    isInferred_ = value_;
  }

  public void setLocalName(String value_) {
    localName_ = value_;
  }

  public void setMaxLength(int value_) {
    maxLength_ = value_;
  }

  public void setMinLength(int value_) {
    minLength_ = value_;
  }

  public void setPrecision(int value_) {
    precision_ = value_;
  }

  public void setQualifiedName(String value_) {
    qualifiedName_ = value_;
  }

  public void setRemoved(boolean value_) {
    isRemoved_ = value_;
  }

  public void setScale(int value_) {
    scale_ = value_;
  }

  public void setSrid(int value_) {
    srid_ = value_;
  }

  public void setTypeFacets(TypeFacets value_) {
    typeFacets_ = value_;
  }

  public void setUnicode(boolean value_) {
    isUnicode_ = value_;
  }

  public String toString() {
    AnyMap map_ = new AnyMap();
    map_.set("@type", StringValue.of("SimpleType"));
    // Only the type tag and the qualified name appear; the facets are left out of the text.
    map_.set("name", StringValue.of(getQualifiedName()));
    return map_.toString();
  }

  private boolean canBeRemoved_ = false;

  private AnnotationList annotationList_ = new AnnotationList();

  private AnnotationMap annotationMap_ = new AnnotationMap();

  private String localName_ = "";

  private int maxLength_ = 0;

  private int minLength_ = 0;

  private int precision_ = 0;

  private String qualifiedName_ = "";

  private boolean isExtension_ = false;

  private boolean isInferred_ = false;

  private boolean isRemoved_ = false;

  /**
   * Unicode is the only flag that starts true; all other boolean flags start false.
   */
  private boolean isUnicode_ = true;

  private int scale_ = 0;

  private int srid_ = 0;

  /**
   * This field has no initializer, so getTypeFacets returns null until setTypeFacets is called.
   */
  private TypeFacets typeFacets_;

  /**
   * Empty enumeration type named "undefined", derived from the unknown type.
   */
  public static final EnumType undefined = create("undefined", EnumValueMap.empty, EnumValueList.empty, false, "undefined", unknown);
}
