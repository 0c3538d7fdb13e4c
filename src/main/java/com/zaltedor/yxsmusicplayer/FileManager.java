package com.zaltedor.yxsmusicplayer;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.zaltedor.storage.StorageHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class FileManager
{
    /**
     * Get this objects's instance
     * @return
     */
    public static FileManager getInstance()
    {
        if(instance == null)
        {
            instance = new FileManager();
        }
        return instance;
    }

    /**
     * Return is media file or not
     * @param fullPath
     * @return
     */
    public static Boolean isMediaFile(String fullPath)
    {
        if(fullPath == null || fullPath.equals(""))
        {
            return Boolean.FALSE;
        }
        else
        {
        	String extension = fullPath.toString();
            extension = extension.substring(extension.lastIndexOf(".") + 1);
            
            if(Arrays.asList(PlaybackSettings.AUDIO_EXTENSIONS).contains(extension.toLowerCase(Locale.US)))
                return Boolean.TRUE;
            else if(Arrays.asList(PlaybackSettings.CONTAINER_EXTENSIONS).contains(extension.toLowerCase(Locale.US)))
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }
    }
    
    /**
     * Return the first line of the file, or the file name if no line can be read
     * @param fileName
     * @return
     */
    public static String readFirstLine(String fileName)
    {
    	String line = null;
    	
    	if(fileName == null)
    		return fileName;
    	
        FileInputStream inputStream;
		try
		{
			inputStream = new FileInputStream(fileName );
	        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
        	line = bufferedReader.readLine();
        	bufferedReader.close();
		}
		catch (IOException e)
		{
		}
    	
		return (line != null)? line : fileName;
    }
    
    /**
     * Return is playlist file or not
     * @param fullPath
     * @return
     */
    public static Boolean isPlaylistFile(String fullPath)
    {
        if(fullPath == null || fullPath.equals(""))
        {
            return Boolean.FALSE;
        }
        else
        {
            String extension = fullPath.toString();
            extension = extension.substring(extension.lastIndexOf(".") + 1);

            if(Arrays.asList(PlaybackSettings.playlistExtensions).contains(extension.toLowerCase(Locale.US)))
                return Boolean.TRUE;
            
            return Boolean.FALSE;
        }
    }
    
    /**
     * Get the play mode of playlist or media files
     * @param fullPath
     * @return
     */
    public static int getMediaTypeId(String fullPath)
    {
        if(isPlaylistFile(fullPath))
        {
            return PlaybackSettings.playlistPlayMode;
        }
        else
        {
            return PlaybackSettings.mediaPlayMode;
        }
    }

    /**
     * Return image file or not
     * @param fullPath
     * @return
     */
    public static Boolean isImageFile(String fullPath)
    {
        if(fullPath == null)
        {
            return Boolean.FALSE;
        }
        else
        {
            String extension = fullPath.toString();
            extension = extension.substring(extension.lastIndexOf(".") + 1);

            if(Arrays.asList(PlaybackSettings.IMAGE_EXTENSIONS).contains(extension.toLowerCase(Locale.US)))
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }
    }

    /**
     * Return is video file or not
     * @param fullPath
     * @return
     */
    public static Boolean isVideoFile(String fullPath)
    {
        if(fullPath == null)
        {
            return Boolean.FALSE;
        }
        else
        {
            String extension = fullPath.toString();
            extension = extension.substring(extension.lastIndexOf(".") + 1);

            if(Arrays.asList(PlaybackSettings.VIDEO_EXTENSIONS).contains(extension.toLowerCase(Locale.US)))
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }
    }

	/**
     * @return Previous file in the folder, or an empty string if the current file is not found.
     */
    public static String getPreviousFile(String currentFullPath)
    {
        File currentFile = new File(currentFullPath);
        ArrayList<String> files = null;
    	int index, total;

        // Initialize
        if(!isPlaylistFile(currentFullPath))
        {
        	// Media file
            files = listMediaFiles(currentFile.getParent());
        }
        else
        {
        	// Playlist file
        	files = listPlaylistFiles(currentFile.getParent());
        }

        // Match files
        total = files.size();
        for(index = 0; index < total; index++)
        {
        	new StringBuilder("currentFile:").append(files.get(index));
            if(currentFullPath.equalsIgnoreCase(files.get(index)))
                break;
        }

        // Current file not found
        if(index >= total)
        	return "";

        // found reached current file
        if(index > 0)
        {
        	// return previous file
        	index--;
            return files.get(index);
        }
        
		// return last file in folder
		index = total - 1;
	    return files.get(index);
    }


    // Create playedFiles ArrayList
    public static ArrayList<String> playedFiles = new ArrayList<String>();

    /**
     * @return Next unplayed file in the folder, or an empty string if none is left.
     */
    public static String getNextFile(String currentFullPath)
    {
        File currentFile = new File(currentFullPath);

        // Add previous files.
        playedFiles.add(currentFile.getAbsolutePath());
        new StringBuilder("alreadyPlayed: ").append(playedFiles);

    	// Get folder files
        ArrayList<String> iFiles = null;
        int fileCount = 0;

        // Media file flag
        if(!isPlaylistFile(currentFullPath))
        {
        	// Media file
        	iFiles = FileManager.listMediaFiles(currentFile.getParent());
            fileCount = iFiles.size();

            // Find next unplayed file
            for(int fileIndex = 0; fileIndex < fileCount; fileIndex++)
            {
            	// Return only unplayed files
                String unPlayedFile = iFiles.get(fileIndex);
                if(!playedFiles.contains(unPlayedFile))
                {
                	// Last unplayed file in play mode 3: start over
                    if(playedFiles.size() == fileCount - 1 && PlaybackSettings.mediaPlayMode == 3)
                    {
                        playedFiles.clear();
                    }

            		// Return current media file
                    return unPlayedFile;
                }
            }
        }
        else
        {
        	// Playlist file
            iFiles = FileManager.listPlaylistFiles(currentFile.getParent());
            fileCount = iFiles.size();

            // Find next unplayed file
            for(int fileIndex = 0; fileIndex < fileCount; fileIndex++)
            {
            	// Return only unplayed files
                String unPlayedFile = iFiles.get(fileIndex);
                if(!playedFiles.contains(unPlayedFile))
                {
                	// Last unplayed file in play mode 3: start over
                    if(playedFiles.size() == fileCount - 1 && PlaybackSettings.playlistPlayMode == 3)
                    {
                        playedFiles.clear();
                    }

            		// Return current playlist file
                    return unPlayedFile;
                }
            }
        }

        playedFiles.clear();
        return "";
    }
    

    
    /**
     * @return File category id.
     */
    private static int getMediaCategory(String fullPath)
    {
    	if(fullPath == null || fullPath.equals(""))
    		return 0;

        String extension = fullPath.toString();
        extension = extension.substring(extension.lastIndexOf(".") + 1);

        if(Arrays.asList(PlaybackSettings.AUDIO_EXTENSIONS).contains(
        		extension.toLowerCase(Locale.US)))
        {
        	// Audio extension
            return 1;
        }

        ArrayList<String> additionalExtensions = PlaybackSettings.getAdditionalExtensions();
        if(additionalExtensions != null && additionalExtensions.contains(extension.toLowerCase(Locale.US)))
        {
        	// Extension from the additional list
            return 2;
        }
        
        if(Arrays.asList(PlaybackSettings.CONTAINER_EXTENSIONS).contains(
        		extension.toLowerCase(Locale.US)))
        {
        	// Movie extension
            return 3;
        }
        
    	return 0;
    }
    
    /**
     * Get all media files in the directory
     * 
     * @param folderName Get media file list in this folder
     * @return ArrayList of file path
     */
    private static ArrayList<String> listMediaFiles(String folderName)
    {
    	// Open folder Index
        File directory = new File(folderName);
        ArrayList<String> filesBefore = null;
        ArrayList<String> filesAfter = null;

        // Folder files before current file
        filesBefore = new ArrayList<String>();
        // Folder files from the current file on
        filesAfter = new ArrayList<String>();

        boolean bFoundAfter = false;

        // Final array
        ArrayList<String> stringArray = null;

        // Currently playing file
        String currentFile = PlaybackSettings.getCurrentFile();
        for(File file : directory.listFiles())
        {
        	String fileName = file.getAbsolutePath();
        	if(currentFile.equalsIgnoreCase(fileName))
        		bFoundAfter = true;
        	
            if(file.isFile() && FileManager.isMediaFile(fileName))
            {
        		if(bFoundAfter == true)
        			filesAfter.add(fileName);
        		else
        			filesBefore.add(fileName);
          	}
        }

        // Merge files 
        stringArray = filesAfter;
        for(String fileName : filesBefore.toArray(new String[filesBefore.size()]))
        {
        	stringArray.add(fileName);
        }

        return stringArray;
    }
    
    /**
     * Get all playlist files in the directory
     * 
     * @param folderName Get playlist file list in this folder
     * @return ArrayList of file path
     */
    private static ArrayList<String> listPlaylistFiles(String folderName)
    {
    	// Open folder Index
        File directory = new File(folderName);
        ArrayList<String> filesBefore = null;
        ArrayList<String> filesAfter = null;

        // Folder files before current file
        filesBefore = new ArrayList<String>();
        // Folder files from the current file on
        filesAfter = new ArrayList<String>();

        boolean bFoundAfter = false;

        // Final array
        ArrayList<String> stringArray = null;

        // Currently playing file
        String currentFile = PlaybackSettings.getCurrentFile();
        for(File file : directory.listFiles())
        {
        	String fileName = file.getAbsolutePath();
        	if(currentFile.equalsIgnoreCase(fileName))
        		bFoundAfter = true;
        	
            if(file.isFile() && FileManager.isPlaylistFile(fileName))
            {
        		if(bFoundAfter == true)
        			filesAfter.add(fileName);
        		else
        			filesBefore.add(fileName);
          	}
        }

        // Merge files 
        stringArray = filesAfter;
        for(String fileName : filesBefore.toArray(new String[filesBefore.size()]))
        {
        	stringArray.add(fileName);
        }

        return stringArray;
    }
    
    /**
     * @param fileName Delete this file
     */
    private static void deleteFile(String fileName)
    {
    	File tmpFile = new File(fileName);
    	tmpFile.delete();
	}

    

    /**
     * Escape SQL string
     * 
     * @return Escaped string
     */
    public static String escapeSql(final String colTitle)
    {
        return colTitle.replace("'", "''");
    }
    
    
    /**
     * Native libraries loading
     * @param ctx
     * @return
     */
    public static synchronized boolean loadNativeLibs(Context ctx)
    {
    	if(libLoaded)
    		return libLoaded;
    	
    	// Select the libraries for this CPU
    	if(!checkCpuAbi())
    	{
    		return false;
    	}
    	try
    	{
        	/* First library */
    		String fname = extractLibrary(ctx, libraryResId1, decodeName(new byte[]{}));
			System.load(fname);
	    	deleteFile(fname);
	
	    	/* Second library */
    		fname = extractLibrary(ctx, libraryResId2, decodeName(new byte[]{}));
			System.load(fname);
	    	deleteFile(fname);
			libLoaded = true;
		}
		catch (UnsatisfiedLinkError e)
		{
			new StringBuilder("   ").append(e);
		}
    	
    	return libLoaded;
    }
    /**
     * Detect the CPU ABI and select the matching native libraries
     * @return
     */
    public static boolean checkCpuAbi()
    {
    	new StringBuilder("checkCpu() : ABI=").append(cpuAbi);

    	if(cpuAbi == 0)
    	{
    	  synchronized(FileManager.class)
    	  {
        	// Check ABI type
    		cpuAbi = 999;
			try
			{
				System.loadLibrary("native_init");
			}
			catch (UnsatisfiedLinkError e)
			{
				new StringBuilder("### loading native_init failed ! ###").append(e);
				return false;
			}
        	int fam = nativeGetCpuFamily();
        	int fea = nativeGetCpuFeatures();

        	// ARM v7-a NEON?
        	if (fam == 1)
        	{
        		boolean vfpv3 = ((fea & 1) != 0);
        		boolean armv7 = ((fea & 2) != 0);
        		boolean neon = ((fea & 4) != 0);
				new StringBuilder("").append(vfpv3).append("").append(armv7).append(" NEON=").append(neon);
				if (vfpv3 && neon)
					cpuAbi = 1;
        	}
        	else
        	if (fam == 2)
        	{
        		cpuAbi = 2;
        	}
			new StringBuilder("").append(cpuAbi);

        	// Select library
			if (cpuAbi == 1)
        	{
				libraryResId1 = com.zaltedor.nativelibs.R.raw.l1_armeabi_v7a;
				libraryResId2 = com.zaltedor.nativelibs.R.raw.l2_armeabi_v7a;
				libraryResId3 = com.zaltedor.nativelibs.R.raw.l3_armeabi_v7a;
        	}
        	else 
        	if (cpuAbi == 2)
        	{
				libraryResId1 = com.zaltedor.nativelibs.R.raw.l1_x86;
				libraryResId2 = com.zaltedor.nativelibs.R.raw.l2_x86;
				libraryResId3 = com.zaltedor.nativelibs.R.raw.l3_x86;
        	}
    	  }
    	}

    	return (cpuAbi != 999);
    }
    

    /**
     * Extract native library into cache folder
     * @param ctx
     * @param resid
     * @return
     */
    private static String extractLibrary(Context ctx, int resid, String fname)
    {
    	final int BUFSIZE = 1000000;
    	
    	File cacheDir = ctx.getCacheDir();
    	File libFile = new File(cacheDir, fname);
    	
    	long outlen = libFile.length();
    	FileOutputStream fop = null;
		try
		{
			fop = new FileOutputStream(libFile);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
    	
		InputStream fip = ctx.getResources().openRawResource(resid);
		try
		{
	    	byte[] buf = new byte[BUFSIZE];
	    	
	    	// Decrypt code!
	    	int inlen = fip.available();
	    	int yxskey = 0;
	    	while(inlen > 0)
	    	{
	    		int bsiz = Math.min(BUFSIZE, inlen);
	    		fip.read(buf, 0, bsiz);
	    		
	        	// Decrypt buffer
	        	for (int i = 0; i < bsiz; i++)
	        	{
					yxskey = (yxskey * 99 + 11) % 10001;
					buf[i] ^= (byte)(yxskey | 0x40);
	        	}
	        	// Save as file
	    		fop.write(buf, 0, bsiz);
	    		inlen -= bsiz;
	    	}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				fip.close();
				fop.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return libFile.getAbsolutePath();
    }

    /**
     * Read metadata and cover picture of a media file
     */
    private native String[] nativeGetMediaMetadata(String fullPath, int langid, int[] bits, int wd, int ht);
	
    /**
     * @return CPU feature flags
     */
    private static native int nativeGetCpuFeatures();
	
    /**
     * @return CPU family
     */
    private static native int nativeGetCpuFamily();
	
    /**
     * @param featureSet Native feature set
     * @param logLevel Log level
     * @return
     */
    private static native int nativeSetLogLevel(int featureSet, int logLevel);

    /**
     * @return Native number
     */
    public static native int nativeGetNumber(Context ctx);


    private static int cpuAbi = 0;
    
    private class ScanTask extends AsyncTask{

        @Override
		protected Object doInBackground(Object[] arg0)
        {
        	Context context = ((Context[])arg0)[0];

			boolean response = scanMediaFiles(context);
        	
			return response;
        }

        @Override
		protected void finalize()
        {
			try
			{
				super.finalize();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
        }

        @Override
		protected void onCancelled()
        {
        }

        @Override
		protected void onPostExecute(Object arg0)
        {
        	Boolean response = (Boolean)arg0;
			
			synchronized(FileManager.this)
			{
				for(Object r : pendingResults)
				{
					response.booleanValue();
				}
				
				// Throw the queued operations away and mark it as finished:
				pendingResults.clear();
				scanTask = null;
			}
        }
    };
    
    static final String[] excludedPaths = new String[]
    		{
	    	"/Android/data" //Android external storage - directory for application files.
    		};

    
 
public final synchronized boolean addToIndex(Context context, String newFileString)
{
	Uri filesUri = MediaContract.MediaUris.Audio.getContentUri();
	
	//check the file is in the database or not.
	String selectionFile = "_id > '1000' AND _data == '" + escapeSql(newFileString) + "' AND excluded == 0";
	Cursor cursor = context.getContentResolver().query(filesUri, null, selectionFile, null, null);
	int num = 0;
	if(cursor != null)
	{
		num = cursor.getCount();
		cursor.close();
	}
	
	if (num > 0) //if it is already in database
	{
		return true;
	}
	
	File file;				
	
	file = new File(newFileString);
	
	ContentValues insertVal =
			buildMediaValues(context, newFileString, file.length(), file.lastModified());
	
	if(insertVal == null)
	{
		return false;
	}
	
	insertVal.put("", 1000L);

	//before insert Index, need to delete Indexes.
	context.getContentResolver().delete(filesUri, "", null);

	context.getContentResolver().insert(filesUri, insertVal);
	
	return true;
}

private boolean scanMediaFiles(Context context)
{
    Uri filesUri = MediaContract.MediaUris.Audio.getContentUri();

    String languageString = Locale.getDefault().getLanguage();
    int languageCode = 0; //default value is 0 means other than Japanese
    
    if(languageString.compareTo(Locale.JAPANESE.toString()) == 0)
	{
	    languageCode = 1;
	}

	SharedPreferences preferences =
	        PreferenceManager.getDefaultSharedPreferences(context);

    String languageCodeKey = "languagecodekey";

    // language code changes?
    int SavedLanguageCode = preferences.getInt(languageCodeKey, 0);
    if(SavedLanguageCode != languageCode)
    {
        SharedPreferences.Editor langEdit = preferences.edit();
        langEdit.putInt(languageCodeKey, languageCode);     
        langEdit.apply();
    }
    
    // Rescan every file once when the metadata version changes
    String mediaStoreVersionKey = "mediastoreversionkey";
    
    int libraryNewVersion = 1;
    
    int libraryVersion = preferences.getInt(mediaStoreVersionKey, 0);

    boolean bForceRescan = false;
    if(libraryVersion != libraryNewVersion)
    {
        SharedPreferences.Editor mediaStoreVersionEdit = preferences.edit();
        mediaStoreVersionEdit.putInt(mediaStoreVersionKey, libraryNewVersion);
        mediaStoreVersionEdit.apply();
        bForceRescan = true;
    }

    // Folders to scan
    ArrayList<String> mediaFolders = new ArrayList<String>();
    // Files found on storage
    ArrayList<String> enableFile = new ArrayList<String>();

    // Native libraries
    if(!loadNativeLibs(context))
    {
    	return false;
    }

    // Quick check - ready to scan
    mediaFolders.clear();
    enableFile.clear();
    
    // Check media file from external storage
    String storageState = Environment.getExternalStorageState();
    if(!Environment.MEDIA_MOUNTED.equals(storageState) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState))
    {
    	return false;
    }
    
    if(!StorageHelper.isReady(context))
    {
    	return false;
    }
    
    // Quick check
    String storageFolders[] = StorageHelper.getStorageFolders(context);
    if(storageFolders.length == 0)
    {
    	return false;
    }
    
    String storagePath = storageFolders[0];
    
    // Collect folders into ArrayList
    for(String storageFolder : storageFolders)
    {
    	mediaFolders.add(storageFolder);
    }

    long longValue = System.currentTimeMillis();
    boolean bFileScanChanged = false;
    
    String[] columns = 
        {
    		"",
            "_data",
            "mime_type",
            "date_added",
            "album",
            "artist",
            "genre",
            "excluded",
        };
        
    while(mediaFolders.size() > 0)
    {	
    	ScanTask task = scanTask;
    	if(task == null || task.isCancelled())
    	{
    		return false;
    	}
    	
    	// check media folder
		storageState = Environment.getExternalStorageState();
	    if(!Environment.MEDIA_MOUNTED.equals(storageState) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState))
	    {
	    	return false;
	    }

	    // Next from folders array
        File mediaFile = new File(mediaFolders.get(0));
        mediaFolders.remove(0);

        // media folder valid?
        if(!mediaFile.exists() || !mediaFile.canRead())
        {
            continue;
        }

        // List files
        String[] filel = mediaFile.list();
        String folderName = mediaFile.getPath() + "/";

        // Walk the folder
        for(String ifile : filel)
        {
            String filesFolder = folderName + ifile;

            // Subfolder?
            if(new File(filesFolder).isDirectory())
            {
                // Ignore hidden folders
                if(ifile.toString().charAt(0) == '.')
                    continue;

                boolean bExcluded = false;
                for(String isymp : excludedPaths)
                {
                    if(filesFolder.compareTo(storagePath + isymp) == 0)
                    {
                        bExcluded = true;
                        break;
                    }
                }

                // Scan as a folder
                if(!bExcluded)
                {
                    mediaFolders.add(filesFolder);
                }
                continue;
            }

            // audio and video file filters
            int mediaType = getMediaCategory(filesFolder);
            if(mediaType == 0)
                continue;

            File file = new File(filesFolder);
            String selectionFile = "_id > '1000' AND _data == '" + escapeSql(filesFolder) + "'";
            Cursor fileCursor = context.getContentResolver().query(filesUri, columns, selectionFile, null, null);
            if(fileCursor == null)
                continue;

            // Check against Index
            long fileId = -1L;
            int disable = 0;
            boolean bSkip = false;
            boolean bRescan = true;
            if(fileCursor.getCount() > 0)
            {
                int fileIdColumn = fileCursor.getColumnIndex("");
                int disableColumn = fileCursor.getColumnIndex("excluded");
                int dateAddedColumn = fileCursor.getColumnIndex("date_added");
                int typeColumn = fileCursor.getColumnIndex("mime_type");
                if(fileIdColumn >= 0 && disableColumn >= 0 && dateAddedColumn >= 0
                        && typeColumn >= 0 && fileCursor.moveToFirst())
                {
                    fileId = fileCursor.getLong(fileIdColumn);
                    disable = fileCursor.getInt(disableColumn);
                    long dateModified = fileCursor.getLong(dateAddedColumn);
                    if(fileCursor.getString(typeColumn).compareTo("audio") != 0 && mediaType != 1 && mediaType != 2)
                    {
                        bSkip = true;
                    }
                    else
                    if(!bForceRescan && file.lastModified() == dateModified
                            && SavedLanguageCode == languageCode)
                    {
                        bRescan = false;
                    }
                    else
                    {
                        bFileScanChanged = true;
                    }
                }
            }
            fileCursor.close();

            if(bSkip)
                continue;

            if(!bRescan)
            {
                // File match
                enableFile.add(filesFolder);
                continue;
            }

            // Read meta data
            ContentValues insertVal1 = buildMediaValues(context, filesFolder, file.length(), file.lastModified());
            if(insertVal1 == null)
                continue;

            enableFile.add(filesFolder);

            // Add an index column
            insertVal1.put("", nextTimestamp());

            // updated index checker
            String albumName = insertVal1.getAsString("album");
            String artistName = insertVal1.getAsString("artist");
            String genreName = insertVal1.getAsString("genre");

            if(albumName.compareTo("") == 0)
            {
                // Use the parent folder name as album name
                int sep = filesFolder.lastIndexOf("/") - 1;
                if(sep > 0)
                {
                    int start = filesFolder.lastIndexOf("/", sep - 1) + 1;
                    if(start <= sep)
                    {
                        albumName = filesFolder.substring(start, sep + 1);
                        insertVal1.put("album", albumName);
                    }
                }
            }

            insertIndexRow(context, filesUri, "album", albumName);
            insertIndexRow(context, filesUri, "artist", artistName);
            insertIndexRow(context, filesUri, "genre", genreName);

            try{
                if(fileId > 1000L)
                {
                    new StringBuilder("Update the row ID=").append(lastTimestamp).append(", Data=").append(filesFolder);

                    // Update the row and keep excluded flag
                    insertVal1.put("", fileId);
                    insertVal1.put("excluded", disable);
                    context.getContentResolver().update(filesUri, insertVal1, selectionFile, null);
                }
                else
                {
                    new StringBuilder("Insert the row ID=").append(lastTimestamp).append(", Data=").append(filesFolder);
                    context.getContentResolver().insert(filesUri, insertVal1);
                }
            }catch(SQLException ex){ ex.printStackTrace(); }
        }
	}       
        
    // Remove entries of files that were not found on storage
    String oldFilesSelection = "_data != '' AND _id > '1000' AND _id < '" + longValue + "'";
    Cursor cursor = context.getContentResolver().query(filesUri, columns, oldFilesSelection, null, null);

    if(cursor != null)
    {
        for(boolean bMore = cursor.moveToFirst(); bMore; bMore = cursor.moveToNext())
        {
            String disMediaFileUrl = cursor.getString(cursor.getColumnIndex("_data"));
            boolean disFileFound = false;

            for(String scannedFile : enableFile)
            {
                if(scannedFile.compareTo(disMediaFileUrl) == 0)
                {
                    disFileFound = true;
                    break;
                }
            }

            if(!disFileFound)
            {
                // Remove entry from Index
                String fileUrlRemoveFromDatabase = "_id > '1000' AND _data != '' AND _data == '" + escapeSql(disMediaFileUrl) + "'";
                context.getContentResolver().delete(filesUri, fileUrlRemoveFromDatabase, null);
                bFileScanChanged = true;
            }
        }
        cursor.close();

        if(bFileScanChanged == true)
        {
            String emptyAlbumUrl = "_data == '' AND _id < '" + longValue + "'";
            Cursor indexCursor = context.getContentResolver().query(filesUri, columns, emptyAlbumUrl, null, null);

            if(indexCursor != null)
            {
                for(boolean bMore = indexCursor.moveToFirst(); bMore; bMore = indexCursor.moveToNext())
                {
                    // Remove empty index items
                    removeEmptyIndexRow(context, filesUri, "artist", indexCursor.getString(indexCursor.getColumnIndexOrThrow("artist")));
                    removeEmptyIndexRow(context, filesUri, "album", indexCursor.getString(indexCursor.getColumnIndexOrThrow("album")));
                    removeEmptyIndexRow(context, filesUri, "genre", indexCursor.getString(indexCursor.getColumnIndexOrThrow("genre")));
                }
                indexCursor.close();
            }
        }
    }

    return true;
}


/**
 * 
 * @param context
 * @param fileString file path
 * @param fileSize
 * @param fileModifiedDate
 * @return Track info in method to write to media db
 */

private ContentValues buildMediaValues(Context context, String fileString, long fileSize, long fileModifiedDate)
{ 
	int[] bits = null;

	// JP is only "ja" for "日本語"
	String language = Locale.getDefault().getLanguage();
	int langid = (language.compareTo(Locale.JAPANESE.toString()) == 0)? 1 : 0;
	int maxsize = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    bits = new int[maxsize * maxsize];

	// Wait for the native libraries
	for(int rep = 0; rep < 10 && !FileManager.libLoaded; rep++)
	{
    	SystemClock.sleep(500);
    }

	if(!FileManager.libLoaded)
		return null;

	// Extract metadata
    String[] sitem = nativeGetMediaMetadata(fileString, langid, bits, maxsize, maxsize);
    if(sitem == null)
    	return null;
    
    // Check for valid data
    int mediaType = getMediaCategory(fileString);
    if(sitem[1].compareTo("AUDIO,VIDEO") == 0)
    {
    	if(mediaType == 3)
    	{
    		return null;
    	}
    }
    else
    if(sitem[1].compareTo("AUDIO") != 0)
    {
    	// Accept only *audio* metadata here
    	return null;
    }

    int duration = Integer.parseInt(sitem[0]);
    String mAlbum = sitem[4];
    String mArtist = sitem[5];
    if(mArtist.compareTo("") == 0)
    {
    	mArtist = " ";
    }
    String mGenre = sitem[6];
    String mTitle = sitem[7];
    if(mTitle.compareTo("") == 0)
    {
    	mTitle = fileString.substring(fileString.lastIndexOf("/") + 1);
    }

    // Check audio or video
	String mimetype = (sitem[1].compareTo("AUDIO") == 0)? "audio" : "video";

    int width = Integer.parseInt(sitem[2]);
    int height = Integer.parseInt(sitem[3]);

	ContentValues values = new ContentValues();
    
    if(width > 0 && height > 0)
    {
        new StringBuilder("APIC size=").append(width).append("").append(height);

	    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    bitmap.setPixels(bits, 0, width, 0, 0, width, height);
	    
	// Write to BLOB
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
	    byte[] bmData  = out.toByteArray();
	    values.put("thumbnail", bmData);
    }

	// File header section
	values.put("", 0);
	values.put("_size", fileSize);
	values.put("date_added", fileModifiedDate);
	
	
	//parse data
	values.put("_data", fileString);
	values.put("_display_name", fileString.substring(fileString.lastIndexOf("/") + 1));
	values.put("mime_type", mimetype);
	
	//ID3 section
	values.put("album", mAlbum);
	values.put("artist", mArtist);
	values.put("genre", mGenre);
	values.put("title", mTitle);

	//Duration section
	int secs = (int)((duration / 1000) % 60);
	int mins = (int)((duration / 1000 / 60) % 60);
	int hour = (int)((duration / 1000 / 3600));

	String retString = (hour > 0)? String.format(Locale.US,"", hour, mins, secs) :
		String.format(Locale.US,"", mins, secs);	
		
	values.put("duration",retString.toString());

	//Other Section
    values.put("album_id", 0);
    values.put("artist_id", 0);
    values.put("is_podcast", 0);
    values.put("bookmark", 0);
    values.put("excluded", 0);

	return values;
}


/**
* Insert an index row for the item if it does not exist yet
*/

private static void insertIndexRow(Context context, Uri filesUri, String indexCategory, String itemName)
{
    // Check if invalid or unknown
	if(itemName.compareTo("") == 0)
	{
		return;
	}
	
	// Quick scan of media DB with index
    String columns[] = { "", indexCategory };
	String commonQuery = "_data == '' AND " + indexCategory
			+ " == '" + escapeSql(itemName) + "'";
	Cursor commonCursor = context.getContentResolver().query(filesUri, columns, commonQuery, null, null);

	if(commonCursor != null)
	{
		int rows_inserted = commonCursor.getCount();
		commonCursor.close();
		commonCursor = null;
		
		if(rows_inserted == 0)
		{
			// Not found, create new index
			ContentValues insertVal2 = new ContentValues();
			insertVal2.put("", nextTimestamp());
			insertVal2.put("_data", "");
			insertVal2.put("artist", "");
			insertVal2.put("album", "");
			insertVal2.put("genre", "");
			insertVal2.put("excluded", 0);
			insertVal2.remove(indexCategory);

			// Save new entry
			insertVal2.put(indexCategory, itemName);
	
			context.getContentResolver().insert(filesUri, insertVal2);
		}
	}
}

/**
* Update the excluded flag of an index row
*/
public static void updateIndexRow(Context context, Uri filesUri, String indexCategory, String indexString)
{
	// Check if invalid or unknown index
	if(indexString.compareTo("") == 0)
	{
		return;
	}
    
	// Quick scan of media DB with index
    // SQL query with media content
    String columns[] =
   		{
       	"", indexCategory
   		};
    
	int disableFlag = 0;
	// Filter query by Index
	String selection = "_id > '1000'" +
			" AND _data != ''" +
			" AND excluded == " + disableFlag +
			" AND " + indexCategory + " == '" + escapeSql(indexString) + "'";

	Cursor cursor = context.getContentResolver().query(filesUri, columns, selection, null, null);

	if(cursor != null)
	{
		int rowCount = cursor.getCount();
		if(rowCount == 0)
		{
			// Not found, disable index
			disableFlag = 1;
		}
		cursor.close();
		cursor = null;
		
		 // Build the selection criteria
	    selection = "_data == '' AND " + indexCategory + " == '" +
	    			escapeSql(indexString) + "'";
	
		// Create new values to save
		ContentValues values = new ContentValues();
		values.put("excluded", disableFlag);
	
		// Save new entry
		int rows_updated = context.getContentResolver().update(filesUri, values, selection, null);
		if(rows_updated == 1)
		{
			new StringBuilder("updateIndexRow(): Index updated Col=").append(indexCategory)
					.append(", index=").append(indexString).append(", excluded=").append(disableFlag);
		}
		else
		{
			new StringBuilder("updateIndexRow(): ### Index Row may be corrupted! ### Col=")
					.append(indexCategory).append(", index=").append(indexString);
		}
	}
}

/**
* Remove the index row if no file uses the item, else update its excluded flag
*/
private static void removeEmptyIndexRow(Context context, Uri filesUri, String indexCategory, String itemName)
{
	// Check if invalid or unknown index
	if(itemName.compareTo("") == 0)
	{
		return;
	}
    
	// Quick scan of media DB with index
    // SQL query with media content
    String columns[] = {
    		"", indexCategory };

	String commonQuery = "_id > '1000'" + 
			" AND _data != ''" + 
			" AND " + indexCategory + " == '" + escapeSql(itemName) + "'";

	Cursor cursor = context.getContentResolver().query(filesUri, columns, commonQuery, null, null);

	if(cursor != null)
	{
		int rowCount = cursor.getCount();

		cursor.close();
		
		if(rowCount == 0)
		{
			// Remove this index item
		    String whereClause = "_data == '' AND " + indexCategory + " == '" + escapeSql(itemName) + "'";
			context.getContentResolver().delete(filesUri, whereClause, null);
		}
		else
		{
			// Update disable state
			updateIndexRow(context, filesUri, indexCategory, itemName);
		}
	}
}





/**
 * Last timestamp, used by nextTimestamp
 */
private static long lastTimestamp = 0;

/**
 * Get the next timestamp.
 * 
 * Waits until the clock differs from the last returned value.
 * @return Return next timestamp that is unique and can be used as Index ID
 */
private static long nextTimestamp()
{
	long previousTimestamp = lastTimestamp;

	// Get the current time
	do {
		lastTimestamp = System.currentTimeMillis();
	} while(lastTimestamp == previousTimestamp);

	// Return the current timestamp
	return lastTimestamp;
}


private static final String TAG = "FileManager";
private static FileManager instance = null;
ScanTask scanTask = null;
ArrayList<Object> pendingResults = new ArrayList<Object>();

private FileManager()
{
}

private static int libraryResId1 = 0;
private static int libraryResId2 = 0;
private static int libraryResId3 = 0;

private static boolean libLoaded = false;
private static boolean thirdLibLoaded = false;

public static boolean isLibLoaded()
{
	return libLoaded;
}

public static boolean isNativeLibReady(Context ctx)
{
	if(!thirdLibLoaded)
	{
		
    	// Select the libraries for this CPU
    	if(!checkCpuAbi())
    	{
    		return false;
    	}
		try
		{
			String fname = extractLibrary(ctx, libraryResId3, decodeName(new byte[]{}));
			System.load(fname);
			deleteFile(fname);
			thirdLibLoaded = true;
		}
		catch(UnsatisfiedLinkError e)
		{
            new StringBuilder("   ").append(e);
            return false;
		}
	}
	
	return (nativeGetNumber(ctx) == 1);
}

private static String decodeName(byte[] nlist)
{
	for(int rep = 0; rep < nlist.length; rep++)
	{
		// XOR each byte with its position plus 65
		nlist[rep] ^= rep + 65;
	}
	return new String(nlist);
}

public static int getStorageError() {
    String externalStorageState = Environment.getExternalStorageState();
    int returnValue = 10;
    if (Environment.MEDIA_MOUNTED.equals(externalStorageState) ||
        Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState))
    { returnValue = 0; }
    else if (Environment.MEDIA_SHARED.equals(externalStorageState))
    { returnValue = 1; }
    else if (Environment.MEDIA_REMOVED.equals(externalStorageState))
    { returnValue = 2; }
    return returnValue;
}

/**
 * Ask for the storage read permission when it is not granted yet
 * @return true if it is granted; otherwise the answer comes to onRequestPermissionsResult
 */
public static boolean checkStorageAccess(Activity activity)
{
    String permission = (Build.VERSION.SDK_INT >= 33) ?
            Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
    if(activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
    {
        return true;
    }
    activity.requestPermissions(new String[]{permission}, 1);
    return false;
}

public static void setLogLevel(int featureSet, int logLevel)
{
	if(libLoaded)
	{
		nativeSetLogLevel(featureSet, logLevel);
	}
}

public final boolean isScanning()
{
	return scanTask != null;
}

/**
 * Start the media scan unless one is already running
 * @return false if a scan is already running
 */
public final boolean startScan(Context context)
{
	synchronized(this)
	{
		if(scanTask != null)
		{
			return false;
		}
		scanTask = new ScanTask();
		scanTask.execute(new Context[]{context});
		return true;
	}
}
}
