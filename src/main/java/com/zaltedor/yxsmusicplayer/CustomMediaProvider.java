/*
 * Serves a music library from a local SQLite database with three tables: audio rows, playlists,
 * and playlist members that pair an audio_id with a playlist_id and a play_order. onCreate()
 * builds the authority from the package name, publishes the base URIs into MediaContract and
 * registers the URI patterns. Each query, insert, update and delete call matches the URI, picks
 * the table through getTableName(), turns the ids in the path into a where clause and, for writes,
 * notifies the content resolver of the change. An update on a member URI with a "move" query
 * parameter reorders the playlist inside a transaction through moveMember().
 */
package com.zaltedor.yxsmusicplayer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class CustomMediaProvider extends ContentProvider {

    private static final String AUDIO_TABLE            = "audio_table";
    private static final String PLAYLIST_TABLE         = "playlist_table";
    private static final String PLAYLIST_MEMBERS_TABLE = "playlist_members_table";

    // match codes registered with uriMatcher in onCreate()
    private static final int AUDIO_ID           = 1;
    private static final int AUDIO              = 2;
    private static final int AUDIO_PLAYLIST_ID  = 3;
    private static final int AUDIO_PLAYLISTS    = 4;
    private static final int PLAYLIST_ID        = 5;
    private static final int PLAYLISTS          = 6;
    private static final int PLAYLIST_MEMBER_ID = 7;
    private static final int PLAYLIST_MEMBERS   = 8;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Identity maps from requested column to table column; queries on audio, audio/#, playlists
     * and playlists/# accept only the columns listed here, while the other URIs set no map.
     */
    private static HashMap<String, String> audioProjectionMap;
    private static HashMap<String, String> playlistProjectionMap;
    /**
     * Created in onCreate(); SQLiteOpenHelper opens or creates the database file only on the first
     * getReadableDatabase() or getWritableDatabase() call.
     */
    private DatabaseHelper dbHelper;

    static{
        audioProjectionMap = new HashMap<>();
        audioProjectionMap.put("_id",            "_id");
        audioProjectionMap.put("artist",         "artist");
        audioProjectionMap.put("album",          "album");
        audioProjectionMap.put("genre",          "genre");
        audioProjectionMap.put("title",          "title");
        audioProjectionMap.put("_data",          "_data");
        audioProjectionMap.put("mime_type",      "mime_type");
        audioProjectionMap.put("_display_name",  "_display_name");
        audioProjectionMap.put("_size",          "_size");
        audioProjectionMap.put("date_added",     "date_added");
        audioProjectionMap.put("duration",       "duration");
        audioProjectionMap.put("album_id",       "album_id");
        audioProjectionMap.put("artist_id",      "artist_id");
        audioProjectionMap.put("is_podcast",     "is_podcast");
        audioProjectionMap.put("bookmark",       "bookmark");
        audioProjectionMap.put("thumbnail",      "thumbnail");
        audioProjectionMap.put("excluded",       "excluded");

        playlistProjectionMap = new HashMap<>();
        playlistProjectionMap.put("_id",    "_id");
        playlistProjectionMap.put("_count", "_count");
        playlistProjectionMap.put("name",   "name");
    }

    static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Raising the version number makes the helper run onUpgrade(), which discards every
            // stored row.
            super(context, "media_files.db", null, 4);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            String audioTableFields = "_id INTEGER PRIMARY KEY," +
                                      "artist TEXT," +
                                      "album TEXT," +
                                      "genre TEXT," +
                                      "title TEXT," +
                                      "_data TEXT," +
                                      "mime_type TEXT," +
                                      "_display_name TEXT," +
                                      "_size INTEGER," +
                                      "date_added INTEGER," +
                                      "duration TEXT," +
                                      "album_id INTEGER," +
                                      "artist_id INTEGER," +
                                      "is_podcast INTEGER," +
                                      "bookmark INTEGER," +
                                      "thumbnail DATA STREAM," +
                                      "excluded INTEGER);";
            // The field strings end in ");", which closes the parenthesis opened here.
            db.execSQL("CREATE TABLE " + AUDIO_TABLE + " (" + audioTableFields);

            String playlistTableFields = "_id INTEGER PRIMARY KEY," +
                                         "_count INTEGER," +
                                         "name TEXT);";
            db.execSQL("CREATE TABLE " + PLAYLIST_TABLE + " (" + playlistTableFields);

            String playlistMemberTableFields = "_id INTEGER PRIMARY KEY," +
                                               "audio_id INTEGER," +
                                               "playlist_id INTEGER," +
                                               "play_order INTEGER);";
            db.execSQL("CREATE TABLE " + PLAYLIST_MEMBERS_TABLE + " (" + playlistMemberTableFields);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // drop all tables and start from scratch
            db.execSQL("DROP TABLE IF EXISTS " + AUDIO_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST_MEMBERS_TABLE);
            // After the drops the tables are rebuilt empty with the current schema.
            onCreate(db);
        }
    }

    // Move a member of a playlist to a new location.
    // OrderFrom and orderTo are absolute indices within the play order of
    // the playlist ids specified.
    // returns number of items moved.
    private int moveMember(SQLiteDatabase db, long playlistId,
                              int orderFrom, int orderTo) {
        // Members are assumed to hold unique, gap-free play_order values per playlist, and -1 must
        // never be a real order, because it marks the moving row.
        int count = 0;

        // Moving a member onto its own position writes nothing and reports 0 moved.
        if(orderFrom == orderTo)
            return 0;

        db.beginTransaction();
        try {
            // set the play order of the We're-gonna-change-it member to -1
            db.execSQL("UPDATE " + PLAYLIST_MEMBERS_TABLE +
                                " SET play_order=-1" +
                                " WHERE play_order=" + orderFrom +
                                " AND playlist_id=" + playlistId);

            // Now increment (or decrement) the play order of the songs between
            // orderFrom and orderTo
            if(orderFrom < orderTo) {
                // shift back the ones between the from and to positions
                db.execSQL("UPDATE " + PLAYLIST_MEMBERS_TABLE +
                                   " SET play_order=play_order-1" +
                                   " WHERE play_order<=" + orderTo +
                                    " AND play_order>" + orderFrom +
                                    " AND playlist_id=" + playlistId);
                // Example: moving from 2 to 5 parks row 2 at -1, shifts rows 3, 4 and 5 down to 2,
                // 3 and 4, then gives the parked row order 5; count ends as 3 + 1 = 4.
                count = orderTo - orderFrom;
            } else {
                // shift forward the ones between the from and to positions
                db.execSQL("UPDATE " + PLAYLIST_MEMBERS_TABLE +
                                   " SET play_order=play_order+1" +
                                   " WHERE play_order>=" + orderTo +
                                   " AND play_order<" + orderFrom +
                                   " AND playlist_id=" + playlistId);
                // Example: moving from 5 to 2 shifts rows 2, 3 and 4 up to 3, 4 and 5, leaving
                // order 2 free for the parked row.
                count = orderFrom - orderTo;
            }

            // The extra one counts the moved member itself along with the shifted ones.
            count++;

            // Now set the moved member to its new position.
            db.execSQL("UPDATE " + PLAYLIST_MEMBERS_TABLE +
                               " SET play_order=" + orderTo +
                               " WHERE play_order=-1" +
                               " AND playlist_id=" + playlistId);

            // Marks the three updates for commit; the endTransaction() in finally commits them, or
            // rolls them back if any statement threw.
            db.setTransactionSuccessful();

            // Notify a change
            Uri notifyPlaylist = MediaContract.MediaUris.PlaylistsUri.getUri().buildUpon().
                    appendEncodedPath(String.valueOf(playlistId)).build();
            getContext().getContentResolver().notifyChange(notifyPlaylist, null);
        } finally {
            db.endTransaction();
        }
        return count;
    }

    // The playlists holding the audio of audio/#/playlists; segment 1 is the audio id.
    private static String playlistsOfAudio(Uri uri) {
        // Example: audio/42/playlists has the segments audio, 42 and playlists, so this gives "_id
        // IN (SELECT playlist_id FROM playlist_members_table WHERE audio_id = 42)".
        return "_id IN (SELECT playlist_id FROM playlist_members_table WHERE audio_id = "
                + uri.getPathSegments().get(1) + ")";
    }

    // A filter taken from the URI, with the caller's where ANDed onto it as one term.
    private static String andWhere(String filter, String where) {
        // Example: filter "playlist_id = 7" with where "a = 1 OR b = 2" gives "playlist_id = 7 AND
        // (a = 1 OR b = 2)"; the parentheses stop the OR from widening past the filter. A null
        // where leaves the filter alone.
        return (where != null) ? filter + " AND (" + where + ")" : filter;
    }

    /**
     * The audio-playlist URIs map to the playlist table because they address playlists reached
     * through an audio id, not audio rows.
     */
    private static String getTableName(Uri uri) {
        String tableName;

        switch(uriMatcher.match(uri)) {
            case AUDIO_ID:
            case AUDIO:
                tableName = AUDIO_TABLE;
                break;
            case AUDIO_PLAYLIST_ID:
            case AUDIO_PLAYLISTS:
            case PLAYLIST_ID:
            case PLAYLISTS:
                tableName = PLAYLIST_TABLE;
                break;
            case PLAYLIST_MEMBER_ID:
            case PLAYLIST_MEMBERS:
                tableName = PLAYLIST_MEMBERS_TABLE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return tableName;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String finalWhere = where;

        switch (uriMatcher.match(uri)) {
            case AUDIO_ID:
            case AUDIO_PLAYLIST_ID:
            case PLAYLIST_ID:
            case PLAYLIST_MEMBER_ID:
                // For the single-row URIs the last path segment becomes the whole where, and the
                // caller's where is not used. For audio/#/playlists/# that segment is the playlist
                // id.
                finalWhere = "_id == " + uri.getLastPathSegment();
                break;
            case AUDIO:
            case PLAYLISTS:
                // Here the caller's where is used unchanged, so a null where deletes every row of
                // the table.
                break;
            case AUDIO_PLAYLISTS:
                finalWhere = andWhere(playlistsOfAudio(uri), where);
                break;
            case PLAYLIST_MEMBERS:
                // Segment 1 of playlists/#/members is the playlist id.
                finalWhere = andWhere("playlist_id = " + uri.getPathSegments().get(1), where);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // getTableName() is reached only for matched URIs, because the switch has already thrown
        // for any other.
        int count = db.delete(getTableName(uri), finalWhere, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {

        String mime_type_tail;
        // Must agree with the authority registered in onCreate().
        final String authority = getContext().getPackageName() + ".provider";

        switch(uriMatcher.match(uri)){
            case AUDIO_ID:
            case AUDIO:
                mime_type_tail = "vnd." + authority + ".audio_table";
                break;
            case AUDIO_PLAYLIST_ID:
            case AUDIO_PLAYLISTS:
            case PLAYLIST_ID:
            case PLAYLISTS:
                mime_type_tail = "vnd." + authority + ".playlist_table";
                break;
            case PLAYLIST_MEMBER_ID:
            case PLAYLIST_MEMBERS:
                mime_type_tail = "vnd." + authority + ".playlist_members_table";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Every match, including the single-row ones, is reported with the directory type prefix.
        return "vnd.android.cursor.dir/" + mime_type_tail;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        ContentValues tempValues;
        int matchCode = uriMatcher.match(uri);

        switch (matchCode) {
            case AUDIO_ID:
            case AUDIO:
            case AUDIO_PLAYLIST_ID:
            case AUDIO_PLAYLISTS:
            case PLAYLIST_ID:
            case PLAYLISTS:
            case PLAYLIST_MEMBER_ID:
            case PLAYLIST_MEMBERS:
                // Every match code inserts into the table that getTableName() chooses. The row
                // holds only what values carries, so ids in the path, such as a playlist id, are
                // not added to it.
                tempValues = (values != null) ? new ContentValues(values) : new ContentValues();
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long rowId = db.insert(getTableName(uri), null, tempValues);

                // if we were successful
                if (rowId > 0) {
                    // Example: inserting through playlists with new row 12 returns and notifies
                    // the playlists URI with /12 appended.
                    Uri contentUri = ContentUris.withAppendedId(uri, rowId);	// adds the _ID field
                    getContext().getContentResolver().notifyChange(contentUri, null);
                    return contentUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        final String authority = getContext().getPackageName() + ".provider";

        // MediaContract receives the same authority and paths that are registered below, so URIs
        // built from it match here.
        MediaContract.MediaUris.Audio.setUri(authority, "audio");
        MediaContract.MediaUris.Audio.AudioPlaylists.path  = "playlists";
        MediaContract.MediaUris.PlaylistsUri.setUri(authority, "playlists");
        MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.setMembersPath("members");

        // "#" matches only a numeric segment.
        uriMatcher.addURI(authority, "audio", AUDIO);
        uriMatcher.addURI(authority, "audio/#", AUDIO_ID);
        uriMatcher.addURI(authority, "audio/#/playlists", AUDIO_PLAYLISTS);
        uriMatcher.addURI(authority, "audio/#/playlists/#", AUDIO_PLAYLIST_ID);
        uriMatcher.addURI(authority, "playlists", PLAYLISTS);
        uriMatcher.addURI(authority, "playlists/#", PLAYLIST_ID);
        uriMatcher.addURI(authority, "playlists/#/members", PLAYLIST_MEMBERS);
        uriMatcher.addURI(authority, "playlists/#/members/#", PLAYLIST_MEMBER_ID);

        // Returning true reports that the provider loaded; the database itself is opened later, on
        // first use.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] selArgs, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        final String groupBy = null;
        final String having  = null;
        // Unknown URIs throw here, before the switch runs.
        String table = getTableName(uri);
        int match = uriMatcher.match(uri);
        String defaultSort;

        switch(match) {
            case AUDIO_ID:
                qb.appendWhere("_id == " + uri.getLastPathSegment());
                qb.setTables(table);
                qb.setProjectionMap(audioProjectionMap);
                defaultSort = null;
                break;
            case AUDIO:
                qb.setTables(table);
                qb.setProjectionMap(audioProjectionMap);
                defaultSort = "_display_name";
                break;
            case AUDIO_PLAYLIST_ID:
                // Segment 3 of audio/#/playlists/# is the playlist id; the audio id in segment 1
                // plays no part in this filter. Example: audio/42/playlists/7 selects the playlist
                // with _id 7.
                qb.appendWhere("_id == " + uri.getPathSegments().get(3));
                qb.setTables(table);
                defaultSort = null;
                break;
            case AUDIO_PLAYLISTS:
                qb.appendWhere(playlistsOfAudio(uri));
                qb.setTables(table);
                defaultSort = "name";
                break;
            case PLAYLIST_ID:
                qb.appendWhere("_id == " + uri.getLastPathSegment());
                qb.setTables(table);
                qb.setProjectionMap(playlistProjectionMap);
                defaultSort = null;
                break;
            case PLAYLISTS:
                qb.setTables(table);
                qb.setProjectionMap(playlistProjectionMap);
                defaultSort = "name";
                break;
            case PLAYLIST_MEMBER_ID:
                qb.appendWhere("_id == " + uri.getLastPathSegment());
                qb.setTables(table);
                defaultSort = null;
                break;
            case PLAYLIST_MEMBERS:
                // both joined tables have an _id column, so take the member's one
                if(projection != null) {
                    // Rewrites the caller's array in place; for example {"_id", "title"} becomes
                    // {"playlist_members_table._id AS _id", "title"}.
                    for(int i = 0; i < projection.length; ++i)
                        if(projection[i].equals("_id"))
                            projection[i] = "playlist_members_table._id AS _id";
                }
                // The join condition lives in the where clause: each member row is paired with the
                // audio row its audio_id names, limited to the playlist in segment 1.
                qb.appendWhere("audio_table._id = audio_id AND playlist_id = " + uri.getPathSegments().get(1));

                qb.setTables(table + ", audio_table");
                defaultSort = "play_order";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // default value to sort by
        String orderBy;
        // A null or empty sort falls back to the per-URI default, which is null for single-row
        // URIs.
        if(TextUtils.isEmpty(sort))
            orderBy = defaultSort;
        else
            orderBy = sort;

        // query
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, where, selArgs,
                            groupBy, having, orderBy);
        // Ties the cursor to this URI, so the notifyChange calls made by the write methods reach
        // observers of the cursor.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;

        switch (uriMatcher.match(uri)) {
            case PLAYLIST_MEMBER_ID:
                // Example: playlists/7/members/2?move=1 with play_order 5 calls moveMember(db, 7,
                // 2, 5); segment 3 is read as the current play order, not as a member row id.
                if (uri.getQueryParameter("move") != null) {
                    if (!values.containsKey("play_order"))
                        throw new IllegalArgumentException("Need to specify play_order when using 'move' parameter");

                    final int to = values.getAsInteger("play_order");
                    List<String> paths = uri.getPathSegments();
                    long playlist = Long.valueOf(paths.get(1));
                    int from = Integer.valueOf(paths.get(3));
                    return moveMember(db, playlist, from, to);
                }
                // without 'move' the member is updated like any other single row
            case AUDIO_ID:
            // For these single-row URIs the last segment replaces the caller's where, as it does
            // in delete().
            case AUDIO_PLAYLIST_ID:
            case PLAYLIST_ID:
                where = "_id == " + uri.getLastPathSegment();
                break;
            case AUDIO:
            case PLAYLISTS:
                break;
            // As in delete, the ids in the path filter the rows and the caller's where is ANDed on.
            case AUDIO_PLAYLISTS:
                where = andWhere(playlistsOfAudio(uri), where);
                break;
            case PLAYLIST_MEMBERS:
                where = andWhere("playlist_id = " + uri.getPathSegments().get(1), where);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The count is the number of rows the database changed; the notification goes out on the
        // URI as it was given.
        count = db.update(getTableName(uri), values, where, selArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
