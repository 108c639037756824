// Plain stand-in for the in-app billing client (billing is not rebuilt). It answers unpaid:
// nothing is owned and nothing is listed. Only a test's own call to setOwnedForTest /
// setListingForTest may change that; no main code calls them.
package com.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class c {

    public interface b {
        void a(String productId, i details);

        void a();

        void a(int errorCode, Throwable error);

        void b();
    }

    private static final Set<String> owned = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> listings = new ConcurrentHashMap<>();

    private b handler;

    public c(Context context, String publicKey, b handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (c.this.handler != null) {
                    c.this.handler.b();
                }
            }
        });
    }

    public static boolean a(Context context) {
        return true;
    }

    public boolean a(String sku) {
        return owned.contains(sku);
    }

    public boolean e() {
        return true;
    }

    public List<h> a(List<String> skus) {
        List<h> result = new ArrayList<>();
        for (String sku : skus) {
            if (listings.containsKey(sku)) {
                result.add(new h(sku, listings.get(sku)));
            }
        }
        return result;
    }

    public void a(Activity activity, String sku) {
        if (owned.contains(sku)) {
            handler.a(sku, new i(sku));
        } else {
            // 3: billing unavailable
            handler.a(3, null);
        }
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void c() {
        handler = null;
    }

    public static void setOwnedForTest(String sku) {
        owned.add(sku);
    }

    public static void setListingForTest(String sku, String price) {
        listings.put(sku, price);
    }

    public static void resetForTest() {
        owned.clear();
        listings.clear();
    }
}
