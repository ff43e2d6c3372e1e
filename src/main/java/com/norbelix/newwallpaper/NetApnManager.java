/*
 * Contract for classifying the active connection into a NetApnConfig after context initialization.
 */
package com.norbelix.newwallpaper;

import android.content.Context;

public interface NetApnManager {
	public NetApnConfig getNetApnConfig();

	public void initNetWorkTypes(Context context);

}
