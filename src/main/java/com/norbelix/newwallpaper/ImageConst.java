/*
 * Shared constants: a download queue limit of 15, two size values both set to 1, seven task type
 * codes numbered 1 to 7, and two key strings.
 */
package com.norbelix.newwallpaper;

public interface ImageConst
{
	int IMAGE_DOWNLOAD_QUEUE_MAX_SIZE = 15;
	int IMAGE_SIMPLE_SIZE_SINGEL = 1;
	int IMAGE_SIMPLE_SIZE_THUMBNAIL = 1;

	int IMAGE_TASK_TYPE_ICON = 1;
	int IMAGE_TASK_TYPE_BIG_ICON = 2;
	int IMAGE_TASK_TYPE_THUMBNAIL = 3;
	int IMAGE_TASK_TYPE_SINGEL_IMAGE = 4;
	int IMAGE_TASK_TYPE_ICON_PKG_NAME = 5;
	int IMAGE_TASK_TYPE_ICON_KEY = 6;
	int IMAGE_TASK_TYPE_ICON_SDCARD = 7;

	String SP_USER_ACTIVIATE_TEMP_SAVING = "user_activiate_temp_saving";
	String SP_USER_IGNORE_NW_NOTIFICATION = "user_ignore_nw_notification";
}
