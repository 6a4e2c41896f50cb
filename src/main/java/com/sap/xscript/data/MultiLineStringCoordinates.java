/*
 * Keeps an ordered list of LineStringCoordinates in the untyped list that ListBase holds, and
 * casts each element back through Any_as_data_LineStringCoordinates whenever it is read.
 * Well-Known Text goes both ways: parseWKT splits the outer text and hands each piece to
 * LineStringCoordinates.parseWKT, and formatWKT asks each item for its own text and wraps the
 * joined result. Both pass false for the items, so inner line strings are written and read without
 * their kind name. New lists come from slice, which copy also uses, or from share, which from uses
 * after wrapping a java.util.List.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Function1;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class MultiLineStringCoordinates extends ListBase implements Iterable<LineStringCoordinates> {
  /**
   * Single shared instance created with Integer.MIN_VALUE as its capacity. That value is handed
   * unchanged to the ListBase constructor.
   */
  public final static MultiLineStringCoordinates empty = new MultiLineStringCoordinates(Integer.MIN_VALUE);
  public MultiLineStringCoordinates() { this(4); }
  public MultiLineStringCoordinates(final int capacity) { super(capacity); }
  public void add(final LineStringCoordinates item) { this.getUntypedList().add(item); }
  public void addAll(final MultiLineStringCoordinates list) { getUntypedList().addAll(list.getUntypedList()); }
  public MultiLineStringCoordinates addThis(final LineStringCoordinates item) { this.add(item); return this; }
  public MultiLineStringCoordinates copy() { return slice(0); }
  public LineStringCoordinates first() { return Any_as_data_LineStringCoordinates.cast(this.getUntypedList().first()); }
  String formatWKT() { return formatWKT(true); }
  /**
   * Writes the kind name only when kindRequired is true, then a pair of parentheses around the
   * items' own texts joined by commas. If the items format as A and B, the result is
   * MultiLineString(A,B), or just (A,B) when kindRequired is false.
   */
  String formatWKT(final boolean kindRequired) {
    final CharBuffer buffer = new CharBuffer();
    buffer.append(kindRequired ? "MultiLineString" : "");
    buffer.append("(");
    buffer.append(List_map_MultiLineStringCoordinates_StringList.call(this, new Function1<LineStringCoordinates,String>() { public String call(final LineStringCoordinates item) { return item.formatWKT(false); }} ).join(","));
    buffer.append(")");
    final String text = buffer.toString();
    return text;
  }
  public static MultiLineStringCoordinates from(final List<LineStringCoordinates> list) { return MultiLineStringCoordinates.share(new GenericList<>(list).toAnyList()); }
  public LineStringCoordinates get(final int index) { return Any_as_data_LineStringCoordinates.cast(this.getUntypedList().get(index)); }
  public boolean includes(final LineStringCoordinates item) { return (this.indexOf(item) != -1); }
  public int indexOf(final LineStringCoordinates item) { return this.indexOf(item, 0); }
  public int indexOf(final LineStringCoordinates item, final int start) { return this.getUntypedList().indexOf(item, start); }
  public void insertAll(final int index, final MultiLineStringCoordinates list) { this.getUntypedList().insertAll(index, list.getUntypedList()); }
  public void insertAt(final int index, final LineStringCoordinates item) { this.getUntypedList().insertAt(index, item); }
  public Iterator<LineStringCoordinates> iterator() { return this.toGeneric().iterator(); }
  public LineStringCoordinates last() { return Any_as_data_LineStringCoordinates.cast(this.getUntypedList().last()); }
  /**
   * Integer.MAX_VALUE as the start is the same open bound that slice(start) passes as its end.
   */
  public int lastIndexOf(final LineStringCoordinates item) { return lastIndexOf(item, Integer.MAX_VALUE); }
  public int lastIndexOf(final LineStringCoordinates item, final int start) { return this.getUntypedList().lastIndexOf(item, start); }
  static MultiLineStringCoordinates parseWKT(final String text) { return MultiLineStringCoordinates.parseWKT(text, true); }
  /**
   * Runs the text through WellKnownText.expectKindParens with the kind MultiLineString and the
   * caller's flag, then splits the returned text with splitWithComma. Each piece is parsed as a
   * line string with false, matching how formatWKT writes them, and the result is sized to the
   * number of pieces.
   */
  static MultiLineStringCoordinates parseWKT(final String text, final boolean kindRequired) {
    final StringList tokens = WellKnownText.splitWithComma(WellKnownText.expectKindParens(text, "MultiLineString", kindRequired));
    final MultiLineStringCoordinates coordinates = new MultiLineStringCoordinates(tokens.length());
    for (int i = 0, l = tokens.length(); i < l; i++) { coordinates.add(LineStringCoordinates.parseWKT(tokens.get(i), false)); }
    return coordinates;
  }
  public void set(final int index, final LineStringCoordinates item) { this.getUntypedList().set(index, item); }
  /**
   * Builds a new list of the source's length and adds, in order, only the elements that are
   * LineStringCoordinates, skipping anything else. The flag given to shareWith is true when at
   * least one element was skipped, and false when every element was kept.
   */
  public static MultiLineStringCoordinates share(final ListBase list) {
    final UntypedList untypedList = list.getUntypedList();
    final int n = untypedList.length();
    final MultiLineStringCoordinates copy = new MultiLineStringCoordinates(n);
    boolean canBeDirectlyShared = false;
    for (int index = 0; index < n; index++) {
      final Object obj = untypedList.get(index);
      if (obj instanceof LineStringCoordinates) {
        copy.add((LineStringCoordinates) obj);
      } else {
        canBeDirectlyShared = true;
      }
    }
    copy.shareWith(list, canBeDirectlyShared);
    return copy;
  }
  public LineStringCoordinates single() { return Any_as_data_LineStringCoordinates.cast(this.getUntypedList().single()); }
  public MultiLineStringCoordinates slice(final int start) { return slice(start, Integer.MAX_VALUE); }
  /**
   * startRange and endRange turn the requested bounds into positions s and e. The copy is sized e
   * - s and filled by addRange, so slice(1, 3) on five items gives items 1 and 2 when both bounds
   * are used as given.
   */
  public MultiLineStringCoordinates slice(final int start, final int end) {
    final UntypedList untypedList = this.getUntypedList();
    final int s = untypedList.startRange(start);
    final int e = untypedList.endRange(end);
    final MultiLineStringCoordinates copy = new MultiLineStringCoordinates(e - s);
    copy.getUntypedList().addRange(untypedList, s, e);
    return copy;
  }
  /**
   * iterator() walks this GenericList view, so iteration sees the same elements that get returns.
   */
  public List<LineStringCoordinates> toGeneric() { return new GenericList<>(this); }
}
