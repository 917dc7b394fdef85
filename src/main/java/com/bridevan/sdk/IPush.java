/*
 * Push plugin contract, type id 3: start and stop push, schedule a notification, and add or remove
 * tags and aliases.
 */
package com.bridevan.sdk;

public interface IPush extends IPlugin {
	public static final int PLUGIN_TYPE = 3;

	public void startPush();
	public void stopPush();
	public void scheduleNotification(String tickerText);
	public void addTags(String... tags);
	public void removeTags(String... tags);
	public void addAlias(String alias);
	public void removeAlias(String alias);

}
