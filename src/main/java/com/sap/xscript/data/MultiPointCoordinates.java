/*
 * Keeps an ordered list of PointCoordinates in ListBase's untyped list, and casts each element
 * back through Any_as_data_PointCoordinates whenever it is read. Text in Well-Known Text form is
 * split by parseWKT into pieces, and each piece is parsed by PointCoordinates.parseWKT. formatWKT
 * joins each point's own text inside one pair of parentheses. slice produces independent copies,
 * and copy relies on it. share filters a ListBase down to the elements that are points, and from
 * builds such a ListBase from a java.util.List.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Function1;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class MultiPointCoordinates extends ListBase implements Iterable<PointCoordinates> {
  /**
   * One shared instance constructed with Integer.MIN_VALUE as capacity, passed straight through to
   * ListBase.
   */
  public final static MultiPointCoordinates empty = new MultiPointCoordinates(Integer.MIN_VALUE);
  public MultiPointCoordinates() { this(4); }
  public MultiPointCoordinates(final int capacity) { super(capacity); }
  public void add(final PointCoordinates item) { this.getUntypedList().add(item); }
  public void addAll(final MultiPointCoordinates list) { getUntypedList().addAll(list.getUntypedList()); }
  public MultiPointCoordinates addThis(final PointCoordinates item) { this.add(item); return this; }
  public MultiPointCoordinates copy() { return slice(0); }
  public PointCoordinates first() { return Any_as_data_PointCoordinates.cast(this.getUntypedList().first()); }
  String formatWKT() { return formatWKT(true); }
  /**
   * Each point is formatted with formatWKT(false, true), so its kind name is left out. The texts
   * are joined with commas inside parentheses: points writing as A, B and C give
   * MultiPoint(A,B,C), or (A,B,C) when kindRequired is false.
   */
  String formatWKT(final boolean kindRequired) {
    final CharBuffer buffer = new CharBuffer();
    buffer.append(kindRequired ? "MultiPoint" : "");
    buffer.append("(");
    buffer.append(List_map_MultiPointCoordinates_StringList.call(this, new Function1<PointCoordinates,String>() { public String call(final PointCoordinates item) { return item.formatWKT(false, true); }} ).join(","));
    buffer.append(")");
    final String text = buffer.toString();
    return text;
  }
  /**
   * The list is wrapped in a GenericList and turned into an any-list, so share can filter it like
   * any other ListBase.
   */
  public static MultiPointCoordinates from(final List<PointCoordinates> list) { return MultiPointCoordinates.share(new GenericList<>(list).toAnyList()); }
  public PointCoordinates get(final int index) { return Any_as_data_PointCoordinates.cast(this.getUntypedList().get(index)); }
  public boolean includes(final PointCoordinates item) { return (this.indexOf(item) != -1); }
  public int indexOf(final PointCoordinates item) { return this.indexOf(item, 0); }
  public int indexOf(final PointCoordinates item, final int start) { return this.getUntypedList().indexOf(item, start); }
  public void insertAll(final int index, final MultiPointCoordinates list) { this.getUntypedList().insertAll(index, list.getUntypedList()); }
  public void insertAt(final int index, final PointCoordinates item) { this.getUntypedList().insertAt(index, item); }
  public Iterator<PointCoordinates> iterator() { return this.toGeneric().iterator(); }
  public PointCoordinates last() { return Any_as_data_PointCoordinates.cast(this.getUntypedList().last()); }
  /**
   * Searches backward from Integer.MAX_VALUE, the open bound also used by slice(start).
   */
  public int lastIndexOf(final PointCoordinates item) { return lastIndexOf(item, Integer.MAX_VALUE); }
  public int lastIndexOf(final PointCoordinates item, final int start) { return this.getUntypedList().lastIndexOf(item, start); }
  static MultiPointCoordinates parseWKT(final String text) { return MultiPointCoordinates.parseWKT(text, true); }
  /**
   * WellKnownText.expectKindParens receives the kind MultiPoint and the kindRequired flag. Its
   * result is split with splitWithComma, and every piece becomes a point parsed with false,
   * matching how formatWKT writes points without their kind.
   */
  static MultiPointCoordinates parseWKT(final String text, final boolean kindRequired) {
    final StringList tokens = WellKnownText.splitWithComma(WellKnownText.expectKindParens(text, "MultiPoint", kindRequired));
    final MultiPointCoordinates points = new MultiPointCoordinates(tokens.length());
    for (int i = 0, l = tokens.length(); i < l; i++) { points.add(PointCoordinates.parseWKT(tokens.get(i), false)); }
    return points;
  }
  public void set(final int index, final PointCoordinates item) { this.getUntypedList().set(index, item); }
  /**
   * Copies in order only the elements that are PointCoordinates into a list sized to the source
   * length. Any other element is dropped, and that sets the flag that shareWith then receives.
   */
  public static MultiPointCoordinates share(final ListBase list) {
    final UntypedList untypedList = list.getUntypedList();
    final int n = untypedList.length();
    final MultiPointCoordinates copy = new MultiPointCoordinates(n);
    boolean canBeDirectlyShared = false;
    for (int index = 0; index < n; index++) {
      final Object obj = untypedList.get(index);
      if (obj instanceof PointCoordinates) {
        copy.add((PointCoordinates) obj);
      } else {
        canBeDirectlyShared = true;
      }
    }
    copy.shareWith(list, canBeDirectlyShared);
    return copy;
  }
  public PointCoordinates single() { return Any_as_data_PointCoordinates.cast(this.getUntypedList().single()); }
  public MultiPointCoordinates slice(final int start) { return slice(start, Integer.MAX_VALUE); }
  /**
   * Bounds are first normalised by startRange and endRange. For s = 2 and e = 4, a copy of
   * capacity 2 receives the elements at 2 and 3 through addRange.
   */
  public MultiPointCoordinates slice(final int start, final int end) {
    final UntypedList untypedList = this.getUntypedList();
    final int s = untypedList.startRange(start);
    final int e = untypedList.endRange(end);
    final MultiPointCoordinates copy = new MultiPointCoordinates(e - s);
    copy.getUntypedList().addRange(untypedList, s, e);
    return copy;
  }
  /**
   * This GenericList view is what iterator() walks.
   */
  public List<PointCoordinates> toGeneric() { return new GenericList<>(this); }
}
