package com.sap.xscript.data;

/**
 * A typed view that stores each byte wrapped in a ByteValue.
 */
public class ByteList extends com.sap.xscript.data.ListBase implements java.lang.Iterable<java.lang.Byte>
{
    /**
     * Creates an empty list. The specified initial capacity of the list is a hint that the implementation may use
     * to minimize growth sizes. If that hint is inaccurate, the implementation can still grow if required.
     */
    public ByteList()
    {
        // A capacity of 4 is only a sizing hint.
        this(4);
    }

    /**
     * Creates an empty list. The specified initial capacity of the list is a hint that the implementation may use
     * to minimize growth sizes. If that hint is inaccurate, the implementation can still grow if required.
     */
    public ByteList(final int $capacity)
    {
        super($capacity);
    }

    /**
     * Adds an item to the list.
     */
    public void add(final byte $item)
    {
        // Each byte is wrapped through ByteValue.of before it is stored.
        getUntypedList().add(com.sap.xscript.data.ByteValue.of($item));
    }

    /**
     * Adds all items from the given <i>source</i> list to this list.
     */
    public void addAll(final com.sap.xscript.data.ByteList $source)
    {
        // Copies element references from the source list.
        getUntypedList().addAll($source.getUntypedList());
    }

    /**
     * Adds an item to the list and returns <i>this</i>.
     */
    public com.sap.xscript.data.ByteList addThis(final byte $item)
    {
        add($item);
        return this;
    }

    /**
     * Returns a new instance of the list with all items shared by reference.
     */
    public com.sap.xscript.data.ByteList copy()
    {
        // A new list with the same elements.
        return slice(0);
    }

    /**
     * Returns the first item of the list. If called on an empty list, an exception is thrown.
     */
    public byte first()
    {
        // Throws on an empty list or a non-byte element.
        return com.sap.xscript.data.ByteValue.unwrap(getUntypedList().first());
    }

    /**
     * Creates a list that contains all the elements of the given generic collection.
     * The items are shared (not copied) but have to be of the correct type.
     */
    public static com.sap.xscript.data.ByteList from(final java.util.List<java.lang.Byte> source)
    {
        // Elements of the wrong type set the copy flag in share.
        return share(new com.sap.xscript.core.GenericList.OfByte(source).toAnyList());
    }

    /**
     * Returns the item at index <i>index</i>. If the index is out of range, an exception is thrown.
     */
    public byte get(final int $index)
    {
        return com.sap.xscript.data.ByteValue.unwrap(getUntypedList().get($index));
    }

    /**
     * Returns true if the <i>search</i> item is included in the list.
     * This function internally calls <code><span class="literal">indexOf(search)</span></code> and tests
     * for the result index to be <code><span class="literal">-1</span></code>.
     */
    public boolean includes(final byte $search)
    {
        // True if the value appears anywhere in the list.
        return (indexOf($search)) != -1;
    }

    /**
     * Returns the index of the first occurrence of the given item in the list.
     * Returns <code><span class="literal">-1</span></code> if the item is not part of the list.
     */
    public int indexOf(final byte $search)
    {
        return indexOf($search, 0);
    }

    /**
     * Returns the index of the first occurrence of the given search item in the list.
     * Returns <code><span class="literal">-1</span></code> if the item is not part of the list.
     * Only items from a start index onwards are searched.
     */
    public int indexOf(final byte $search, final int $start)
    {
        // The search value is wrapped so the untyped list can match it against stored ByteValue
        // elements.
        return getUntypedList().indexOf(com.sap.xscript.data.ByteValue.of($search), $start);
    }

    /**
     * Inserts all items from the given <i>source</i> list at the given index.
     */
    public void insertAll(final int $index, final com.sap.xscript.data.ByteList $source)
    {
        // Inserts the source list's elements at the given index.
        getUntypedList().insertAll($index, $source.getUntypedList());
    }

    /**
     * Inserts an item at the given index.
     */
    public void insertAt(final int $index, final byte $item)
    {
        // Shifts the later elements up by one.
        getUntypedList().insertAt($index, com.sap.xscript.data.ByteValue.of($item));
    }

    @Override
    public java.util.Iterator<java.lang.Byte> iterator()
    {
        // The iterator goes through a live generic view of this list.
        return toGeneric().iterator();
    }

    /**
     * Returns the last item of the list. If called on an empty list, an exception is thrown.
     */
    public byte last()
    {
        // Throws on an empty list.
        return com.sap.xscript.data.ByteValue.unwrap(getUntypedList().last());
    }

    /**
     * Returns the index of the last occurrence of the given item in the list.
     * Returns <code><span class="literal">-1</span></code> if the item is not part of the list.
     */
    public int lastIndexOf(final byte $search)
    {
        // Integer.MAX_VALUE as the start means the search begins from the end.
        return lastIndexOf($search, Integer.MAX_VALUE);
    }

    /**
     * Returns the index of the last occurrence of the given item in the list.
     * Returns <code><span class="literal">-1</span></code> if the item is not part of the list.
     * Only items from a start index downwards are taken into account.
     */
    public int lastIndexOf(final byte $search, final int $start)
    {
        return getUntypedList().lastIndexOf(com.sap.xscript.data.ByteValue.of($search), $start);
    }

    /**
     * Replaces the item at index <i>index</i>. If the index is out of range, an exception is thrown.
     */
    public void set(final int $index, final byte $item)
    {
        // An out-of-range index throws.
        getUntypedList().set($index, com.sap.xscript.data.ByteValue.of($item));
    }

    /**
     * Returns a new list that shares all items of the given original
     * list by reference.
     */
    public static com.sap.xscript.data.ByteList share(final com.sap.xscript.data.ListBase $sourceList)
    {
        // Re-adds each ByteValue element; any other element sets the copy flag.
        final com.sap.xscript.core.UntypedList $untyped = $sourceList.getUntypedList();
        final int $count = $untyped.length();
        final com.sap.xscript.data.ByteList $result = new com.sap.xscript.data.ByteList($count);
        boolean $copy = false;
        {
            for (int $i = 0; $i < $count; $i++)
            {
                final java.lang.Object $element = $untyped.get($i);
                if ($element instanceof com.sap.xscript.data.ByteValue)
                {
                    $result.add(com.sap.xscript.data.ByteValue.unwrap($element));
                }
                else
                {
                    // The non-byte element is left out of the result.
                    $copy = true;
                }
            }
        }

        // shareWith decides from the copy flag how the result relates to the source.
        $result.shareWith($sourceList, $copy);
        return $result;
    }

    /**
     * Returns the single (only) item of the list. An exception is thrown if the list does not contain exactly one item.
     */
    public byte single()
    {
        // Throws unless there is exactly one element.
        return com.sap.xscript.data.ByteValue.unwrap(getUntypedList().single());
    }

    /**
     * Returns a sub list of the list, starting at index <i>start</i> and reaching to the end of the list.
     * Index limits are silently truncated (clipped) to match the actual range of the list.
     */
    public com.sap.xscript.data.ByteList slice(final int $start)
    {
        // Integer.MAX_VALUE is clipped to the list length.
        return slice($start, Integer.MAX_VALUE);
    }

    /**
     * Returns a sub list of the list. The range is given by the parameters <i>from</i> and <i>to</i>.
     * Index limits are silently truncated (clipped) to match the actual range of the list.
     */
    public com.sap.xscript.data.ByteList slice(final int $from, final int $to)
    {
        final com.sap.xscript.core.UntypedList $untyped = getUntypedList();
        // The bounds are clipped, so they never throw.
        final int $start = $untyped.startRange($from);
        final int $end = $untyped.endRange($to);
        // For example, from 0 to 3 on a 2-item list gives capacity 2.
        final com.sap.xscript.data.ByteList $result = new com.sap.xscript.data.ByteList($end - $start);
        $result.getUntypedList().addRange($untyped, $start, $end);
        return $result;
    }

    /**
     * Integer.MIN_VALUE as the capacity is a marker interpreted by ListBase.
     */
    public static final com.sap.xscript.data.ByteList empty = new com.sap.xscript.data.ByteList(Integer.MIN_VALUE);

    /**
     * Returns a generic list containing all the elements of <i>this</i> list.
     * The items are shared (not copied) but have to be of the correct type.
     */
    public java.util.List<java.lang.Byte> toGeneric()
    {
        // A live view over this list, not a copy.
        return new com.sap.xscript.core.GenericList.OfByte(this);
    }
}
