// Stand-in for the in-app billing helper's inventory (stubs/, see README): it holds no purchase.
package com.android.vending.billing.util;

public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }
}
