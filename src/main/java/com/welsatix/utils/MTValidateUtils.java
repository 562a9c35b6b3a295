/*
 * Validates input strings: phone numbers by length or pattern, ID numbers and invite codes by
 * regex, and passwords by length and several weakness rules. checkPasswordSafety rejects
 * blacklisted passwords, a single repeated character, and pieces of ascending or descending digit
 * or alphabet sequences. regx runs a longer ordered chain of checks, including a repeated-run test
 * and a list of common passwords read once from assets into a static cache. In debug builds it
 * shows the matched rule as a toast.
 */
package com.welsatix.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MTValidateUtils {
    private static final String TAG = "MTValidateUtils";

    /**
     * Only checks that the string is non-empty and exactly 11 characters long; the characters
     * themselves are not examined.
     */
    public static boolean isMobile(String mobiles) {
        return !(TextUtils.isEmpty(mobiles) || mobiles.length() != 11);
    }

    /**
     * 检查密码长度
     *
     * @param password checkPassword
     * @return false not 6-16
     */
    public static boolean checkPasswordLength(String password) {
        // The length must be in 6..16 inclusive; null or empty gives false.
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 16;
    }

    /**
     * 检查密码安全性
     *
     * @param password checkPassword
     * @return false not safty
     */
    public static boolean checkPasswordSafety(String password) {
        // The rules below apply only when the length check passes. The sequence rules test for a
        // substring, so "345678" lies inside "0123456789" and is rejected, while "13579a" is not.
        if (checkPasswordLength(password)) {
            Pattern p = Pattern.compile(PEG_ONE);
            Matcher m = p.matcher(password);
            if (Error_PWD_LIST.contains(password) ||
                    m.matches() ||
                    PEG_TWO.contains(password) ||
                    PEG_THREE.contains(password) ||
                    PEG_FOUR.contains(password) ||
                    PEG_FIVE.contains(password) ||
                    PEG_SIX.contains(password) ||
                    PEG_SEVEN.contains(password)) {
                return false;
            }
        }

        return true;
    }


    /**
     * The whole code must be two hashes, one or more word characters, then two hashes: "##AB12##"
     * matches and "##A-B##" does not.
     */
    public static boolean checkInviteCode(String code) {
        Pattern p = Pattern.compile(PEG_INVITE_CODE);
        Matcher m = p.matcher(code);
        return m.matches();
    }

    /**
     * Matched against the whole password, it accepts one word character followed by 1 to 16 copies
     * of itself, so "aaaaaa" matches and "aaaaab" does not.
     */
    private static final String PEG_ONE = "(\\w)(\\1){1,16}";
    private static final String PEG_TWO = "0123456789";
    private static final String PEG_THREE = "9876543210";
    private static final String PEG_FOUR = "abcdefghijklmnopqrstuvwxyz";
    private static final String PEG_FIVE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String PEG_SIX = "zyxwvutsrqponmlkjihgfedcba";
    private static final String PEG_SEVEN = "ZYXWVUTSRQPONMLKJIHGFEDCBA";
    private static final String PEG_INVITE_CODE = "(##)(\\w)+(##)";

    /**
     * Compared by exact, case-sensitive equality through Error_PWD_LIST.contains.
     */
    private static final String[] ERROR_PWD_ARRAY = {"112233", "123123", "123321", "654321", "abcabc", "abc123", "a1b2c3", "aaa111", "123qwe", "qwerty", "qweasd", "admin", "password", "p@ssword", "passwd", "iloveyou", "5201314", "asdfghjkl"};
    private static final List<String> Error_PWD_LIST = Arrays.asList(ERROR_PWD_ARRAY);


    //全字母（1~12位）
    //全数字（1~12位）
    //身份证
    //电话号码

    //姓名缩写（2-3位字母，首字母大小写）+ 数字（6-8位）
    //8位以下字母+数字组合

    //相同字符
    //重复字符组，例如：aaabbbccc
    //在密码破解网站top500中的password

    public static Boolean regx(String str) {
        // Checks run in order and the first match decides, so the result is true only when no rule
        // matches. An empty string already matches the 0-to-8 character rule, so from here isWeak,
        // which reads the first character, never receives one. Thirteen 'a's pass every earlier
        // rule and are caught as identical characters.
        boolean ret = false;
        if (str.matches("[a-zA-Z]{1,12}")) {//必须全为字符(1~12位)
            if (MTBuildConfig.DEBUG) {
                MTToastUtils.showToast(MTUtils.getContext(), "全字母（1~12位）");
            }
        } else if (str.matches("[0-9]{1,12}")) {//全数字(1~12位)
            if (MTBuildConfig.DEBUG) {
                MTToastUtils.showToast(MTUtils.getContext(), "全数字（1~12位）");
            }
        } else if (checkIdCard(str)) {//是否为身份证
            if (MTBuildConfig.DEBUG) {
                MTToastUtils.showToast(MTUtils.getContext(), "身份证");
            }
        } else if (checkMobile(str)) {
            if (MTBuildConfig.DEBUG) {
                MTToastUtils.showToast(MTUtils.getContext(), "电话号");
            }
        } else if (str.matches("^[a-zA-Z]{2,3}[0-9]{6,8}$")) {
            if (MTBuildConfig.DEBUG) {
                MTToastUtils.showToast(MTUtils.getContext(), "姓名缩写（2-3位字母，首字母大小写）+ 数字（6-8位）");
            }
        } else if (str.matches("[a-zA-Z0-9-_]{0,8}$")) {
            if (MTBuildConfig.DEBUG) {
                MTToastUtils.showToast(MTUtils.getContext(), " 8位以下字母+数字组合");
            }
        } else if (str.matches("^([0-9a-zA-Z])(\\1){2,}$")) {
            if (MTBuildConfig.DEBUG) {
                MTToastUtils.showToast(MTUtils.getContext(), "相同字符");
            }
        } else if (isWeak(str)) {
            if (MTBuildConfig.DEBUG) {
                MTToastUtils.showToast(MTUtils.getContext(), " 重复字符类是aaabbbccc");
            }
        } else if (isWorstPassword(str)) {
            if (MTBuildConfig.DEBUG) {
                MTToastUtils.showToast(MTUtils.getContext(), " 是Top500中的password");
            }
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * A null list from a failed asset read counts as not found.
     */
    private static boolean isWorstPassword(String str) {
        List<String> list = read500WorstPasswords();
        return list != null && list.contains(str);
    }

    public static boolean checkIdCard(String idCard) {
        // Whole-string match of 15 digits, or 17 digits followed by a digit or X/x.
        String regex = "(^\\d{15}$)|(^\\d{17}([0-9]|(X|x))$)";
        return Pattern.matches(regex, idCard);
    }

    public static boolean checkMobile(String mobile) {
        // Pattern.matches needs the whole string. An optional '+' with digits may come first, then
        // 1, one of 3/4/5/8 and nine more digits, as in "13812345678" or "+8613812345678".
        String regex = "(\\+\\d+)?1[3458]\\d{9}$";
        return Pattern.matches(regex, mobile);
    }

    public static List<String> worstPasswords;

    public static List<String> read500WorstPasswords() {
        // The cache is reused only when non-empty, so an empty asset file is re-read on every
        // call. On IOException the method returns null while the field stays an empty list, so the
        // next call retries.
        if (worstPasswords != null && !worstPasswords.isEmpty()) {
            return worstPasswords;
        }
        worstPasswords = new ArrayList<String>();
        //1.获取AssetManager
        try {
            //1.1获取AssertManager对象
            AssetManager assetManager = MTUtils.getContext().getAssets();
            //1.2调用open() 方法打开资源文件,获取 InputStream 对象
            InputStream is = assetManager.open("500-worst-passwords.txt");
            BufferedReader bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            // Each line is stored as read, without trimming.
            while ((line = bf.readLine()) != null) {
                worstPasswords.add(line);
            }
            bf.close();
            is.close();
            return worstPasswords;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断字符串是否由至多三种字符组成、且每段连续重复的长度都相同，例如 aaabbbccc
     */
    public static Boolean isWeak(String str) {
        // Needs a non-empty string. For "aaabbbccc", the switch to 'b' fixes run length 3 and sets
        // the middle char. The switch to 'c' finds an equal run and sets the end char, and the
        // final run of 3 matches, so the result is true. Runs may revisit these chars, so
        // "aabbaabb" is true. A fourth distinct char, unequal runs, or one run like "aaaa" give
        // false.
        char startChar = str.charAt(0);
        char lastChar = startChar;
        char midChar = 0;
        char endChar = 0;

        int curSetSize = 1;
        int lastSetSize = 0;

        int setNumber = 0;
        for (int i = 1; i < str.length(); ++i) {
            char cur = str.charAt(i);

            if (lastChar == cur) {
                ++curSetSize;
            } else {
                // The first finished run sets the length that every later run, including the last,
                // must equal.
                if (lastSetSize == 0) {
                    lastSetSize = curSetSize;
                } else {
                    if (lastSetSize != curSetSize) {
                        return false;
                    }
                }
                //切换
                if (setNumber == 0) {
                    ++setNumber;
                    midChar = cur;
                    lastChar = cur;
                    curSetSize = 1;
                } else if (cur != startChar && cur != midChar && setNumber == 1) {
                    // 别的字符
                    ++setNumber;
                    endChar = cur;
                    lastChar = cur;
                    curSetSize = 1;
                } else {
                    if (cur != startChar && cur != midChar && cur != endChar) {
                        return false;
                    }
                    lastChar = cur;
                    curSetSize = 1;
                }
            }
        }
        if (setNumber < 1 || curSetSize != lastSetSize) {
            return false;
        }
        return true;
    }


    /**
     * Half-open range with left included and right excluded: (5, 0, 5) is false and (0, 0, 5) is
     * true.
     */
    public static boolean isIRegionL(int nInput, int left, int right) {
        if (nInput >= left && nInput < right) {
            return true;
        } else {
            return false;
        }
    }
}
