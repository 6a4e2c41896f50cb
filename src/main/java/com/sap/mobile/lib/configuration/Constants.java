package com.sap.mobile.lib.configuration;

/**
 * Marker of the classes that hold the library preferences; it declares no members.
 */
@Deprecated
public interface Constants {
}
