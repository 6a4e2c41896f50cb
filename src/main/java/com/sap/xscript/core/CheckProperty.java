/*
 * Returns value unchanged, or throws UndefinedException naming the owner's class and property, or
 * just propertyName when there is no owner.
 */
package com.sap.xscript.core;

public abstract class CheckProperty {
    public static Object isDefined (Object object, String propertyName, Object value) {
        if (value == null) {
            throw UndefinedException.withMessage(object == null ? propertyName : CharBuffer.join3(object.getClass().getName(), ".", StringFunction.afterLast(propertyName, ".")));
        }
        return value;
    }
}
