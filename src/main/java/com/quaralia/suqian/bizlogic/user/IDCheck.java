/*
 * Checks a resident ID number after trimming and upper-casing it. A 15-character ID must be all
 * digits, and its six-digit birth date, prefixed with "19", must be a real date. An 18-character
 * ID must be 17 digits followed by a digit or X, must hold a real eight-digit birth date, and its
 * last character must equal CHECK at the weighted sum mod 11. Any other length fails.
 */
package com.quaralia.suqian.bizlogic.user;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验：18位（含校验码）与15位
 */
public class IDCheck {
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK = "10X98765432";

	public static boolean IDCardValidate(String id) {
		if (id == null) {
			return false;
		}
		id = id.trim().toUpperCase();
		if (id.length() == 15) {
			// The two-digit year is read as 19xx, so 800101 at positions 6 to 11 is checked as
			// 19800101.
			return id.matches("\\d{15}") && isDate("19" + id.substring(6, 12));
		}
		if (id.length() != 18 || !id.matches("\\d{17}[\\dX]") || !isDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHT[i];
		}
		// For example, a weighted sum of 101 gives 101 % 11 = 2, so the last character must be
		// CHECK.charAt(2), which is 'X'.
		return CHECK.charAt(sum % 11) == id.charAt(17);
	}

	// 出生日期须为真实日期，且不晚于今天
	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			Date d = f.parse(yyyyMMdd);
			// Because parsing is non-lenient, 19990230 throws and yields false. The date must also
			// fall after 1899-12-31.
			return !d.after(new Date()) && d.after(f.parse("18991231"));
		} catch (ParseException e) {
			return false;
		}
	}
}
