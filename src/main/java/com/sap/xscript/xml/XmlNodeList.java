/*
 * Typed list of XmlNode values over the untyped storage that ListBase holds. Every accessor
 * forwards to getUntypedList(), and reads are cast back to XmlNode through
 * Any_as_xml_XmlNode.cast, while writes pass nodes in directly. copy and slice build a new list
 * sized to the chosen range and fill it with addRange. share and from build a new list from
 * another list's elements, keeping only the XmlNode entries.
 */
package com.sap.xscript.xml;

public class XmlNodeList extends com.sap.xscript.data.ListBase implements java.lang.Iterable<XmlNode>
{
    public XmlNodeList()
    {
        this(4);
    }

    public XmlNodeList(final int capacity)
    {
        super(capacity);
    }

    public void add(final XmlNode item)
    {
        getUntypedList().add(item);
    }

    public void addAll(final XmlNodeList source)
    {
        getUntypedList().addAll(source.getUntypedList());
    }

    public XmlNodeList addThis(final XmlNode item)
    {
        add(item);
        return this;
    }

    public XmlNodeList copy()
    {
        // Slices from index 0 to the end, so the result is a new list holding the same node
        // references in the same order.
        return slice(0);
    }

    public XmlNode first()
    {
        return com.sap.xscript.xml.Any_as_xml_XmlNode.cast(getUntypedList().first());
    }

    public static XmlNodeList from(final java.util.List<XmlNode> list)
    {
        // Wraps the java.util.List in a GenericList and converts it to an untyped list, then
        // copies it through share, so the filtering and shareWith step of share apply here too.
        return share(new com.sap.xscript.core.GenericList<>(list).toAnyList());
    }

    public XmlNode get(final int index)
    {
        return com.sap.xscript.xml.Any_as_xml_XmlNode.cast(getUntypedList().get(index));
    }

    public boolean includes(final XmlNode item)
    {
        // Relies on indexOf returning -1 when the node does not occur from index 0 onward.
        return indexOf(item) != -1;
    }

    public int indexOf(final XmlNode item)
    {
        return indexOf(item, 0);
    }

    public int indexOf(final XmlNode item, final int fromIndex)
    {
        return getUntypedList().indexOf(item, fromIndex);
    }

    public void insertAll(final int index, final XmlNodeList source)
    {
        getUntypedList().insertAll(index, source.getUntypedList());
    }

    public void insertAt(final int index, final XmlNode item)
    {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public java.util.Iterator<XmlNode> iterator()
    {
        // Iterates through the GenericList that toGeneric builds over this list, so a for-each
        // loop yields XmlNode values.
        return toGeneric().iterator();
    }

    public XmlNode last()
    {
        return com.sap.xscript.xml.Any_as_xml_XmlNode.cast(getUntypedList().last());
    }

    public int lastIndexOf(final XmlNode item)
    {
        // Passes Integer.MAX_VALUE as the starting point, which leaves it to the untyped
        // lastIndexOf to bound the search by the real length.
        return lastIndexOf(item, java.lang.Integer.MAX_VALUE);
    }

    public int lastIndexOf(final XmlNode item, final int fromIndex)
    {
        return getUntypedList().lastIndexOf(item, fromIndex);
    }

    public void set(final int index, final XmlNode value)
    {
        getUntypedList().set(index, value);
    }

    public static XmlNodeList share(final com.sap.xscript.data.ListBase list)
    {
        // Walks the source by index and copies only elements that are XmlNode instances; warned
        // records whether any element was dropped, and it is handed to shareWith with the source.
        // Example: a source of [node, "x", node] gives a two-node result with warned true.
        com.sap.xscript.core.UntypedList ulist = list.getUntypedList();
        int length = ulist.length();
        XmlNodeList result = new XmlNodeList(length);

        boolean warned = false;
        for (int i = 0; i < length; i++)
        {
            Object element = ulist.get(i);
            if (element instanceof XmlNode)
            {
                result.add((XmlNode)element);
            }
            else
            {
                warned = true;
            }
        }
        result.shareWith(list, warned);

        return result;
    }

    public XmlNode single()
    {
        return com.sap.xscript.xml.Any_as_xml_XmlNode.cast(getUntypedList().single());
    }

    public XmlNodeList slice(final int start)
    {
        // Passes Integer.MAX_VALUE as the end; endRange below turns it into the bound that is
        // actually used.
        return slice(start, java.lang.Integer.MAX_VALUE);
    }

    public XmlNodeList slice(final int start, final int end)
    {
        com.sap.xscript.core.UntypedList utl = getUntypedList();
        int s = utl.startRange(start);
        int e = utl.endRange(end);
        // Capacity e-s is the number of elements in the range after startRange and endRange have
        // adjusted start and end.
        XmlNodeList result = new XmlNodeList(e-s);
        result.getUntypedList().addRange(utl, s, e);
        return result;
    }

    public java.util.List<XmlNode> toGeneric()
    {
        return new com.sap.xscript.core.GenericList<XmlNode>(this);
    }

    public static final XmlNodeList empty = new XmlNodeList(java.lang.Integer.MIN_VALUE);
}
