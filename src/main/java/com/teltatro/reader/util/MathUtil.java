package com.teltatro.reader.util;

public class MathUtil {

	/**
	 * 十进制转十六进制字符串
	 */
	public static String DtoX(int d) {
		String x;
		// For example, 255 gives count 1 and "FF", and 4096 gives count 3 and "1000". Negative
		// input skips this branch and returns signed decimal text.
		if (d >= 16) {
			int count = 0;
			int len = d;
			while (len >= 16) {
				count++;
				len = len / 16;
			}
			String m[] = new String[count];
			for (int j = 0; j < m.length; j++) {
				int c = d / 16;
				m[j] = chang(d % 16);
				d = c;
				if (c < 16) {
					x = chang(d);
					for (int k = m.length - 1; k >= 0; k--) {
						x += m[k];
					}
					return x;
				}
			}
		}
		// A channel below 16 gets a leading 0 so that it always gives two digits ("0A"), as the
		// custom theme joins three of them into RRGGBB.
		x = (d >= 0 ? "0" : "") + chang(d);
		return x;
	}

	public static String chang(int d) {
		String x;
		// 0 to 9 stay as digits, and 10 to 15 become uppercase A to F. Any other value comes back
		// as decimal text.
		switch (d) {
		case 10:
			x = "A";
			break;
		case 11:
			x = "B";
			break;
		case 12:
			x = "C";
			break;
		case 13:
			x = "D";
			break;
		case 14:
			x = "E";
			break;
		case 15:
			x = "F";
			break;
		default:
			x = d + "";
		}
		return x;
	}
}
