package com.zaltedor.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The storage volumes the media scan walks.
 */
public final class StorageHelper
{
    /**
     * @return true when at least one storage volume can be read
     */
    public static boolean isReady(Context context)
    {
        // Builds the full folder list on every call.
        return getStorageFolders(context).length > 0;
    }

    /**
     * @return the root folders of the mounted storage volumes, the primary one first
     */
    public static String[] getStorageFolders(Context context)
    {
        ArrayList<String> folders = new ArrayList<>();
        // One entry per storage volume, the primary first. An entry is null while its volume is
        // unavailable, so it is skipped.
        for (File dir : context.getExternalFilesDirs(null))
        {
            if (dir == null)
                continue;
            String state = Environment.getExternalStorageState(dir);
            if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
                continue;
            // The app's own folder lies under <root>/Android/data/
            String path = dir.getAbsolutePath();
            // For /storage/emulated/0/Android/data/pkg/files the root is /storage/emulated/0. A
            // path without the segment, or one starting with it, is kept whole rather than cut to
            // an empty string.
            int index = path.indexOf("/Android/data/");
            folders.add((index > 0) ? path.substring(0, index) : path);
        }
        return folders.toArray(new String[0]);
    }
}
