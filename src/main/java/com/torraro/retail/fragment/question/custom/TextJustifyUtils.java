/*
 * Extracts the text following each opening brace: the pattern matches a "{" plus one or more
 * characters other than "}", and the brace is cut off. For example "a{bc}d{e}" gives ["bc", "e"],
 * "x{yz" gives ["yz"], and "{}" gives nothing.
 */
package com.torraro.retail.fragment.question.custom;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextJustifyUtils {

	static final Paint paint = new Paint();

	public static String[] splitWithRegex(String text) {
		String regexpr = "\\{[^\\}]+";

		Pattern pattern = Pattern.compile(regexpr);
		Matcher matcher = pattern.matcher(text);
		List<String> matchList = new ArrayList<String>();

		while (matcher.find()) {
			matchList.add(matcher.group().substring(1));
		}

		// Get all matches
		String[] splittedString = matchList.toArray(new String[0]);

		String[] returnString = new String[splittedString.length];

		int arrayReturnString = 0;
		for (String splitString : splittedString) {
			if (splitString.contains("}")) {
				returnString[arrayReturnString] = splitString.substring(0, splitString.indexOf("}"));
				arrayReturnString++;
			}
		}
		return splittedString;
	}
}
