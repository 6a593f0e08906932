/*
 * Hosts AcquireFragment in acquire_container and owns the BillingHelper, whose connection lasts as
 * long as this activity. BillingHelper sets the purchaseNDone flags and calls showBillingDialog;
 * AcquireFragment reaches this activity through billingHost. The screen follows the in-app
 * language through WaveUtils.
 */
package com.welronor.mp3converter.videotomp3.google.billingmodule;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.welronor.mp3converter.videotomp3.R;

import app.billing.dialog.BillingCancelClickListener;
import app.billing.dialog.BillingDismissClickListener;
import app.billing.dialog.BillingFeedbackClickListener;
import app.billing.manager.BillingActivityHost;
import app.billing.manager.BillingHelper;
import app.billing.ui.AcquireFragment;
import app.common.base.context.WaveUtils;

/**
 * The upgrade screen: lists the in-app products (AcquireFragment) and buys them through BillingHelper.
 * The purchaseNDone flags are set only by a purchase answer from billing.
 */
public class NewBillingActivity extends AppCompatActivity implements BillingActivityHost {
    // The store's public key for purchase signatures. None is made here: it stays empty and no
    // check is made against it.
    public static String licenseKey = "";

    /**
     * Created in onCreate before the fragment transaction; onDestroy ends its client's connection.
     */
    public BillingHelper billingHelper;
    /**
     * Not saved across recreation: a new instance starts with all five false until billing reports
     * the purchases again.
     */
    public boolean purchase1Done;
    public boolean purchase2Done;
    public boolean purchase3Done;
    public boolean purchase4Done;
    public boolean purchase5Done;
    /**
     * The last error dialog shown, kept so that a second error is ignored while it is showing.
     */
    public AlertDialog dialog;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(WaveUtils.wrapContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        // Constructing the helper starts connecting and queries the owned purchases right away.
        billingHelper = new BillingHelper(this);

        // billingHost is set before the commit, so the fragment loads the products when its view is built.
        AcquireFragment fragment = new AcquireFragment();
        fragment.billingHost = this;
        // replace swaps out any fragment restored into the container after recreation, so the
        // fragment in use always has billingHost set.
        getSupportFragmentManager().beginTransaction().replace(R.id.acquire_container, fragment).commit();
    }

    /**
     * Shows the billing error dialog (billing unavailable, or a purchase failed), once at a time.
     */
    public void showBillingDialog(int responseCode) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Only BILLING_UNAVAILABLE gets its own message; every other code shares the default one.
        int messageRes = responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                ? R.string.error_billing_unavailable : R.string.error_billing_default;
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.billing_dialog_title)
                .setMessage(messageRes)
                .setPositiveButton(R.string.billing_button_feedback, new BillingFeedbackClickListener(this, false))
                .setNegativeButton(R.string.cancel, new BillingCancelClickListener(this, false))
                .setNeutralButton(R.string.ok, BillingDismissClickListener.INSTANCE)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper's client is closed with the screen, so it stops sending purchase answers to a
        // destroyed activity.
        billingHelper.billingClient.endConnection();
    }
}
