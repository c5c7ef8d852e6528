/*
 * Holds string constants only, with no behaviour: top-level key names, then nested groups for MIME
 * types, media-library keys and labels, and web-view option types. Every field is a static final
 * String literal, so each value is a compile-time constant read as, for example,
 * Keys.Mime.IMAGE_ALL without creating any instance.
 */
package com.normerix.nativeplugins.webview;

public class Keys {
	public static final String ORIENTATION = "orientation";
	public static final String BODY = "body";
	public static final String MESSAGE = "message";
	public static final String HTML = "html";
	public static final String SUBJECT = "subject";
	public static final String IS_SECURE = "is-secure";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String URL = "url";
	
	public static final String BUTTON_LIST = "button-list";
	public static final String TAG = "tag";
	
	public static final String ATTACHMENT = "attachment";
	
	public static final String RESULT = "result";
	public static final String ERROR = "error";
	
	public static final String IMAGE_PATH = "image-path";

	public static final String PLACE_HOLDER_TEXT_1 = "place-holder-text-1";
	public static final String PLACE_HOLDER_TEXT_2 = "place-holder-text-2";
	
	public static final String EXCLUDE_LIST = "exclude-list";
	
	public static final String SCALE_FACTOR = "scale-factor";
	
	//Mime type
	public class Mime {
		public static final String IMAGE_ALL = "image/*";
		public static final String VIDEO_ALL = "video/*";
		/**
		 * message/rfc822 is the standard MIME type for a whole email message.
		 */
		public static final String EMAIL = "message/rfc822";
		public static final String HTML_TEXT = "text/html";
		public static final String PLAIN_TEXT = "text/plain";
	}
	
	public class MediaLibrary {

		public static final String YOUTUBE_VIDEO_ID = "youtube-video-id";
		
		public static final String USER_EXITED = "user-exited";
		
		/**
		 * The selected, failed and cancelled strings give a distinct value for each outcome of an
		 * image or video pick.
		 */
		public static final String PICK_IMAGE_SELECTED = "pick-image-selected";
		public static final String PICK_VIDEO_SELECTED = "pick-video-selected";
		
		public static final String PICK_IMAGE_FAILED = "pick-image-failed";
		public static final String PICK_IMAGE_CANCELLED = "pick-image-cancelled";
		
		public static final String PICK_VIDEO_FAILED = "pick-video-failed";
		public static final String PICK_VIDEO_CANCELLED = "pick-video-cancelled";
		
		public static final String PLAY_VIDEO_ENDED = "play-video-ended";
		public static final String PLAY_VIDEO_ERROR = "play-video-error";
		
		public static final String FINISH_REASON = "finish-reason";
		
		/**
		 * This holds the same value as the top-level IMAGE_PATH, so either constant names the same
		 * key.
		 */
		public static final String IMAGE_PATH = "image-path";

		public static final String EMBEDDED_PLAYER_SCHEME = "embeddedplayer";
		/**
		 * These five strings are English display text rather than hyphenated keys.
		 */
		public static final String SELECT_SOURCE = "Select source";
		public static final String OPEN_CAMERA = "Open camera";
		public static final String CHOOSE_FROM_GALLERY = "Choose from gallery";
		public static final String CANCEL = "Cancel";
		public static final String SELECT_MEDIA = "Select media";
	}
	
	public class WebView {
		/**
		 * Option type values are upper-case words, unlike the lower-case hyphenated keys around
		 * them, and TYPE_NO_CONTROLS below belongs with these two.
		 */
		public static final String TYPE_TOOLBAR = "TOOLBAR_OPTION";
		public static final String TYPE_CLOSE_BUTTON = "CLOSE_OPTION";

		public static final String HOST = "host";
		public static final String URL_SCHEME = "url-scheme";
		public static final String MESSAGE_DATA = "message-data";
		public static final String ARGUMENTS = "arguments";
		public static final String TYPE_NO_CONTROLS = "NONE";
		/**
		 * This is the same string as the top-level TAG.
		 */
		public static final String TAG = "tag";
	}
	
}
