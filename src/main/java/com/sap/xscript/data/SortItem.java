package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.UndefinedException;

/**
 * Specifies what item to sort and with what sort order.
 */
public class SortItem {
  /**
   * Returns the order for this sort item.
   */
  public SortOrder getOrder() {
    return order_;
  }

  /**
   * Returns the corresponding path of the sort item.
   * @return <code>null</code> is returned if the sort item is not a path.
   */
  public DataPath getPath() {
    QueryValue queryValue_ = getValue();
    // A DataPath is returned as is, but a PropertyInfo is wrapped in a new path on every call.
    if (queryValue_ instanceof DataPath) {
      return (DataPath) queryValue_;
    }
    else if (queryValue_ instanceof PropertyInfo) {
      return DataPath.of((PropertyInfo) queryValue_);
    }

    return null;
  }

  /**
   * Returns the underlying value of the sort item.
   */
  public QueryValue getValue() {
    return (QueryValue) CheckProperty.isDefined(this, "SortItem.value", value_);
  }

  public static SortItem of(QueryValue value_) {
    return create(value_);
  }

  /**
   * Sets the order for this sort item.
   */
  public void setOrder(SortOrder value_) {
    order_ = value_;
  }

  /**
   * Sets the underlying value of the sort item.
   */
  public void setValue(QueryValue value_) {
    this.value_ = value_;
  }

  /**
   * Returns the sort item as property, if possible.
   * <p>If the sort item references a {@link PropertyInfo} it is returned.</p>
   * <p>If the sort item references a {@link DataPath} with no parent, the path's
   * defined property will be returned.</p>
   *
   * @return {@code null} if the sort item could not be converted.
   */
  public PropertyInfo toProperty() {
    QueryValue queryValue_ = getValue();
    if (queryValue_ instanceof PropertyInfo) {
      return (PropertyInfo) queryValue_;
    }

    if (queryValue_ instanceof DataPath) {
      DataPath sortPath_ = (DataPath) queryValue_;
      // Only a top-level path converts. A nested path falls through to null even when its last
      // step is a property.
      if (sortPath_.getParentPath() == null) {
        return sortPath_.getDefinedProperty();
      }
    }

    return null;
  }

  /**
   * Returns the sort item as property, if possible.
   * <p>If the sort item references a {@link PropertyInfo} it is returned.</p>
   * <p>If the sort item references a {@link DataPath} with no parent, the path's
   * defined property will be returned.</p>
   * <p>Throws an <code>UndefinedException</code> if it could not be converted.</p>
   */
  public PropertyInfo toRequiredProperty() {
    PropertyInfo property_ = toProperty();
    if (property_ == null) {
      // The message includes this item's string form to identify which sort item failed.
      throw UndefinedException.withMessage(CharBuffer.join2("Sort item does not reference a simple property path: ", ObjectFunction.toString(this)));
    }

    return property_;
  }

  /**
   * Returns a map-style string view of this sort item.
   */
  public String toString() {
    AnyMap anyMap_ = new AnyMap();
    QueryValue value_ = getValue();
    SortOrder order_ = getOrder();

    anyMap_.set("@type", StringValue.of("SortItem"));
    anyMap_.set("value", StringValue.of(value_.toString()));
    // Any order other than ASCENDING prints as "descending", including a null order.
    anyMap_.set("order", StringValue.of(order_ == SortOrder.ASCENDING ? "ascending" : "descending"));
    return anyMap_.toString();
  }

  /**
   * Creates a new <code>SortItem</code> with the given <code>value</code> and a
   * sort order of <code>SortOrder.ASCENDING</code>.
   */
  private static SortItem create(QueryValue value_) {
    // The order is not set here, so the field default of ascending applies.
    SortItem newObj_ = new SortItem();
    newObj_.setValue(value_);
    return newObj_;
  }

  /**
   * The value to sort by.
   */
  private QueryValue value_;

  /**
   * The direction of this sort item.
   */
  private SortOrder order_ = SortOrder.ASCENDING;
}
