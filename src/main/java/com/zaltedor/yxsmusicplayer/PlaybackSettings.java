/*
 * Holds process-wide playback, UI and decoder settings as static fields, together with fixed
 * tables of file extensions grouped by media type. Every field is static, so each caller in the
 * process reads and writes the same values, either directly or through setters that only assign.
 * At class load the static block joins the audio, video and font tables into ALL_MEDIA_EXTENSIONS
 * in that order. Nothing here guards concurrent access.
 */
package com.zaltedor.yxsmusicplayer;

import java.util.ArrayList;

final class PlaybackSettings
{
	private static boolean initialized = false;

	public static final String[] VIDEO_EXTENSIONS = new String[]
	{
		"mp4", "wmv", "avi", "mkv", "dv", "rm", "mpg", "mpeg", "flv", "divx", "swf", "h264", "h263", "h261", "3gp", "3gpp", "asf", "mov", "m4v", "ogg", "ogv",
		"vob", "ts", "webm", "vro", "tts", "tod", "rmvb", "rec", "ps", "ogx", "ogm", "nuv", "nsv", "mxf", "mts", "mpv2", "mpeg1", "mpeg2", "mpeg4", "mpe", "mp4v", "mp2v",
		"mp2", "m2ts", "m2t", "m2v", "m1v", "amv", "3gp2", "3g2"
	};

	public static final String[] AUDIO_EXTENSIONS = new String[]
	{
		"mp3", "wma", "mp2", "flac", "aac", "ac3", "amr", "pcm", "wav", "au", "aiff", "aif", "aifc", "m4a", "ra", "ape", "mpc", "oga", "mka", "tta", "wv",
		"a52", "adt", "adts", "aob", "awb", "cda", "it", "m4p", "mlp", "mod", "mp1", "oma", "s3m", "voc", "vqf", "w64", "xa", "xm"
	};

	/**
	 * Every entry in this table also appears in VIDEO_EXTENSIONS, so a name can match both lists.
	 */
	public static final String[] CONTAINER_EXTENSIONS = new String[]
	{
		"mp4", "ogg", "ogx", "rm", "3gp", "3gpp", "3gp2", "3g2"
	};

	public static final String[] FONT_EXTENSIONS = new String[]
	{
		"ttf"
	};

	public static final String[] IMAGE_EXTENSIONS = new String[]
	{
		"gif", "bmp", "png", "jpg"
	};

	public static final String[] AUDIO_STREAM_SCHEME = new String[]
	{
		"astream"
	};

	public static final String[] VIDEO_STREAM_SCHEME = new String[]
	{
		"vstream"
	};

	/**
	 * Sized to the three source lengths, so it is not deduplicated: "mp2" is in both the audio and
	 * the video table and appears twice. With 39 audio, 51 video and 1 font entry there are 91
	 * slots. Image and container extensions are not included. Java runs static initializers in
	 * source order, so the three source arrays must stay declared above this line for their
	 * lengths to be known.
	 */
	public static String[] ALL_MEDIA_EXTENSIONS = new String[AUDIO_EXTENSIONS.length + VIDEO_EXTENSIONS.length + FONT_EXTENSIONS.length];

	// オーディオ、ビデオ、フォントの拡張子を連結
	static
	{
		// One index is shared by all three loops, so each loop carries on where the last one
		// stopped: audio fills 0–38, video fills 39–89 and the font fills 90.
		int index = 0;
		for(int i = 0; i < AUDIO_EXTENSIONS.length; i++, index++)
		{
			ALL_MEDIA_EXTENSIONS[index] = AUDIO_EXTENSIONS[i];
		}

		for(int j = 0; j < VIDEO_EXTENSIONS.length; j++, index++)
		{
			ALL_MEDIA_EXTENSIONS[index] = VIDEO_EXTENSIONS[j];
		}

		for(int k = 0; k < FONT_EXTENSIONS.length; k++, index++)
		{
			ALL_MEDIA_EXTENSIONS[index] = FONT_EXTENSIONS[k];
		}
	}

	//
	// UI設定
	//

	// タブインデックス
	public static int tabIndex;

	// グリッドビューのカラム数
	public static int gridColumns = 4;

	// ページサイズ
	public static int pageSize = 5;

	// インデックス
	public static int currentIndex = -1;
	public static int cursorRow = -2;
	public static int cursorColumn = -2;

	// ソート
	public static int sortOrder = 2;
	public static int sortAscending = 2;

	// ビュー
	public static int viewMode = 2;

	// 陰影
	public static boolean nightMode = false;

	/**
	 * The parameter shadows the field, so the assignment must go through the class name; a bare
	 * nightMode = nightMode would leave the field unchanged.
	 */
	public static void setNightMode(boolean nightMode)
	{
		PlaybackSettings.nightMode = nightMode;
	}


	/**
	 * Stays null until setAdditionalExtensions is called, so readers must handle null.
	 */
	public static ArrayList<String> additionalExtensions = null;
	/**
	 * The list reference itself is stored, so later changes the caller makes to it are visible
	 * through getAdditionalExtensions.
	 */
	public static void setAdditionalExtensions(ArrayList<String> additionalExtensions)
	{
		PlaybackSettings.additionalExtensions = additionalExtensions;
	}
	/**
	 * Returns the stored list itself, or null if no list has been set.
	 */
	public static ArrayList<String> getAdditionalExtensions()
	{
		return additionalExtensions;
	}


	public static int volumeLevel = 0;
	public static String fileName = null;
	public static int repeatMode = 1;
	public static String pendingPath = null;
	public static int connectionState = 0;
	public static float playbackSpeed = 1.0F;
	public static boolean headsetPaused = false;
	public static int seekPosition = 0;
	public static int queueOffset = 0;
	public static int lastPosition = 0;
	public static int errorCount = 0;
	public static boolean resumeOnStart = true;
	public static int equalizerPreset = 0;
	public static int quality = 1;
	public static boolean sdcardMounted = true;


	public static int visualizerMode = 4;
	public static int fadeDuration = 12;
	public static boolean gaplessEnabled = true;
	public static boolean lockScreenArt = false;
	public static boolean artEnabled = true;
	public static boolean scrobbleEnabled = false;
	public static int bufferSize = 8;
	public static boolean autoPlayEnabled = true;
	public static int bitrateIndex = 2;
	public static int themeIndex = 13;

	public static final String[] playlistExtensions = new String[]
	{
		"m3u", "pls"
	};

	// 再生モード (0: 1回, 2: ループ, 3: 次のファイルへ)
	public static int mediaPlayMode = 0;
	public static int playlistPlayMode = 0;

	// A-B リピート (ミリ秒)
	public static int abStart = 0;
	public static int abEnd = 0;

	// デコーダ設定
	public static boolean nativeRate = true;
	public static boolean hwDecode = false;
	public static boolean keepAudio = false;
	public static boolean audioTrack = true;
	public static boolean useHwDecode = false;
	public static int decoderSel = 0;
	public static int sourceMode = 1;
	public static int audioMode = 0;
	public static int outputSel = 2;
	// -1 keeps the renderer's own buffer size
	public static int buffer1Index = -1;
	public static int buffer2Index = -1;
	public static int buffer3Index = -1;
	public static int buffer4Index = -1;
	public static int buffer5Index = -1;
	public static int buffer6Index = -1;

	// 設定画面の値
	public static int seekTime = 5;
	public static float vuMeterSize = 1.0F;
	public static boolean twoPaneMode = false;
	public static boolean equalizerEnabled = false;
	public static int screenOffAction = 0;
	public static int finishOnCompletionMode = 0;

	public static void setSeekTime(int seconds)
	{
		seekTime = seconds;
	}

	public static void setVuMeterSize(float size)
	{
		vuMeterSize = size;
	}

	/**
	 * Writes twoPaneMode; no field carries the dual-pane name.
	 */
	public static void setDualPaneMode(boolean enabled)
	{
		twoPaneMode = enabled;
	}

	public static void setEqualizerEnabled(boolean enabled)
	{
		equalizerEnabled = enabled;
	}

	/**
	 * With software SRC the decoder resamples to the device's native output rate.
	 */
	public static void setSoftwareSrc(boolean enabled)
	{
		// The flag is stored in nativeRate, not in a field named after software SRC.
		nativeRate = enabled;
	}


	/**
	 * Never returns null. It returns an empty string when no file has been set.
	 */
	public static String getCurrentFile()
	{
		// The field is read once into a local, so the null check and the return see the same value
		// even if setCurrentFile runs in between.
		String file = fileName;
		if(file == null)
		{
			file = "";
		}

		return file;
	}

	public static void setPlaybackSpeed(float playbackSpeed)
	{
		PlaybackSettings.playbackSpeed = playbackSpeed;
	}

	public static void setPageSize(int pageSize)
	{
		PlaybackSettings.pageSize = pageSize;
	}

	/**
	 * Null is accepted here; getCurrentFile turns it into an empty string on read.
	 */
	public static void setCurrentFile(String path)
	{
		fileName = path;
	}

	public static void setArtEnabled(boolean artEnabled)
	{
		PlaybackSettings.artEnabled = artEnabled;
	}

	public static void setGaplessEnabled(boolean enabled)
	{
		gaplessEnabled = enabled;
	}


}
