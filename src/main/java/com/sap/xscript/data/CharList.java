package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;

// A character list storing chars as boxed CharValue elements.
public class CharList extends ListBase implements Iterable<Character>
{
    // Create a CharList instance with a predefined initial capacity.
    public CharList()
    {
        // The default initial capacity is 4.
        this(4);
    }

    // Create a CharList instance with the given capacity.
    public CharList(final int capacity)
    {
        super(capacity);
    }

    // Add the character to the end of the list.
    public void add(final char item)
    {
        // Each char is boxed as a CharValue. Every lookup boxes its argument the same way, so the
        // untyped list always compares CharValue with CharValue.
        this.getUntypedList().add(CharValue.of(item));
    }

    // Add all elements of the given list to the end of the list in their
    // iteration order.
    public void addAll(final CharList list)
    {
        this.getUntypedList().addAll(list.getUntypedList());
    }

    // Add the character to the end of the list. Returns this list.
    public CharList addThis(final char item)
    {
        this.add(item);
        return this;
    }

    // Create a copy of the char list.
    public CharList copy()
    {
        return this.slice(0);
    }

    // Get the first character of this list.
    public char first()
    {
        // The untyped list's first() decides what happens on an empty list. The element is then
        // unboxed.
        return CharValue.unwrap(this.getUntypedList().first());
    }

    // Create a char list from a generic character list.
    public static CharList from(final java.util.List<Character> list)
    {
        // The Character list is wrapped by GenericList.OfChar, and share keeps only CharValue
        // items from it.
        return CharList.share(new GenericList.OfChar(list).toAnyList());
    }

    // Fetch the element at position 'index'. Throws an exception if the
    // position does not exist.
    public char get(final int index)
    {
        return CharValue.unwrap(this.getUntypedList().get(index));
    }

    // Return whether the given character is contained in the list or not.
    public boolean includes(final char item)
    {
        return this.indexOf(item) != -1;
    }

    // Index of the first occurrence of 'item', or -1 if not found.
    public int indexOf(final char item)
    {
        return this.indexOf(item, 0);
    }

    // Index of the first occurrence of 'item' from position 'start', or -1 if not found.
    public int indexOf(final char item, final int start)
    {
        // The argument is boxed so it can match the stored CharValue elements.
        return this.getUntypedList().indexOf(CharValue.of(item), start);
    }

    // Insert the chars of list into this list starting at position index.
    public void insertAll(final int index, final CharList list)
    {
        this.getUntypedList().insertAll(index, list.getUntypedList());
    }

    // Insert the given character at the given position.
    public void insertAt(final int index, final char item)
    {
        this.getUntypedList().insertAt(index, CharValue.of(item));
    }

    // Return an iterator to iterate over the characters in the list.
    public Iterator<Character> iterator()
    {
        return this.toGeneric().iterator();
    }

    // Get the last character of this list.
    public char last()
    {
        return CharValue.unwrap(this.getUntypedList().last());
    }

    // Index of the last occurrence of 'item', or -1 if not found.
    public int lastIndexOf(final char item)
    {
        // Integer.MAX_VALUE as start searches backwards from the last element.
        return this.lastIndexOf(item,Integer.MAX_VALUE);
    }

    // Index of the last occurrence of 'item' searching backwards from 'start',
    // or -1 if not found.
    public int lastIndexOf(final char item, final int start)
    {
        return this.getUntypedList().lastIndexOf(CharValue.of(item), start);
    }

    // Modify the element at position 'index'. Throws an exception if the
    // position does not exist.
    public void set(final int index, final char item)
    {
        this.getUntypedList().set(index, CharValue.of(item));
    }

    // Initialize this CharList object with the content of list (This is not a copy).
    public static CharList share(final ListBase list)
    {
        UntypedList source = list.getUntypedList();
        int length = source.length();
        CharList storage = new CharList(length);
        boolean filtered = false;
        for ( int k = 0; k < length; k += 1 ) {
            Object item = source.get(k);
            // Items that are not CharValue are skipped and flagged. Kept items are unboxed and
            // boxed again by add, so the storage holds new CharValue objects.
            if ( item instanceof CharValue ) {
                storage.add(CharValue.unwrap(item));
            }
            else {
                filtered = true;
            }
        }
        storage.shareWith(list, filtered);
        return storage;
    }

    // Gets the only character of this list if the list contains exactly one character.
    public char single()
    {
        return CharValue.unwrap(this.getUntypedList().single());
    }

    // Create a copy of the slice of the char list starting
    // at 'start'.
    public CharList slice(final int start)
    {
        return this.slice(start,Integer.MAX_VALUE);
    }

    // Create a copy of the slice of the char list from 'start'
    // up to 'end'.
    public CharList slice(final int start, final int end)
    {
        UntypedList source = this.getUntypedList();
        int from = source.startRange(start);
        int to = source.endRange(end);
        // New storage sized to to - from, so edits to the slice do not reach this list.
        CharList slice = new CharList(to - from);
        slice.getUntypedList().addRange(source, from, to);
        return slice;
    }

    // Convert this list to a 'List<Character>'. This is not a copy but a wrapper
    // with access functions to convert between character and 'Character'.
    public java.util.List<Character> toGeneric()
    {
        return new GenericList.OfChar(this);
    }

    /**
     * Built with Integer.MIN_VALUE as capacity, unlike any list from the public constructors.
     * ListBase decides what that means.
     */
    public static final CharList empty = new CharList(Integer.MIN_VALUE);
}
