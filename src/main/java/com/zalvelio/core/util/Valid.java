/*
 * Null-safe emptiness and validity checks for strings, arrays, collections and boxed numbers, plus
 * a phone-number pattern test.
 */
package com.zalvelio.core.util;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Valid {
	public static boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		// The whole string must match: a 1, then 3, 5 or 8, then nine digits, eleven characters in
		// all. For example "13812345678" passes and "12812345678" fails.
		String str = "[1][358]\\d{9}";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static final boolean isStringOk( String str ) {
		return str != null && !str.isEmpty();
	}

	public static final boolean isStringArrayOk( String [] array ) {
		return array != null && array.length > 0;
	}

	public static final boolean isListOk( List list ) {
		return list != null && !list.isEmpty();
	}

	public static final boolean isMapOk( Map map ) {
		return map != null && !map.isEmpty();
	}

	public static final boolean isFloatOk( Float f ) {
		// Only NaN is rejected, so infinities count as valid.
		return f != null && !Float.isNaN( f );
	}

	public static final boolean isDoubleOk( Double d ) {
		return d != null && !Double.isNaN( d );
	}
}
