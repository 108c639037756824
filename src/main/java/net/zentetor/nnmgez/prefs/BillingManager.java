/*
 * Connects a c object to app code: Product items are indexed by SKU at construction, and this
 * object is handed to the c constructor as its c.b, whose overridden a and b methods map SKUs back
 * to Product items and report to one Listener. queryPurchases starts two AsyncTasks on the shared
 * thread pool, so their c calls run off the main thread and in parallel, and their results reach
 * the listener from onPostExecute on the main thread. Errors are both forwarded to the listener
 * and logged to Analytics.
 */
package net.zentetor.nnmgez.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.b.a.a.a.c;
import com.b.a.a.a.h;
import com.b.a.a.a.i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zentetor.sounds.Product;
import net.zentetor.nnmgez.analytics.AnalyticsEvent;

public class BillingManager implements c.b {

    private c billingClient;
    private ArrayList<String> skuIds;
    private HashMap<String, Product> itemsBySku;

    private Listener listener;

    public interface Listener {

        void onPurchased(Product item);

        void onRestored(Product item, h info);

        void onError(int errorCode, Throwable error);

        void onAdsRemoved();
    }

    public BillingManager(Context context, String publicKey, Product[] items, Listener listener) {
        billingClient = new c(context, publicKey, this);
        this.listener = listener;

        skuIds = new ArrayList<>();
        itemsBySku = new HashMap<>();
        // skuIds keeps every SKU in input order, duplicates included, while itemsBySku keeps only
        // the last Product for a repeated SKU.
        for (Product item : items) {
            skuIds.add(item.getSku());
            itemsBySku.put(item.getSku(), item);
        }
    }

    public void disconnect() {
        billingClient.c();
    }

    public void purchase(Activity activity, Product product) {
        billingClient.a(activity, product.getSku());
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingClient.a(requestCode, resultCode, data);
    }

    @Override
    public void a(String productId, i details) {
        // A product id that was not passed to the constructor finds no Product and is silently
        // dropped.
        Product item = itemsBySku.get(productId);
        if (item != null) {
            listener.onPurchased(item);
        }
    }

    @Override
    public void a() {
        // One SKU for which billingClient.a answers true is enough to fire onAdsRemoved once; with
        // none, or an empty list, nothing fires.
        if (hasAnySkuOwned(billingClient, skuIds)) {
            listener.onAdsRemoved();
        }
    }

    public void processPurchases(List<h> purchases) {
        for (h purchase : purchases) {
            // The purchase's a field is the lookup key; purchases whose key maps to no Product are
            // skipped.
            Product item = itemsBySku.get(purchase.a);
            if (item != null) {
                listener.onRestored(item, purchase);
            }
        }
    }

    @Override
    public void a(int errorCode, Throwable error) {
        listener.onError(errorCode, error);

        // For example, error code 7 is logged with the label "Error code: 7"; the throwable is
        // reported only when it is not null.
        String errorMsg = "Error code: " + String.valueOf(errorCode);
        Analytics.logEventWithParams(AnalyticsEvent.REMOVE_ADS_ERROR, errorMsg);

        if (error != null) {
            Analytics.logException(error);
        }
    }

    @Override
    public void b() {
        queryPurchases();
    }

    public void queryPurchases() {
        // Check removed ads
        new CheckRemoveAdsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Check and restore purchases
        new RestorePurchasesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class CheckRemoveAdsTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void[] params) {
            return fetchOwnership(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onOwnershipChecked(result);
        }

        protected Boolean fetchOwnership(Void... params) {
            return billingClient.e();
        }

        protected void onOwnershipChecked(Boolean result) {
            if (result) {
                // Runs on the main thread after the background call and reuses the a() override,
                // so the same per-SKU loop decides whether the listener hears anything.
                BillingManager.this.a();
            }
        }
    }

    private class RestorePurchasesTask extends AsyncTask<Void, Void, List<h>> {
        @Override
        protected List<h> doInBackground(Void[] params) {
            return fetchPurchases(params);
        }

        @Override
        protected void onPostExecute(List<h> result) {
            deliverPurchases(result);
        }

        protected List<h> fetchPurchases(Void... params) {
            return billingClient.a(skuIds);
        }

        protected void deliverPurchases(List<h> result) {
            // A null or empty result is ignored, so the listener gets no onRestored calls in that
            // case.
            if (result != null && result.size() > 0) {
                processPurchases(result);
            }
        }
    }

    private boolean hasAnySkuOwned(c client, ArrayList<String> skuList) {
        for (String sku : skuList) {
            if (client.a(sku)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBillingSupported(Context context) {
        return c.a(context);
    }

}
