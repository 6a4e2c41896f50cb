/*
 * Keeps an ordered list of PolygonCoordinates in ListBase's untyped list, with typed accessors
 * that cast each element through Any_as_data_PolygonCoordinates. parseWKT and formatWKT handle the
 * outer MultiPolygon text and pass each inner polygon to PolygonCoordinates with false, so inner
 * polygons carry no kind name. slice underlies copy, and share converts a general ListBase,
 * keeping only the polygon elements; from feeds share from a java.util.List.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Function1;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class MultiPolygonCoordinates extends ListBase implements Iterable<PolygonCoordinates> {
  /**
   * Shared instance whose capacity argument is Integer.MIN_VALUE, forwarded unchanged to ListBase.
   */
  public final static MultiPolygonCoordinates empty = new MultiPolygonCoordinates(Integer.MIN_VALUE);
  public MultiPolygonCoordinates() { this(4); }
  public MultiPolygonCoordinates(final int capacity) { super(capacity); }
  public void add(final PolygonCoordinates item) { this.getUntypedList().add(item); }
  public void addAll(final MultiPolygonCoordinates list) { getUntypedList().addAll(list.getUntypedList()); }
  public MultiPolygonCoordinates addThis(final PolygonCoordinates item) { this.add(item); return this; }
  public MultiPolygonCoordinates copy() { return slice(0); }
  public PolygonCoordinates first() { return Any_as_data_PolygonCoordinates.cast(this.getUntypedList().first()); }
  String formatWKT() { return formatWKT(true); }
  /**
   * The kind name appears only when kindRequired is true. Each polygon then contributes its own
   * text without a kind name, and the texts are joined by commas inside parentheses: polygons A
   * and B give MultiPolygon(A,B), or (A,B) when kindRequired is false.
   */
  String formatWKT(final boolean kindRequired) {
    final CharBuffer buffer = new CharBuffer();
    buffer.append(kindRequired ? "MultiPolygon" : "");
    buffer.append("(");
    buffer.append(List_map_MultiPolygonCoordinates_StringList.call(this, new Function1<PolygonCoordinates,String>() { public String call(final PolygonCoordinates item) { return item.formatWKT(false); }} ).join(","));
    buffer.append(")");
    final String text = buffer.toString();
    return text;
  }
  /**
   * GenericList adapts the java.util.List, and toAnyList gives share the ListBase it needs.
   */
  public static MultiPolygonCoordinates from(final List<PolygonCoordinates> list) { return MultiPolygonCoordinates.share(new GenericList<>(list).toAnyList()); }
  public PolygonCoordinates get(final int index) { return Any_as_data_PolygonCoordinates.cast(this.getUntypedList().get(index)); }
  public boolean includes(final PolygonCoordinates item) { return (this.indexOf(item) != -1); }
  public int indexOf(final PolygonCoordinates item) { return this.indexOf(item, 0); }
  public int indexOf(final PolygonCoordinates item, final int start) { return this.getUntypedList().indexOf(item, start); }
  public void insertAll(final int index, final MultiPolygonCoordinates list) { this.getUntypedList().insertAll(index, list.getUntypedList()); }
  public void insertAt(final int index, final PolygonCoordinates item) { this.getUntypedList().insertAt(index, item); }
  public Iterator<PolygonCoordinates> iterator() { return this.toGeneric().iterator(); }
  public PolygonCoordinates last() { return Any_as_data_PolygonCoordinates.cast(this.getUntypedList().last()); }
  /**
   * Uses Integer.MAX_VALUE as the starting position, the same open bound that slice(start) uses as
   * its end.
   */
  public int lastIndexOf(final PolygonCoordinates item) { return lastIndexOf(item, Integer.MAX_VALUE); }
  public int lastIndexOf(final PolygonCoordinates item, final int start) { return this.getUntypedList().lastIndexOf(item, start); }
  static MultiPolygonCoordinates parseWKT(final String text) { return MultiPolygonCoordinates.parseWKT(text, true); }
  /**
   * Passes the text and the kind MultiPolygon to WellKnownText.expectKindParens together with the
   * flag, and splits the result with splitWithComma. Each piece is parsed as a polygon with false,
   * mirroring formatWKT(false), into a list sized to the piece count.
   */
  static MultiPolygonCoordinates parseWKT(final String text, final boolean kindRequired) {
    final StringList tokens = WellKnownText.splitWithComma(WellKnownText.expectKindParens(text, "MultiPolygon", kindRequired));
    final MultiPolygonCoordinates coordinates = new MultiPolygonCoordinates(tokens.length());
    for (int i = 0, l = tokens.length(); i < l; i++) { coordinates.add(PolygonCoordinates.parseWKT(tokens.get(i), false)); }
    return coordinates;
  }
  public void set(final int index, final PolygonCoordinates item) { this.getUntypedList().set(index, item); }
  /**
   * Walks every source element in order and copies only those that are PolygonCoordinates. Meeting
   * any other element sets the flag passed to shareWith, so the flag stays false only when the
   * copy holds every element.
   */
  public static MultiPolygonCoordinates share(final ListBase list) {
    final UntypedList untypedList = list.getUntypedList();
    final int n = untypedList.length();
    final MultiPolygonCoordinates copy = new MultiPolygonCoordinates(n);
    boolean canBeDirectlyShared = false;
    for (int index = 0; index < n; index++) {
      final Object obj = untypedList.get(index);
      if (obj instanceof PolygonCoordinates) {
        copy.add((PolygonCoordinates) obj);
      } else {
        canBeDirectlyShared = true;
      }
    }
    copy.shareWith(list, canBeDirectlyShared);
    return copy;
  }
  public PolygonCoordinates single() { return Any_as_data_PolygonCoordinates.cast(this.getUntypedList().single()); }
  public MultiPolygonCoordinates slice(final int start) { return slice(start, Integer.MAX_VALUE); }
  /**
   * startRange and endRange turn the arguments into s and e; the copy is given capacity e - s and
   * filled from s up to e by addRange. For example, slice(0, 2) on three polygons gives the first
   * two when the bounds are used as given.
   */
  public MultiPolygonCoordinates slice(final int start, final int end) {
    final UntypedList untypedList = this.getUntypedList();
    final int s = untypedList.startRange(start);
    final int e = untypedList.endRange(end);
    final MultiPolygonCoordinates copy = new MultiPolygonCoordinates(e - s);
    copy.getUntypedList().addRange(untypedList, s, e);
    return copy;
  }
  /**
   * Iteration goes through this GenericList view.
   */
  public List<PolygonCoordinates> toGeneric() { return new GenericList<>(this); }
}
