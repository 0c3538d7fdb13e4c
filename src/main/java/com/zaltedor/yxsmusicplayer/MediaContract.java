package com.zaltedor.yxsmusicplayer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

/**
 * This class holds the content URIs used for the media store queries
 * in the various views.
 */
public final class MediaContract {

  /**
   * Holds URIs set at run time; each getter returns null until its setter has run.
   */
  public static final class MediaUris {

    /**
     * The Playlists category of Android Shared Media uri's
     */
    public static final class PlaylistsUri
            implements BaseColumns,
            MediaStore.Audio.PlaylistsColumns {
        private static Uri uri;    //  Uri currently being used for Playlists
        public static Uri getUri() {
            return uri;
        }
        public static void setUri(String authority, String path) {
            uri = Uri.parse("content://" + authority + "/"
                    + path);
        }
        //  Playlist Members Columns
        public static final class PlaylistMembers
                implements android.provider.BaseColumns {
            private static String membersPath;  // path to the playlist members

            /**
             * Move a playlist member from one position to another.
             *
             * @return the number of rows updated
             */
            public static final int moveItem(ContentResolver res,
                                              long playlistId, int from, int to) {
                // The source position goes in the path and the target in play_order; move=true
                // marks the update as a move.
                Uri uri = getMembersUri(playlistId).buildUpon()
                        .appendEncodedPath(String.valueOf(from))
                        .appendQueryParameter("move", "true")
                        .build();
                ContentValues values = new ContentValues();
                values.put("play_order", to);
                return res.update(uri, values, null, null);
            }

            /**
             * Get the content:// style URI for querying and updating a
             * single playlist.
             *
             * @param playlistId the id of the playlist to be queried
             * @return the uri to the playlist entry
             */
            public static final Uri getMembersUri(long playlistId) {
                // Gives "<playlists uri>/<id>/<members path>"; before setup the missing parts come
                // out as the text "null".
                return Uri.parse(String.valueOf(uri) + "/" + playlistId + "/" + membersPath);
            }
            // setup the playlist member path
            static public void setMembersPath(String contentPaths) {
                membersPath = contentPaths;
            }
        }
    }

    /**
     * The Audio category of Android Shared Media uri's
     */
    public static final class Audio
        implements MediaStore.Audio.AudioColumns {
      /**
       * Only its setter assigns this; getUri and getContentUri return the same value.
       */
      static Uri uri;    //  Uri currently being used for Audio
      public static Uri getUri() {
        return uri;
      }
      public static void setUri(String authority, String path) {
          uri = Uri.parse("content://" + authority + "/"
                  + path);
      }

    /**
     * Get the content URI currently used for Audio.
     *
     * @return The content URI
     */
    public static Uri getContentUri() {
        return uri;
        }

      // The path segment of an audio's playlists: <audio uri>/<id>/<path>
      public static final class AudioPlaylists {
          static String path;
      }
    }
  }

  /**
   * Nothing here assigns the video URI, so both getters return null unless it is set elsewhere.
   */
  public static final class VideoUris {
    /**
     * The Video category of Android Shared Media uri's
     */
    public static final class Video
        implements MediaStore.Video.VideoColumns {
        private static Uri uri;
        public static Uri getUri() {    //  Uri currently being used for Video
            return uri;
        }
        /**
         * Get the content URI currently used for Video.
         *
         * @return The content URI
         */
        public static Uri getContentUri() {
            return uri;
        }
    }
  }
}
