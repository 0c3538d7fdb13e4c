/*
 * Connects an activity's playback controls to MediaPlaybackService and keeps them in step with it.
 * The constructor finds the views and wires click, key and seek listeners. It registers one
 * receiver for the service's local broadcasts and for screen-off, then starts and binds the
 * service. When the service connects, or a mediaprepared broadcast arrives, the controller is
 * revealed, the periodic refresh (handler message 2) starts and metadata goes to the optional
 * PlaybackListener. A seek from the progress bar whose service call returns a negative value is
 * kept in pendingSeekPosition and reissued when a seekcompleted broadcast arrives. release
 * unregisters the receivers, unbinds and clears the handler and service.
 */
package com.zaltedor.yxsmusicplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltedor.resources.Resources2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Formatter;
import java.util.Locale;

public final class PlaybackController {
	/**
	 * Callbacks to the hosting screen, made from the service connection and the broadcast
	 * receiver; the listener may be null, and every call site checks it.
	 */
	public interface PlaybackListener {
		/**
		 * Called when a connected service has no playback and its playerState is neither -1 nor 0,
		 * when openUri returns false, and on a mediaerrordetected broadcast.
		 */
		void onPlaybackUnavailable();

		void onMetadataChanged(final String media_title, final String artist_name,
				final Bitmap thumbnail);

		void onPlayStateChanged(final boolean playing);
	} // public interface PlaybackListener

	/* package */Activity activity;
	/* package */PlaybackListener listener;
	/* package */Uri uri;

	/* package */MediaPlaybackService service;
	/* package */AudioManager audioManager;
	private ServiceConnection serviceConnection;
	private BroadcastReceiver receiver;

	/* package */boolean bound = false;
	/**
	 * Kept here so the mode can be pushed to the service each time playback becomes available,
	 * even if it was set while unbound.
	 */
	private boolean previewEnabled = false;

	/* package */boolean seeking = false;
	/* package */boolean volumeSeeking = false;
	/* package */long requestedPosDiff = 0;
	/* package */long pendingSeekPosition = -1;
	/* package */boolean seekPending = false;
	/* package */boolean stopSeekPending = false;
	/* package */Handler handler;
	/**
	 * Makes onStart refresh the buttons only on the change from hidden to visible; repeated
	 * onStart calls do nothing.
	 */
	private boolean visible = false;
	/**
	 * Set to true in the constructor before the fast-forward and rewind buttons read it for their
	 * visibility.
	 */
	private boolean controlsEnabled;
	/* package */View controllerRoot;
	/* package */ImageButton pauseButton;
	private ImageButton fastForwardButton;
	private ImageButton rewindButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	/* package */TextView titleView;
	/**
	 * The last title runnable posted to titleView; release removes it from the view's queue.
	 */
	private Runnable titleUpdater;
	private ImageButton setAButton;
	private ImageButton setBButton;
	private ImageButton repeatButton;
	/* package */ImageButton shuffleButton;
	/**
	 * Its range is set to 1000, so progress and the A/B markers are in thousandths of the track
	 * duration.
	 */
	private CustomSeekBar progressBar;
	private TextView totalTimeView;
	/* package */TextView currentTimeView;
	/**
	 * Shared backing buffer of timeFormatter; formatTime empties it before each format, because
	 * Formatter appends.
	 */
	private StringBuilder timeBuilder;
	private Formatter timeFormatter;
	/* package */boolean controllerShown;

	/* package */View volumeControllerRoot;
	private VerticalSeekBar volumeSeekBar;
	/* package */ImageView volumeImage;

	/**
	 * Binds and shows controls with no listener and nothing to open.
	 */
	public PlaybackController(Activity activity) {
		this(activity, null, null);
	}

	/**
	 * The order matters: views and listeners are set up first so the connection callback can use
	 * them, then receivers are registered, and binding comes last.
	 */
	public PlaybackController(Activity activity, PlaybackListener listener, Uri uri) {
		this.activity = activity;
		this.listener = listener;
		this.uri = uri;
		serviceConnection = new ServiceConnection() {
			// The bound check drops a connection that arrives after release has cleared the flag.
			// Buttons are refreshed first; then a quitting service closes the activity before
			// anything is shown.
			@Override
			public final void onServiceConnected(ComponentName name,
					IBinder service) {
				// get the service
				if (!bound)
					return;
				PlaybackController.this.service = ((MediaPlaybackService.ServiceBinder) service).getService();
				updateRepeatButton();
				updateShuffleButton();
				updateControlsEnabled();
				if (PlaybackController.this.service.quitting) {
					PlaybackController.this.activity.finish();
					return;
				}
				boolean playbackAvailable = PlaybackController.this.service.isPlaybackAvailable();
				if (playbackAvailable) {
					/* for buffering */
					progressBar.setSecondaryProgress(progressBar.getMax());
					// The preview mode is applied only once playback is available, which is why
					// setPreviewMode stores it.
					PlaybackController.this.service.setPreviewMode(previewEnabled);
					updateABMarkers();
					updatePlayPauseButton();
					if (PlaybackController.this.service != null) {
						// Only the first time: this shows the controller, requests focus and
						// starts the refresh loop; later calls just refresh the title and
						// metadata.
						if (controllerShown == false) {
							PlaybackController.this.controllerRoot.setVisibility(View.VISIBLE);
							controllerShown = true;
							updateVolumeBar();
							updateProgress();
							if (pauseButton != null) {
								pauseButton.requestFocus();
							}
							handler.sendEmptyMessage(2);
						}
						// The title is set by a posted runnable, so it runs after this callback
						// returns.
						titleUpdater = new TitleUpdater(PlaybackController.this);
						titleView.postDelayed(titleUpdater, 1);
					}
					if (PlaybackController.this.listener != null) {
						String media_title = PlaybackController.this.service.getMediaTitle();
						String artist_name = PlaybackController.this.service.getArtistName();
						Bitmap thumbnail = PlaybackController.this.service.getThumbnail();
						PlaybackController.this.listener.onMetadataChanged(media_title, artist_name, thumbnail
								);
					}
				} else {
					// Player states -1 and 0 are not reported as unavailable.
					if (PlaybackController.this.service.playerState != -1
							&& PlaybackController.this.service.playerState != 0) {
						if (PlaybackController.this.listener != null) {
							PlaybackController.this.listener.onPlaybackUnavailable();
						}
					}
				} // if (isPlaybackAvailable)
				if (PlaybackController.this.service.playing) {
					updatePlayPauseButton();
					if (PlaybackController.this.listener != null) {
						PlaybackController.this.listener.onPlayStateChanged(true);
					}
				}
				// The uri is opened only after binding, because openUri needs the service for the
				// cache file and for openFile.
				if (PlaybackController.this.uri != null) {
					if (!openUri(PlaybackController.this.uri) && PlaybackController.this.listener != null) {
						PlaybackController.this.listener.onPlaybackUnavailable();
					}
				}
			} // public final void onServiceConnected

			// Clears pending refresh messages before closing the activity, so the loop does not
			// run against a lost service.
			@Override
			public final void onServiceDisconnected(ComponentName name) {
				handler.removeCallbacksAndMessages(null);
				PlaybackController.this.activity.finish();
			} // public final void onServiceDisconnected
		}; // serviceConnection

		receiver = new BroadcastReceiver() {
			// All actions share this one receiver; the local actions come through
			// LocalBroadcastManager and screen-off comes from the system.
			@Override
			public final void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("com.zaltedor.yxsmusicplayer.bufferingupdate".equals(action)) {
					int percent = intent.getIntExtra("percent", 0);
				} else if ("com.zaltedor.yxsmusicplayer.mediaprepared".equals(action)) {
					// Repeats the display path of onServiceConnected for a newly prepared track,
					// and skips it while the service reports no playback.
					if (PlaybackController.this.service != null) {
						boolean playbackAvailable = PlaybackController.this.service
								.isPlaybackAvailable();
						if (!playbackAvailable)
							return;
						/* for buffering */
						progressBar.setSecondaryProgress(progressBar
								.getMax());
						PlaybackController.this.service.setPreviewMode(previewEnabled);
						updateABMarkers();
						updatePlayPauseButton();
						if (PlaybackController.this.service != null) {
							if (controllerShown == false) {
								PlaybackController.this.controllerRoot.setVisibility(View.VISIBLE);
								controllerShown = true;
								updateVolumeBar();
								updateProgress();
								if (pauseButton != null) {
									pauseButton.requestFocus();
								}
								handler.sendEmptyMessage(2);
							}
							titleUpdater = new TitleUpdater(PlaybackController.this);
							titleView.postDelayed(titleUpdater, 1);
						}
						if (listener != null) {
							String media_title = PlaybackController.this.service.getMediaTitle();
							String artist_name = PlaybackController.this.service.getArtistName();
							Bitmap thumbnail = PlaybackController.this.service.getThumbnail();
							listener.onMetadataChanged(media_title, artist_name, thumbnail);
						}
					} // if (mService != null)
				} else if ("com.zaltedor.yxsmusicplayer.playback".equals(action)) {
					// Refreshes the time labels and the play/pause icon on each playback
					// broadcast.
					updateProgress();
					updatePlayPauseButton();
					if ((PlaybackController.this.service == null || PlaybackController.this.service.repeatMode == 0)
							&& PlaybackController.this.listener != null) {
						return;
					}
				} else if ("com.zaltedor.yxsmusicplayer.seekcompleted".equals(action)) {
					// Only seek completions flagged seekwithpreview advance the pending-seek chain
					// in onSeekComplete.
					boolean seekWithPreview = intent.getBooleanExtra("seekwithpreview", false);
					boolean posChanged = intent.getBooleanExtra("positionchanged", false);
					if (seekWithPreview == true) {
						onSeekComplete(posChanged);
					}
	    		} else if ("com.zaltedor.yxsmusicplayer.stopcommandreceived".equals(action)) {
	        		activity.finish();
	    		} else if ("com.zaltedor.yxsmusicplayer.mediaerrordetected".equals(action)) {
	    			int errorCode = intent.getIntExtra("errorcode", 0);
	        		// Hides both controller views and clears controllerShown, so the next
	        		// mediaprepared shows them again and restarts the refresh loop.
	        		if ((controllerShown == true)) {
	        			try {
	        				handler.removeMessages(2);
	        				if (volumeControllerRoot != null) {
	        					volumeControllerRoot.setVisibility(View.GONE);
	        				}
	        				controllerRoot.setVisibility(View.GONE);
	        			} catch (IllegalArgumentException e) {
	        			}
	        			controllerShown = false;
	        		}
	    	        if (listener != null) {
	    	        	listener.onPlaybackUnavailable();
	    	        }
	    		} else if ("com.zaltedor.yxsmusicplayer.playstatechanged".equals(action)) {
	    			boolean playing = intent.getBooleanExtra("playing", false);
	            	if (service != null) {
		            	updatePlayPauseButton();
		    		    if (PlaybackController.this.listener != null) {
		    		    	PlaybackController.this.listener.onPlayStateChanged(playing);
		    		    }
	            	}
	    		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
	        		// Screen-off pauses playback unless screenOffAction is 2.
	        		if (service != null) {
	        			if (PlaybackSettings.screenOffAction != 2) {
							service.pause(true);
	        			}
	        		}
	    		}
			} // public final void onReceive
		}; // receiver
		// Create the Handler object
		handler = new Handler() {
			// Message 2 is the only message handled: a refresh that reschedules itself until a
			// seek drag stops it.
			@Override
			public final void handleMessage(Message msg) {
				switch (msg.what) {
					case 2 : { // periodic refresh of progress and volume
						// Removing queued copies first keeps at most one refresh pending, however
						// many sendEmptyMessage(2) calls arrive.
						removeMessages(2); 			// remove anything that may exist in our Handler queue
						updateVolumeBar();
						final int pos = updateProgress();
						if (seeking == false) {
							// While playing, the next tick lands on the next whole second of
							// position: at pos 12,345 ms the delay is 1000 - 345 = 655 ms. A
							// position of 0, which updateProgress returns while seeking, gives a
							// full second.
							final long delay = service.playing ? (1000 - (pos % 1000)) : 1000;
							msg = obtainMessage(2);
							sendMessageDelayed(msg, delay);
						}
					}
					
				}
			}
		};

		controlsEnabled = true;

		controllerRoot = activity.findViewById(Resources2.Ids.main_controller_root);

		pauseButton = (ImageButton) controllerRoot.findViewById(Resources2.Ids.pause);
		if (pauseButton != null) {
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(mPauseListener);
		}

		fastForwardButton = (ImageButton) controllerRoot.findViewById(Resources2.Ids.ffwd);
		if (fastForwardButton != null) {
			fastForwardButton.setOnClickListener(mFastForwardListener);
			fastForwardButton.setVisibility(controlsEnabled ? View.VISIBLE : View.GONE);
		}

		rewindButton = (ImageButton) controllerRoot.findViewById(Resources2.Ids.rew);
		if (rewindButton != null) {
			rewindButton.setOnClickListener(mRewindListener);
			rewindButton.setVisibility(controlsEnabled ? View.VISIBLE : View.GONE);
		}

		nextButton = (ImageButton) controllerRoot.findViewById(Resources2.Ids.next);
		prevButton = (ImageButton) controllerRoot.findViewById(Resources2.Ids.prev);

		titleView = (TextView) controllerRoot.findViewById(Resources2.Ids.media_title);
		titleView.setOnClickListener(mTitleClickListener);

		setAButton = (ImageButton) controllerRoot.findViewById(Resources2.Ids.set_a);
		if (setAButton != null) {
			setAButton.setOnClickListener(setAListener);
			setAButton.setOnLongClickListener(setALongListener);
		}

		setBButton = (ImageButton) controllerRoot.findViewById(Resources2.Ids.set_b);
		if (setBButton != null) {
			setBButton.setOnClickListener(setBListener);
			setBButton.setOnLongClickListener(setBLongListener);
		}

		repeatButton = (ImageButton) controllerRoot.findViewById(Resources2.Ids.repeat);
		if (repeatButton != null) {
			repeatButton.setOnClickListener(mRepeatListener);
		}

		shuffleButton = (ImageButton) controllerRoot.findViewById(Resources2.Ids.shuffle);
		if (shuffleButton != null) {
			shuffleButton.setOnClickListener(mShuffleListener);
		}

		progressBar = (CustomSeekBar) controllerRoot.findViewById(Resources2.Ids.mediacontroller_progress);
		if (progressBar != null) {
			progressBar.setOnSeekBarChangeListener(mSeekListener);
			// Per-mille scale: for a 240,000 ms track, progress 250 is 60,000 ms.
			progressBar.setMax(1000);
		}

		totalTimeView = (TextView) controllerRoot.findViewById(Resources2.Ids.time);
		currentTimeView = (TextView) controllerRoot.findViewById(Resources2.Ids.time_current);
		timeBuilder = new StringBuilder();
		timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

		if (nextButton != null) {
			nextButton.setOnClickListener(nextListener);
			nextButton.setEnabled(nextListener != null);
		}

		if (prevButton != null) {
			prevButton.setOnClickListener(prevListener);
			prevButton.setEnabled(prevListener != null);
		}

		controllerRoot.setOnKeyListener(keyListener);

		// The volume controller is optional; audioManager and volumeSeekBar are set only when it
		// exists, and updateVolumeBar checks volumeSeekBar for this.
		volumeControllerRoot = activity.findViewById(Resources2.Ids.vol_controller_root);
		if (volumeControllerRoot != null) {
			audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			// Makes the hardware volume keys change the music stream while this activity is in
			// front.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			volumeSeekBar = (VerticalSeekBar) volumeControllerRoot.findViewById(Resources2.Ids.volume_seekbar);
			volumeImage = (ImageView) volumeControllerRoot.findViewById(Resources2.Ids.volume_image);
			volumeSeekBar.setOnSeekBarChangeListener(volumeSeekListener);
			volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}

		// A quitting service closes the activity before any receiver is registered or bound is
		// set, so release later skips unregistering.
		MediaPlaybackService ss = MediaPlaybackService.getInstance();
		if (ss != null && ss.quitting) {
			activity.finish();
			return;
		}

		IntentFilter f = new IntentFilter();
		f.addAction("com.zaltedor.yxsmusicplayer.bufferingupdate");
		f.addAction("com.zaltedor.yxsmusicplayer.mediaprepared");
		f.addAction("com.zaltedor.yxsmusicplayer.playback");
		f.addAction("com.zaltedor.yxsmusicplayer.seekcompleted");
		f.addAction("com.zaltedor.yxsmusicplayer.stopcommandreceived");
		f.addAction("com.zaltedor.yxsmusicplayer.mediaerrordetected");
		f.addAction("com.zaltedor.yxsmusicplayer.playstatechanged");
		android.support.v4.content.LocalBroadcastManager.getInstance(activity)
			.registerReceiver(receiver, f);
		// The screen-off action is a system broadcast and never arrives through the local manager.
		activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

		// Starting the service as well as binding it keeps it running after unbindService.
		activity.startService(new Intent(activity, MediaPlaybackService.class));

		final Intent intent = new Intent(activity, MediaPlaybackService.class);
		intent.setAction("MediaPlaybackService.ACTION_OPEN_AUDIO");
		// bound is set before bindService so that onServiceConnected passes its bound check.
		bound = true;
		activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	// This is the event handler for the SeekBar
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		// Only user drags seek. Example: a duration of 240,000 ms at progress 250 gives 60,000 ms.
		// With nothing queued the seek is issued at once, and a negative return queues it. With a
		// seek already queued the newer position overwrites it, so only the latest one is
		// reissued.
		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser == false) {
				return;
			}
			long duration = service.duration();
			long newposition = (duration * progress) / 1000L;
			if (currentTimeView != null) {
				currentTimeView.setText(formatTime(newposition));
			}
			seekPending = true;
			if (pendingSeekPosition < 0) {
				if (service.seek(newposition) < 0) {
					pendingSeekPosition = newposition;
				}
			} else {
				pendingSeekPosition = newposition;
			}
		}

		// Stops the refresh loop so it does not move the thumb under the finger, and clears any
		// queued seek from an earlier drag.
		@Override
		public final void onStartTrackingTouch(SeekBar bar) {
			seeking = true;
			stopSeekPending = false;
			pendingSeekPosition = -1;
			handler.removeMessages(2);
		}

		// If a seek is still in flight, the refresh loop restarts from onSeekComplete once the
		// chain ends; otherwise it restarts now.
		@Override
		public final void onStopTrackingTouch(SeekBar bar) {
			if (seekPending == true) {
				stopSeekPending = true;
			} else {
				restartProgressUpdates();
			}
		}
	}; // private SeekBar.OnSeekBarChangeListener mSeekListener

	/* package */final void restartProgressUpdates() {
		// Clears both seek flags and restarts the loop with an immediate message 2.
		stopSeekPending = false;
		seeking = false;
		handler.sendEmptyMessage(2);
	}

	/**
	 * Driven by seekcompleted broadcasts: each completion sends the queued position, if any, and
	 * the completion after that ends the chain and restarts refresh if the drag has ended.
	 */
	private void onSeekComplete(boolean posChanged) {
		if (seekPending == true) {
			// Sending the queued seek resets the queue to -1, so the next completion takes the
			// else branch and finishes.
			if (pendingSeekPosition >= 0) {
				if (service != null) {
					service.seek(pendingSeekPosition);
				}
				pendingSeekPosition = -1;
			} else {
				seekPending = false;
				if (stopSeekPending == true) {
					restartProgressUpdates();
				}
			}
		}
		if (posChanged == true) {
			requestedPosDiff = 0;
		}
		updateProgress();
	}

	/* package */final int updateProgress() {
		// Returns 0 while unbound or dragging; the handler uses the result to time the next tick.
		if ((service == null) || seeking) {
			return 0;
		}
		final long pos = service.position();
		final long duration = service.duration();
		if ((progressBar != null) && (duration > 0)) {
			// Example: pos 60,000 ms of 240,000 ms gives 250. A duration of zero or less leaves
			// the bar unchanged.
			final long p = (1000L * pos) / duration;
			progressBar.setProgress((int) p);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(formatTime(duration));
		}
		if (currentTimeView != null) {
			currentTimeView.setText(formatTime(pos));
		}
		return (int) pos;
	}

	/* package */final String formatTime(final long msec) {
		// Example: 3,725,000 ms gives total 3725 s, shown as "1:02:05"; 125,000 ms gives "
		// 02:05", with two leading spaces when under an hour.
		final long total = msec / 1000L;
		final int sec = (int) (total % 60L);
		final int min = (int) ((total / 60L) % 60L);
		final int hours = (int) (total / (60L * 60L));
		String result;
		timeBuilder.setLength(0);
		if (hours > 0) {
			result = timeFormatter.format("%d:%02d:%02d", hours, min, sec)
				.toString();
		} else {
			result = timeFormatter.format("  %02d:%02d", min, sec)
				.toString();
		}
		return result;
	}

	/**
	 * The value is stored even while unbound and is reapplied when playback becomes available.
	 */
	public final void setPreviewMode(boolean enabled) {
		previewEnabled = enabled;

		if (service != null && service.isPlaybackAvailable()) {
			service.setPreviewMode(enabled);
		}
	}

	/**
	 * Does nothing while unbound. It replaces the service queue only when the ids differ, selects
	 * the track and then starts playback.
	 */
	public final void setQueue(final long[] list, final int position) {
		MediaPlaybackService ss = service;
		if (ss == null) {
			return;
		}
		// Locks on the service object while its queue fields are changed.
		synchronized (ss) {
			ss.changingQueue = true; // setQueue 過程中を知るフラグ
			if (!ss.quitting) {
				// Shuffle mode 2 is changed to 1 when a queue is set.
				if (ss.shuffleMode == 2) {
					ss.shuffleMode = 1;
				}
				final long oldId = ss.getAudioId();
				final int listlength = list.length;
				boolean newlist = true;
				// A list of a different length is always new; a list of the same length is new
				// only if some id differs at the same index.
				if (ss.playListLength == listlength) {
					// determine if the new playlist is the same as the old one
					newlist = false;
					for (int i = 0; i < listlength; i++) {
						if ((list[i] != ss.playList[i])) {
							newlist = true;
							break;
						}
					}
				}
				if (newlist == true) {
					ss.loadQueue(list, -1);
					ss.notifyChange("com.zaltedor.yxsmusicplayer.queuechanged");
				}
				// A negative position picks a random start index from the service's shuffler.
				if (position >= 0) {
					ss.playPos = position;
				} else {
					ss.playPos = ss.shuffler.nextInt(ss.playListLength);
				}
				ss.history.clear();
				ss.refreshCurrent();
				ss.openCurrent();
				// metachanged is sent only when the current audio id changed, so re-selecting the
				// same track is silent.
				if (oldId != ss.getAudioId()) {
					ss.notifyChange("com.zaltedor.yxsmusicplayer.metachanged");
				}
			}
		} // synchronized (ss)
		// Called outside the lock, whether or not the service was quitting.
		service.play();
	}

	/* package */boolean openUri(Uri uri) {
		// Resolves the uri to a local path and opens it in the service; it returns true only when
		// the content counts as media and a path was found or made. Any exception ends with false.
		boolean result = false;
		boolean isMediaFile = false;
		ContentResolver cr = activity.getContentResolver();
		String type = cr.getType(uri);

		// A MIME type whose first part is "audio", or "application/ogg", marks the content as
		// media before the path is looked at.
		if (type != null && ("audio".equals(type.split("/")[0]) || "application/ogg".equals(type))) {
			isMediaFile = true;
		}
		try {
			if ((uri != null) && (uri.toString()
				.length() > 0)) {
				String filePath = null;
				// A file uri gives its path directly; every other scheme is queried for the DATA
				// and DISPLAY_NAME columns.
				if ("file".equals(uri.getScheme())) {
					filePath = uri.getPath();
					if (FileManager.isMediaFile(filePath)) {
						isMediaFile = true;
					}
				} else {
					Cursor cursor = cr.query(uri, null, null, null, null);
					String mediaFileName = null;
					if (cursor != null) {
						if ((cursor.getColumnCount() > 0) && (cursor.moveToFirst())) {
							int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
							if (index >= 0) {
								filePath = cursor.getString(index);
								if (FileManager.isMediaFile(filePath) == true) {
									isMediaFile = true;
								}
							}
							index = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
							if (index >= 0) {
								mediaFileName = cursor.getString(index);
							}
						}
						cursor.close();
					} // cursor != null
					// With no DATA path, media content is copied into a service cache file named
					// from the display name, or "unknown" if there is none.
					if ((filePath == null) && (uri != null)) {
						if (mediaFileName == null) {
							mediaFileName = "unknown";
						}
						// Keeps only the last path part of the display name, so a name with
						// separators becomes just its final component.
						mediaFileName = lastNameSegment(mediaFileName);
						if (FileManager.isMediaFile(mediaFileName) == true) {
							isMediaFile = true;
						}
						if (isMediaFile == true) {
							File mediaFile = service.getCacheFile(mediaFileName);		// cache file
								try {
									InputStream inputStream = cr.openInputStream(uri);
									// A null stream is thrown so it reaches the same cleanup as a
									// failed copy.
									if (inputStream == null) {
										throw new Exception("### inputStream = null ###");
									}
									FileOutputStream outputStream = new FileOutputStream(mediaFile);
									byte[] bufferIn = new byte[32 * 1024];
									int readSize;
									while((readSize = inputStream.read(bufferIn)) > 0) {
										outputStream.write(bufferIn, 0, readSize);
									}
									inputStream.close();
									outputStream.close();
									filePath = mediaFile.getPath();
								} catch(Exception e) {
									// The partly written cache file is deleted and filePath stays
									// null, so openUri returns false.
									mediaFile.delete();
								}
						}
					} // filePath == null
				}
				// The path is added to the FileManager index before the service opens it.
				if ((isMediaFile == true) && (filePath != null)) {
					FileManager.getInstance().addToIndex(activity, filePath);
					service.openFile(filePath);
					result = true;
				}
			} // uri != null
		} catch (Exception e) {
		}
		return result;
	} // openUri()

	/**
	 * Example: "music/a.mp3" gives "a.mp3"; an empty result, "." or ".." gives "unknown".
	 */
	private static String lastNameSegment(String name) {
		String base = new File(name).getName();
		if ((base.length() == 0) || ".".equals(base) || "..".equals(base)) {
			return "unknown";
		}
		return base;
	}

	/**
	 * Play/pause keys act only on the first key-down, not on repeats or key-up. Stop pauses on any
	 * event of that key. Volume keys are left to the system, and back and menu are consumed.
	 */
	private final View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
			if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_HEADSETHOOK:
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					case KeyEvent.KEYCODE_SPACE: {
						if (service.playing) {
							service.pause(true);
						} else {
							service.play();
						}
						updatePlayPauseButton();
						if (pauseButton != null) {
							pauseButton.requestFocus();
						}
					} return true;
				}
			}
			switch (keyCode) {
				case KeyEvent.KEYCODE_MEDIA_STOP: {
					if (service.playing) {
						service.pause(true);
						updatePlayPauseButton();
					}
				} return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_VOLUME_UP: return false;
			}
			return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU);
		}
	};

	/* package */final void updatePlayPauseButton() {
		// Does nothing until the views and service are both present.
		if ((controllerRoot == null) || (pauseButton == null)
			|| (service == null)) {
			return;
		}
		if (service.playing) {
			pauseButton.setImageResource(Resources2.Drawables.ic_media_pause);
		} else {
			pauseButton.setImageResource(Resources2.Drawables.ic_media_play);
		}
	}

	@Override
	protected final void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resyncs the repeat, shuffle and A-B state, which the service may have changed while this
	 * screen was hidden.
	 */
	public final void onStart() {
		if (visible == false) {
			visible = true;
			updateRepeatButton();
			updateShuffleButton();
			updateControlsEnabled();
			updateABMarkers();
		}
	}

	public final void onStop() {
		if (visible == true) {
			visible = false;
		}
	}

	/**
	 * Receivers are unregistered and bound cleared before unbinding, so a late connection callback
	 * is ignored. Then the title runnable and all handler messages are removed.
	 */
	public final void release() {
		if (bound) {
	        android.support.v4.content.LocalBroadcastManager.getInstance(activity)
	    		.unregisterReceiver(receiver);
	        // Removes the screen-off registration made directly on the activity.
	        activity.unregisterReceiver(receiver);
	        receiver = null;
			bound = false;
			activity.unbindService(serviceConnection);
		}
		if ((titleView != null) && (titleUpdater != null)) {
			titleView.removeCallbacks(titleUpdater);
		}
		titleUpdater = null;
		// A second call finds the handler already cleared.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		handler = null;
		serviceConnection = null;
		service = null;
	}

	/* package */final void updateABMarkers() {
		// Markers use the progress bar's per-mille scale: A at 30,000 ms of 120,000 ms is 250.
		// Nothing is drawn while the duration is zero or less.
		if (service != null && progressBar != null) {
			long duration = service.duration();
			if (duration > 0) {
				long a = service.abRepeater.pointA;
				long b = service.abRepeater.pointB;
				int amarker = (int)(1000 * a / duration);
				int bmarker = (int)(1000 * b / duration);
				progressBar.setPositionA(amarker);
				progressBar.setPositionB(bmarker);
			}
		}
	}

	private final View.OnClickListener mPauseListener = new View.OnClickListener() {
		@Override
		public final void onClick(final View v) {
			if (service.playing) {
				service.pause(true);
			} else {
				service.play();
			}
			updatePlayPauseButton();
		}
	};

	private final View.OnClickListener mRewindListener = new View.OnClickListener() {
		public final void onClick(final View v) {
			if (service != null) {
				service.rewind();
			}
		}
	};

	private final View.OnClickListener mFastForwardListener = new View.OnClickListener() {
		@Override
		public final void onClick(final View v) {
			if (service != null) {
				service.fastForward();
			}
		}
	};

	/* package */final void updateControlsEnabled() {
		// A-B repeat is enabled only with no shuffle and repeat mode 1; any other mix disables it
		// and resets both points.
		if (service != null) {
			int mode = service.repeatMode;
			if ((service.shuffleMode == 0)	// No Shuffle
				&& (mode == 1)) {	// Repeat Current Mode
				progressBar.setIndicatorsVisible(true);
				setAButton.setEnabled(true);
				setBButton.setEnabled(true);
			} else {
				resetABRange();
			}
		}
	}

	/**
	 * Point A is reset and point B is reset to the track duration, then the markers are redrawn
	 * and hidden.
	 */
	private void resetABRange() {
		setAButton.setEnabled(false);
		setBButton.setEnabled(false);
		service.resetPointA();
		service.resetPointB(service.duration());
		progressBar.setIndicatorsVisible(false);
		updateABMarkers();
	}

	private final View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public final void onClick(final View v) {
			if (service != null) {
				service.next(true);
			}
		}
	};

	private final View.OnClickListener prevListener = new View.OnClickListener() {
		public final void onClick(final View v) {
			if (service != null) {
				service.prev();
			}
		}
	};

	/**
	 * From the playback activity the title closes it; from any other activity it opens the
	 * playback activity.
	 */
	private final View.OnClickListener mTitleClickListener = new View.OnClickListener() {
		public final void onClick(final View v) {
			if (activity instanceof MediaPlaybackActivity) {
				activity.finish();
			} else {
				final Intent intent = new Intent().setClassName(activity,
						MediaPlaybackActivity.class.getName());
				// finishOnCompletion is passed as true only when finishOnCompletionMode is 1.
				intent.putExtra("android.intent.extra.finishOnCompletion", PlaybackSettings.finishOnCompletionMode == 1);
				activity.startActivity(intent);
			}
		}
	};

	private final View.OnClickListener setAListener = new View.OnClickListener() {
		public final void onClick(final View v) {
			if (service != null) {
				// Point A is set from the A-B repeater's current position; point B uses the same
				// source.
				long pos = service.abRepeater.currentPosition();
				service.abRepeater.setPointA(pos);
				updateABMarkers();
			}
		}
	};

	private final View.OnLongClickListener setALongListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(final View v) {
			// Long press resets point A; returning true consumes the press, so the click handler
			// does not also run.
			if (service != null) {
				service.resetPointA();
				updateABMarkers();
			}
			return true;
		}
	};

	private final View.OnClickListener setBListener = new View.OnClickListener() {
		@Override
		public final void onClick(final View v) {
			if (service != null) {
				long pos = service.abRepeater.currentPosition();
				service.abRepeater.setPointB(pos);
				updateABMarkers();
			}
		}
	};

	private final View.OnLongClickListener setBLongListener = new View.OnLongClickListener() {
		public boolean onLongClick(final View v) {
			if (service != null) {
				// Resetting point B puts it back at the track duration.
				service.resetPointB(service.duration());
				updateABMarkers();
			}
			return true;
		}
	};

	/* package */final void updateRepeatButton() {
		if (service != null) {
			// Modes 1 and 2 have their own icons; every other value shows the off icon.
			switch (service.repeatMode) { // Repeat Mode
				case 1: {
					repeatButton.setImageResource(Resources2.Drawables.ic_media_repeat_once_btn);
				} break;
				case 2: {
					repeatButton.setImageResource(Resources2.Drawables.ic_mp_repeat_all_btn);
				} break;
				default: {
					repeatButton.setImageResource(Resources2.Drawables.ic_media_repeat_off_btn);
				} break;
			}
		}
	}

	private final View.OnClickListener mRepeatListener = new View.OnClickListener() {
		@Override
		public final void onClick(final View v) {
			if (service != null) {
				int mode = service.repeatMode;
				// Cycles 0, 2, 1, then back to 0.
				if (mode == 0) { // Not Looping Mode
					service.setRepeatMode(2);
				} else if (mode == 2) {
					service.setRepeatMode(1);
					// Entering mode 1 turns shuffle off, since updateControlsEnabled enables A-B
					// only with shuffle 0 and repeat 1.
					if (service.shuffleMode != 0) {
						service.setShuffleMode(0);
						updateShuffleButton();
					}
				} else {
					service.setRepeatMode(0);
				}
				updateRepeatButton();
				updateControlsEnabled();
			}
		}
	};

	/* package */final void updateShuffleButton() {
		if (service != null) {
			// Shuffle on also disables and resets the A-B range.
			if (service.shuffleMode != 0) {
				shuffleButton.setImageResource(Resources2.Drawables.ic_mp_shuffle_on_btn);
				resetABRange();
			} else {
				shuffleButton.setImageResource(Resources2.Drawables.ic_mp_shuffle_off_btn);
			}
		}
	}

	private final View.OnClickListener mShuffleListener = new View.OnClickListener() {
		public final void onClick(final View v) {
			if (service != null) {
				if (service.shuffleMode == 0) {	// New Shuffle Mode
					shuffleButton.setImageResource(Resources2.Drawables.ic_mp_shuffle_on_btn);
					// Turning shuffle on moves repeat mode 1 to 2, so the two never pair.
					if (service.repeatMode == 1) {	// Loop
						service.setRepeatMode(2);
						updateRepeatButton();
					}
					service.setShuffleMode(1);
				} else {
					shuffleButton.setImageResource(Resources2.Drawables.ic_mp_shuffle_off_btn);
					service.setShuffleMode(0);
				}
				updateShuffleButton();
				updateControlsEnabled();
			}
		}
	};

	/* package */final void updateVolumeBar() {
		// Skipped while the user drags the volume bar, so the refresh loop does not fight the
		// thumb.
		if (volumeSeeking == false) {
			if (volumeSeekBar != null) {
				volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			}
		}
	}

	private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public final void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser) {
			// Only user drags set the stream volume; the icon level follows the bar whether the
			// change came from the user or from updateVolumeBar.
			if (audioManager != null) {
				if (fromUser == true) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
				volumeImage.setImageLevel(bar.getProgress());
			}
		}

		@Override
		public final void onStartTrackingTouch(final SeekBar bar) {
			// Holds off updateVolumeBar until the drag ends.
			volumeSeeking = true;
		}

		@Override
		public final void onStopTrackingTouch(final SeekBar bar) {
			volumeSeeking = false;
		}
	};
} // public final class PlaybackController
