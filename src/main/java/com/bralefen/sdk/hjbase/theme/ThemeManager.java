package com.bralefen.sdk.hjbase.theme;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bralefen.sdk.hjbase.base.KeepProguard;

public class ThemeManager  implements KeepProguard {
    private static final Pattern CURRENCY_WORDS = Pattern.compile("星光豆|星光币|豆|币");
	private static ThemeManager instance;
    private String currencyName;
    private String currencyUnit;

	/**
	 * Lazy creation inside a synchronized method, so concurrent first calls still build only one
	 * instance.
	 */
	public static synchronized ThemeManager getInstance() {
		if (null == ThemeManager.instance) {
			instance = new ThemeManager();
		}
		return instance;
	}

	private ThemeManager() {
	}

    public String getCurrencyName() {
	    // Null or empty falls back to the default name; setCurrencyInfo can store either.
	    return TextUtils.isEmpty(currencyName)?"星光豆":currencyName;
    }

    public String getCurrencyUnit() {
        return TextUtils.isEmpty(currencyUnit)?"豆":currencyUnit;
    }

    public void setCurrencyInfo(String name, String unit) {
        currencyName = name;
        currencyUnit = unit;
    }


	public String changeContentCurrencyInfo(String content) {
        // Content is returned unchanged when it is empty, when either custom value is unset, or
        // when both equal the defaults. The longer words take precedence over the single
        // characters; otherwise they would be split. Any standalone 豆 or 币 in the text is
        // replaced as well.
        return (TextUtils.isEmpty(content) ||
                TextUtils.isEmpty(currencyName) || TextUtils.isEmpty(currencyUnit) ||
                ("星光豆".equals(currencyName)&&"豆".equals(currencyUnit))) ? content : replaceCurrency(content);
    }

    private String replaceCurrency(String content) {
        Matcher m = CURRENCY_WORDS.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String r = m.group().length() > 1 ? currencyName : currencyUnit;
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public String getString(Context context, int resId) {
		return changeContentCurrencyInfo(context.getString(resId));
	}
	
	public String getString(Context context, int resId, Object... formatArgs) {
		return changeContentCurrencyInfo(context.getString(resId, formatArgs));
	}

	public void setText(TextView view, int resId) {
		view.setText(getString(view.getContext(), resId));
	}
}
