/*
 * Wraps one BillingClient for the upgrade screen, and every request goes through execute. execute
 * runs a request at once when the client is connected, or else starts a connection whose
 * ConnectionListener runs the request after setup. The constructor's first request is the
 * owned-purchase query. Purchase answers, for example from PurchaseFlow, arrive in
 * onPurchasesUpdated, which acknowledges them, sets the purchased preference and the activity's
 * per-product flags, then refreshes AcquireFragment's list. The context must be a
 * NewBillingActivity, because both callbacks cast it.
 */
package app.billing.manager;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.google.billingmodule.NewBillingActivity;

import java.util.ArrayList;
import java.util.List;

import app.billing.ui.AcquireFragment;
import app.helper.AppPrefs;

/**
 * Holds the billing client of the upgrade screen, runs requests once it is connected and takes the
 * purchase answers (it is the client's PurchasesUpdatedListener).
 */
public class BillingHelper implements PurchasesUpdatedListener {
    /**
     * Built in the constructor with this object as its purchase listener; PurchaseFlow launches
     * flows on it and NewBillingActivity ends its connection in onDestroy.
     */
    public BillingClient billingClient;
    /**
     * Every OK answer is appended and nothing is ever removed, so a purchase reported twice is
     * held twice.
     */
    public final List<Purchase> purchases = new ArrayList<>();
    /**
     * The NewBillingActivity given to the constructor; the purchase listener and
     * ConnectionListener cast it back, and PurchaseFlow casts it to Activity.
     */
    public Context context;
    // The last setup answer; AcquireFragment.showError picks its text from it.
    public int responseCode;

    /**
     * Builds the client and connects; once connected, the owned purchases are queried.
     */
    public BillingHelper(NewBillingActivity activity) {
        context = activity;
        // The listener set here is this object, so every purchase answer for this client reaches
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // On a fresh client this first request is what starts the connection.
        execute(new PurchasesQueryRunnable(this));
    }

    /**
     * Runs the request now when the client is connected, otherwise after connecting.
     */
    public void execute(Runnable request) {
        // The client is not ready until setup succeeds, so each request made before then starts a
        // connection attempt of its own and runs from that attempt's callback.
        if (billingClient.isReady()) {
            request.run();
        } else {
            billingClient.startConnection(new ConnectionListener(this, request));
        }
    }

    /**
     * Keeps the purchases; each bought one is acknowledged when it is not yet, recorded, and marks
     * its product as owned on the screen. A cancel by the user shows nothing, other errors the dialog.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        NewBillingActivity activity = (NewBillingActivity) context;
        int code = result.getResponseCode();
        // An OK answer with a null list falls to the else branch, where it is not USER_CANCELED,
        // so it opens the dialog just like a real error.
        if (code == BillingClient.BillingResponseCode.OK && list != null) {
            purchases.addAll(list);
            for (Purchase purchase : list) {
                // Pending or unspecified purchases are skipped: they are neither acknowledged nor
                // unlock anything.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                if (!purchase.isAcknowledged()) {
                    // The acknowledgement is fired and not awaited; the preference and flags below
                    // are set whether or not it later succeeds.
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), NoOpAcknowledgeListener.INSTANCE);
                }
                // Any bought product sets the single purchased preference, whatever its id.
                AppPrefs.getInstance(context).setPurchased(true);
                // An id matching none of the five cases sets no per-product flag, although the
                // preference above is already set.
                switch (purchase.getSku()) {
                    case "com.welronor.mp3converter.videotomp3.purchase1":
                        activity.purchase1Done = true;
                        break;
                    case "com.welronor.mp3converter.videotomp3.purchase2":
                        activity.purchase2Done = true;
                        break;
                    case "com.welronor.mp3converter.videotomp3.purchase3":
                        activity.purchase3Done = true;
                        break;
                    case "com.welronor.mp3converter.videotomp3.purchase4":
                        activity.purchase4Done = true;
                        break;
                    case "com.welronor.mp3converter.videotomp3.purchase5":
                        activity.purchase5Done = true;
                        break;
                }
            }
            // Rows already listed pick up their new "own" label.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.acquire_container);
            // The check covers an empty container, another fragment in it, and an adapter that is
            // still null.
            if (fragment instanceof AcquireFragment && ((AcquireFragment) fragment).adapter != null) {
                ((AcquireFragment) fragment).adapter.notifyDataSetChanged();
            }
        } else if (code != BillingClient.BillingResponseCode.USER_CANCELED) {
            // For example ITEM_ALREADY_OWNED or BILLING_UNAVAILABLE reach the dialog;
            // showBillingDialog ignores the call while its dialog is already showing.
            activity.showBillingDialog(code);
        }
    }

    /**
     * Records the setup answer and then runs the request either way: on a failed setup the client
     * answers the request with an error, which reaches the screen (AcquireFragment.showError).
     */
    public static final class ConnectionListener implements BillingClientStateListener {
        public final BillingHelper manager;
        public final Runnable request;

        public ConnectionListener(BillingHelper manager, Runnable request) {
            this.manager = manager;
            this.request = request;
        }

        @Override
        public void onBillingSetupFinished(BillingResult result) {
            // Stored on success too, so responseCode always holds the latest setup answer.
            manager.responseCode = result.getResponseCode();
            if (manager.responseCode != BillingClient.BillingResponseCode.OK) {
                ((NewBillingActivity) manager.context).showBillingDialog(manager.responseCode);
            }
            // Runs on both paths after the dialog is requested, so a waiting request is always run
            // once.
            request.run();
        }

        @Override
        public void onBillingServiceDisconnected() {
        }
    }
}
