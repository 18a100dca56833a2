package com.brararia.perfectshot;

/**
 * Marks the string resources.
 */
public final class StringIds
{
	/**
	 * Each value is passed where a string resource id is expected, as in
	 * setPositiveButton(StringIds.okButton) and setTitle(StringIds.licenseTitle). So each must
	 * equal the generated id of that string. A value that is off points at another resource or
	 * fails to resolve.
	 */
	public static final int locale_picker = 2131034182;
	public static final int action_like = 2131034189;
	public static final int label_whitebalance = 2131034205;
	public static final int retryButton = 2131034119;
	public static final int label_save = 2131034209;
	public static final int title_active = 2131034176;
	public static final int gl_extensions = 2131034195;
	public static final int label_red = 2131034208;
	public static final int label_timer2 = 2131034192;
	public static final int key_recovery = 2131034184;
	public static final int licenseTitle = 2131034112;
	public static final int licenseMessage = 2131034113;
	public static final int label_value = 2131034210;
	public static final int label_hint = 2131034213;
	public static final int action_rate = 2131034179;
	public static final int license_status = 2131034188;
	public static final int color_picker = 2131034185;
	public static final int label_timer = 2131034191;
	public static final int label_brightness = 2131034202;
	public static final int label_caption = 2131034212;
	public static final int title_watermark = 2131034175;
	public static final int label_ring = 2131034181;
	public static final int license_dialog_details1 = 2131034187;
	public static final int license_dialog_details2 = 2131034196;
	public static final int label_title = 2131034193;
	public static final int secret_image = 2131034178;
	public static final int label_random = 2131034186;
	public static final int tag_label = 2131034177;
	public static final int active_surfaces = 2131034194;
	public static final int action_tag = 2131034180;
	public static final int okButton = 2131034132;
	public static final int label_iso = 2131034207;
	public static final int label_shutter = 2131034206;
	public static final int summary_share = 2131034190;
	public static final int label_iso2 = 2131034201;
	public static final int label_share = 2131034183;

	/**
	 * MessageDialogFragment, shown when the camera cannot be opened.
	 */
	public static final int messageTitle = 2131034214;
	public static final int messageText = 2131034215;
	public static final int okLabel = 2131034216;

	/**
	 * Preference key of the shutter mode (ShutterModeSetting), read with getInt.
	 */
	public static final int shutterModeKey = 2131034217;

	/**
	 * Title and hint pairs of the modes, shown in the status panel. IdleMode shows IDLE_TEXT as
	 * both; CountdownMode shows countdown_title and countdown_hint while waiting and
	 * countdown_running_title and countdown_running_hint while counting; FixedFocusMode shows
	 * fixed_focus_title and fixed_focus_hint while waiting and fixed_focus_waiting_title and
	 * fixed_focus_hint while it waits for the camera to be steady; TimerMode
	 * shows the STOPPED and RUNNING pairs; FrameRenderer the RETRY, HOLD and LIMIT pairs, and
	 * ATTEMPT_TITLE with HOLD_HINT. LIMIT_HINT takes the shot count, ATTEMPT_TITLE the shot number
	 * and the shot count.
	 */
	public static final int IDLE_TEXT = 2131034218;
	public static final int countdown_title = 2131034219;
	public static final int countdown_hint = 2131034220;
	public static final int countdown_running_title = 2131034221;
	public static final int countdown_running_hint = 2131034222;
	public static final int fixed_focus_waiting_title = 2131034223;
	public static final int fixed_focus_hint = 2131034224;
	public static final int fixed_focus_title = 2131034225;
	public static final int STOPPED_TITLE = 2131034226;
	public static final int STOPPED_HINT = 2131034227;
	public static final int RUNNING_TITLE = 2131034228;
	public static final int RUNNING_HINT = 2131034229;
	public static final int RETRY_TITLE = 2131034230;
	public static final int RETRY_HINT = 2131034231;
	public static final int HOLD_TITLE = 2131034232;
	public static final int HOLD_HINT = 2131034233;
	public static final int LIMIT_TITLE = 2131034234;
	public static final int LIMIT_HINT = 2131034235;
	public static final int ATTEMPT_TITLE = 2131034236;
}
