/*
 * Pairs an icon resource id with a name string resource id.
 */
package com.jalvaza.lewan.bean;

public class CommunityTabMenuBean {

	private int iconResId;
	private int nameStringId;

	public CommunityTabMenuBean (int resId, int stringId) {

		iconResId = resId;
		nameStringId = stringId;

	}

}
