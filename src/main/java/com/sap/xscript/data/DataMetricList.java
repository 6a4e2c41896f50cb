/*
 * Typed list of DataMetric built on ListBase's untyped list. Each typed method delegates to
 * getUntypedList() and casts results back through Any_as_data_DataMetric. The static share and
 * from methods build a typed list from another list by copying its DataMetric elements. slice and
 * copy produce a new list over a range, and iteration goes through a GenericList view created on
 * each call.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class DataMetricList extends ListBase implements Iterable<DataMetric>
{
    public DataMetricList()
    {
        this(4);
    }

    public DataMetricList(int capacity)
    {
        super(capacity);
    }

    public void add(DataMetric item)
    {
        getUntypedList().add((item));
    }

    public void addAll(DataMetricList list)
    {
        getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Returns this so adds can be chained, e.g. new DataMetricList().addThis(a).addThis(b) holds
     * [a, b].
     */
    public DataMetricList addThis(DataMetric item)
    {
        this.add(item);
        return this;
    }

    public DataMetricList copy()
    {
        return this.slice(0);
    }

    public DataMetric first()
    {
        return Any_as_data_DataMetric.cast(getUntypedList().first());
    }

    public static DataMetricList from(List<DataMetric> list)
    {
        // The Java list is wrapped in a GenericList and converted to an untyped list, then
        // filtered through share like any other source.
        return share(new GenericList<DataMetric>(list).toAnyList());
    }

    public DataMetric get(int index)
    {
        return Any_as_data_DataMetric.cast(getUntypedList().get((index)));
    }

    /**
     * Membership is a forward search from index 0, and any result other than -1 counts as found.
     */
    public boolean includes(DataMetric item)
    {
        return (this.indexOf(item) != -1);
    }

    public int indexOf(DataMetric item)
    {
        return this.indexOf(item, 0);
    }

    public int indexOf(DataMetric item, int start)
    {
        return getUntypedList().indexOf((item), start);
    }

    public void insertAll(int index, DataMetricList list)
    {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, DataMetric item)
    {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public Iterator<DataMetric> iterator()
    {
        // A fresh GenericList wrapper is built on every call, and its iterator is returned.
        return (this.toGeneric()).iterator();
    }

    public DataMetric last()
    {
        return Any_as_data_DataMetric.cast(getUntypedList().last());
    }

    public int lastIndexOf(DataMetric item)
    {
        // Passes Integer.MAX_VALUE as the start so the caller sets no upper limit, and the untyped
        // list decides where the backward search begins.
        return this.lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(DataMetric item, int start)
    {
        return getUntypedList().lastIndexOf((item), start);
    }

    public void set(int index, DataMetric item)
    {
        getUntypedList().set(index, (item));
    }

    public static DataMetricList share(ListBase list)
    {
        // Copies every element of the source that is a DataMetric, in order, and sets hasOther
        // when any element is not. Both the source and that flag go to shareWith. Example: a
        // source [m1, "x", m2] yields [m1, m2] with hasOther true.
        UntypedList untypedList = list.getUntypedList();
        int length = untypedList.length();
        DataMetricList result = new DataMetricList(length);
        boolean hasOther = false;
        for (int i = 0; i < length; ++i)
        {
            Object element = untypedList.get(i);
            if (element instanceof DataMetric)
            {
                result.add((DataMetric)element);
            }
            else
            {
                hasOther = true;
            }
        }

        result.shareWith(list, hasOther);
        return result;
    }

    public DataMetric single()
    {
        return Any_as_data_DataMetric.cast(getUntypedList().single());
    }

    public DataMetricList slice(int start)
    {
        return this.slice(start, Integer.MAX_VALUE);
    }

    public DataMetricList slice(int start, int end)
    {
        // start and end are normalized by startRange and endRange first, so the capacity is end -
        // start of the normalized values and addRange copies exactly that span into a separate
        // list.
        UntypedList untypedList = getUntypedList();
        start = untypedList.startRange(start);
        end = untypedList.endRange(end);
        DataMetricList list = new DataMetricList(end - start);
        list.getUntypedList().addRange(untypedList, start, end);
        return list;
    }

    public List<DataMetric> toGeneric()
    {
        return new GenericList<DataMetric>(this);
    }

    /**
     * Shared instance constructed with the Integer.MIN_VALUE capacity marker rather than a real
     * size.
     */
    public static final DataMetricList empty = new DataMetricList(Integer.MIN_VALUE);

}
