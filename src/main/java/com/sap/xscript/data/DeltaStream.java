/*
 * Holds the state of a cursor over delta items (the current item, which may be an entity or a
 * changed link), three link strings and a closed flag, while subclasses supply next() to advance.
 * Callers call next(), then inspect the current item with hasEntity/getEntity or hasLink/getLink.
 * The typed getters throw a usage error when the item is of the other kind. close() and abort()
 * only run an optional close action set from inside the package; close() itself never changes the
 * closed flag, which only setClosed alters.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.RunAction;
import com.sap.xscript.core.UsageException;

public abstract class DeltaStream extends DataValue {
  private String deltaLink_;
  private String nextLink_;
  private String readLink_;

  private Object deltaItem_;
  private RunAction closeAction_;
  private boolean isClosed_ = false;

  /**
   * Aborting does exactly what closing does; there is no separate cleanup path.
   */
  public void abort() {
    close();
  }

  public void close() {
    RunAction action = getCloseAction();
    // The close action may be unset, in which case closing does nothing.
    if (action != null) {
      action.run();
    }
  }

  RunAction getCloseAction() {
    return closeAction_;
  }

  public Object getCurrent() {
    return getDeltaItem();
  }

  @Override
  public DataType getDataType() {
    return BasicType.DELTA_STREAM;
  }

  public Object getDeltaItem() {
    return deltaItem_;
  }

  public String getDeltaLink() {
    return deltaLink_;
  }

  /**
   * A null current item also fails the instanceof test, so this throws when there is no item at
   * all, not only when the item is a link.
   */
  public EntityValue getEntity() {
    Object o = getDeltaItem();
    if (!(o instanceof EntityValue)) {
      throw UsageException.withMessage("Current delta item is not an entity.");
    }
    return (EntityValue)o;
  }

  public ChangedLink getLink() {
    Object o = getDeltaItem();
    if (!(o instanceof ChangedLink)) {
      throw UsageException.withMessage("Current delta item is not a link.");
    }
    return (ChangedLink)o;
  }

  public String getNextLink() {
    return nextLink_;
  }

  public String getReadLink() {
    return readLink_;
  }

  /**
   * An item is current only while a non-null value is stored through setDeltaItem.
   */
  public boolean hasCurrent() {
    return getDeltaItem() != null;
  }

  public boolean hasEntity() {
    return getDeltaItem() instanceof EntityValue;
  }

  public boolean hasLink() {
    return getDeltaItem() instanceof ChangedLink;
  }

  public boolean isClosed() {
    return isClosed_;
  }

  /**
   * Subclasses advance here; the getters above read whatever item they store with setDeltaItem.
   */
  public abstract boolean next();

  void setCloseAction(final RunAction value) {
    closeAction_ = value;
  }

  public void setClosed(final boolean value) {
    isClosed_ = value;
  }

  public void setDeltaItem(final Object value) {
    deltaItem_ = value;
  }

  public void setDeltaLink(final String value) {
    deltaLink_ = value;
  }

  public void setNextLink(final String value) {
    nextLink_ = value;
  }

  public void setReadLink(final String value) {
    readLink_ = value;
  }

  @Override
  public String toString() {
    // The text is fixed and shows none of the stream's links or current item.
    return "{\"@type\",\"DeltaStream\"}";
  }
}
