// Stand-in for the Adobe AIR runtime's FREExtension (the AIR host can't be had): the interface
// the runtime calls on the extension class.
package com.adobe.fre;

public interface FREExtension {
	FREContext createContext(String contextType);

	void dispose();

	void initialize();
}
