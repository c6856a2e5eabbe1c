// Stand-in for the Umeng update SDK's UpdateResponse (com.umeng.update): what an update check
// found.
package com.umeng.update;

public class UpdateResponse {
	/** The newer version's name, when there is one. */
	public String version;
}
