package cn.ml.base.utils;

import java.util.List;
import java.util.regex.Pattern;

public class MLStrUtil {
	/** 大陆手机号: 11 digits, 1 then 3-9. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** True for null or an empty list. */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** Null-safe equality: two nulls are equal, null never equals a string. */
	public static boolean compare(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/** 手机号格式检查 */
	public static boolean isPhone(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}

	/** 手机号格式检查 (same rule as isPhone) */
	public static boolean isMobileNo(String mobile) {
		return isPhone(mobile);
	}
}
