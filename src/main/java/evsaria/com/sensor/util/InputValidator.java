/*
 * Static checks for text input (special characters, length, phone-number format and blankness),
 * plus helpers that install length-limiting input filters on an EditText.
 */
package evsaria.com.sensor.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    // 是否包含特殊字符
    public static boolean containsSpecialChars(String str) {
        String regEx = "[`!@#$%^&*()+=|{}':;,\\[\\].<>/?~\uff01\uffe5\u2026\uff08\uff09\u2014\u3010\u3011\u2018\uff1a\"\u201d\u201c\u2019\u3002 \uff0c\u3001\uff1f]";

        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // True when any character is in the bracket class or lies outside the XML character
        // ranges. Letters, digits, '_' and '-' are not in the class.
        return m.find() || hasInvalidChars(str);
    }

    public static boolean hasInvalidChars(String s) {

        int len = s.length();

        for (int i = 0; i < len; i++) {

            char c = s.charAt(i);

            if (!isValidXmlChar(c)) {

                return true;

            }

        }

        return false;

    }

    /**
     * 判断字符是否为合法的XML字符
     */

    private static boolean isValidXmlChar(char ch) {

        // Rejects control characters below 0x20 except tab, LF and CR, the surrogates 0xD800 to
        // 0xDFFF, and 0xFFFE and 0xFFFF. An emoji is stored as two surrogate chars, so it fails.
        return ch == 0x9 || ch == 0xA || ch == 0xD || ch >= 0x20 && ch <= 0xD7FF || ch >= 0xE000 && ch <= 0xFFFD

                || ch >= 0x10000 && ch <= 0x10FFFF;

    }

    // 验证输入长度
    public static boolean isValidLength(String str) {
        // Counts UTF-16 chars, with 6 to 12 accepted inclusive.
        if (str.length() >= 6 && str.length() <= 12) {
            return true;
        } else {
            return false;
        }
    }

    // 手机号码验证
    public static boolean isValidPhone(String phone) {
        // Eleven digits in all: a three-digit prefix, then eight more. The class [^4,\D] allows
        // any digit except 4. Example: 13812345678 matches and 15412345678 does not.
        String regExp = "^((13[0-9])|(14[57])|(15[^4,\\D])|(17[6-8])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    // 该段文字是否为空
    public static boolean isBlank(String str) {
        // A string of spaces is not blank.
        return str == null || str.isEmpty();
    }

    // 限制11位长度
    public static void limitElevenChars(final EditText editText) {
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
                if (editText.length() <= 11) {
                    // The length after the edit is the old length, minus the replaced range, plus
                    // the inserted text. Above 11, the whole insertion is dropped rather than cut;
                    // for example, 10 chars plus a 3-char paste is refused. Returning null keeps
                    // the input.
                    if (charSequence.equals(" ") || dest.length() - (dend - dstart) + (end - start) > 11) {
                        return "";
                    }
                    return null;
                } else {
                    return "";
                }
            }
        }};
        editText.setFilters(filters);
    }

    // 限制指定长度
    public static void limitLength(final EditText editText, final int length) {
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
                if (editText.length() <= length) {
                    if (dest.length() - (dend - dstart) + (end - start) > length) {
                        return "";
                    }
                    return null;
                } else {
                    return "";
                }
            }
        }};
        editText.setFilters(filters);
    }
}
