// Stand-in for the billing client's listing record: product id and price text.
package com.b.a.a.a;

public class h {
    public final String a;
    public final String o;

    public h(String sku, String price) {
        a = sku;
        o = price;
    }
}
