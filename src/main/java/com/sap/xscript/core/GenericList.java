/*
 * Presents an untyped ListBase as a java.util.List of T. Every read passes the stored object
 * through unwrap, and every write passes the new element through wrap before it reaches
 * myList.getUntypedList(). The base class stores and returns values unchanged, with an unchecked
 * cast on read. Each nested subclass instead uses one value type's ofNullable and toNullable, so
 * that boxed numbers, characters, booleans, strings and byte arrays are held in that type's
 * wrapped form. Size, insertion, removal and replacement all act on the same list base.
 */
package com.sap.xscript.core;

import com.sap.xscript.data.AnyList;
import com.sap.xscript.data.BinaryValue;
import com.sap.xscript.data.BooleanValue;
import com.sap.xscript.data.ByteValue;
import com.sap.xscript.data.CharValue;
import com.sap.xscript.data.DecimalValue;
import com.sap.xscript.data.DoubleValue;
import com.sap.xscript.data.FloatValue;
import com.sap.xscript.data.IntValue;
import com.sap.xscript.data.IntegerValue;
import com.sap.xscript.data.ListBase;
import com.sap.xscript.data.LongValue;
import com.sap.xscript.data.ShortValue;
import com.sap.xscript.data.StringValue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.AbstractList;
import java.util.List;

public class GenericList<T> extends AbstractList<T>
{
    /**
     * By default the stored form is the value itself; subclasses override this to convert it.
     */
    protected Object wrap(T value)
    {
        return value;
    }

    protected T unwrap(Object value)
    {
        // The cast to T is unchecked, so a stored object of another type fails only later, where
        // the caller uses it as T.
        return (T)value;
    }

    /**
     * List base.
     */
    private ListBase myList;

    /**
     * Creates a generic list from the specified list base instance.
     * @param list A list base.
     */
    public GenericList(ListBase list)
    {
        // Uses the given list base directly; its elements are converted only when read.
        this.myList = list;
    }

    /**
     * Creates a generic list from the specified generic list
     * containing values.
     * @param list A generic list.
     */
    public GenericList(List<T> list)
    {
        // Copies the values into a new AnyList sized to the source, converting each one through
        // wrap. Because wrap is called from this constructor, an override runs before the
        // subclass's own fields are set; none of the overrides shown use any fields.
        AnyList al = new AnyList(list.size());
        for(T v : list)
        {
            Object wrapped = wrap(v);
            al.add(wrapped);
        }

        this.myList = al;
    }

    /**
     * Returns the underlying list base instance.
     * @return The untyped list.
     */
    public AnyList toAnyList()
    {
        // Hands back the list base itself when it already is an AnyList, and otherwise the result
        // of AnyList.share on it.
        AnyList list = myList instanceof AnyList
            ? (AnyList)myList
            : AnyList.share(myList);

        return list;
    }

    @Override
    public void add(int index, T element)
    {
        Object wrapped = wrap(element);
        // AbstractList.add(T) calls this method with index size(), so appending also goes through
        // insertAt.
        this.myList.getUntypedList().insertAt(index, wrapped);
    }

    @Override
    public T get(int index)
    {
        Object value = this.myList.getUntypedList().get(index);
        T result = unwrap(value);

        return result;
    }

    @Override
    public T remove(int index)
    {
        // The element is read before it is removed, because afterwards the index may point at its
        // successor.
        T result = get(index);
        this.myList.getUntypedList().removeAt(index);

        return result;
    }

    @Override
    public T set(int index, T element)
    {
        // The old element is read first so that it can be returned, as the List.set contract
        // requires.
        T result = get(index);
        Object wrapped = wrap(element);
        this.myList.getUntypedList().set(index, wrapped);

        return result;
    }

    @Override
    public int size()
    {
        int length = this.myList.getUntypedList().length();
        return length;
    }

    ////////////////////////////////////////////////////////////

    public static class OfDouble extends GenericList<Double>
    {
        /**
         * Both constructors only pass through to the base, so the conversions below apply to
         * elements read from a given list base and to every element copied from a Java list.
         */
        public OfDouble(ListBase list)
        {
            super(list);
        }

        public OfDouble(List<Double> list)
        {
            super(list);
        }

        @Override
        public Object wrap(Double value)
        {
            // A null Double is handed to DoubleValue.ofNullable rather than stored as it is.
            Object v = DoubleValue.ofNullable(value);
            return v;
        }

        @Override
        public Double unwrap(Object value)
        {
            Double d = DoubleValue.toNullable(value);
            return d;
        }
    }

    /**
     * The Float counterpart of OfDouble, converting through FloatValue on both write and read.
     */
    public static class OfFloat extends GenericList<Float>
    {
        public OfFloat(ListBase list)
        {
            super(list);
        }

        public OfFloat(List<Float> list)
        {
            super(list);
        }

        @Override
        public Object wrap(Float value)
        {
            Object v = FloatValue.ofNullable(value);
            return v;
        }

        @Override
        public Float unwrap(Object value)
        {
            Float d = FloatValue.toNullable(value);
            return d;
        }
    }

    /**
     * Holds BigDecimal elements, converting them through DecimalValue.
     */
    public static class OfDecimal extends GenericList<BigDecimal>
    {
        public OfDecimal(ListBase list)
        {
            super(list);
        }

        public OfDecimal(List<BigDecimal> list)
        {
            super(list);
        }

        @Override
        public Object wrap(BigDecimal value)
        {
            Object v = DecimalValue.ofNullable(value);
            return v;
        }

        @Override
        public BigDecimal unwrap(Object value)
        {
            BigDecimal d = DecimalValue.toNullable(value);
            return d;
        }
    }

    /**
     * OfInteger converts BigInteger through IntegerValue, while OfInt below handles the boxed
     * Integer through IntValue; the two names differ by only three letters.
     */
    public static class OfInteger extends GenericList<BigInteger>
    {
        public OfInteger(ListBase list)
        {
            super(list);
        }

        public OfInteger(List<BigInteger> list)
        {
            super(list);
        }

        @Override
        public Object wrap(BigInteger value)
        {
            Object v = IntegerValue.ofNullable(value);
            return v;
        }

        @Override
        public BigInteger unwrap(Object value)
        {
            BigInteger d = IntegerValue.toNullable(value);
            return d;
        }
    }

    public static class OfLong extends GenericList<Long>
    {
        public OfLong(ListBase list)
        {
            super(list);
        }

        public OfLong(List<Long> list)
        {
            super(list);
        }

        @Override
        public Object wrap(Long value)
        {
            Object v = LongValue.ofNullable(value);
            return v;
        }

        @Override
        public Long unwrap(Object value)
        {
            Long d = LongValue.toNullable(value);
            return d;
        }
    }

    public static class OfInt extends GenericList<Integer>
    {
        public OfInt(ListBase list)
        {
            super(list);
        }

        public OfInt(List<Integer> list)
        {
            super(list);
        }

        @Override
        public Object wrap(Integer value)
        {
            Object v = IntValue.ofNullable(value);
            return v;
        }

        @Override
        public Integer unwrap(Object value)
        {
            Integer d = IntValue.toNullable(value);
            return d;
        }
    }

    public static class OfShort extends GenericList<Short>
    {
        public OfShort(ListBase list)
        {
            super(list);
        }

        public OfShort(List<Short> list)
        {
            super(list);
        }

        @Override
        public Object wrap(Short value)
        {
            Object v = ShortValue.ofNullable(value);
            return v;
        }

        @Override
        public Short unwrap(Object value)
        {
            Short d = ShortValue.toNullable(value);
            return d;
        }
    }

    public static class OfByte extends GenericList<Byte>
    {
        public OfByte(ListBase list)
        {
            super(list);
        }

        public OfByte(List<Byte> list)
        {
            super(list);
        }

        @Override
        public Object wrap(Byte value)
        {
            Object v = ByteValue.ofNullable(value);
            return v;
        }

        @Override
        public Byte unwrap(Object value)
        {
            Byte d = ByteValue.toNullable(value);
            return d;
        }
    }

    public static class OfChar extends GenericList<Character>
    {
        public OfChar(ListBase list)
        {
            super(list);
        }

        public OfChar(List<Character> list)
        {
            super(list);
        }

        @Override
        public Object wrap(Character value)
        {
            Object v = CharValue.ofNullable(value);
            return v;
        }

        @Override
        public Character unwrap(Object value)
        {
            Character d = CharValue.toNullable(value);
            return d;
        }
    }

    public static class OfBoolean extends GenericList<Boolean>
    {
        public OfBoolean(ListBase list)
        {
            super(list);
        }

        public OfBoolean(List<Boolean> list)
        {
            super(list);
        }

        @Override
        public Object wrap(Boolean value)
        {
            Object v = BooleanValue.ofNullable(value);
            return v;
        }

        @Override
        public Boolean unwrap(Object value)
        {
            Boolean d = BooleanValue.toNullable(value);
            return d;
        }
    }

    /**
     * Elements are byte arrays, converted through BinaryValue rather than held as raw arrays.
     */
    public static class OfBinary extends GenericList<byte[]>
    {
        public OfBinary(ListBase list)
        {
            super(list);
        }

        public OfBinary(List<byte[]> list)
        {
            super(list);
        }

        @Override
        public Object wrap(byte[] value)
        {
            Object v = BinaryValue.ofNullable(value);
            return v;
        }

        @Override
        public byte[] unwrap(Object value)
        {
            byte[] d = BinaryValue.toNullable(value);
            return d;
        }
    }

    /**
     * Strings pass through StringValue.ofNullable on write and StringValue.toNullable on read.
     */
    public static class OfString extends GenericList<String>
    {
        public OfString(ListBase list)
        {
            super(list);
        }

        public OfString(List<String> list)
        {
            super(list);
        }

        @Override
        public Object wrap(String value)
        {
            Object v = StringValue.ofNullable(value);
            return v;
        }

        @Override
        public String unwrap(Object value)
        {
            String d = StringValue.toNullable(value);
            return d;
        }
    }
}
