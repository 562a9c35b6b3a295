/*
 * Supplies fixed app and SDK version numbers and reads the package name lazily from the context
 * held by AppConfig. init records the SDK version name in preferences under the soft_version key.
 */
package com.bralefen.sdk.hjbase.env;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

public class AppEnv {

    public static final boolean DEBUG = false;

    public static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtU5XjrdgpDbovJnMVvudr0JEwR0L37o9tiBtSSBrTL+GTRbnSV+KfkRcM7aEAtf9VVDdKl0jzptr9WBePOFsOYB0rWaYuppZ8Y4Rm1CVd/43W0Yoi5tVA9TfIwqo6tjYn8OzQvJef/wz2Cn8+I5oCUFAvjMPTM3egdGZYHZ5AOupz2Ou9JIQmeZlfYCvuOOVc9wMDC9QO6+x4J+nTKT9oMrvMPEiMudBb1IFHYii2sFZEmDwADtOqrdKtOk6K0VHcMOYcf4o7NOAi2GAY7Mg6ZDu6C8NKsGkR6NuYEC7VBaMrfPh2TBH4C4yBlHEkaVIGsGJ/DVHaGv076ZS2jwRwwIDAQAB";

    /** 应用的版本号*/
    private static final int BRALEFEN_VERSION_CODE = 4131001;

    private static final String BRALEFEN_VERSION_NAME = "4.1.3.1001";

    private static final String SDK_VERSION_NAME = "2.1.7";

    private static final int SDK_VERSION_CODE = 20107;

    private static String PACKAGE_NAME = "";

    private static String SOFT_VERSION = "soft_version";

    public static void init() {
        getVersionName();

        // Writes only when the stored value differs from the current SDK version name, so repeated
        // init calls on the same version cause no preference write.
        if (!SDK_VERSION_NAME.equals(PreferenceManager.getString(SOFT_VERSION))) {
            PreferenceManager.setString(SOFT_VERSION, SDK_VERSION_NAME);
        }
    }

    public static int getVersionCode() {
        return BRALEFEN_VERSION_CODE;
    }

    public static String getVersionName() {
        return BRALEFEN_VERSION_NAME;
    }

    public static int getSDKVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static String getSDKVersionName() {
        return SDK_VERSION_NAME;
    }

    /**
     * The package name is cached on the first call, and an empty cache means it has not been read
     * yet. AppConfig's context must therefore be available before the first call.
     */
    public static String getPackageName() {
        if (TextUtils.isEmpty(PACKAGE_NAME)) {
            PACKAGE_NAME = AppConfig.getAppContext().getPackageName();
        }

        return PACKAGE_NAME;
    }

    /**
     * Returns whatever AppConstants.PARTNER_SOURCE holds at call time, which is empty until
     * something assigns it.
     */
    public static String getChannel() {
        return AppConstants.PARTNER_SOURCE;
    }
}
