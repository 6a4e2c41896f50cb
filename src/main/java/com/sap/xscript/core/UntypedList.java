/*
 * Growable list of arbitrary objects, null included, kept in an ArrayList that insertAll may
 * replace wholesale. get, set and removeAt check the index and throw ListIndexException naming it
 * and the length. Range methods first normalize begin and end with startRange and endRange, where
 * negatives count from the end. indexOf, lastIndexOf and sort need an Equality and a Comparer
 * supplied through use(), while sortWith takes its Comparer directly.
 */
package com.sap.xscript.core;

import java.util.ArrayList;

public class UntypedList
{
    /**
     * A negative capacity is clamped to 0 because ArrayList rejects a negative initial capacity
     * with IllegalArgumentException.
     */
    public UntypedList(final int capacity)
    {
        int capacity_ = IntMath.max(0, capacity);

        _list = new ArrayList<Object>(capacity_);
    }

    // =======================================================================
    //  LIST RESPONSIBILITIES
    // =======================================================================

    public void add(final Object item)
    {
        _list.add(item);
    }

    public void addAll(final UntypedList list)
    {
        // The end is read once before copying, so addAll(this) on [a, b] yields [a, b, a, b]
        // instead of looping.
        addRange(list, 0, list.length());
    }

    public void addNulls(final int count)
    {
        for (int index = 0; index < count; ++index)
        {
            this.add(null);
        }
    }

    public void addRange(final UntypedList list, final int begin, final int end)
    {
        // Both bounds are normalized against the source; if begin lands at or past end, nothing is
        // copied. Example: source length 5 with begin -2 and end 5 gives 3 and 5, so items 3 and 4
        // are copied.
        int beginIndex_ = list.startRange(begin);
        int endIndex_ = list.endRange(end);
        int delta = endIndex_ - beginIndex_;
        int capacity = this.length() + delta;

        this.reserve(capacity);

        while (beginIndex_ < endIndex_)
        {
            this.add(list.get(beginIndex_));

            ++beginIndex_;
        }
    }

    public void clear()
    {
        _list.clear();
    }

    public int endRange(final int end)
    {
        int result;
        int length = length();

        // Example with length 5: end -1 gives 4, end -9 gives 0, and end 8 is clamped to 5.
        if (end < 0)
            result = IntMath.max(0, length + end);

        else
            result = IntMath.min(end, length);

        return result;
    }

    public Object first()
    {
        if (length() == 0)
            throw EmptyListException.withMessage("first");

        return this.get(0);
    }

    public Object get(final int index)
    {
        int length = length();

        // Checked here so that a bad index throws ListIndexException, with a message such as get:
        // index = 7, length = 3, rather than the ArrayList exception.
        if ((index < 0) || (index >= length))
            throw ListIndexException.withMessage(CharBuffer.join3(
                CharBuffer.join2("get: index = ",
                    IntFunction.toString(index)), ", length = ",
                    IntFunction.toString(length)));

        return _list.get(index);
    }

    public int indexOf(final Object item)
    {
        return this.indexOf(item, 0);
    }

    public int indexOf(final Object item, final int begin)
    {
        int result = -1;
        Equality equality = this.getMy_equality();
        // begin is not normalized: a value at or past the length returns -1, and a negative one
        // reaches get and throws ListIndexException on a non-empty list.
        int index = begin;
        int length = this.length();

        while (index < length)
        {
            if (equality.equal(item, this.get(index)))
            {
                result = index;
                break;
            }

            ++index;
        }

        return result;
    }

    public void insertAll(final int index, final UntypedList list)
    {
        int listLength = list.length();
        int capacity = this.length() + listLength;
        // Builds the prefix, the inserted list and the suffix in a fresh list, then adopts its
        // ArrayList, so this list keeps its comparer and equality; addRange normalizes index.
        // Example: inserting [x] into [a, b, c] at 1 gives [a, x, b, c], and at -1 gives [a, b, x,
        // c].
        UntypedList union = new UntypedList(capacity);
        union.addRange(this, 0, index);
        union.addAll(list);
        union.addRange(this, index, this.length());

        _list = union._list;
    }

    public void insertAt(final int index, final Object item)
    {
        // There is no own check here: ArrayList throws IndexOutOfBoundsException for an index
        // below 0 or above the length, and an index equal to the length appends.
        _list.add(index, item);
    }

    public boolean isEmpty()
    { return (length() == 0); }

    public Object last()
    {
        int index = length() - 1;

        if (index < 0)
            throw EmptyListException.withMessage("last");

        return this.get(index);
    }

    public int lastIndexOf(final Object item)
    {
        return this.lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(final Object item, final int begin)
    {
        Equality equality = this.getMy_equality();
        // begin is an exclusive upper bound clamped to the length, so with length 4 and begin 2
        // only indexes 1 and 0 are tried; a begin of 0 or less returns -1.
        int index = IntMath.min(begin, length()) - 1;

        while (index >= 0)
        {
            if (equality.equal(item, this.get(index)))
                return index;

            --index;
        }

        return -1;
    }

    public int length()
    { return _list.size(); }

    public void reserve(final int capacity)
    {
        _list.ensureCapacity(capacity);
    }

    public void reverse()
    {
        int limit = length();
        // Swaps pairs from both ends up to the midpoint; with length 5, fence is 2, so (0, 4) and
        // (1, 3) swap and index 2 stays.
        int fence = limit / 2;
        int candidate = 0;

        while (candidate < fence)
        {
            --limit;

            Object item = this.get(candidate);
            this.set(candidate, this.get(limit));
            this.set(limit, item);

            ++candidate;
        }
    }

    public void set(final int index, final Object item)
    {
        int length = length();

        // set only overwrites an existing slot and cannot grow the list, which is why sortWith
        // prefills its temp list with nulls.
        if ((index < 0) || (index >= length))
            throw ListIndexException.withMessage(CharBuffer.join3(
                CharBuffer.join2("set: index = ",
                    IntFunction.toString(index)), ", length = ",
                    IntFunction.toString(length)));

        _list.ensureCapacity(index + 1);
        _list.set(index, item);
    }

    // =======================================================================
    //  SELF-SORTABLE LIST
    // =======================================================================

    public Object shift()
    {
        if (length() == 0)
            throw EmptyListException.withMessage("shift");

        Object item = this.get(0);
        this.removeAt(0);

        return item;
    }

    public Object single()
    {
        int length = this.length();

        // Zero items fail as well, with the message single: found 0 items.
        if (length != 1)
            throw NotUniqueException.withMessage(CharBuffer.join2(
                CharBuffer.join2("single: found ",
                    IntFunction.toString(length)), " items"));

        return this.first();
    }

    public UntypedList slice(final int begin, final int end)
    {
        int beginIndex_ = this.startRange(begin);
        int endIndex_ = this.endRange(end);
        int delta = endIndex_ - beginIndex_;
        // The result is a new list with no comparer or equality, so use() must be called on it
        // before indexOf, lastIndexOf or sort. Example: slice(1, -1) on length 5 holds items 1 to
        // 3.
        UntypedList result = new UntypedList(delta);
        result.addRange(this, beginIndex_, endIndex_);

        return result;
    }

    public void sort()
    { this.sortWith(this.getMy_comparer()); }

    public void sortWith(final Comparer comparer)
    {
        int capacity = this.length();
        UntypedList temp = new UntypedList(capacity);
        // Filling temp with nulls gives it the length that set() requires at every index merge
        // writes to.
        temp.addNulls(capacity);

        // Bounds are inclusive, so an empty list passes end -1 and a single item passes end 0, and
        // neither case sorts anything.
        mergeSort(temp, 0, capacity - 1, comparer);
    }

    // =======================================================================
    //  IMMUTABLE CONTRACT REINFORCEMENT
    // =======================================================================

    public boolean isMutable()
    { return true; }

    // =======================================================================
    //  REPRESENTATION INDEPENDENT INTERFACE
    // =======================================================================

    public int startRange(final int begin)
    {
        int result;
        int length = length();

        // Example with length 5: begin -2 gives 3, begin -9 gives 0, and begin 8 is clamped to 5.
        if (begin < 0)
            result = IntMath.max(0, length + begin);

        else
            result = IntMath.min(begin, length);

        return result;
    }

    @Override
    public String toString()
    {
        CharBuffer output = new CharBuffer();
        output.add('[');
        int length = this.length();
        int index = 0;

        while (index < length)
        {
            if (index != 0)
                output.add(',');

            output.append(NullableObject.toJSON(this.get(index)));

            ++index;
        }

        output.add(']');
        return output.toString();
    }

    // =======================================================================
    //  UNTYPED INTERFACE
    // =======================================================================

    public void use(final Comparer comparer, final Equality equality)
    {
        // Both must be set before indexOf, lastIndexOf or sort; sortWith needs neither.
        this.setMy_comparer(comparer);
        this.setMy_equality(equality);
    }

    // =======================================================================
    //  INTERNAL API
    // =======================================================================

    // Merges the sorted runs [begin, middle) and [middle, end] via temp.
    private void merge(final UntypedList temp, final int begin, final int middle, final int end, final Comparer comparer)
    {
        int beginBegin = begin;
        int beginEnd = middle - 1;
        int endBegin = middle;
        int endEnd = end;
        int count = endEnd - beginBegin + 1;
        int to = begin;

        while ((beginBegin <= beginEnd) && (endBegin <= endEnd))
        {
            Object beginItem = this.get(beginBegin);
            Object endItem = this.get(endBegin);

            // Ties take the left item, so equal items keep their original order and the sort is
            // stable.
            if (comparer.compare(beginItem, endItem) <= 0)
            {
                temp.set(to, beginItem);

                ++beginBegin;
            }
            else
            {
                temp.set(to, endItem);

                ++endBegin;
            }

            ++to;
        }

        while (beginBegin <= beginEnd)
        {
            temp.set(to, this.get(beginBegin));

            ++beginBegin;
            ++to;
        }

        while (endBegin <= endEnd)
        {
            temp.set(to, this.get(endBegin));

            ++endBegin;
            ++to;
        }

        int index = 0;

        while (index < count)
        {
            // Copies temp slots from end down to begin back into this list. Example: [3, 5, 1, 4]
            // with begin 0, middle 2 and end 3 merges into temp as [1, 3, 4, 5], which is then
            // copied back.
            this.set(endEnd, temp.get(endEnd));

            --endEnd;
            ++index;
        }
    }

    private Comparer getMy_comparer()
    { return (Comparer)CheckProperty.isDefined(this, "UntypedList.my_comparer", my_comparer_); }

    private Equality getMy_equality()
    { return (Equality)CheckProperty.isDefined(this, "UntypedList.my_equality", my_equality_); }

    private void mergeSort(final UntypedList temp, final int begin, final int end, final Comparer comparer)
    {
        if (begin < end)
        {
            // The left run is [begin, middle] and the right run is [middle + 1, end], which is why
            // merge receives middle + 1; with bounds 0 and 4, middle is 2.
            int middle = (begin + end) / 2;

            mergeSort(temp, begin, middle, comparer);
            mergeSort(temp, middle + 1, end, comparer);
            merge(temp, begin, middle + 1, end, comparer);
        }
    }

    public Object pop()
    {
        int length = length();

        if (length == 0)
            throw EmptyListException.withMessage("pop");

        length -= 1;

        Object item = this.get(length);
        this.removeAt(length);

        return item;
    }

    public int push(final Object item)
    {
        this.add(item);

        return this.length();
    }

    public void removeAt(final int index)
    {
        int length = length();

        if ((index < 0) || (index >= length))
            throw ListIndexException.withMessage(CharBuffer.join3(
                CharBuffer.join2("removeAt: index = ",
                    IntFunction.toString(index)), ", length = ",
                    IntFunction.toString(length)));

        _list.remove(index);
    }

    public void removeFirst()
    {
        // On an empty list this throws ListIndexException, whereas shift throws
        // EmptyListException.
        this.removeAt(0);
    }

    public void removeLast()
    {
        // On an empty list the index is -1, which removeAt rejects with ListIndexException.
        this.removeAt(this.length() - 1);
    }

    public void removeRange(final int begin, final int end)
    {
        int beginIndex_ = startRange(begin);
        int endIndex_ = endRange(end);

        // Bounds are normalized, and begin must end up no greater than end: removeRange(3, 1) on
        // length 5 gives 3 and 1, and subList then throws IllegalArgumentException.
        _list.subList(beginIndex_, endIndex_).clear();
    }

    private void setMy_comparer(final Comparer value)
    {
        my_comparer_ = value;
    }

    private void setMy_equality(final Equality value)
    {
        my_equality_ = value;
    }

    // =======================================================================
    //  OBJECT ATTRIBUTES
    // =======================================================================

     private Comparer my_comparer_;
     /**
      * Both fields stay null until use(); only indexOf and lastIndexOf read the equality.
      */
     private Equality my_equality_;

    // =======================================================================
    //  REPRESENTATION
    // =======================================================================

     private ArrayList<Object> _list;
}
