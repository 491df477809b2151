/*
 * Restricts an EditText to a non-negative number no greater than 9999.99 and caps the digits typed
 * after the dot, by vetting each edit before it is applied. Returning null accepts the edit, and
 * returning the replaced slice of dest keeps the old text.
 */
package com.landavan.km.view;

import android.text.InputFilter;
import android.text.Spanned;

import com.landavan.km.KMApp;
import com.landavan.km.util.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

	Pattern digitsPattern = Pattern.compile("[0-9]*");

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String dest_s = dest.toString();
		System.out.println(dest_s);
		if ("".equals(source.toString())) {
			return null;
		}

		Matcher inputMatcher = digitsPattern.matcher(source);
		if (dest_s.contains(".")) {
			if (!inputMatcher.matches()) {
				return dest.subSequence(dstart, dend);
			}
		} else {
			if (!inputMatcher.matches()) {
				// Before any dot exists, the inserted text may hold a single dot among digits, so
				// "1.5" passes and "1.2.3" does not.
				if (!source.toString().matches("[0-9]*\\.?[0-9]*")) {
					return dest.subSequence(dstart, dend);
				}
			}
		}
		if(!source.toString().equals("")) {
			String result_s = dest_s.substring(0, dstart) + source.toString() + dest_s.substring(dend);
			// The leading "0" lets text such as ".5" parse, as 0.5.
			double inputNun = Double.parseDouble("0" + result_s);
			if (inputNun > 9999.99) {
				CommonUtils.showToast(KMApp.getInstance(), "输入的数量不能大于9999.99");
				return dest.subSequence(dstart, dend);
			} else if(inputNun == 9999.99&&source.toString().equals(".")){
				CommonUtils.showToast(KMApp.getInstance(), "输入的数量不能大于9999.99");
				return dest.subSequence(dstart, dend);
			}
		}
		if (dest_s.contains(".")) {
			// For "12.3", appending at 4 gives 4 - 2 = 2 and is allowed; for "12.34", appending at
			// 5 gives 3 and is refused.
			if(dend-dest_s.indexOf(".")>2){
				return dest.subSequence(dstart, dend);
			}
		}
		return null;
	}
}
