package com.fennonia.dating.inappbilling;

import java.util.Arrays;
import java.util.List;

/**
 * In-app products sold as gifts. The order matches AppConstants.giftName, giftPrice and giftId.
 */
public final class BillingConstants {
    private static final String[] IN_APP_SKUS = {"champagnes", "chocolates", "flowers", "plane"};

    private BillingConstants() {
    }

    public static List<String> getSkuList() {
        return Arrays.asList(IN_APP_SKUS);
    }
}
