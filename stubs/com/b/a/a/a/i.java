// Stand-in for the billing client's transaction details: the product id bought.
package com.b.a.a.a;

public class i {
    public final String a;

    public i(String sku) {
        a = sku;
    }
}
