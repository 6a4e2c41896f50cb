package com.sap.xscript.data;

/**
 * Represents type facets, such as nullability, maximum length, precision, scale, and default value.
 */
public class TypeFacets {
  /** Sentinel for min and max length facets for types that can be of arbitrary length. */
  public static final int ANY_LENGTH = 0x0;

  /** Scale sentinel for a floating-point number which can be scaled independent of its precision. */
  public static final int FLOATING_SCALE = Integer.MIN_VALUE;

  /** Default value indicating that the precision is not specified. */
  public static final int ANY_PRECISION = 0x0;

  /** Sentinel indicating a variable scale. */
  public static final int VARIABLE_SCALE = Integer.MAX_VALUE;

  /** Sentinel indicating a variable spatial reference system. */
  public static final int VARIABLE_SRID = Integer.MAX_VALUE;

  /** Initially not set. */
  private Boolean isNullable_;

  /** Initially not set. */
  private Boolean isUnicode_;

  /** Initially not set. */
  private Boolean readOnly_;

  /** If not specified, there is no lower length limit. */
  private Integer minLength_;

  /** If not specified, there is no upper length limit. */
  private Integer maxLength_;

  /** Initially not set. */
  private Integer precision_;

  /** Initially not set. */
  private Integer scale_;

  /** Initially not set. */
  private Integer srid_;

  /**
   * No initializer; null means no default value, and merge treats it like any other unset facet.
   */
  private DataValue defaultValue_;

  public DataValue getDefaultValue() {
    return defaultValue_;
  }

  public Integer getMaxLength() {
    return maxLength_;
  }

  public Integer getMinLength() {
    return minLength_;
  }

  public Integer getPrecision() {
    return precision_;
  }

  public Boolean getReadOnly() {
    return readOnly_;
  }

  public Integer getScale() {
    return scale_;
  }

  public Integer getSrid() {
    return srid_;
  }

  public Boolean isNullable() {
    return isNullable_;
  }

  public Boolean isUnicode() {
    return isUnicode_;
  }

  /**
   * Facets already set on to_ win; from only fills facets that are null on to_. to_ is written in
   * place and returned. When from is null, to_ comes back untouched, possibly null. For example,
   * from.maxLength 10 with to_.maxLength null gives 10, while to_.maxLength 20 keeps 20.
   */
  public static TypeFacets merge(TypeFacets from, TypeFacets to_) {

    if (from != null) {
      // A null to_ is replaced through Default_new_TypeFacets.ifNull before any setter runs.
      to_ = Default_new_TypeFacets.ifNull(to_);

      to_.setNullable(mergeBoolean(from.isNullable(), to_.isNullable()));
      to_.setUnicode(mergeBoolean(from.isUnicode(), to_.isUnicode()));
      to_.setReadOnly(mergeBoolean(from.getReadOnly(), to_.getReadOnly()));

      to_.setMinLength(mergeInt(from.getMinLength(), to_.getMinLength()));
      to_.setMaxLength(mergeInt(from.getMaxLength(), to_.getMaxLength()));

      to_.setPrecision(mergeInt(from.getPrecision(), to_.getPrecision()));
      to_.setScale(mergeInt(from.getScale(), to_.getScale()));
      to_.setSrid(mergeInt(from.getSrid(), to_.getSrid()));

      to_.setDefaultValue(mergeValue(from.getDefaultValue(), to_.getDefaultValue()));
    }

    return to_;
  }

  public void setDefaultValue(DataValue value) {
    this.defaultValue_ = value;
  }

  public void setMaxLength(Integer value) {
    this.maxLength_ = value;
  }

  public void setMinLength(Integer value) {
    this.minLength_ = value;
  }

  public void setNullable(Boolean value) {
    isNullable_ = value;
  }

  public void setPrecision(Integer value) {
    this.precision_ = value;
  }

  public void setReadOnly(Boolean value) {
    readOnly_ = value;
  }

  public void setScale(Integer value) {
    this.scale_ = value;
  }

  public void setSrid(Integer value) {
    this.srid_ = value;
  }

  public void setUnicode(Boolean value) {
    isUnicode_ = value;
  }

  private static DataValue mergeValue(DataValue from, DataValue to_) {
    return to_ != null ? to_ : from;
  }

  private static Integer mergeInt(Integer from, Integer to_) {
    return to_ != null ? to_ : from;
  }

  private static Boolean mergeBoolean(Boolean from, Boolean to_) {
    // Only null counts as unset, so a FALSE in to_ beats a TRUE in from.
    return to_ != null ? to_ : from;
  }
}
