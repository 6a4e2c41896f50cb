package com.sap.smp.client.android.afariaprovider;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * The ResourceIdResolver is a utility class that returns the correct resource id depending on the specified resource name.
 * The id is looked up by reflection in the R class of the set package name, or of the context's package.
 */
public class ResourceIdResolver {
	/**
	 * When this is null, lookups use the R class of the context's package.
	 */
	private static String pName;
	private static final String LOG_TAG = "ResourceIdResolver";

	public enum ResourceGroupEnum {
		id, layout, string, drawable, raw, menu, styleable, anim, attr}

	/**
	 * ResourceIdResolver
	 */
	public ResourceIdResolver() { }

	/**
	 * @param packageName
	 * This method will set the package name of the project
	 */
	public static void setPackageName(String packageName){
		pName = packageName;
	}

	/**
	 * @param context
	 * @param resourceEnum
	 * @param variableName
	 * @return the ID of the specified variable, or -1 if it isn't found
	 *
	 * This method return the resource ID of the specified variable.
	 */
	public static int getResourceId(Context context, ResourceGroupEnum resourceEnum, String variableName) {
		int id = -1;
		try {
			// R.class is located by name, so resources only resolve if that class keeps its
			// generated name and fields.
			Class<?> rClass = (pName != null) ? Class.forName(pName+".R") : Class.forName(context.getPackageName()+".R");
			Class<?>[] declaredClasses = rClass.getDeclaredClasses();
			Class<?> innerClass = null;
			for (Class<?> declaredClass : declaredClasses) {
				// The match is a suffix on the nested class name, and the first nested class that
				// matches wins.
				if (declaredClass.getCanonicalName().endsWith(resourceEnum.toString())) {
					innerClass = declaredClass;
					break;
				}
			}
			// The value -1 is returned when the group or the field is not found.
			if(innerClass != null)
				id = innerClass.getField(variableName).getInt(null);
		} catch (SecurityException e) {
			Log.e(LOG_TAG, "exception got in getResourceId() = "+ e.getMessage(), e);		}
		catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "exception got in getResourceId() = "+ e.getMessage(), e);		}
		catch (ClassNotFoundException e) {
			Log.e(LOG_TAG, "exception got in getResourceId() = "+ e.getMessage(), e);		}
		catch (IllegalAccessException e) {
			Log.e(LOG_TAG, "exception got in getResourceId() = "+ e.getMessage(), e);		}
		catch (NoSuchFieldException e) {
			Log.e(LOG_TAG, "exception got in getResourceId() = "+ e.getMessage(), e);		}
		return id;
	}

	/**
	 * @param context
	 * @param idName
	 * @return ID of the specified declared styleable resource
	 *
	 * This method return the declared styleable resources
	 */
	public static int[] getStyleableIds(Context context, String idName) {
		int[] ids = null;
		try {
			Class<?> rClass = (pName != null) ? Class.forName(pName+".R") : Class.forName(context.getPackageName()+".R");
			Class<?>[] declaredClasses = rClass.getDeclaredClasses();
			Class<?> innerClass = null;
			for (Class<?> declaredClass : declaredClasses) {
				if (declaredClass.getCanonicalName().endsWith("styleable")) {
					innerClass = declaredClass;
					break;
				}
			}
			if (innerClass != null) {
				Field field = innerClass.getField(idName);
				Object value = field.get(null);
				// The styleable field is an int array, which is copied element by element through
				// reflection.
				int length = Array.getLength(value);
				ids = new int[length];
				for (int i = 0; i < length; i++) {
					ids[i] = (Integer) Array.get(value, i);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(LOG_TAG, "exception got in getStyleableIds() = "+ e.getMessage(), e);		}
		catch (SecurityException e) {
			Log.e(LOG_TAG, "exception got in getStyleableIds() = "+ e.getMessage(), e);		}
		catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "exception got in getStyleableIds() = "+ e.getMessage(), e);		}
		catch (ClassNotFoundException e) {
			Log.e(LOG_TAG, "exception got in getStyleableIds() = "+ e.getMessage(), e);		}
		catch (IllegalAccessException e) {
			Log.e(LOG_TAG, "exception got in getStyleableIds() = "+ e.getMessage(), e);		}
		catch (NoSuchFieldException e) {
			Log.e(LOG_TAG, "exception got in getStyleableIds() = "+ e.getMessage(), e);		}
		// Null is returned when the class or the field is not found.
		return ids;
	}
}
