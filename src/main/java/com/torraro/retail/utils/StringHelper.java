/*
 * Static helpers that split strings into lists and join lists back into strings, hash text with
 * SHA-256, format or parse numbers with English-locale grouping commas, and build an mm:ss timer
 * label. Several methods catch their own exceptions and return a fallback instead of throwing: "",
 * an empty list, 0.0 or the input. The static state is DECIMAL_SEPERATOR and the English
 * NumberFormat used by convertStringToDouble.
 */
package com.torraro.retail.utils;

import com.torraro.retail.models.ImageUrlModel;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

public class StringHelper {

    public static String DECIMAL_SEPERATOR = ".";

    /**
     * StringTokenizer treats every character of delimeter as a separator and skips empty tokens,
     * so "a,,b" with "," gives [a, b]. "" gives an empty list, and a null input falls into the
     * catch and also gives an empty list.
     */
    public static List convertStringToListByStringTokenizer(String listStr, String delimeter){
        try {
            if (!listStr.equalsIgnoreCase("")) {
                List lst = new ArrayList();
                StringTokenizer tokinzer = new StringTokenizer(listStr, delimeter);
                while (tokinzer.hasMoreElements()) {
                    lst.add(tokinzer.nextElement().toString());
                }
                return lst;
            } else {
                return new ArrayList();
            }

        }catch (Exception ex){
            return new ArrayList();
        }
    }

    /**
     * Appends each element with the separator and then cuts the final separator, so [a, b] with ",
     * " gives "a, b". A null or empty list gives "", and the elements must be Strings.
     */
    public static String convertListToString(List lst,String seperator){
        StringBuilder sb = new StringBuilder();
        if(lst != null) {
            for (String s : (List<String>) lst) {
                sb.append(s);
                sb.append(seperator);
            }
            if (sb.length() > 0) {
                sb = new StringBuilder(sb.substring(0, sb.length() - seperator.length()));
            }
        }
        return sb.toString();
    }

    /**
     * Same join over the urlimage field of ImageUrlModel elements; a null or empty list gives "".
     */
    public static String convertImageUrlModelListToString(List lst,String seperator){
        String imgUrlString = "";
        if(lst != null && lst.size()>0) {
            for (int i = 0;i < lst.size(); i++) {
                ImageUrlModel imgurl = (ImageUrlModel) lst.get(i);
                imgUrlString += imgurl.urlimage + seperator;
            }
            if (imgUrlString.length() > 0) {
                imgUrlString = imgUrlString.substring(0, imgUrlString.length() - seperator.length());
            }
        }
        return imgUrlString;
    }

    public static String stringSHA256Hash(String text)  {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(text.getBytes(Charset.forName("UTF-8")));

            // Converts the digest bytes to a 64-character hex string
            byte[] hash = digest.digest();
            // Signum 1 reads the bytes as a positive number, and the zero padding restores the
            // leading zeros that BigInteger drops.
            text = String.format("%064x", new BigInteger(1, hash));
        }catch (Exception ex){

        }

        // If hashing threw, text still holds the input, so the caller gets it back unhashed.
        return text;
    }

    private static NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);

    /**
     * Returns null for null and leaves non-numeric text untouched. Otherwise the US-format value
     * loses a ".0" or ".00" ending and all its commas, so "1,234.00" gives "1234" and "1,234.5"
     * gives "1234.5".
     */
    public static String removeAllComma(String price) {
        if(price == null) return null;
        if(!NumberFormatHelper.Companion.isNumeric(price))return price;
        price = NumberFormatHelper.Companion.convertToUSFormat(price);
        String formatString = price;
        if(price.endsWith(".0") || price.endsWith(".00")){
            String priceArr[] = price.split("\\.");
            if(priceArr.length>0)formatString = priceArr[0];
        }
        return formatString.replaceAll(",", "");
    }

    /**
     * ceil rounds a partial second up, so 61001 ms becomes 62 s and "01:02". Minutes are not
     * capped, so 3600000 ms gives "60:00".
     */
    public static String formatTimeForTimer(int milliSeconds) {
        long seconds = (long) Math.ceil(milliSeconds  / 1000.0);
        return String.format("%02d:%02d",
                TimeUnit.SECONDS.toMinutes(seconds),
                TimeUnit.SECONDS.toSeconds(seconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds))
        );
    }

    public static String convertPriceFromDouble(double price) {
        // -1 keeps NumberFormat's default maximum number of fraction digits.
        return convertPriceFromDouble(price, -1);
    }

    public static String convertPriceFromDouble(double price, int decimal) {
        return convertPriceFromDouble(price, decimal, false);
    }

    public static String convertPriceFromDouble(double price, int decimal, boolean toIntOfRound) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        try {
            if (decimal != -1) {
                // Allows one more fraction digit than requested, so decimal 2 with 1234.5678 gives
                // "1,234.568".
                numberFormat.setMaximumFractionDigits(decimal + 1);
            }
            String result = numberFormat.format(price);
            if (toIntOfRound) {
                // With toIntOfRound, a whole-number price drops everything from the last dot; a
                // fractional price keeps the formatted text.
                if (price % 1 == 0) {
                    int lastIndex =  result.lastIndexOf(".");
                    if (lastIndex != -1) {
                        return result.substring(0, lastIndex);
                    }
                }
                return result;
            }
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    public static String convertStringToStringWithComma(String userInput){
        return convertStringToStringWithComma(userInput, -1);
    }
    public static String convertStringToStringWithComma(String userInput, int decimal){
        // Null and inputs shorter than two characters, such as "5", are returned as given without
        // formatting.
        if (userInput != null && userInput.length() >= 2) {

            // replace characters ',' from string
            String result = userInput.replace(",", "");

            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
            try {
                if (decimal != -1) {
                    numberFormat.setMaximumFractionDigits(decimal + 1);
                }
                // Commas are stripped before parsing, so "1234567" and "1,234,567" both give
                // "1,234,567"; non-numeric text gives "".
                return numberFormat.format(Double.valueOf(result));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        else {
            return userInput;
        }
    }

    public static String convertStringWithComma(String userInput, int decimal){
        if (userInput != null && userInput.length() >= 2) {

            // replace characters ',' from string
            String result = userInput.replace(",", "");
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
            try {
                if (decimal != -1) {
                    // Unlike convertStringToStringWithComma, this allows exactly decimal fraction
                    // digits, so "1234.5678" with 2 gives "1,234.57".
                    numberFormat.setMaximumFractionDigits(decimal);
                }
                return numberFormat.format(Double.valueOf(result));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        else {
            return userInput;
        }
    }

    /**
     * Parses with the shared English format, which accepts grouping commas and stops at the first
     * character that is not part of a number: "1,234.5" gives 1234.5 and "12abc" gives 12.0.
     * Unparsable or null text gives 0.0.
     */
    public static double convertStringToDouble(String price) {
        try {
            Number num = format.parse(price);
            return num.doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }
    }
}
