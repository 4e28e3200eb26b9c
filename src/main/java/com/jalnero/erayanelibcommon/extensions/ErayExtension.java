/*
 * Entry point the runtime loads; createContext ignores its argument and always returns a new
 * ErayCommonJavaContext.
 */
package com.jalnero.erayanelibcommon.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ErayExtension implements FREExtension {

	@Override
	public FREContext createContext(String context) {
		return new ErayCommonJavaContext();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {

	}

}
