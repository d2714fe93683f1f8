/*
 * Handles the alarm broadcast named by ExpansionDownloadService.getAlarmReceiverClassName and asks
 * DownloaderClientMarshaller to restart that service when expansion files are still needed.
 */
package com.ralsaro.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class AlarmReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try 
		{
			// Restart the expansion file download service if the download is still required.
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ExpansionDownloadService.class);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			// A failed package lookup only prints a stack trace, and the download is not
			// restarted.
			e.printStackTrace();
		}
	}
}
