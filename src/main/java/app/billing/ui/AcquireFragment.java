/*
 * Shows the purchasable SKUs. Once its views are inflated and a billing host is set, it builds a
 * fresh adapter and controller, gathers the catalog's in-app SKU ids and queues a details query on
 * the host's billing helper. The callback, which is given this fragment, receives the results
 * later. billingHost must be set before onCreateView, or nothing loads.
 */
package app.billing.ui;

import app.billing.manager.BillingActivityHost;
import app.billing.manager.BillingHelper;
import app.billing.manager.SkuDetailsQueryRunnable;
import app.billing.sku.SkuCatalog;
import app.billing.sku.SkuController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.google.billingmodule.NewBillingActivity;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class AcquireFragment extends Fragment {

    public RecyclerView skuList;
    public TextView errorText;
    public ProgressBar progressBar;
    public BillingActivityHost billingHost;
    public SkuAdapter adapter;

    /**
     * Returns early while the activity is missing or finishing, so no views are touched then.
     */
    public final void showError() {
        if (getActivity() == null || getActivity().isFinishing()) {
            Timber.d("No need to show an error - activity is finishing already");
            return;
        }
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        // 3: billing unavailable, 0: no error
        switch (((NewBillingActivity)billingHost).billingHelper.responseCode) {
            case 3:
                errorText.setText(getText(R.string.error_billing_unavailable));
                break;
            // A zero code makes errorText visible but leaves whatever text it already had.
            case 0:
                break;
            default:
                errorText.setText(getText(R.string.error_billing_default));
        }
    }

    /**
     * progressBar is null-checked but skuList is not; loading hides the list and shows the bar,
     * and finishing does the reverse.
     */
    public final void setLoading(boolean isLoading) {
        skuList.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    public final void loadSkus() {
        // Loading state is set before the activity check, so an early return leaves the list
        // hidden and the spinner showing.
        setLoading(true);

        final long startTime = System.currentTimeMillis();
        // Stop if we're no longer in the activity
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        List<String> supportedTypes = new ArrayList<>();
        // Each call builds a new adapter and controller and links them both ways; the adapter
        // needs the controller to find handlers when it binds rows.
        adapter = new SkuAdapter();
        SkuController controller = new SkuController(adapter, billingHost);
        adapter.controller = controller;
        final String skuType = "inapp";
        // Collect the catalog's SKUs of this type
        SkuCatalog catalog = controller.catalog;
        List<String> inAppSkuList = new ArrayList<>();
        // Only SKUs whose handler reports the inapp type are queried; every handler in the current
        // catalog does, so all five are included.
        for (String sku : catalog.handlers.keySet()) {
            if (catalog.handlers.get(sku).getSkuType().equals(skuType)) {
                inAppSkuList.add(sku);
            }
        }
        final BillingHelper billingHelper = ((NewBillingActivity)billingHost).billingHelper;
        SkuDetailsCallback callback = new SkuDetailsCallback(
                this, skuType, supportedTypes, null);
        // The query is handed to the helper's execute, and its results reach the fragment later
        // through the callback, not here.
        billingHelper.execute(new SkuDetailsQueryRunnable(
                billingHelper, inAppSkuList, skuType, callback));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.acquire_fragment, container,false);

        errorText = view.findViewById(R.id.error_textview);
        skuList = view.findViewById(R.id.list);
        progressBar = view.findViewById(R.id.screen_wait);

        // With no host yet, the views are returned with the list's initial state.
        if (billingHost != null) {
            loadSkus();
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
