package com.sap.xscript.data;

import com.sap.xscript.core.EmptyListException;
import com.sap.xscript.core.NotUniqueException;

import java.util.List;

/**
 * Extracts the single element of a list.
 */
public abstract class Single {
  /**
   * The list is expected to hold exactly <code>1</code> element.
   * @throws DataServiceException caused by an <code>EmptyListException</code> if the list is empty,
   * or by a <code>NotUniqueException</code> if the list holds more than <code>1</code> element.
   */
  public static <T> T required(List<T> list_) {
    // A null list_ fails here with a NullPointerException.
    int count_ = list_.size();
    if (count_ == 0) {
      throw DataServiceException.withCause(new EmptyListException());
    }
    // Zero was handled above, so this branch covers two or more elements.
    if (count_ != 1) {
      throw DataServiceException.withCause(new NotUniqueException());
    }

    return list_.get(0);
  }

  /**
   * The list is expected to hold at most <code>1</code> element.
   * @return If the list has a length of <code>0</code> this returns <code>null</code>.
   * @throws DataServiceException caused by a <code>NotUniqueException</code> if the list holds more than <code>1</code> element.
   */
  public static <T> T optional(List<T> list_) {
    int count_ = list_.size();
    if (count_ == 0) {
      // A list holding a single null element also returns null, so callers cannot tell it from an
      // empty list.
      return null;
    }
    if (count_ != 1) {
      throw DataServiceException.withCause(new NotUniqueException());
    }

    return list_.get(0);
  }
}
