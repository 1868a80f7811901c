/*
 * Exposes its values as public fields with no accessors. isForce and tokenInvalidVersion are ints;
 * the rest are Strings.
 */
package com.jalvaza.lewan.lib.common.http.response;

public class CheckUpdateResponse extends BaseResponse{

	public int isForce;
	public String downloadUrl;
	public String version;
	public String description;
	public String dateTime;
	public String currentVersion;
	public int tokenInvalidVersion;

}
