package com.sap.xscript.data;

/**
 * A typed view that stores each boolean as one of the two shared BooleanValue instances.
 */
public class BooleanList extends com.sap.xscript.data.ListBase implements java.lang.Iterable<java.lang.Boolean>
{
    /**
     * Creates an empty list. The specified initial capacity of the list is a hint that the implementation may use
     * to minimize growth sizes. If that hint is inaccurate, the implementation can still grow if required.
     */
    public BooleanList()
    {
        // A capacity of 4 is only a sizing hint.
        this(4);
    }

    /**
     * Creates an empty list. The specified initial capacity of the list is a hint that the implementation may use
     * to minimize growth sizes. If that hint is inaccurate, the implementation can still grow if required.
     */
    public BooleanList(final int $capacity)
    {
        super($capacity);
    }

    /**
     * Adds an item to the list.
     */
    public void add(final boolean $item)
    {
        // Adds a shared wrapper instance, so adding never allocates a new BooleanValue.
        getUntypedList().add(com.sap.xscript.data.BooleanValue.of($item));
    }

    /**
     * Adds all items from the given <i>source</i> list to this list.
     */
    public void addAll(final com.sap.xscript.data.BooleanList $source)
    {
        // Copies element references from the source; since the elements are shared booleans,
        // aliasing has no effect.
        getUntypedList().addAll($source.getUntypedList());
    }

    /**
     * Adds an item to the list and returns <i>this</i>.
     */
    public com.sap.xscript.data.BooleanList addThis(final boolean $item)
    {
        add($item);
        return this;
    }

    /**
     * Returns a new instance of the list with all items shared by reference.
     */
    public com.sap.xscript.data.BooleanList copy()
    {
        // A new list with the same elements, made through the clipping slice.
        return slice(0);
    }

    /**
     * Returns the first item of the list. If called on an empty list, an exception is thrown.
     */
    public boolean first()
    {
        // Throws on an empty list or a non-boolean element.
        return com.sap.xscript.data.BooleanValue.unwrap(getUntypedList().first());
    }

    /**
     * Creates a list that contains all the elements of the given generic collection.
     * The items are shared (not copied) but have to be of the correct type.
     */
    public static com.sap.xscript.data.BooleanList from(final java.util.List<java.lang.Boolean> source)
    {
        // The items are converted to an untyped list; elements of the wrong type set the copy flag
        // in share.
        return share(new com.sap.xscript.core.GenericList.OfBoolean(source).toAnyList());
    }

    /**
     * Returns the item at index <i>index</i>. If the index is out of range, an exception is thrown.
     */
    public boolean get(final int $index)
    {
        // An out-of-range index throws inside the untyped list.
        return com.sap.xscript.data.BooleanValue.unwrap(getUntypedList().get($index));
    }

    /**
     * Returns true if the <i>search</i> item is included in the list.
     * This function internally calls <code><span class="literal">indexOf(search)</span></code> and tests
     * for the result index to be <code><span class="literal">-1</span></code>.
     */
    public boolean includes(final boolean $search)
    {
        // True if the value appears anywhere in the list.
        return (indexOf($search)) != -1;
    }

    /**
     * Returns the index of the first occurrence of the given item in the list.
     * Returns <code><span class="literal">-1</span></code> if the item is not part of the list.
     */
    public int indexOf(final boolean $search)
    {
        return indexOf($search, 0);
    }

    /**
     * Returns the index of the first occurrence of the given search item in the list.
     * Returns <code><span class="literal">-1</span></code> if the item is not part of the list.
     * Only items from a start index onwards are searched.
     */
    public int indexOf(final boolean $search, final int $start)
    {
        // The search wrapper is a shared instance, so matching works whether the untyped list
        // compares by identity or by equals.
        return getUntypedList().indexOf(com.sap.xscript.data.BooleanValue.of($search), $start);
    }

    /**
     * Inserts all items from the given <i>source</i> list at the given index.
     */
    public void insertAll(final int $index, final com.sap.xscript.data.BooleanList $source)
    {
        getUntypedList().insertAll($index, $source.getUntypedList());
    }

    /**
     * Inserts an item at the given index.
     */
    public void insertAt(final int $index, final boolean $item)
    {
        // Shifts the later elements up by one.
        getUntypedList().insertAt($index, com.sap.xscript.data.BooleanValue.of($item));
    }

    @Override
    public java.util.Iterator<java.lang.Boolean> iterator()
    {
        // The iterator goes through a live generic view of this list.
        return toGeneric().iterator();
    }

    /**
     * Returns the last item of the list. If called on an empty list, an exception is thrown.
     */
    public boolean last()
    {
        // Throws on an empty list.
        return com.sap.xscript.data.BooleanValue.unwrap(getUntypedList().last());
    }

    /**
     * Returns the index of the last occurrence of the given item in the list.
     * Returns <code><span class="literal">-1</span></code> if the item is not part of the list.
     */
    public int lastIndexOf(final boolean $search)
    {
        // Integer.MAX_VALUE as the start means the search begins from the end.
        return lastIndexOf($search, Integer.MAX_VALUE);
    }

    /**
     * Returns the index of the last occurrence of the given item in the list.
     * Returns <code><span class="literal">-1</span></code> if the item is not part of the list.
     * Only items from a start index downwards are taken into account.
     */
    public int lastIndexOf(final boolean $search, final int $start)
    {
        return getUntypedList().lastIndexOf(com.sap.xscript.data.BooleanValue.of($search), $start);
    }

    /**
     * Replaces the item at index <i>index</i>. If the index is out of range, an exception is thrown.
     */
    public void set(final int $index, final boolean $item)
    {
        // An out-of-range index throws.
        getUntypedList().set($index, com.sap.xscript.data.BooleanValue.of($item));
    }

    /**
     * Returns a new list that shares all items of the given original
     * list by reference.
     */
    public static com.sap.xscript.data.BooleanList share(final com.sap.xscript.data.ListBase $sourceList)
    {
        // Re-adds each BooleanValue element; any other element sets the copy flag.
        final com.sap.xscript.core.UntypedList $untyped = $sourceList.getUntypedList();
        final int $count = $untyped.length();
        final com.sap.xscript.data.BooleanList $result = new com.sap.xscript.data.BooleanList($count);
        boolean $copy = false;
        {
            for (int $i = 0; $i < $count; $i++)
            {
                final java.lang.Object $element = $untyped.get($i);
                if ($element instanceof com.sap.xscript.data.BooleanValue)
                {
                    $result.add(com.sap.xscript.data.BooleanValue.unwrap($element));
                }
                else
                {
                    // The non-boolean element is left out of the result.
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
    public boolean single()
    {
        // Throws unless there is exactly one element.
        return com.sap.xscript.data.BooleanValue.unwrap(getUntypedList().single());
    }

    /**
     * Returns a sub list of the list, starting at index <i>start</i> and reaching to the end of the list.
     * Index limits are silently truncated (clipped) to match the actual range of the list.
     */
    public com.sap.xscript.data.BooleanList slice(final int $start)
    {
        // Integer.MAX_VALUE is clipped to the list length.
        return slice($start, Integer.MAX_VALUE);
    }

    /**
     * Returns a sub list of the list. The range is given by the parameters <i>from</i> and <i>to</i>.
     * Index limits are silently truncated (clipped) to match the actual range of the list.
     */
    public com.sap.xscript.data.BooleanList slice(final int $from, final int $to)
    {
        final com.sap.xscript.core.UntypedList $untyped = getUntypedList();
        // The bounds are clipped, so out-of-range values yield a shorter or empty list instead of
        // throwing.
        final int $start = $untyped.startRange($from);
        final int $end = $untyped.endRange($to);
        // For example, from 2 to 10 on a 5-item list gives capacity 3.
        final com.sap.xscript.data.BooleanList $result = new com.sap.xscript.data.BooleanList($end - $start);
        $result.getUntypedList().addRange($untyped, $start, $end);
        return $result;
    }

    /**
     * Integer.MIN_VALUE as the capacity is a marker interpreted by ListBase.
     */
    public static final com.sap.xscript.data.BooleanList empty = new com.sap.xscript.data.BooleanList(Integer.MIN_VALUE);

    /**
     * Returns a generic list containing all the elements of <i>this</i> list.
     * The items are shared (not copied) but have to be of the correct type.
     */
    public java.util.List<java.lang.Boolean> toGeneric()
    {
        // A live view over this list, not a copy.
        return new com.sap.xscript.core.GenericList.OfBoolean(this);
    }
}
