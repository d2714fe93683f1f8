/*
 * Replacement for the APK expansion downloader library (not served): starts the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DownloaderClientMarshaller {
    /**
     * The download never completes here (see DownloaderService), so it is always still required:
     * the service is started each time.
     */
    public static void startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        context.startService(new Intent(context, serviceClass));
    }
}
