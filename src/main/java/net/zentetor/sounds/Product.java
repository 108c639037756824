/*
 * Purchasable products with their store SKUs; WelcomeActivity passes values() and getPublicKey()
 * to BillingManager.
 */
package net.zentetor.sounds;

public enum Product {
    AD_FREE("net.zentetor.nnmgez.premium")
    ;

    private String sku;

    Product(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public static String getPublicKey() {
        return "YOUR_BILLING_PUBLIC_KEY";
    }
}
