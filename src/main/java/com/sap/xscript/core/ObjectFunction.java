/*
 * Turns any object into JSON through ConvertDataValue or into display text. Throwables get a
 * one-line form that follows their cause chain.
 */
package com.sap.xscript.core;

import com.sap.xscript.data.ConvertDataValue;

public abstract class ObjectFunction {
    public static String toJSON(final Object value) {
        return ConvertDataValue.toJSON(value);
    }

    public static String toString(final Object value) {
        // Prints the class name, then the message only if the cause text does not already hold it,
        // then each cause recursively. A RuntimeException wrapping IOException("disk") prints
        // "java.lang.RuntimeException; Caused by: java.io.IOException: disk".
        if (value instanceof Throwable) {
            Throwable t = (Throwable)value;
            String message = t.getMessage();
            Throwable cause = t.getCause();
            CharBuffer buffer = new CharBuffer();
            buffer.append(t.getClass().getName());
            String causeText = (cause != null) ? ("; Caused by: " + toString(cause)) : "";
            if ((message != null) && !causeText.contains(message)) {
                buffer.append(": ");
                buffer.append(message);
            }
            buffer.append(causeText);
            return buffer.toString();
        } else return value.toString();
    }
}
