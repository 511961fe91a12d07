/*
 * Reads the device maker string once, when the class loads, and answers whether it matches one of
 * several known makers. Each check compares case-insensitively, so the differing case of the
 * constants below makes no difference to the result.
 */
package com.quatero.cloudgame.widget;

import android.os.Build;

public class Manufacturer {
	/**
	 * Captured once at class initialization, and every check below compares against this cached
	 * value.
	 */
	private static final String manufacturer = Build.MANUFACTURER;
	static final String MANUFACTURER_HUAWEI = "HUAWEI";

	static final String MANUFACTURER_XIAOMI = "XIAOMI";

	static final String MANUFACTURER_MEIZU = "meizu";

	static final String MANUFACTURER_VIVO = "vivo";

	static final String MANUFACTURER_OPPO = "OPPO";

	/**
	 * 获取厂商名称
	 */
	public static String getName() {
		return manufacturer;
	}

	/**
	 * 是否是魅族厂商
	 */
	public static boolean isMeizu() {
		return MANUFACTURER_MEIZU.equalsIgnoreCase(manufacturer);
	}

	/**
	 * 是否是小米厂商
	 */
	public static boolean isXiaoMi() {
		return MANUFACTURER_XIAOMI.equalsIgnoreCase(manufacturer);
	}

	/**
	 * 是否是vivo厂商
	 */
	public static boolean isVivo() {
		return MANUFACTURER_VIVO.equalsIgnoreCase(manufacturer);
	}

	/**
	 * 是否是OPPO厂商
	 */
	public static boolean isOppo() {
		return MANUFACTURER_OPPO.equalsIgnoreCase(manufacturer);
	}

	public static boolean isHuawei() {
		return MANUFACTURER_HUAWEI.equalsIgnoreCase(manufacturer);
	}
}
