package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UnexpectedException;
import com.sap.xscript.core.UntypedMap;
import com.sap.xscript.data.StringList;

/** A JSON object. */
public class JsonObject extends JsonElement
{
    /**
     * Integer.MIN_VALUE is a sentinel selecting EmptyMapFromString, as used by the shared `empty`
     * constant. Any other value is passed to MapFromString as its capacity.
     */
    public JsonObject(final int capacity)
    {
        super();
        // EXPRESSION
        this.set_untyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity ));
    }

    /**
     * Instantiates a new JSON object with a capacity of 16 elements.
     */
    public JsonObject()
    {
        // The default capacity is 16.
        this(16);
    }

    /** Removes all properties and values from the JSON object. */
    public void clear()
    {
        // DATA
        MapFromString map = this.get_untyped();
        // EXPRESSION
        map.clear();
    }

    /**
     * Deletes a property with the given key. Returns `true` if a property was found and deleted, `false` if no property 
     * with this key was found.
     * @param key The key whose property is deleted.
     */
    public boolean delete(final String key)
    {
        // DATA
        MapFromString map = this.get_untyped();
        // RETURN
        return map.deleteWithString(key);
    }

    /**
     * The object as a list of JSON object entries.
     */
    public JsonObject_EntryList entries()
    {
        // DATA
        MapFromString map = this.get_untyped();
        // EXPRESSION
        JsonObject_EntryList entries = new JsonObject_EntryList(map.size());
        // DATA
        MapIteratorFromString it = map.iteratorFromString();
        // FOR
        while (it.next())
        {
            // QUERY
            final String key = it.getKey();
            // QUERY
            final JsonElement value = Any_asNullable_json_JsonElement.cast(it.getValue());
            // METHOD
            entries.add(JsonObject.newEntry(value, key));
        }
        // RETURN
        return entries;
    }

    /**
     * Creates a JSON object from a JSON element, which must match the type.
     * @param value The JSON element that is cast to object.
     */
    public static JsonObject fromElement(final JsonElement value)
    {
        // IF
        if ( ! ((value instanceof JsonObject)))
        {
            // EXPRESSION
            throw JsonException.withCause(CastException.cannotCast(value, "com.sap.xscript.json.JsonObject"));
        }
        else
        {
        }
        // RETURN
        return (JsonObject) value;
    }

    /**
     * Gets a JSON element property with the given key. Returns `null` if no such property was found.
     * @param key The key
     */
    public JsonElement get(final String key)
    {
        // DATA
        MapFromString map = this.get_untyped();
        // JSON null is stored as Java null, so get returns null both for a missing key and for a
        // key set to null. getRequiredField uses has() to tell the two apart.
        Object tmp_expression_;
        // QUERY
        final Object value = map.getWithString(key);
        // IF
        if (value != null)
        {
            // EXPRESSION
            tmp_expression_ = Any_asNullable_json_JsonElement.cast(value);
            // RETURN
            return (JsonElement) tmp_expression_;
        }
        else
        {
        }
        // RETURN
        return null;
    }

    /**
     * Gets the JSON array property with the given key. Throws an error if the property was not found or is not an array.
     * @param key The key
     */
    public JsonArray getArray(final String key)
    {
        // QUERY
        final com.sap.xscript.json.JsonElement value = this.get(key);
        // IF
        if (value == null)
        {
            // EXPRESSION
            throw JsonException.withMessage(CharBuffer.join3("Missing required field \"", key, "\" of type array."));
        }
        else
        {
        }
        // IF
        if ( ! ((value instanceof JsonArray)))
        {
            // EXPRESSION
            throw JsonException.withCause(CastException.cannotCast(value, "com.sap.xscript.json.JsonArray"));
        }
        else
        {
        }
        // RETURN
        return (JsonArray) value;
    }

    /**
     * Gets the JSON array property with the given key. The return value is `null` if the property was not found.
     * @param key The key
     */
    public JsonArray getNullableArray(final String key)
    {
        // QUERY
        final com.sap.xscript.json.JsonElement value = this.get(key);
        // IF
        if (value == null)
        {
            // RETURN
            return null;
        }
        else
        {
        }
        // IF
        if ( ! ((value instanceof JsonArray)))
        {
            // EXPRESSION
            throw JsonException.withCause(CastException.cannotCast(value, "com.sap.xscript.json.JsonArray"));
        }
        else
        {
        }
        // RETURN
        return (JsonArray) value;
    }

    /**
     * Gets the object property with the given key. The return value is `null` if the property was not found.
     * @param key The key
     */
    public JsonObject getNullableObject(final String key)
    {
        // QUERY
        final com.sap.xscript.json.JsonElement value = this.get(key);
        // IF
        if (value == null)
        {
            // RETURN
            return null;
        }
        else
        {
        }
        // IF
        if ( ! ((value instanceof JsonObject)))
        {
            // EXPRESSION
            throw JsonException.withCause(CastException.cannotCast(value, "com.sap.xscript.json.JsonObject"));
        }
        else
        {
        }
        // RETURN
        return (JsonObject) value;
    }

    /**
     * Get a string property with the given key. The return value is `null` if no such property was found.
     * @param key The key
     */
    public String getNullableString(final String key)
    {
        // QUERY
        final com.sap.xscript.json.JsonElement value = this.get(key);
        // IF
        if (value == null)
        {
            // RETURN
            return null;
        }
        else
        {
        }
        // IF
        if ( ! ((value instanceof JsonString)))
        {
            // EXPRESSION
            throw JsonException.withCause(CastException.cannotCast(value, "com.sap.xscript.json.JsonString"));
        }
        else
        {
        }
        // RETURN
        return ((JsonString) value).getValue();
    }

    /**
     * Gets the object property with the given key. Throws an error if the property was not found or is not an object.
     * @param key The key
     */
    public JsonObject getObject(final String key)
    {
        // QUERY
        final com.sap.xscript.json.JsonElement value = this.get(key);
        // IF
        if (value == null)
        {
            // EXPRESSION
            throw JsonException.withMessage(CharBuffer.join3("Missing required field \"", key, "\" of type object."));
        }
        else
        {
        }
        // IF
        if ( ! ((value instanceof JsonObject)))
        {
            // EXPRESSION
            throw JsonException.withCause(CastException.cannotCast(value, "com.sap.xscript.json.JsonObject"));
        }
        else
        {
        }
        // RETURN
        return (JsonObject) value;
    }

    /**
     * Gets the properties list of the object. Returns a zero-elements list if no properties are set.
     */
    public JsonObject_EntryList getProperties()
    {
        // RETURN
        return properties_;
    }

    /**
     * Gets a required property with the given key. Throws an error if no property was found for that key.
     * @param key The key
     */
    public JsonElement getRequired(final String key)
    {
        // DATA
        MapFromString map = this.get_untyped();
        // RETURN
        return Any_asNullable_json_JsonElement.cast(map.getRequiredWithString(key));
    }

    /**
     * Gets the required field of the object. Throws an error if the key is missing, whether or not the value is 
     * `null`. The return value is `null` if the value is set to `null`.
     * @param key The key of the field.
     */
    public JsonElement getRequiredField(final String key)
    {
        // QUERY
        JsonElement value = this.get(key);
        // IF
        if (value == null)
        {
            // IF
            if (!this.has(key))
            {
                // EXPRESSION
                throw JsonException.withMessage(CharBuffer.join3("Missing required field \"", key, "\"."));
            }
            else
            {
            }
            // RETURN
            return null;
        }
        else
        {
        }
        // RETURN
        return value;
    }

    /**
     * Gets a string property with the given key. Throws an error if the property is `null`, or of incorrect type.
     * @param key The key
     */
    public String getString(final String key)
    {
        // QUERY
        final com.sap.xscript.json.JsonElement value = this.get(key);
        // IF
        if (value == null)
        {
            // EXPRESSION
            throw JsonException.withMessage(CharBuffer.join3("Missing required field \"", key, "\" of type string."));
        }
        else
        {
        }
        // IF
        if ( ! ((value instanceof JsonString)))
        {
            // EXPRESSION
            throw JsonException.withCause(CastException.cannotCast(value, "com.sap.xscript.json.JsonString"));
        }
        else
        {
        }
        // RETURN
        return ((JsonString) value).getValue();
    }

    /**
     * Returns the backing map itself, so changes made through it change this object.
     */
    public UntypedMap getUntypedMap()
    {
        // RETURN
        return this.get_untyped();
    }

    /**
     * Set once in the constructor. get_untyped checks it before every access.
     */
    private MapFromString _untyped_;

    /**
     * Fails through CheckProperty if the map was never assigned.
     */
    private MapFromString get_untyped()
    {
        // RETURN
        return (MapFromString) CheckProperty.isDefined(this, "JsonObject._untyped", this._untyped_);
    }

    /**
     * Checks if a property with the given key is present.
     * @param key The key
     */
    public boolean has(final String key)
    {
        // DATA
        MapFromString map = this.get_untyped();
        // RETURN
        return map.hasWithString(key);
    }

    /**
     * The keys of properties in the object. Returns a zero-elements list if the object is empty.
     */
    public StringList keys()
    {
        // DATA
        MapFromString map = this.get_untyped();
        // EXPRESSION
        StringList keys = new StringList(this.size());
        // QUERY
        map.copyKeysTo(keys.getUntypedList());
        // RETURN
        return keys;
    }

    /**
     * Sets a JSON element with the given key.
     * @param key The key
     * @param value The value
     */
    public void set(final String key, final JsonElement value)
    {
        // DATA
        MapFromString map = this.get_untyped();
        // EXPRESSION
        map.setWithString(key, value);
    }

    /**
     * Convenience method for setting a JSON array element.
     * @param key The key
     * @param value The value of the array.
     */
    public void setArray(final String key, final JsonArray value)
    {
        // EXPRESSION
        this.set(key, value);
    }

    /**
     * Convenience method for setting a JSON object element.
     * @param key The key
     * @param value The object value.
     */
    public void setObject(final String key, final JsonObject value)
    {
        // EXPRESSION
        this.set(key, value);
    }

    /**
     * Sets the properties of the JSON object.
     * @param value The properties of the object.
     */
    public void setProperties(final JsonObject_EntryList value)
    {
        // EXPRESSION
        this.properties_ = value;
    }

    /**
     * Convenience method for setting a JSON string element.
     * @param key The key
     * @param value The string value.
     */
    public void setString(final String key, final String value)
    {
        // EXPRESSION
        this.set(key, JsonValue.fromString(value));
    }

    /**
     * Sets a JSON element with the given key, and returns this object.
     * @param key The key
     * @param value The value
     */
    public JsonObject setThis(final String key, final JsonElement value)
    {
        // EXPRESSION
        this.set(key, value);
        // RETURN
        return this;
    }

    /**
     * Called only from the constructor.
     */
    private void set_untyped(final MapFromString value)
    {
        this._untyped_ = value;
    }

    /**
     * Gets the size of the object (number of properties).
     */
    public int size()
    {
        // RETURN
        return this.get_untyped().size();
    }

    /**
     * Serializes the object through JsonOutputStream, so the result is JSON text and not a field
     * dump.
     */
    @Override
    public String toString()
    {
        // Runtime failures during writing are wrapped, so toString reports them as
        // UnexpectedException rather than their original type.
        try
        {
            // EXPRESSION
            JsonOutputStream stream = JsonOutputStream.withBuffer();
            // CALL
            stream.writeElement(this);
            // RETURN
            return stream.toString();
        }
        catch (RuntimeException e)
        {
            // The original exception is kept as the cause.
            throw UnexpectedException.withCause(e);
        }
    }

    /**
     * All the values inside object properties, as a list of JSON elements. Returns a zero-elements list if the object is 
     * empty.
     */
    public JsonArray values()
    {
        // DATA
        MapFromString map = this.get_untyped();
        // EXPRESSION
        JsonArray values = new JsonArray(this.size());
        // QUERY
        map.copyValuesTo(values.getUntypedList());
        // RETURN
        return values;
    }

    /**
     * Starts as the shared empty list. setProperties replaces the reference without copying. This
     * list is separate from the map, so its keys are not seen by get, has, size, keys or
     * toString's map contents.
     */
    private JsonObject_EntryList properties_ = JsonObject_EntryList.empty;

    /**
     * Same helper as in JsonElementStream, with value before key.
     */
    private static JsonObject_Entry newEntry(final JsonElement value, final String key)
    {
        // EXPRESSION
        JsonObject_Entry entry = new JsonObject_Entry();
        // EXPRESSION
        entry.setValue(value);
        // EXPRESSION
        entry.setKey(key);
        // RETURN
        return entry;
    }

    /** The JSON object type. */
    @Override
    public int getType()
    {
        // RETURN
        return 5;
    }

    /** Canonical empty JSON object. */
    public static final JsonObject empty = new JsonObject(Integer.MIN_VALUE);

}
