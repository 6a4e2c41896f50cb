/*
 * Typed list of DataMetricMap_Entry on ListBase's untyped list, used by DataMetricMap.entries to
 * return key/value pairs. Typed methods delegate to getUntypedList() and cast results back through
 * Any_as_data_DataMetricMap_Entry. The static share and from methods build a typed list from
 * another list's matching elements. slice and copy create a new list over a normalized range, and
 * iteration uses a GenericList view made per call.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class DataMetricMap_EntryList extends ListBase implements Iterable<DataMetricMap_Entry>
{
    public DataMetricMap_EntryList()
    {
        this(4);
    }

    public DataMetricMap_EntryList(int capacity)
    {
        super(capacity);
    }

    public void add(DataMetricMap_Entry item)
    {
        getUntypedList().add((item));
    }

    public void addAll(DataMetricMap_EntryList list)
    {
        getUntypedList().addAll(list.getUntypedList());
    }

    public DataMetricMap_EntryList addThis(DataMetricMap_Entry item)
    {
        // Returns this so entries can be chained, e.g. list.addThis(e1).addThis(e2) holds [e1,
        // e2].
        this.add(item);
        return this;
    }

    public DataMetricMap_EntryList copy()
    {
        // Slices from index 0 to the end that endRange resolves for Integer.MAX_VALUE, giving a
        // new list whose later adds or removes do not touch this one.
        return this.slice(0);
    }

    public DataMetricMap_Entry first()
    {
        return Any_as_data_DataMetricMap_Entry.cast(getUntypedList().first());
    }

    public static DataMetricMap_EntryList from(List<DataMetricMap_Entry> list)
    {
        // Wraps the Java list in a GenericList, converts it to an untyped list, and then filters
        // it through share.
        return share(new GenericList<DataMetricMap_Entry>(list).toAnyList());
    }

    public DataMetricMap_Entry get(int index)
    {
        return Any_as_data_DataMetricMap_Entry.cast(getUntypedList().get((index)));
    }

    public boolean includes(DataMetricMap_Entry item)
    {
        // A forward search from index 0, where any result other than -1 counts as present.
        return (this.indexOf(item) != -1);
    }

    public int indexOf(DataMetricMap_Entry item)
    {
        return this.indexOf(item, 0);
    }

    public int indexOf(DataMetricMap_Entry item, int start)
    {
        return getUntypedList().indexOf((item), start);
    }

    public void insertAll(int index, DataMetricMap_EntryList list)
    {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, DataMetricMap_Entry item)
    {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public Iterator<DataMetricMap_Entry> iterator()
    {
        return (this.toGeneric()).iterator();
    }

    public DataMetricMap_Entry last()
    {
        return Any_as_data_DataMetricMap_Entry.cast(getUntypedList().last());
    }

    public int lastIndexOf(DataMetricMap_Entry item)
    {
        // Integer.MAX_VALUE as start leaves the upper bound to the untyped list, which resolves
        // where the backward search begins.
        return this.lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(DataMetricMap_Entry item, int start)
    {
        return getUntypedList().lastIndexOf((item), start);
    }

    public void set(int index, DataMetricMap_Entry item)
    {
        getUntypedList().set(index, (item));
    }

    public static DataMetricMap_EntryList share(ListBase list)
    {
        // Copies every DataMetricMap_Entry element of the source in order and sets hasOther when
        // any other kind of element is seen. The source and flag are then handed to shareWith.
        // Example: [e1, 7, e2] gives [e1, e2] with hasOther true.
        UntypedList untypedList = list.getUntypedList();
        int length = untypedList.length();
        DataMetricMap_EntryList result = new DataMetricMap_EntryList(length);
        boolean hasOther = false;
        for (int i = 0; i < length; ++i)
        {
            Object element = untypedList.get(i);
            if (element instanceof DataMetricMap_Entry)
            {
                result.add((DataMetricMap_Entry)element);
            }
            else
            {
                hasOther = true;
            }
        }

        result.shareWith(list, hasOther);
        return result;
    }

    public DataMetricMap_Entry single()
    {
        return Any_as_data_DataMetricMap_Entry.cast(getUntypedList().single());
    }

    public DataMetricMap_EntryList slice(int start)
    {
        return this.slice(start, Integer.MAX_VALUE);
    }

    public DataMetricMap_EntryList slice(int start, int end)
    {
        // Both bounds pass through startRange and endRange before use, so the capacity end - start
        // and the span copied by addRange come from the normalized values.
        UntypedList untypedList = getUntypedList();
        start = untypedList.startRange(start);
        end = untypedList.endRange(end);
        DataMetricMap_EntryList list = new DataMetricMap_EntryList(end - start);
        list.getUntypedList().addRange(untypedList, start, end);
        return list;
    }

    public List<DataMetricMap_Entry> toGeneric()
    {
        return new GenericList<DataMetricMap_Entry>(this);
    }

    /**
     * Shared instance created with the Integer.MIN_VALUE capacity marker instead of a real size.
     */
    public static final DataMetricMap_EntryList empty = new DataMetricMap_EntryList(Integer.MIN_VALUE);

}
