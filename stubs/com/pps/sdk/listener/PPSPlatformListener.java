// Stand-in for the PPS game SDK's PPSPlatformListener: the game overrides the callbacks it needs.
package com.pps.sdk.listener;

import com.pps.sdk.services.PPSUser;

public class PPSPlatformListener {
	public void leavePlatform() {
	}

	public void logout() {
	}

	public void loginResult(int result, PPSUser user) {
	}
}
