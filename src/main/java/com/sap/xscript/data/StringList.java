/*
 * List of strings kept in ListBase's untyped list as StringValue wrappers: writes wrap with
 * StringValue.of, reads unwrap with StringValue.unwrap, and searches wrap the probe the same way
 * so it is compared in stored form. Beyond the typed accessors it offers text helpers: split and
 * lines parse a string into a list, join, joinLines and concat build one string back, dropEmpty
 * and trimAll return new lists, and sortIgnoreCase reorders this list in place.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.StringComparer;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class StringList extends ListBase implements Iterable<String>
{
	public static final StringList empty = new StringList(Integer.MIN_VALUE);

	public StringList()
	{
		this(4);
	}

	public StringList(int capacity)
	{
		super(capacity);
	}

	public void add(String value)
	{
		// Each string is wrapped before storage; get, first, last and single unwrap it again.
		getUntypedList().add(StringValue.of(value));
	}

	public void addAll(StringList values)
	{
		getUntypedList().addAll(values.getUntypedList());
	}

	public StringList addThis(String value)
	{
		add(value);
		return this;
	}

	/**
	 * Sums the element lengths first so the CharBuffer is created at the exact final size before
	 * appending.
	 */
	public String concat()
	{
		int length = 0;
		int n = length();
		for (int i = 0; i < n; i++)
			length += get(i).length();
		CharBuffer s = new CharBuffer(length);
		for (int i = 0; i < n; i++)
			s.append(get(i));
		return s.toString();
	}

	public StringList copy()
	{
		return slice(0);
	}

	/**
	 * Builds a new list of the non-empty strings; this list is left unchanged.
	 */
	public StringList dropEmpty()
	{
		StringList r = new StringList();
		int n = length();
		for (int i = 0; i < n; i++)
		{
			String s = get(i);
			if (s.length() != 0)
				r.add(s);
		}
		return r;
	}

	public String first()
	{
		return StringValue.unwrap(getUntypedList().first());
	}

	public static StringList from(List<String> values)
	{
		return share(new GenericList.OfString(values).toAnyList());
	}

	public String get(int index)
	{
		return StringValue.unwrap(getUntypedList().get(index));
	}

	public boolean includes(String value)
	{
		return indexOf(value) != -1;
	}

	public int indexOf(String value)
	{
		return indexOf(value, 0);
	}

	public int indexOf(String value, int start)
	{
		return getUntypedList().indexOf(StringValue.of(value), start);
	}

	public void insertAll(int index, StringList values)
	{
		getUntypedList().insertAll(index, values.getUntypedList());
	}

	public void insertAt(int index, String value)
	{
		getUntypedList().insertAt(index, StringValue.of(value));
	}

	@Override
	public Iterator<String> iterator()
	{
		return toGeneric().iterator();
	}

	/**
	 * Presizes the buffer to the total element length plus one delimiter per gap. Example: ["ab",
	 * "c"] joined with ", " reserves 3 + 1*2 = 5 characters and yields "ab, c"; an empty list
	 * yields an empty string.
	 */
	public String join(String delimiter)
	{
		int n = length();
		int size = 0;
		for (int i = 0; i < n; i++)
			size += get(i).length();
		if (n > 1)
			size += (n - 1) * delimiter.length();
		CharBuffer s = new CharBuffer(size);
		for (int i = 0; i < n; i++)
		{
			String v = get(i);
			if (i > 0)
				s.append(delimiter);
			s.append(v);
		}
		return s.toString();
	}

	/**
	 * Every line, the last included, ends with a newline: ["a", "b"] gives "a\nb\n", while an
	 * empty list stays empty instead of becoming a lone newline.
	 */
	public String joinLines()
	{
		String r = join("\n");
		if (length() != 0)
			r = CharBuffer.join2(r, "\n");
		return r;
	}

	public String last()
	{
		return StringValue.unwrap(getUntypedList().last());
	}

	public int lastIndexOf(String value)
	{
		return lastIndexOf(value, Integer.MAX_VALUE);
	}

	public int lastIndexOf(String value, int start)
	{
		return getUntypedList().lastIndexOf(StringValue.of(value), start);
	}

	/**
	 * CRLF is folded to LF and a final newline is ensured, so split always ends with an empty
	 * element that is asserted and removed. Example: "a\r\nb" becomes "a\nb\n", splits to ["a",
	 * "b", ""] and returns ["a", "b"]; an empty string becomes "\n" and returns one empty line.
	 */
	public static StringList lines(String value)
	{
		value = StringFunction.replaceAll(value, "\r\n", "\n");
		if (!StringFunction.endsWith(value, "\n"))
			value = CharBuffer.join2(value, "\n");
		StringList r = split(value, "\n");
		Assert.isTrue(r.last().length() == 0,
				"/data/home/builder/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/BasicLists.xs:425:9");
		r.removeLast();
		return r;
	}

	public void set(int index, String value)
	{
		getUntypedList().set(index, StringValue.of(value));
	}

	/**
	 * Keeps only StringValue elements, unwrapping them into the new list; any other element is
	 * dropped and sets isUnknown, which is handed to shareWith together with the source.
	 */
	public static StringList share(ListBase values)
	{
		UntypedList l = values.getUntypedList();
		int n = l.length();
		StringList r = new StringList(n);
		boolean isUnknown = false;
		for (int i = 0; i < n; i++)
		{
			Object v = l.get(i);
			if (v instanceof StringValue)
				r.add(StringValue.unwrap(v));
			else
				isUnknown = true;
		}
		r.shareWith(values, isUnknown);
		return r;
	}

	public String single()
	{
		return StringValue.unwrap(getUntypedList().single());
	}

	public StringList slice(int start)
	{
		return slice(start, Integer.MAX_VALUE);
	}

	public StringList slice(int start, int end)
	{
		UntypedList l = getUntypedList();
		start = l.startRange(start);
		end = l.endRange(end);
		StringList r = new StringList(end - start);
		r.getUntypedList().addRange(l, start, end);
		return r;
	}

	/**
	 * Sorts this list in place with a case-insensitive comparer and returns it for chaining,
	 * unlike dropEmpty and trimAll which return new lists.
	 */
	public StringList sortIgnoreCase()
	{
		sortWith(StringComparer.ignoreCase);
		return this;
	}

	public static StringList split(String s, String delimiter)
	{
		return split(s, delimiter, Integer.MAX_VALUE);
	}

	/**
	 * The loop stops once max - 1 pieces are taken, so the rest of the string, delimiters
	 * included, becomes the last piece. Example: split("a,b,c", ",", 2) gives ["a", "b,c"]; with
	 * no limit "a,b," gives ["a", "b", ""] through the trailing-delimiter branch. Text after the
	 * last delimiter is added only when non-empty, so "" gives an empty list.
	 */
	public static StringList split(String s, String delimiter, int max)
	{
		StringList r = new StringList();
		int start = 0;
		for (; r.length() + 1 < max;)
		{
			// Extract sequence
			int end = StringFunction.indexOf(s, delimiter, start);
			if (end == -1)
				break;
			String e = StringFunction.slice(s, start, end);
			r.add(e);
			start = end + delimiter.length();
			// Trailing delimiter yields a final empty element
			if (start == s.length() && r.length() < max)
			{
				r.add("");
				return r;
			}
		}
		if (start < s.length())
			r.add(StringFunction.slice(s, start, s.length()));
		return r;
	}

	public List<String> toGeneric()
	{
		return new GenericList.OfString(this);
	}

	/**
	 * Returns a new list of trimmed strings; this list keeps its original values.
	 */
	public StringList trimAll()
	{
		StringList r = new StringList();
		int n = length();
		for (int i = 0; i < n; i++)
		{
			String v = get(i);
			v = StringFunction.trim(v);
			r.add(v);
		}
		return r;
	}
}
