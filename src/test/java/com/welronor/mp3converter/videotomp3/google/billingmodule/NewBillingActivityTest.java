/*
 * Drives the upgrade screen end to end under Robolectric. Each test seeds BillingClient's static
 * product and purchase lists, then opens the screen the way a user does, by tapping the row on the
 * settings screen. It then checks what the list, the error text, dialogs, toasts and the stored
 * purchase flag show. open() is the shared entry point: it idles the main looper so the billing
 * callbacks have already run, and it lays the list out so its rows exist as child views. The first
 * test swaps the helper's client for LaunchRecorder, which shows that a billing flow is launched
 * while no purchase is completed.
 */
package com.welronor.mp3converter.videotomp3.google.billingmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welronor.mp3converter.videotomp3.AppState;
import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.feedback.FeedbackActivity;
import com.welronor.mp3converter.videotomp3.view.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.billing.ui.SkuAdapter;
import app.helper.AppPrefs;

/** The upgrade screen, opened from settings, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewBillingActivityTest {
    /**
     * Product id that the tests seed. The purchase in the second test carries the same id, and
     * that is what makes the row show the product as owned.
     */
    static final String SKU1 = "com.welronor.mp3converter.videotomp3.purchase1";

    @Before
    public void setUp() {
        AppState.reset();
    }

    /**
     * Builds SkuDetails from JSON joined by plain concatenation, so the arguments must contain no
     * quote or backslash. The type is always inapp, which matches the inapp header the list shows
     * above the row.
     */
    static SkuDetails sku(String id, String title, String price, String description) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"title\":\"" + title
                + "\",\"price\":\"" + price + "\",\"description\":\"" + description + "\"}");
    }

    /** Taps the settings screen's upgrade row and opens the screen it starts, with its list laid out. */
    static NewBillingActivity open() {
        // setup() takes the settings activity through create, start and resume, so its views exist
        // before the click.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.upgradeRow).performClick();
        // The upgrade row only starts an intent. The shadow hands that intent back, so the screen
        // is built from exactly what settings sent.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewBillingActivity.class.getName(), started.getComponent().getClassName());
        NewBillingActivity activity = Robolectric.buildActivity(NewBillingActivity.class, started).setup().get();
        // Query results arrive as posted callbacks. Without this idle, the list and error views
        // would still be in their initial state.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not lay views out by itself, and a RecyclerView creates its rows only
        // during layout. Without this call, getChildAt would return null.
        layout(activity.findViewById(R.id.list));
        return activity;
    }

    static void layout(RecyclerView list) {
        // Exact specs of 1080 by 1920 pixels give the list room for every row the tests read, so
        // each row is bound and attached.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    static String text(View row, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsProductsAndBuyingLaunchesTheFlowButBuysNothing() throws Exception {
        BillingClient.addSkuDetails(sku(SKU1, "Pro", "$1.99", "No ads"));
        NewBillingActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two items: the header row at position 0 and the single seeded product at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.billing_header_inapp), text(list.getChildAt(0), R.id.description));
        View row = list.getChildAt(1);
        assertEquals("No ads", text(row, R.id.description));
        assertEquals("$1.99", text(row, R.id.price));
        assertEquals(activity.getString(R.string.button_buy), text(row, R.id.state_button));
        // While a row leaves, its holder has no position: the list still lays out.
        SkuAdapter adapter = (SkuAdapter) list.getAdapter();
        // Appends a copy of the product row, lays out, then removes the copy. The next layout
        // therefore runs while the removed holder is animating out with no adapter position. The
        // check passes if neither layout throws.
        adapter.skus.add(adapter.skus.get(1));
        adapter.notifyItemInserted(2);
        layout(list);
        adapter.skus.remove(2);
        adapter.notifyItemRemoved(2);
        layout(list);

        // Wraps the client the helper has already connected, so queries keep their results and
        // only the launches are added to the record.
        LaunchRecorder recorder = new LaunchRecorder(activity.billingHelper.billingClient);
        activity.billingHelper.billingClient = recorder;
        row.findViewById(R.id.state_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one launch, made by the activity itself. The flags stay false and no dialog
        // appears, because launching the flow completes no purchase on its own.
        assertEquals(1, recorder.launched.size());
        assertSame(activity, recorder.activity);
        assertFalse(activity.purchase1Done);
        assertFalse(AppPrefs.getInstance(activity).isPurchased());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ownedProductShowsOwnAndTapShowsAlreadyOwned() throws Exception {
        BillingClient.addSkuDetails(sku(SKU1, "Pro", "$1.99", "No ads"));
        // This purchase carries SKU1, so the row for that product shows the own label instead of
        // the buy label.
        BillingClient.addPurchase(new Purchase("{\"productId\":\"" + SKU1
                + "\",\"purchaseState\":1,\"purchaseToken\":\"token\"}", "signature"));
        NewBillingActivity activity = open();
        View row = ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(1);
        assertEquals(activity.getString(R.string.button_own), text(row, R.id.state_button));

        row.findViewById(R.id.state_button).performClick();
        // Tapping an owned row shows a toast instead of launching a flow. The purchased flag was
        // already stored when the purchase list loaded.
        assertEquals(activity.getString(R.string.alert_already_purchased), ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.getInstance(activity).isPurchased());
    }

    @Test
    public void noProductsShowsThatNoneAreAvailable() {
        // No products are seeded, so the query returns an empty list and the screen shows the
        // no-products text.
        NewBillingActivity activity = open();
        TextView error = activity.findViewById(R.id.error_textview);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.billing_no_products), error.getText().toString());
        assertFalse(AppPrefs.getInstance(activity).isPurchased());
    }

    @Test
    public void billingUnavailableShowsErrorAndFeedbackDialog() {
        // Makes the billing connection report unavailable. The screen then shows the error text
        // and a dialog that offers feedback.
        BillingClient.setBillingUnavailable(true);
        NewBillingActivity activity = open();
        TextView error = activity.findViewById(R.id.error_textview);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.error_billing_unavailable), error.getText().toString());
        assertSame(activity.dialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.dialog.isShowing());

        // The positive button closes the dialog and starts FeedbackActivity. The idle lets the
        // dismissal run before the checks.
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.dialog.isShowing());
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPrefs.getInstance(activity).isPurchased());
    }

    /** Passes every call to the stand-in and records the billing flows launched. */
    static final class LaunchRecorder extends BillingClient {
        /**
         * Target of every call: the helper's connected client, so its connection state and seeded
         * data stay in use.
         */
        final BillingClient client;
        /**
         * Every BillingFlowParams passed to launchBillingFlow, in call order.
         */
        final List<BillingFlowParams> launched = new ArrayList<>();
        /**
         * Activity passed to the latest launch.
         */
        Activity activity;

        LaunchRecorder(BillingClient client) {
            this.client = client;
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Recorded before forwarding, so a launch is counted even if the wrapped client
            // returns an error result.
            this.activity = activity;
            launched.add(params);
            return client.launchBillingFlow(activity, params);
        }

        /**
         * The remaining calls are forwarded unchanged, so the screen behaves as it does with the
         * wrapped client.
         */
        @Override public void startConnection(BillingClientStateListener l) { client.startConnection(l); }
        @Override public void endConnection() { client.endConnection(); }
        @Override public boolean isReady() { return client.isReady(); }
        @Override public Purchase.PurchasesResult queryPurchases(String type) { return client.queryPurchases(type); }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { client.queryPurchaseHistoryAsync(type, l); }
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { client.querySkuDetailsAsync(p, l); }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { client.acknowledgePurchase(p, l); }
    }
}
