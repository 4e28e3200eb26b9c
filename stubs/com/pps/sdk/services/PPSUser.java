// Stand-in for the PPS game SDK's PPSUser (a sign-in service that can't be had): the signed-in user.
package com.pps.sdk.services;

public class PPSUser {
	public String uid;

	public PPSUser(String uid) {
		this.uid = uid;
	}
}
