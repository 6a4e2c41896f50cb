package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * A list of {@link UnsignedByte} values.
 */
public class UnsignedByteList extends ListBase implements Iterable<UnsignedByte> {
  /**
   * One shared instance returned to every user of UnsignedByteList.empty; it passes a different
   * capacity argument than the public constructors.
   */
  public static final UnsignedByteList empty = new UnsignedByteList(Integer.MIN_VALUE);

  public UnsignedByteList() {
    // Starting capacity of 4 for lists built without a size hint.
    this(4);
  }

  public UnsignedByteList(int capacity) {
    super(capacity);
  }

  /**
   * Appends an element to the list.
   */
  public void add(final UnsignedByte item) {
    getUntypedList().add(item);
  }

  /**
   * Appends all elements of <i>list</i> to the current list.
   */
  public void addAll(final UnsignedByteList list) {
    getUntypedList().addAll(list.getUntypedList());
  }

  /**
   * Appends an element to the list, and returns the current list.
   */
  public UnsignedByteList addThis(final UnsignedByte item) {
    add(item);
    return this;
  }

  /**
   * Creates a new list with a shallow copy of the current <c>UnsignedByteList</c>.
   */
  public UnsignedByteList copy() {
    // slice(0) builds a new list, so later adds or sets on either list leave the other unchanged;
    // the UnsignedByte elements themselves are shared.
    return slice(0);
  }

  /**
   * Retrieves the first element of the current <c>UnsignedByteList</c>.
   *
   * @return The first element of the current list.
   */
  public UnsignedByte first() {
    return Any_as_data_UnsignedByte.cast(getUntypedList().first());
  }

  /**
   * Creates a new <c>UnsignedByteList</c> containing the {@link UnsignedByte} elements of the given <c>list</c>.
   */
  public static UnsignedByteList from(List<UnsignedByte> list) {
    // Goes through share, so a null element in list is not an UnsignedByte and is dropped rather
    // than copied.
    return share(new GenericList<UnsignedByte>(list).toAnyList());
  }

  /**
   * Returns the element of the current list at the zero-based position <i>index</i>.
   */
  public UnsignedByte get(final int index) {
    return Any_as_data_UnsignedByte.cast(getUntypedList().get(index));
  }

  /**
   * Returns whether the current list includes an element that equals <i>item</i>.
   *
   * @param item The value that will be searched in the current <c>UnsignedByteList</c> instance.
   *
   * @return <i>true</i> if the current list contains an element that equals <i>item</i>, <i>false</i> otherwise.
   */
  public boolean includes(final UnsignedByte item) {
    // Relies on indexOf returning -1 when nothing matches.
    return indexOf(item) != -1;
  }

  /**
   * Returns the zero-based index of the first item in the current list that equals <i>item</i>.
   *
   * @param item The value to search for.
   *
   * @return The zero-based index of the first item in the list that equals <c>item</c>, or <c>-1</c> if no such item exists.
   */
  public int indexOf(final UnsignedByte item) {
    return indexOf(item, 0);
  }

  /**
   * Returns the zero-based index of the first item in the current list that equals <i>item</i>, and starts
   * searching from an index of <i>start</i>.
   *
   * @param item The value to search for.
   *
   * @param start The zero-based starting index to search from.
   *
   * @return The zero-based index of the first item in the list that equals <c>item</c> between index
   *         <i>start</i> and the end of the list, or <c>-1</c> if no such item exists.
   */
  public int indexOf(final UnsignedByte item, final int start) {
    return getUntypedList().indexOf(item, start);
  }

  /**
   * Inserts all elements of <i>list</i> beginning at <i>this[index]</i>.
   */
  public void insertAll(final int index, final UnsignedByteList list) {
    getUntypedList().insertAll(index, list.getUntypedList());
  }

  /**
   * Inserts an element at index.
   */
  public void insertAt(final int index, final UnsignedByte item) {
    getUntypedList().insertAt(index, item);
  }

  /**
   * Returns an iterator over the elements of this list.
   *
   * @return The iterator used to enumerate the elements of the list.
   */
  @Override
  public Iterator<UnsignedByte> iterator() {
    // Iterates through a fresh GenericList wrapper created on every call.
    return toGeneric().iterator();
  }

  /**
   * Retrieves the last element of the current <c>UnsignedByteList</c>.
   *
   * @return The last element of the current list.
   */
  public UnsignedByte last() {
    return Any_as_data_UnsignedByte.cast(getUntypedList().last());
  }

  /**
   * Returns the zero-based index of the last item in the current list that equals <i>item</i>.
   *
   * @param item The value to search for.
   *
   * @return The zero-based index of the last item in the list that equals <c>item</c>, or <c>-1</c> if no such item exists.
   */
  public int lastIndexOf(final UnsignedByte item) {
    // Integer.MAX_VALUE as start makes the backward search cover the whole list, from the last
    // element.
    return lastIndexOf(item, Integer.MAX_VALUE);
  }

  /**
   * Returns the zero-based index of the last item in the current list that equals <i>item</i>, considering only
   * elements at position <i>start</i> and before.
   *
   * @param item The value to search for.
   *
   * @param start The zero-based index to start searching from, iterating backwards towards zero.
   *
   * @return The zero-based index of the last item in the list that equals <c>item</c>, or <c>-1</c> if no such item exists.
   */
  public int lastIndexOf(final UnsignedByte item, final int start) {
    return getUntypedList().lastIndexOf(item, start);
  }

  /**
   * Replaces an element of this <c>UnsignedByteList</c> by another one.
   *
   * @param index The zero-based index of the element whose value should be replaced.
   *
   * @param item The value replacing the current value of the list at position <i>index</i>.
   */
  public void set(final int index, final UnsignedByte item) {
    getUntypedList().set(index, item);
  }

  /**
   * Creates a new <c>UnsignedByteList</c> containing all {@link UnsignedByte} elements from <i>list</i>,
   * sharing it with <i>list</i>; whether other elements were present is passed on to the sharing.
   *
   * @param list The {@link ListBase} instance containing the elements to be transferred to the new list instance.
   *
   * @return The new <c>UnsignedByteList</c> requested.
   */
  public static UnsignedByteList share(final ListBase list) {
    final UntypedList untypedList = list.getUntypedList();

    final int length = untypedList.length();
    // length is only an upper bound for the capacity; the result is shorter when items are
    // skipped.
    UnsignedByteList result = new UnsignedByteList(length);
    boolean hasOther = false;

    for (int i = 0; i < length; i++) {
      final Object item = untypedList.get(i);
      // Anything that is not an UnsignedByte, null included, is skipped, so positions shift: [a,
      // "x", b] becomes [a, b].
      if (item instanceof UnsignedByte) {
        result.add((UnsignedByte) item);
      } else {
        hasOther = true;
      }
    }
    // Must run after the whole scan, because hasOther is only known then.
    result.shareWith(list, hasOther);
    return result;
  }

  /**
   * Gets the single element from the current {@link UnsignedByteList}.
   *
   * @return The single element in the list.
   */
  public UnsignedByte single() {
    return Any_as_data_UnsignedByte.cast(getUntypedList().single());
  }

  /**
   * Returns a new {@link UnsignedByteList} containing a shallow copy of the current list, starting at index
   * <i>start</i> and ending at the end of the current list.
   *
   * @param start The start index of the sublist to be copied.
   *
   * @return The new list, as a shallow copy of all elements from index <i>start</i> until the end of the
   *         current list.
   */
  public UnsignedByteList slice(final int start) {
    // Integer.MAX_VALUE as end means up to the end of the list.
    return slice(start, Integer.MAX_VALUE);
  }

  /**
   * Returns a new {@link UnsignedByteList} containing a shallow copy of the current list, starting at index
   * <i>start</i> and ending before index <i>end</i>.
   *
   * @param start The start index of the sublist to be copied.
   *
   * @param end The last index (exclusive) of the sublist to be copied.
   *
   * @return The new list, as a shallow copy of all elements from index <i>start</i> until index
   *         <i>end</i> in the current list.
   */
  public UnsignedByteList slice(final int start, final int end) {
    final UntypedList untypedList = getUntypedList();
    final int startRange = untypedList.startRange(start);
    final int endRange = untypedList.endRange(end);
    // Capacity comes from startRange and endRange, not the raw arguments, which may be
    // Integer.MAX_VALUE when called from slice(start).
    UnsignedByteList result = new UnsignedByteList(endRange - startRange);
    result.getUntypedList().addRange(untypedList, startRange, endRange);
    return result;
  }

  /**
   * Returns a generic {@link List} view of this list.
   *
   * @return The generic list with the elements of the current {@link UnsignedByteList}.
   */
  public List<UnsignedByte> toGeneric() {
    // Wraps this list and is built anew on every call.
    return new GenericList<UnsignedByte>(this);
  }

}
