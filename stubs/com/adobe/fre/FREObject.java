// Stand-in for the Adobe AIR runtime's FREObject: an ActionScript value held as a Java value.
// Reading it as another type throws FRETypeMismatchException, as the runtime does.
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

public class FREObject {
	final Object value;
	private final Map<String, FREObject> properties = new HashMap<String, FREObject>();

	FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	/** A new ActionScript Object; the class name and constructor arguments are not used. */
	public static FREObject newObject(String className, FREObject[] constructorArgs)
			throws FREWrongThreadException {
		return new FREObject(null);
	}

	public String getAsString() throws FRETypeMismatchException {
		return as(String.class);
	}

	public int getAsInt() throws FRETypeMismatchException {
		return as(Integer.class);
	}

	public boolean getAsBool() throws FRETypeMismatchException {
		return as(Boolean.class);
	}

	/** The named property, or null when the object has none of that name. */
	public FREObject getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, FREObject value) {
		properties.put(name, value);
	}

	private <T> T as(Class<T> type) throws FRETypeMismatchException {
		if (!type.isInstance(value)) {
			throw new FRETypeMismatchException("not a " + type.getSimpleName() + ": " + value);
		}
		return type.cast(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
