/*
 * Registry of the built-in data types that can be looked up by numeric type code or by type name.
 * myInit fills a 97-slot list, placing each BasicType at its code, then derives a name map from
 * the slots that are filled. _new1 stores both on the singleton. byCode and byName read that
 * shared state through getters that pass the fields to CheckProperty.isDefined.
 */
package com.sap.xscript.data;

class BasicTypes
{
    private BasicTypes()
    {
    }

    /**
     * For example, byCode(7) gives BasicType.INT. Codes below 0 or above 96 give null, and so do
     * gaps inside the range such as 17 or 51, whose slots stay null.
     */
    public com.sap.xscript.data.DataType byCode(final int $code)
    {
        com.sap.xscript.data.DataTypeList $1 = get_list();
        // The range test runs first, so getNullable is only called with an index inside the list.
        return ($code >= 0 && $code < ($1.length())) ? $1.getNullable($code) : null;
    }

    public com.sap.xscript.data.DataType byName(final java.lang.String $name)
    {
        // The keys are the names each type returns from getName when myInit registers it.
        return get_map().get($name);
    }

    private com.sap.xscript.data.DataTypeList get_list()
    {
        return (com.sap.xscript.data.DataTypeList) com.sap.xscript.core.CheckProperty.isDefined(this, "BasicTypes._list", _list_);
    }

    private com.sap.xscript.data.DataTypeMap get_map()
    {
        return (com.sap.xscript.data.DataTypeMap) com.sap.xscript.core.CheckProperty.isDefined(this, "BasicTypes._map", _map_);
    }

    public static BasicTypes myInit()
    {
        final com.sap.xscript.data.DataTypeList $l = new com.sap.xscript.data.DataTypeList();
        int $i, $e;
        {
            // The bound is inclusive, so 97 null slots (indexes 0 to 96) are added before any set
            // call. That covers the highest code used, 87, so each set below writes to an existing
            // index.
            for ($i = 0, $e = 96; $i <= $e; $i++)
            {
                $l.getUntypedList().add(null);
            }
        }

        // Codes are set out of order and leave gaps, for example 17, 28 to 30 and 51 to 59. Every
        // slot not set here keeps its null. Each call writes its own index, so the order of these
        // calls does not affect the result.
        $l.set(0, BasicType.UNKNOWN);
        $l.set(50, BasicType.OBJECT);
        $l.set(1, BasicType.STRING);
        $l.set(2, BasicType.BINARY);
        $l.set(3, BasicType.BOOLEAN);
        $l.set(4, BasicType.CHAR);
        $l.set(5, BasicType.BYTE);
        $l.set(6, BasicType.SHORT);
        $l.set(7, BasicType.INT);
        $l.set(8, BasicType.LONG);
        $l.set(9, BasicType.INTEGER);
        $l.set(10, BasicType.DECIMAL);
        $l.set(11, BasicType.FLOAT);
        $l.set(12, BasicType.DOUBLE);
        $l.set(13, BasicType.UNSIGNED_BYTE);
        $l.set(14, BasicType.UNSIGNED_SHORT);
        $l.set(15, BasicType.UNSIGNED_INT);
        $l.set(16, BasicType.UNSIGNED_LONG);
        $l.set(18, BasicType.GUID_VALUE);
        $l.set(19, BasicType.BYTE_STREAM);
        $l.set(20, BasicType.CHAR_STREAM);
        $l.set(64, BasicType.DELTA_STREAM);
        $l.set(21, BasicType.STREAM_LINK);
        $l.set(60, BasicType.LIST);
        $l.set(22, BasicType.LOCAL_DATE);
        $l.set(23, BasicType.LOCAL_TIME);
        $l.set(24, BasicType.LOCAL_DATE_TIME);
        $l.set(25, BasicType.GLOBAL_DATE_TIME);
        $l.set(26, BasicType.DAY_TIME_DURATION);
        $l.set(27, BasicType.YEAR_MONTH_DURATION);
        $l.set(31, BasicType.GEOGRAPHY_VALUE);
        $l.set(32, BasicType.GEOGRAPHY_POINT);
        $l.set(34, BasicType.GEOGRAPHY_LINE_STRING);
        $l.set(36, BasicType.GEOGRAPHY_POLYGON);
        $l.set(33, BasicType.GEOGRAPHY_MULTI_POINT);
        $l.set(35, BasicType.GEOGRAPHY_MULTI_LINE_STRING);
        $l.set(37, BasicType.GEOGRAPHY_MULTI_POLYGON);
        $l.set(38, BasicType.GEOGRAPHY_COLLECTION);
        $l.set(41, BasicType.GEOMETRY_VALUE);
        $l.set(42, BasicType.GEOMETRY_POINT);
        $l.set(44, BasicType.GEOMETRY_LINE_STRING);
        $l.set(46, BasicType.GEOMETRY_POLYGON);
        $l.set(43, BasicType.GEOMETRY_MULTI_POINT);
        $l.set(45, BasicType.GEOMETRY_MULTI_LINE_STRING);
        $l.set(47, BasicType.GEOMETRY_MULTI_POLYGON);
        $l.set(48, BasicType.GEOMETRY_COLLECTION);
        $l.set(49, BasicType.EDM_PRIMITIVE);
        $l.set(80, BasicType.PATH);
        $l.set(81, BasicType.PATH_EXPRESSION);
        $l.set(82, BasicType.ANNOTATION_PATH);
        $l.set(84, BasicType.NAVIGATION_PATH);
        $l.set(83, BasicType.STRUCTURAL_PATH);
        $l.set(85, BasicType.PROPERTY_PATH);
        $l.set(87, BasicType.DYNAMIC_PATH);
        // The map is built only after the list is complete, so it holds exactly the types placed
        // above.
        final com.sap.xscript.data.DataTypeMap $m = new com.sap.xscript.data.DataTypeMap();
        {
            for ($i = 0, $e = $l.length(); $i < $e; $i++)
            {
                final com.sap.xscript.data.DataType dt = $l.getNullable($i);
                // Skips the null gap slots so that only real types get a map entry.
                if (dt != null)
                {
                    // Each type is keyed by its own reported name, so byName uses the same
                    // spelling the type returns.
                    $m.set(dt.getName(), dt);
                }
            }
        }

        return _new1($l, $m);
    }

    /**
     * Built eagerly when the class initializes. Callers reach byCode and byName, which are
     * instance methods, through this field.
     */
    public static final BasicTypes singleton = myInit();

    /**
     * Set only through _new1. Read through get_list and get_map.
     */
    private com.sap.xscript.data.DataTypeList _list_;
    private com.sap.xscript.data.DataTypeMap _map_;

    private void set_list(final com.sap.xscript.data.DataTypeList $list)
    {
        _list_ = $list;
    }

    private void set_map(final com.sap.xscript.data.DataTypeMap $map)
    {
        _map_ = $map;
    }

    /**
     * Private factory that attaches the finished list and map to a fresh instance, because the
     * constructor takes no arguments.
     */
    private static BasicTypes _new1(final com.sap.xscript.data.DataTypeList $list, final com.sap.xscript.data.DataTypeMap $map)
    {
        final BasicTypes _inst = new BasicTypes();
        _inst.set_list($list);
        _inst.set_map($map);
        return _inst;
    }
}
