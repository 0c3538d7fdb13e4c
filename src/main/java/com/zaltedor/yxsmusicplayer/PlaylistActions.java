/*
 * Edits playlists stored in a content provider, which is reached through MediaContract URIs. It
 * removes an audio from every playlist or one member from a playlist, appends audio IDs, renames,
 * creates and deletes playlists, and hands tracks to the running MediaPlaybackService queue. Each
 * path that changes members ends in updatePlaylistCount, which recounts the member rows and writes
 * that number into the playlist's _count column. The dialog fragments receive their inputs in
 * argument bundles and call the static helpers when confirmed; those helpers look up playlists by
 * name with a WHERE clause escaped by FileManager.escapeSql. All provider calls run synchronously
 * on the calling thread.
 */
package com.zaltedor.yxsmusicplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.zaltedor.resources.R;

public class PlaylistActions
{
	private static final String TAG = "m";

	/**
	 * Shared projection for playlist queries. Callers look columns up by name and skip their work
	 * when getColumnIndex returns -1.
	 */
	private static final String[] PLAYLIST_PROJECTION = new String[]
	{
		"_id",
		"_count",
		"name"
	};
	
	/**
	 * 全ての再生リストから指定されたオーディオを削除(同期呼び出し)
	 */
	public static void removeAudioFromAllPlaylists(Context context, long audioId)
	{
		// オーディオを含むプレイリストを取得
		Uri uri = Uri.parse(String.valueOf(MediaContract.MediaUris.Audio.getUri()) + "/" + audioId + "/" + MediaContract.MediaUris.Audio.AudioPlaylists.path);
		// The URI is the audio URI, then the audio id, then the AudioPlaylists path segment, so
		// the query lists the playlists that contain this audio.
		Cursor cursor = context.getContentResolver().query(uri, PLAYLIST_PROJECTION, null, null, null);
		if(cursor != null)
		{
			int idCol = cursor.getColumnIndex("_id");
			int countCol = cursor.getColumnIndex("_count");
			// If either column is missing, no playlist is touched, but the cursor is still closed
			// below.
			if((idCol >= 0) && (countCol >= 0))
			{
				boolean moreData = cursor.moveToFirst();
				while(moreData)
				{
					long playlistId = cursor.getLong(idCol);
					int count = cursor.getInt(countCol);

					// プレイリストからの削除実行
					Uri membersUri = MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(playlistId);
					// Matches every member row for this audio, so repeated entries of one track
					// are all removed. For example, with a stored count of 5 and the track listed
					// twice, nDeleted is 2 and count becomes 3.
					String where = "audio_id == " + audioId;
 					int nDeleted = context.getContentResolver().delete(membersUri, where, null);
					// カウント補正
					count -= nDeleted;
					// The stored _count can be lower than the rows actually deleted, so the result
					// is clamped rather than allowed to go negative.
					if(count < 0) { count = 0; }

					// カウントを更新
					updatePlaylistCount(context ,playlistId, count);

					// 次のプレイリストへ
					moreData = cursor.moveToNext();
				}
			}

			// The cursor is closed only after the loop, because the loop's deletes and updates run
			// while it is still being walked.
			cursor.close();
		}
	}

	/**
	 * 再生リストのカウントを更新(同期呼び出し)
	 */
	private static void updatePlaylistCount(Context context, long playlistId, int count)
	{
		// メンバー数を取得(チェック)
		Uri membersUri = MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(playlistId);
		String[] columns = { "_id" };

		// The count passed in is only a hint. When this query succeeds, the real number of member
		// rows replaces it, for example a caller's 4 becomes 3 if three rows remain. If the query
		// returns null, nothing is written.
		Cursor cursor = context.getContentResolver().query(membersUri, columns, null, null, null);

		if(cursor != null)
		{
			int membercount = cursor.getCount();
			cursor.close();
			if(count != membercount)
			{
 				new StringBuilder("updatePlaylistCount() : ### Playlist count is not correct. ").append(count).append("(").append(membercount).append(") ###");
				count = membercount;
			}

			// カウントを更新
			Uri playlistUri = ContentUris.withAppendedId(MediaContract.MediaUris.PlaylistsUri.getUri(), playlistId);
			ContentValues values = new ContentValues();
			values.put("_count", count);
			int updated = context.getContentResolver().update(playlistUri, values, null, null);
			if(updated != 1)
			{
  				new StringBuilder("updatePlaylistCount() : ### ERROR ### Number of rows updated is NOT 1 (").append(updated).append(")");
			}
		}
	}

	/**
	 * 指定された再生リストからファイルを削除(同期呼び出し)
	 */
	public static void removeFromPlaylist(Context context, long playlistId, long memberId)
	{
		// カウント取得
		int count = -1;
		// count stays -1 if the query returns null, the column is missing or no row exists; the
		// method then returns at the sentinel check before deleting anything.
		Uri playlistUri = ContentUris.withAppendedId(MediaContract.MediaUris.PlaylistsUri.getUri(), playlistId);
		Cursor cursor = context.getContentResolver().query(playlistUri, PLAYLIST_PROJECTION, null, null, null);
		if(cursor != null)
		{
			int countCol = cursor.getColumnIndex("_count");
			if(countCol >= 0)
			{
				if(cursor.moveToFirst())
				{
					count = cursor.getInt(countCol);
				}
				else
				{
					new StringBuilder("removeFromPlaylist() : Playlist doesn't exist!  (").append(playlistId).append(")");
				}
			}

			cursor.close();
		}
		if(count < 0) { return; }	//見つからない場合はリターン

		// 実際に削除しようとしているオーディオIDを取得
		Uri memberUri = ContentUris.withAppendedId(
				MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(playlistId),
				memberId);
		String[] columns = new String[]{"audio_id"};
		// memberId identifies the member row, not the track. The audio id is read first because
		// the title lookup for the toast needs it after the row has been deleted.
		Cursor memberCursor = context.getContentResolver().query(memberUri, columns, null, null, null);
		long audioId = -1;
		if(memberCursor != null)
		{
			if(memberCursor.moveToFirst())
			{
				audioId = memberCursor.getLong(0);
			}
			memberCursor.close();

			// A missing member row or a null cursor ends the method before any delete.
			if(audioId < 0)
			{
				return;
			}
		}
		else
		{
			return;
		}

		// 再生リストから削除
		int deleted = context.getContentResolver().delete(memberUri, null, null);
		// The delete goes through the single-row member URI, so at most that one entry is removed.
		if(deleted != 1)
		{
			new StringBuilder("removeFromPlaylist() : ### ERROR ### Number of rows deleted is NOT 1 (").append(deleted).append(")");
		}

		// カウントを更新
		{
			// count drops only when a row was actually removed, and updatePlaylistCount then
			// checks it against the real row count anyway.
			if(deleted > 0) { --count; }
			if(count < 0) { count = 0; }
			updatePlaylistCount(context, playlistId, count);
		}

		// 完了メッセージ
		{
			// ファイルタイトルを取得
			String title = null;
			// The title is looked up by audio id in the audio table. If the track no longer exists
			// there, title stays null and no toast appears.
			Uri audioUri = ContentUris.withAppendedId(MediaContract.MediaUris.Audio.getContentUri(), audioId);
			String[] titleColumns = new String[]{"title"};
			Cursor titleCursor = context.getContentResolver().query(audioUri, titleColumns, null, null, null);
			if(titleCursor != null)
			{
				if(titleCursor.moveToFirst())
				{
					title = titleCursor.getString(0);
				}
				titleCursor.close();
			}

			if(title != null)
			{
				// 完了メッセージを表示
				String message = context.getString(R.string.removed_from_playlist_message, title);
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 指定された再生リストに指定されたオーディオIDを追加(同期呼び出し)
	 */
	public static void addToPlaylist(Context context, String name, long[] audioIds)
	{
		// プレイリストを検索
		Uri uri = MediaContract.MediaUris.PlaylistsUri.getUri();
		// Playlists are matched by name. If several share a name, only the first row returned is
		// used.
		String where = "name == '" + FileManager.escapeSql(name) + "'";

		long playlistId = 0L;
		int count = -1;
		Cursor cursor = context.getContentResolver().query(uri, PLAYLIST_PROJECTION, where, null, null);
		if(cursor != null)
		{
			int idCol = cursor.getColumnIndex("_id");
			int countCol = cursor.getColumnIndex("_count");
			if((idCol >= 0) && (countCol >= 0))
			{
				if(cursor.moveToFirst())
				{
					playlistId = cursor.getLong(idCol);
					count = cursor.getInt(countCol);
				}
				else
				{
					new StringBuilder("addToPlaylist() : Playlist doesn't exist!  (").append(name).append(")");
				}
			}
			cursor.close();
		}
		// A count still at -1 means no playlist matched, so nothing is inserted and no toast is
		// shown.
		if(count < 0) { return; }

		// 次のプレイオーダを検索
		int playOrder = 1;
		Uri membersUri = MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(playlistId);
		// Rows come back sorted by play_order, so the last row holds the highest value. For
		// example, if the last order is 7, three new ids get 8, 9 and 10. An empty playlist leaves
		// playOrder at 1.
		Cursor orderCursor = context.getContentResolver().query(membersUri, null, null, null, "play_order");
		if(orderCursor != null)
		{
			if(orderCursor.moveToLast())
			{
				int orderCol = orderCursor.getColumnIndex("play_order");
				if(orderCol >= 0)
				{
					// 最後の順番+1が次のプレイオーダ
					playOrder = orderCursor.getInt(orderCol) + 1;
				}
			}
			orderCursor.close();
		}

		// 再生リストに追加
		for(int i = 0; i < audioIds.length; ++i)
		{
			// Each id becomes its own member row. Ids already in the playlist are not checked for
			// and are added again.
			ContentValues values = new ContentValues();
			values.put("audio_id" ,audioIds[i]);
			values.put("playlist_id", playlistId);
			values.put("play_order", playOrder);
 			context.getContentResolver().insert(membersUri, values);
			++count;
			++playOrder;
		}

		// カウントを更新
		{
			// The count raised in the loop is checked against the real row count inside
			// updatePlaylistCount.
			updatePlaylistCount(context, playlistId, count);
		}

		// 完了メッセージを表示
		String message = context.getResources().getQuantityString(R.plurals.songs_to_playlist_message, audioIds.length, audioIds.length, name);
		// The toast reports audioIds.length, which also chooses the plural form, not the number of
		// inserts that succeeded. An empty array still shows a toast for zero songs.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 指定されたトラックを再生キューに追加
	 */
	public static void addToQueue(Context context, long[] list)
	{
		// If getInstance returns null, the tracks are dropped and no toast is shown.
		MediaPlaybackService service = MediaPlaybackService.getInstance();
		if(service != null)
		{
			service.enqueue(list);
			String message = context.getResources().getQuantityString(R.plurals.songs_to_queue_message, list.length, list.length);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * プレイリスト名変更ダイアログ(非同期呼び出し)
	 * @param activity Activity
	 * @param playListName プレイリスト名
	 */
	public static void showRenamePlaylistDialog(Activity activity, String playListName)
	{
		// ダイアログを表示
		DialogFragment newFragment = new RenamePlaylistDialog();
		// The name travels in the fragment's argument bundle, which Android keeps when the
		// fragment is recreated. onCreateDialog reads it back under the same key.
		Bundle args = new Bundle();
		args.putString("playlistname", playListName);
		newFragment.setArguments(args);
		newFragment.setCancelable(true);

		newFragment.show(activity.getFragmentManager(), "dialogrenameplaylistentry");
	}

	/**
	 * プレイリスト名変更ダイアログ
	 */
	public static final class RenamePlaylistDialog extends DialogFragment
	{
		/**
		 * Set on the first positive click so that a second click cannot run the rename again. It
		 * is cleared only by creating a new fragment.
		 */
		boolean submitted = false;

		@Override
		public Dialog onCreateDialog(Bundle icicle)
		{
			// Playlist名を取得
			final String playListName = getArguments().getString("playlistname");

			LayoutInflater factory = getActivity().getLayoutInflater();

			final View view = factory.inflate(R.layout.playlist_text_entry, null);
			final EditText nameEdit = (EditText)view.findViewById(R.id.playlist_name_edit);
			nameEdit.setText(playListName);

			String strTitle = String.format(getString(R.string.rename_playlist_dialog_title), playListName);
			return new AlertDialog.Builder(getActivity())
				.setTitle(strTitle)
				.setView(view)
				.setPositiveButton(
						R.string.ok_msg,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// 二重処理防止
								if(submitted)
								{
									return;
								}
								submitted = true;

								// Playlist名変更実行
								String newName = nameEdit.getText().toString();
								Context context = getActivity();

								// The old playlist still exists while this check runs, so
								// submitting the unchanged name is reported as already existing,
								// and nothing is renamed.
								if(! doesPlaylistExist(context, newName))
								{
									renamePlaylistInternal(context, playListName, newName);
								}
								else
								{
									// エラーメッセージを表示
									String msg = getActivity().getString(R.string.playlist_already_exists_message, newName);
									Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
								}
							}
						})
				.setNegativeButton(
						R.string.cancel_msg,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// Do nothing
							}
						})
				.create();
		}
	}

	/**
	 * 再生リスト名を変更(内部呼び出し)
	 * @param context コンテキスト
	 * @param oldName 旧再生リスト名
	 * @param newName 新再生リスト名
	 */
	private static void renamePlaylistInternal(Context context, String oldName, String newName)
	{
		Uri uri = MediaContract.MediaUris.PlaylistsUri.getUri();
		String where = "name == '" + FileManager.escapeSql(oldName) + "'";
		ContentValues values = new ContentValues();
		values.put("name", newName);
		// Every row with the old name is updated; the count check only notes when the result is
		// not exactly one.
		int updated = context.getContentResolver().update(uri, values, where, null);
		if(updated != 1)
		{
			new StringBuilder("renamePlaylistInternal() : ### ERROR ### Number of rows updated is NOT 1 (").append(updated).append(")");
		}
	}

	/**
	 * 指定されたPlaylistが存在するかチェック(内部呼び出し)
	 * @return true=exists, false=not exists
	 */
	private static boolean doesPlaylistExist(Context context, String playListName)
	{
		boolean bExists = false;
		Uri uri = MediaContract.MediaUris.PlaylistsUri.getUri();
		String where = "name == '" + FileManager.escapeSql(playListName) + "'";
		// A null cursor leaves bExists false, so callers go on as if the name were free.
		Cursor cursor = context.getContentResolver().query(uri, PLAYLIST_PROJECTION, where, null, null);
		if(cursor != null)
		{
			if(cursor.getCount() > 0) { bExists = true; }
			cursor.close();
		}
		return bExists;
	}

	/**
	 * 新規プレイリスト名の入力ダイアログ(非同期呼び出し)
	 */
	public static void showNewPlaylistDialog(Activity activity, long[] audioIds)
	{
		// 新しい名前を取得
		String defaultName = null;
		{
			Uri uri = MediaContract.MediaUris.PlaylistsUri.getUri();
			String where = null;
			String name = activity.getResources().getString(R.string.default_playlist_name);
			// Tries the default name with 1, 2, 3 and so on appended until no playlist has that
			// name. For example, if the numbers 1 and 2 are taken, the name with 3 is chosen. A
			// null cursor stops the loop with defaultName still null.
			for(int i = 1; ; ++i)
			{
				String playlistName = name + Integer.toString(i);
				where = "name == '" + FileManager.escapeSql(playlistName) + "'";
				Cursor cursor = activity.getContentResolver().query(uri, PLAYLIST_PROJECTION, where, null, null);
				if(cursor != null)
				{
					int cnt = cursor.getCount();
					cursor.close();
					if(cnt == 0)
					{
						defaultName = playlistName;
						break;
					}
				}
				else
				{
					// error
					break;
				}
			}
		}

		// With no free name found, no dialog is shown.
		if(defaultName != null)
		{
			// ダイアログを表示
			DialogFragment newFragment = new NewPlaylistDialog();
			Bundle args = new Bundle();
			args.putString("playlistname", defaultName);
			args.putLongArray("audioids", audioIds);
			newFragment.setArguments(args);
			newFragment.setCancelable(true);

			newFragment.show(activity.getFragmentManager(), "dialognewplaylistentry");
		}
	}

	/**
	 * 新規プレイリスト名の入力ダイアログ
	 */
	public static final class NewPlaylistDialog extends DialogFragment
	{
		/**
		 * Guards against a second positive click creating the playlist and adding the tracks
		 * twice.
		 */
		boolean submitted = false;

		@Override
		public Dialog onCreateDialog(Bundle icicle)
		{
			// デフォルト名を取得
			final String defaultName = getArguments().getString("playlistname");

			LayoutInflater factory = getActivity().getLayoutInflater();

			final View view = factory.inflate(R.layout.playlist_text_entry, null);
			final EditText nameEdit = (EditText)view.findViewById(R.id.playlist_name_edit);
			nameEdit.setText(defaultName);

			return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.new_playlist_text_entry_title)
				.setView(view)
				.setPositiveButton(
						R.string.ok_msg,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// 二重処理防止
								if(submitted)
								{
									return;
								}
								submitted = true;

								// プレイリスト新規作成
								String newName = nameEdit.getText().toString();
								Context context = getActivity();

								// A playlist with the same name would make addToPlaylist's name
								// lookup ambiguous, so creation is refused and a toast is shown
								// instead.
								if(! doesPlaylistExist(context, newName))
								{
									Uri uri = MediaContract.MediaUris.PlaylistsUri.getUri();
									ContentValues values = new ContentValues();
									values.put("name", newName);
									// The row must be inserted before addToPlaylist, which finds
									// the playlist by this name. If the insert fails, that lookup
									// finds nothing and nothing is added.
									values.put("_count", 0);
									getActivity().getContentResolver().insert(uri, values);

									// 指定されたプレイリストにファイル追加
									long[] audioIds = getArguments().getLongArray("audioids");
									// The fragment's Activity is fetched again for this call;
									// addToPlaylist finds the new row by name and recounts it.
									addToPlaylist(getActivity(), newName, audioIds);
								}
								else
								{
									// エラーメッセージを表示
									String msg = getActivity().getString(R.string.playlist_already_exists_message, newName);
									Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
								}
							}
						})
				.setNegativeButton(
						R.string.cancel_msg,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// Do nothing
							}
						})
				.create();
		}
	}

	/**
	 * リストから再生リスト追加ダイアログ(非同期呼び出し)
	 * @param activity Activity
	 * @param audioIds オーディオIDリスト
	 * @param currentQueryId カレントクエリID
	 */
	public static void showAddToPlaylistDialog(Activity activity, long[] audioIds, long currentQueryId)
	{
		DialogFragment newFragment = new AddToPlaylistDialog();
		Bundle args = new Bundle();
		args.putLongArray("audioids", audioIds);

		Uri uri = MediaContract.MediaUris.PlaylistsUri.getUri();
		// Leaves out the playlist with currentQueryId, so the playlist being viewed is not offered
		// as a target.
		String where = "_id != " + currentQueryId;
		Cursor cursor = activity.getContentResolver().query(uri, PLAYLIST_PROJECTION, where, null, "name COLLATE UNICODE");

		if(cursor != null)
		{
			int cnt = cursor.getCount();
			// One extra slot is reserved, because index 0 holds the "new playlist" entry and names
			// fill 1..cnt. For example, 3 playlists give an array of 4. If the name column is
			// missing, slots 1..cnt stay null.
			String[] playlistNames = new String[cnt + 1];
			int nameCol = cursor.getColumnIndex("name");
			if((nameCol >= 0) && cursor.moveToFirst())
			{
				for(int i = 1; i <= cnt; i++)
				{
					playlistNames[i] = cursor.getString(nameCol);
					// Stops early if the cursor runs out before cnt names, which leaves the
					// remaining slots null.
					if(!cursor.moveToNext()) { break; }
				}
			}

			cursor.close();

			// NEWプレイリストエントリを追加
			playlistNames[0] = activity.getString(R.string.new_playlist_msg);
			args.putStringArray("playlists", playlistNames);
			{
				newFragment.setArguments(args);
				newFragment.setCancelable(true);
				newFragment.show(activity.getFragmentManager(), "dialogaddtoplaylist");
			}
		}
	}

	/**
	 * 「リストから再生リストに追加する」ダイアログ
	 */
	public static final class AddToPlaylistDialog extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle icicle)
		{
			final long[] audioIds = getArguments().getLongArray("audioids");
			final String[] playlistNames = getArguments().getStringArray("playlists");

			return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.add_to_playlist_menu_item)
					.setItems(
							playlistNames,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									Activity activity = getActivity();

									// Index 0 matches the "new playlist" entry placed in slot 0 by
									// showAddToPlaylistDialog.
									if(which == 0)
									{
										showNewPlaylistDialog(activity, audioIds);
									}
									else
									{
										final AlertDialog ad = (AlertDialog)dialog;
										// The target is chosen by its displayed name, which
										// addToPlaylist looks up again by name.
										String name = (String)ad.getListView().getItemAtPosition(which);

										// 指定されたプレイリストにファイル追加
										addToPlaylist(activity, name, audioIds);
									}
								}
							})
					.setNegativeButton(
							R.string.cancel_msg,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									// Do nothing
								}
							})
					.create();
		}
	}

	/**
	 * Queues every member of the playlist on the playback service, one enqueue call per member, in
	 * the order the provider returns them, since no sort order is given.
	 */
	public static void addPlaylistToQueue(Context context, long playlistId)
	{
		MediaPlaybackService service = MediaPlaybackService.getInstance();
		// With no service instance, nothing is read and no toast is shown.
		if(service == null) { return; }

		// 再生キューに追加
		Uri membersUri = MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(playlistId);
		String[] columns = new String[]{"audio_id"};

		Cursor cursor = context.getContentResolver().query(membersUri, columns, null, null, null);
		if(cursor != null)
		{
			boolean moreData = cursor.moveToFirst();
			// 1件ずつキューに追加(配列は使い回す)
			long[] list = new long[1];
			while(moreData)
			{
				// キューに追加
				list[0] = cursor.getLong(0);
				service.enqueue(list);

				// 次のレコードへ
				 moreData = cursor.moveToNext();
			}

			// The toast uses the cursor's row count, so it appears only when the playlist had at
			// least one member.
			int cnt = cursor.getCount();
			if(cnt > 0)
			{
				String message = context.getResources().getQuantityString(R.plurals.songs_to_queue_message, cnt, cnt);
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}

			cursor.close();
		}
	}

	/**
	 * プレイリスト削除ダイアログ
	 * @param activity Activity
	 * @param playListName プレイリスト名
	 */
	public static void showDeletePlaylistDialog(Activity activity, String playListName)
	{
		DialogFragment newFragment = new DeletePlaylistDialog();
		Bundle args = new Bundle();
		args.putString("playlistname", playListName);
		newFragment.setArguments(args);
		newFragment.setCancelable(true);

		newFragment.show(activity.getFragmentManager(), "dialogdeleteplaylist");
	}

	/**
	 * 「プレイリストの削除」ダイアログ
	 */
	public static final class DeletePlaylistDialog extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle icicle)
		{
			// Playlist名を取得
			final String playlistName = getArguments().getString("playlistname");

			String strTitle = String.format(getString(R.string.delete_playlist_dialog_title), playlistName);
			return new AlertDialog.Builder(getActivity())
					.setTitle(strTitle)
					.setPositiveButton(
							R.string.ok_msg,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									// Runs the deletion with no further check once OK is pressed.
									deletePlaylistInternal(getActivity(), playlistName);
								}
							})
					.setNegativeButton(
							R.string.cancel_msg,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									// Do nothing
								}
							})
					.create();
		}
	}

	/**
	 * 再生リストとそのメンバーを削除(内部呼び出し)
	 * @param context コンテキスト
	 * @param playlistName 再生リスト名
	 */
	private static void deletePlaylistInternal(Context context, String playlistName)
	{
		Uri uri = MediaContract.MediaUris.PlaylistsUri.getUri();
		String where = "name == '" + FileManager.escapeSql(playlistName) + "'";

		// Playlist IDとカウント取得
		long playlistId = 0L;
		int count = -1;
		// The id and count are read before the playlist row is deleted, because after that the
		// name lookup would find nothing.
		Cursor cursor = context.getContentResolver().query(uri, PLAYLIST_PROJECTION, where, null, null);
		if(cursor != null)
		{
			int idCol = cursor.getColumnIndex("_id");
			int countCol = cursor.getColumnIndex("_count");
			if((idCol >= 0) && (countCol >= 0))
			{
				if(cursor.moveToFirst())
				{
					playlistId = cursor.getLong(idCol);
					count = cursor.getInt(countCol);
				}
				else
				{
					new StringBuilder("deletePlaylistInternal() : Playlist doesn't exist!  (").append(playlistName).append(")");
				}
			}
			cursor.close();

			// Playlistレコード削除
			int deleted = context.getContentResolver().delete(uri, where, null);
			if(deleted != 1)
			{
				new StringBuilder("deletePlaylistInternal() : ### ERROR ### Number of rows deleted is NOT 1(").append(deleted).append(")");
			}

			// メンバー削除
			if(count > 0)
			{
				// Member rows are removed only when the stored _count is above zero; after a
				// failed lookup or a stored count of 0, this step is skipped.
				Uri membersUri = MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(playlistId);
				deleted = context.getContentResolver().delete(membersUri, null, null);
				if(deleted != count)
				{
					new StringBuilder("deletePlaylistInternal() : ### ERROR ### Number of rows deleted doesn't match! ").append(deleted).append("(").append(count).append(")");
				}
			}
		}
	}
}
