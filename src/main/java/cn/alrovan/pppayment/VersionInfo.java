package cn.alrovan.pppayment;

/**
 * A version of the payment plugin: the installed one, or the one the server offers with its
 * download address.
 */
class VersionInfo {
	private final String versionCode;
	private final String versionName;
	private final String downloadUrl;

	/**
	 * downloadUrl is null for the installed version. The codes stay strings and are parsed where
	 * they are compared.
	 */
	VersionInfo(String versionCode, String versionName, String downloadUrl) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.downloadUrl = downloadUrl;
	}

	String getVersionCode() {
		return versionCode;
	}

	String getVersionName() {
		return versionName;
	}

	String getDownloadUrl() {
		return downloadUrl;
	}
}
