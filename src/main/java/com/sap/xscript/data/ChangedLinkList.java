package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;

// A list to store changed links.
public class ChangedLinkList extends ListBase implements Iterable<ChangedLink>
{
    // Creates a ChangedLinkList instance with a predefined initial capacity.
    public ChangedLinkList()
    {
        // The default initial capacity is 4.
        this(4);
    }

    // Creates a ChangedLinkList instance with the given initial capacity.
    public ChangedLinkList(final int initialCapacity)
    {
        super(initialCapacity);
    }

    // Adds item to the end of the list.
    public void add(final ChangedLink item)
    {
        this.getUntypedList().add(item);
    }

    // Add all elements of source to the end of the list.
    public void addAll(final ChangedLinkList source)
    {
        this.getUntypedList().addAll(source.getUntypedList());
    }

    // Adds item to the end of the list. Returns this list.
    public ChangedLinkList addThis(final ChangedLink item)
    {
        this.add(item);
        return this;
    }

    // Creates a copy of the ChangedLinkList.
    public ChangedLinkList copy()
    {
        // slice builds new storage, so a copy does not share elements with this list, unlike
        // share.
        return this.slice(0);
    }

    // Gets the first item of this list.
    public ChangedLink first()
    {
        // Elements are stored untyped, so each read casts back to ChangedLink.
        return Any_as_data_ChangedLink.cast(this.getUntypedList().first());
    }

    // Creates a changed link list from a generic changed link list.
    public static ChangedLinkList from(final java.util.List<ChangedLink> source)
    {
        // The generic list is wrapped as an untyped list and passed to share, which links the
        // result to that wrapper.
        return ChangedLinkList.share(new GenericList<>(source).toAnyList());
    }

    // Returns the element at the specified position of this list.
    public ChangedLink get(final int index)
    {
        return Any_as_data_ChangedLink.cast(this.getUntypedList().get(index));
    }


    // Checks if the specified changed link is in this ChangedLinkList.
    public boolean includes(final ChangedLink item)
    {
        return this.indexOf(item) != -1;
    }

    // Searches this list from its beginning for the index of the specified item.
    public int indexOf(final ChangedLink item)
    {
        return this.indexOf(item, 0);
    }

    // Searches this list from a starting position for the index of the specified item.
    public int indexOf(final ChangedLink item, final int start)
    {
        return this.getUntypedList().indexOf(item, start);
    }

    // Inserts list at the specified position of this list.
    public void insertAll(final int index, final ChangedLinkList source)
    {
        this.getUntypedList().insertAll(index, source.getUntypedList());
    }


    // Inserts the specified item at the specified position of this list.
    public void insertAt(final int index, final ChangedLink item)
    {
        this.getUntypedList().insertAt(index, item);
    }


    // Returns an iterator to iterate over the changed link values in this list.
    public Iterator<ChangedLink> iterator()
    {
        return this.toGeneric().iterator();
    }

    // Gets the last item of this list.
    public ChangedLink last()
    {
        return Any_as_data_ChangedLink.cast(this.getUntypedList().last());
    }

    // Searches this list for the index of the specified item. The index of the
    // last occurrence is returned.
    public int lastIndexOf(final ChangedLink item)
    {
        // Integer.MAX_VALUE as start searches backwards from the last element.
        return this.lastIndexOf(item, 2147483647);
    }

    // Searches this list backwards from a starting position for the index of the specified item.
    public int lastIndexOf(final ChangedLink item, final int start)
    {
        return this.getUntypedList().lastIndexOf(item, start);
    }

    // Replaces the element at the specified position in this list with the specified element.
    public void set(final int index, final ChangedLink item)
    {
        this.getUntypedList().set(index, item);
    }

    // Initialize the ChangedLinkList with the content of list. This is not a copy.
    public static ChangedLinkList share(final ListBase list)
    {
        UntypedList source = list.getUntypedList();
        int length = source.length();
        // The length is an upper bound for the capacity, because items may be dropped.
        ChangedLinkList storage = new ChangedLinkList(length);
        boolean filtered = false;
        for ( int k = 0; k < length; k += 1 ) {
            Object item = source.get(k);
            // Items that are not ChangedLink, including null since instanceof is false for it, are
            // skipped. 'filtered' records the skip for shareWith.
            if ( item instanceof ChangedLink ) {
                storage.add((ChangedLink) item);
            }
            else {
                filtered = true;
            }
        }
        storage.shareWith(list, filtered);
        return storage;
    }

    // Gets the only value in this list if the list contains exactly
    // one element.
    public ChangedLink single()
    {
        return Any_as_data_ChangedLink.cast(this.getUntypedList().single());
    }

    // Returns a new and sliced list starting at a position.
    public ChangedLinkList slice(final int start)
    {
        return this.slice(start, 2147483647);
    }

    // Returns a new and sliced list from a start position to an end position.
    public ChangedLinkList slice(final int start, final int end)
    {
        UntypedList source = this.getUntypedList();
        // startRange and endRange turn the requested bounds into valid indices, so slice(0) covers
        // the whole list.
        int from = source.startRange(start);
        int to = source.endRange(end);
        // Sized to exactly to - from items. The slice has its own storage, so later changes to
        // either list stay separate.
        ChangedLinkList slice = new ChangedLinkList(to - from);
        slice.getUntypedList().addRange(source, from, to);
        return slice;
    }

    // Returns a generic changed link list that has the same content as this list.
    public java.util.List<ChangedLink> toGeneric()
    {
        // A wrapper over this list. iterator() reads through it.
        return new GenericList<ChangedLink>(this);
    }

    /**
     * Built with Integer.MIN_VALUE as capacity, unlike any list from the public constructors.
     * ListBase decides what that means.
     */
    public static final ChangedLinkList empty = new ChangedLinkList(Integer.MIN_VALUE);
}
