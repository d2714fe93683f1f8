package com.ralsaro.engine;

import android.content.Context;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.InputStream;

public class ExpansionDownloadService extends DownloaderService 
{
	private final static String ExpLog = "EXPANSION";
    
	/**
	 * Describes one expansion file: main or patch, its version, and the exact byte size the
	 * presence check expects.
	 */
	public static class XAPKFile
    {
    	public final boolean mIsMain;
    	public final int mFileVersion;
    	public final long mFileSize;
    	
    	XAPKFile(boolean isMain, int fileVersion, long fileSize)
    	{
    		mIsMain = isMain; 
    		mFileVersion = fileVersion;
    		mFileSize = fileSize;
    	}
    }
	
	/**
     * This public key comes from your Android Market publisher account, and it
     * used by the LVL to validate responses from Market on your behalf. 
     */
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * This is used by the preference obfuscater to make sure that your  obfuscated preferences are different than the ones used by other applications.
     */
    public static final byte[] SALT = new byte[] { 1, 2, 3, 4, 5, 6,
                                                   7, 8, 9, 10, 11, 12,
                                                   13, 14, 15, 16, 17, 18, 19, 20
                                                 };
    
    @Override
    public String getPublicKey() 
    {
        return BASE64_PUBLIC_KEY;
    }
    
    @Override
    public byte[] getSALT() 
    {
        return SALT;
    }

    /**
     * Points the downloader's alarm at AlarmReceiver, which restarts the service.
     */
    @Override
    public String getAlarmReceiverClassName() 
    {
        return AlarmReceiver.class.getName();
    }
    
    
    /**
    * Go through each of the given APK Expansion files and determine if the files are present.
    * @param context
    * @param xAPKS
    * @return true if every expansion file was found, false otherwise.
	*/
	public static boolean expansionFilesDelivered(Context context, XAPKFile[] xAPKS) 
	{
		// Returns false at the first missing or wrong-sized file. An empty array returns true.
		for (XAPKFile xf : xAPKS) {
			String fileName = Helpers.getExpansionAPKFileName(context, xf.mIsMain, xf.mFileVersion);
			if (!Helpers.doesFileExist(context, fileName, xf.mFileSize, false))
				return false;
		}
		return true;
	}
	
	/**
	 * Returns null if the archive cannot be opened or read; the exception is only logged. Callers
	 * must check for null.
	 */
	public static InputStream  getFileFromMainExpansion(Context context, XAPKFile xAPK, String assetPath)
	{
		String fileName = Helpers.getExpansionAPKFileName(context, xAPK.mIsMain, xAPK.mFileVersion);
		fileName = Helpers.generateSaveFileName(context, fileName);

		ZipResourceFile expansionFile;
		InputStream isExpansionFile = null;
		try 
	    {
			expansionFile = new ZipResourceFile(fileName);
			isExpansionFile = expansionFile.getInputStream(assetPath);
	    } 
		catch (Exception e)
		{
			Log.e(ExpLog, e.toString());
			e.printStackTrace();
		}
		
		return isExpansionFile;
	}
}
