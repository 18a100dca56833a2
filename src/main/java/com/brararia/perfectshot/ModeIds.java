/*
 * Holds drawable resource ids as int constants, grouped into icons, mode icons, setting icons and
 * whole textures. Alongside them, icon0 to icon35 give every atlas cell an index-style name. icon0
 * to icon30 are aliases of the named constants, so an atlas slot and its named constant always
 * hold the same id, while icon31 to icon35 and the textures are literals. All values are
 * compile-time constants, so code that uses them has them inlined and must be recompiled when one
 * changes.
 */
package com.brararia.perfectshot;

/**
 * Marks the drawable resources of the icons, the mode icons and the textures.
 */
public final class ModeIds
{
	/**
	 * Each value must equal the generated id of its drawable (res/values/public.xml pins them). The
	 * icons are drawn from IconRenderer's atlas, so each must be one of icon0..icon35 below.
	 */
	public static final int ICON = 2130968577;
	/**
	 * ICON through zoomDefault are 31 consecutive values, one apart, in declaration order.
	 */
	public static final int ICON_IDLE = 2130968578;
	public static final int ICON_TAP = 2130968579;
	public static final int ICON_COUNTDOWN = 2130968580;
	public static final int ICON_TEXTURE = 2130968581;
	public static final int ACCENT_ICON = 2130968582;
	public static final int BASE_ICON = 2130968583;

	/**
	 * Mode icons: steady shot, fixed focus, idle, countdown and video.
	 */
	public static final int FRAME_MODE = 2130968584;
	/**
	 * These five ids directly follow BASE_ICON, and atlas slots icon7 to icon11 point at them in
	 * this same order.
	 */
	public static final int FIXED_FOCUS_MODE = 2130968585;
	public static final int IDLE_MODE = 2130968586;
	public static final int COUNTDOWN_MODE = 2130968587;
	public static final int TIMER_MODE = 2130968588;

	/**
	 * Setting icons.
	 */
	public static final int aspect16x9 = 2130968589;
	/**
	 * The nineteen ids from aspect16x9 to zoomDefault fill atlas slots icon12 to icon30.
	 */
	public static final int aspect5x3 = 2130968590;
	public static final int aspect3x2 = 2130968591;
	public static final int aspect4x3 = 2130968592;
	public static final int aspect5x4 = 2130968593;
	public static final int aspect1x1 = 2130968594;
	public static final int colorEffect = 2130968595;
	public static final int exposureDefault = 2130968596;
	public static final int flashAuto = 2130968597;
	public static final int flashOff = 2130968598;
	public static final int flashOn = 2130968599;
	public static final int sceneMode = 2130968600;
	public static final int videoQuality = 2130968601;
	public static final int whiteBalanceAuto = 2130968602;
	public static final int whiteBalanceCloudy = 2130968603;
	public static final int whiteBalanceDaylight = 2130968604;
	public static final int whiteBalanceFluorescent = 2130968605;
	public static final int whiteBalanceIncandescent = 2130968606;
	public static final int zoomDefault = 2130968607;

	/**
	 * Textures loaded whole by SpriteNode and NineSliceFrame, not part of the atlas. FRAME,
	 * FRAME_TEXTURE and PILL_FRAME are nine-slice frames.
	 */
	public static final int SCREEN_BASE = 2130968613;
	/**
	 * The texture ids continue after icon35's value, so none of them is equal to any atlas slot.
	 */
	public static final int INDICATOR_BASE = 2130968614;
	public static final int PREVIEW_FRAME = 2130968615;
	public static final int WHEEL_BASE = 2130968616;
	public static final int DIAL_RING = 2130968617;
	public static final int PILL_FRAME = 2130968618;
	public static final int FRAME = 2130968619;
	public static final int FRAME_TEXTURE = 2130968620;

	/**
	 * The icon atlas, 36 distinct drawables. icon31 is R.drawable.af_large (ShotOverlay); icon32 to
	 * icon35 are spare slots.
	 */
	public static final int icon0 = ICON;
	/**
	 * The slots follow the named order, so every iconN equals ICON + N; for example icon20 is
	 * flashAuto, at ICON + 20.
	 */
	public static final int icon1 = ICON_IDLE;
	public static final int icon2 = ICON_TAP;
	public static final int icon3 = ICON_COUNTDOWN;
	public static final int icon4 = ICON_TEXTURE;
	public static final int icon5 = ACCENT_ICON;
	public static final int icon6 = BASE_ICON;
	public static final int icon7 = FRAME_MODE;
	public static final int icon8 = FIXED_FOCUS_MODE;
	public static final int icon9 = IDLE_MODE;
	public static final int icon10 = COUNTDOWN_MODE;
	public static final int icon11 = TIMER_MODE;
	public static final int icon12 = aspect16x9;
	public static final int icon13 = aspect5x3;
	public static final int icon14 = aspect3x2;
	public static final int icon15 = aspect4x3;
	public static final int icon16 = aspect5x4;
	public static final int icon17 = aspect1x1;
	public static final int icon18 = colorEffect;
	public static final int icon19 = exposureDefault;
	public static final int icon20 = flashAuto;
	public static final int icon21 = flashOff;
	public static final int icon22 = flashOn;
	public static final int icon23 = sceneMode;
	public static final int icon24 = videoQuality;
	public static final int icon25 = whiteBalanceAuto;
	public static final int icon26 = whiteBalanceCloudy;
	public static final int icon27 = whiteBalanceDaylight;
	public static final int icon28 = whiteBalanceFluorescent;
	public static final int icon29 = whiteBalanceIncandescent;
	public static final int icon30 = zoomDefault;
	/**
	 * The remaining slots are literals that continue the same sequence, from ICON + 31 up to ICON
	 * + 35, so the rule iconN = ICON + N still holds.
	 */
	public static final int icon31 = 2130968608;
	public static final int icon32 = 2130968609;
	public static final int icon33 = 2130968610;
	public static final int icon34 = 2130968611;
	public static final int icon35 = 2130968612;
}
