package com.sap.xscript.data;

/**
 * A typed view over an untyped list that stores each byte array wrapped in a BinaryValue.
 */
public class BinaryList extends com.sap.xscript.data.ListBase implements java.lang.Iterable<byte[]>
{
    /**
     * Creates an empty list. The specified initial capacity of the list is a hint that the implementation may use
     * to minimize growth sizes. If that hint is inaccurate, the implementation can still grow if required.
     */
    public BinaryList()
    {
        // A capacity of 4 is only a sizing hint.
        this(4);
    }

    /**
     * Creates an empty list. The specified initial capacity of the list is a hint that the implementation may use
     * to minimize growth sizes. If that hint is inaccurate, the implementation can still grow if required.
     */
    public BinaryList(final int $capacity)
    {
        super($capacity);
    }

    /**
     * Adds an item to the list.
     */
    public void add(final byte[] $item)
    {
        // A null item throws here, because BinaryValue.of rejects null; this list never holds null
        // entries.
        getUntypedList().add(com.sap.xscript.data.BinaryValue.of($item));
    }

    /**
     * Adds all items from the given <i>source</i> list to this list.
     */
    public void addAll(final com.sap.xscript.data.BinaryList $source)
    {
        // Copies the wrapper references, so both lists share the same byte arrays.
        getUntypedList().addAll($source.getUntypedList());
    }

    /**
     * Adds an item to the list and returns <i>this</i>.
     */
    public com.sap.xscript.data.BinaryList addThis(final byte[] $item)
    {
        add($item);
        return this;
    }

    /**
     * Returns a new instance of the list with all items shared by reference.
     */
    public com.sap.xscript.data.BinaryList copy()
    {
        // Shallow copy: the list is new, but the byte arrays are shared, so changing an element's
        // bytes shows in both lists.
        return slice(0);
    }

    /**
     * Returns the first item of the list. If called on an empty list, an exception is thrown.
     */
    public byte[] first()
    {
        // Throws if the underlying element is not a BinaryValue.
        return com.sap.xscript.data.BinaryValue.unwrap(getUntypedList().first());
    }

    /**
     * Creates a list that contains all the elements of the given generic collection.
     * The items are shared (not copied) but have to be of the correct type.
     */
    public static com.sap.xscript.data.BinaryList from(final java.util.List<byte[]> source)
    {
        // The generic list is first converted to an untyped list, then shared; elements of the
        // wrong type trigger copy mode in share.
        return share(new com.sap.xscript.core.GenericList.OfBinary(source).toAnyList());
    }

    /**
     * Returns the item at index <i>index</i>. If the index is out of range, an exception is thrown.
     */
    public byte[] get(final int $index)
    {
        // Returns the stored array itself, not a clone.
        return com.sap.xscript.data.BinaryValue.unwrap(getUntypedList().get($index));
    }

    /**
     * Returns true if the <i>search</i> item is included in the list.
     * This function internally calls <code><span class="literal">indexOf(search)</span></code> and tests
     * for the result index to be <code><span class="literal">-1</span></code>.
     */
    public boolean includes(final byte[] $search)
    {
        // Equality goes through BinaryValue.equals, which compares content, not array identity.
        return (indexOf($search)) != -1;
    }

    /**
     * Returns the index of the first occurrence of the given item in the list.
     * Returns <code><span class="literal">-1</span></code> if the item is not part of the list.
     */
    public int indexOf(final byte[] $search)
    {
        return indexOf($search, 0);
    }

    /**
     * Returns the index of the first occurrence of the given search item in the list.
     * Returns <code><span class="literal">-1</span></code> if the item is not part of the list.
     * Only items from a start index onwards are searched.
     */
    public int indexOf(final byte[] $search, final int $start)
    {
        // Wrapping the search array lets the untyped list match by byte content. A null search
        // throws in BinaryValue.of.
        return getUntypedList().indexOf(com.sap.xscript.data.BinaryValue.of($search), $start);
    }

    /**
     * Inserts all items from the given <i>source</i> list at the given index.
     */
    public void insertAll(final int $index, final com.sap.xscript.data.BinaryList $source)
    {
        getUntypedList().insertAll($index, $source.getUntypedList());
    }

    /**
     * Inserts an item at the given index.
     */
    public void insertAt(final int $index, final byte[] $item)
    {
        getUntypedList().insertAt($index, com.sap.xscript.data.BinaryValue.of($item));
    }

    @Override
    public java.util.Iterator<byte[]> iterator()
    {
        // Iterates over a fresh generic view, so the iterator sees the live contents of this list.
        return toGeneric().iterator();
    }

    /**
     * Returns the last item of the list. If called on an empty list, an exception is thrown.
     */
    public byte[] last()
    {
        return com.sap.xscript.data.BinaryValue.unwrap(getUntypedList().last());
    }

    /**
     * Returns the index of the last occurrence of the given item in the list.
     * Returns <code><span class="literal">-1</span></code> if the item is not part of the list.
     */
    public int lastIndexOf(final byte[] $search)
    {
        // Integer.MAX_VALUE as the start means the search begins at the end of the list.
        return lastIndexOf($search, Integer.MAX_VALUE);
    }

    /**
     * Returns the index of the last occurrence of the given item in the list.
     * Returns <code><span class="literal">-1</span></code> if the item is not part of the list.
     * Only items from a start index downwards are taken into account.
     */
    public int lastIndexOf(final byte[] $search, final int $start)
    {
        // A null search throws in BinaryValue.of before any search happens.
        return getUntypedList().lastIndexOf(com.sap.xscript.data.BinaryValue.of($search), $start);
    }

    /**
     * Replaces the item at index <i>index</i>. If the index is out of range, an exception is thrown.
     */
    public void set(final int $index, final byte[] $item)
    {
        // A null item throws; the slot keeps its old value.
        getUntypedList().set($index, com.sap.xscript.data.BinaryValue.of($item));
    }

    /**
     * Returns a new list that shares all items of the given original
     * list by reference.
     */
    public static com.sap.xscript.data.BinaryList share(final com.sap.xscript.data.ListBase $sourceList)
    {
        // Builds a typed list from any ListBase. BinaryValue elements are re-added, and any other
        // element sets the copy flag for shareWith.
        final com.sap.xscript.core.UntypedList $untyped = $sourceList.getUntypedList();
        final int $count = $untyped.length();
        final com.sap.xscript.data.BinaryList $result = new com.sap.xscript.data.BinaryList($count);
        boolean $copy = false;
        {
            for (int $i = 0; $i < $count; $i++)
            {
                final java.lang.Object $element = $untyped.get($i);
                if ($element instanceof com.sap.xscript.data.BinaryValue)
                {
                    $result.add(com.sap.xscript.data.BinaryValue.unwrap($element));
                }
                else
                {
                    // A non-binary element is dropped from the result, and the flag is passed on
                    // to shareWith.
                    $copy = true;
                }
            }
        }

        // shareWith decides from the flag how the result relates to the source list.
        $result.shareWith($sourceList, $copy);
        return $result;
    }

    /**
     * Returns the single (only) item of the list. An exception is thrown if the list does not contain exactly one item.
     */
    public byte[] single()
    {
        // Throws unless the list has exactly one element.
        return com.sap.xscript.data.BinaryValue.unwrap(getUntypedList().single());
    }

    /**
     * Returns a sub list of the list, starting at index <i>start</i> and reaching to the end of the list.
     * Index limits are silently truncated (clipped) to match the actual range of the list.
     */
    public com.sap.xscript.data.BinaryList slice(final int $start)
    {
        // The end bound of Integer.MAX_VALUE is clipped by endRange to the list length.
        return slice($start, Integer.MAX_VALUE);
    }

    /**
     * Returns a sub list of the list. The range is given by the parameters <i>from</i> and <i>to</i>.
     * Index limits are silently truncated (clipped) to match the actual range of the list.
     */
    public com.sap.xscript.data.BinaryList slice(final int $from, final int $to)
    {
        final com.sap.xscript.core.UntypedList $untyped = getUntypedList();
        // startRange and endRange clip the bounds to the list, so out-of-range values do not
        // throw.
        final int $start = $untyped.startRange($from);
        final int $end = $untyped.endRange($to);
        // The capacity is the clipped length; for example, a slice from 1 to 4 of a 6-item list
        // gets capacity 3.
        final com.sap.xscript.data.BinaryList $result = new com.sap.xscript.data.BinaryList($end - $start);
        $result.getUntypedList().addRange($untyped, $start, $end);
        return $result;
    }

    /**
     * Splits the given <i>value</i> at each instance of a given separator <i>sep</i>.
     * The returned list contains all the items of the original value between the separators.
     * The separators themselves are not included.
     */
    public static com.sap.xscript.data.BinaryList split(final byte[] $value, final byte[] $sep)
    {
        // Integer.MAX_VALUE means no practical limit on the number of parts.
        return split($value, $sep, Integer.MAX_VALUE);
    }

    /**
     * Splits the given <i>value</i> at each instance of a given separator <i>sep</i>.
     * The returned list contains all the items of the original value between the separators.
     * The separators themselves are not included.
     * The number of resulting items is limited to a maximum number <i>limit</i>.
     */
    public static com.sap.xscript.data.BinaryList split(final byte[] $value, final byte[] $sep, final int $limit)
    {
        // Splits on byte content. A limit of 1 or less skips the loop, so the remainder is
        // returned as a single part.
        final com.sap.xscript.data.BinaryList $result = new com.sap.xscript.data.BinaryList();
        int $start = 0;
        {
            int $count = 0;
            // The pre-increment means at most limit - 1 separators are consumed, so there are at
            // most limit parts.
            while ((++$count < $limit))
            {
                final int $index = com.sap.xscript.core.BinaryFunction.indexOf($value, $sep, $start);
                if ($index == -1)
                {
                    break;
                }

                $result.add(com.sap.xscript.core.BinaryFunction.slice($value, $start, $index));
                // Continues after the separator; for example, value 41 2C 42 with a one-byte
                // separator 2C gives start = 2 after the first match.
                $start = $index + $sep.length;
                // If the separator ends the value, an empty trailing part is added; without this,
                // "a," would give one part instead of two. The $count < $limit test is always true
                // inside the loop.
                if ($start == $value.length && $count < $limit)
                {
                    $result.add(new byte[0]);
                    return $result;
                }

            }

        }

        // The remainder is added only when it is non-empty, so an empty value gives an empty list
        // rather than a single empty part.
        if ($start < $value.length)
        {
            $result.add(com.sap.xscript.core.BinaryFunction.slice($value, $start, $value.length));
        }

        return $result;
    }

    /**
     * Integer.MIN_VALUE as the capacity is a marker passed to ListBase; how it is treated is
     * decided there.
     */
    public static final com.sap.xscript.data.BinaryList empty = new com.sap.xscript.data.BinaryList(Integer.MIN_VALUE);

    /**
     * Returns a generic list containing all the elements of <i>this</i> list.
     * The items are shared (not copied) but have to be of the correct type.
     */
    public java.util.List<byte[]> toGeneric()
    {
        // A live view, not a snapshot; changes to this list show through it.
        return new com.sap.xscript.core.GenericList.OfBinary(this);
    }
}
