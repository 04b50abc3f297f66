/*
 * Connects to Google Play Billing for the one in-app product id held in skuId and turns its
 * purchase into a lasting ad-free state. Init builds and connects the client; on success it caches
 * the product details and checks purchases already owned. purchaseUpdateListener handles purchases
 * made later. Both paths lead to payComplete, which writes a marker file, has Other clear the ad
 * flags in the database and shows a congratulation dialog. launchBilling uses the cached details,
 * so it depends on Init's details query having answered.
 */
package test.mythology;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IAP {

    private Context context;
    private Activity activity;
    private BillingClient billingClient;
    /**
     * The product id that is queried, matched against purchases and used as the key into
     * mSkuDetailsMap.
     */
    private String skuId = "no_ads";
    /**
     * Static, so it holds across all instances for the life of the process; it stops payComplete
     * from running twice when both Init and the listener report a purchase.
     */
    private static boolean wasComplete = false;

    IAP(Context newContext, Activity newActivity) {
        context = newContext;
        activity = newActivity;
    }

    /**
     * Runs its work at most once per process, and not at all when the marker file is already
     * present. The order is: marker file, database flags, dialog, then the guard flag.
     */
    public void payComplete() {

        if (wasComplete == true) return;

        File file = new File(context.getApplicationContext().getFilesDir(), "No_Ads");

        // The marker existing means an earlier completion already ran; this return leaves
        // wasComplete unset.
        if (file.exists() == true) return;

        try {
            // openFileOutput writes into the same getFilesDir location that the check above and
            // Other.IsAds look at; only whether the file exists matters, not what it contains.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(context.openFileOutput("No_Ads", Context.MODE_PRIVATE)));
            writer.write("no_ads");
            writer.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // SetNoAds uses Other's static database handle and menu list, so Other.InitDataBase must
        // have run earlier in the process.
        Other other = new Other(context, activity);
        other.SetNoAds();

        ShowDialogWithText(context.getResources().getString(R.string.no_ads_congrats), R.layout.no_ads);

        wasComplete = true;

        return;

    }

    void ShowDialogWithText(String dlg_title, int layout) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        LayoutInflater mInflater = activity.getLayoutInflater();
        // The inflated layout gets no parent, because the dialog attaches the view itself.
        adb.setView(mInflater.inflate(layout, null));

        adb.setTitle(dlg_title);

        adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        adb.create().show();
    }

    /**
     * Must run before launchBilling; the listener set here receives every purchase made through
     * the flow.
     */
    public void Init() {

        billingClient = BillingClient.newBuilder(context)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Details and existing purchases are checked only after a successful setup;
                // querySkuDetails answers later, while queryPurchases returns right away.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                    List<Purchase> purchasesList = queryPurchases();

                    for (int i = 0; i < purchasesList.size(); i++) {
                        String purchaseId   = purchasesList.get(i).getSku();
                        // A purchase counts only if its id matches skuId and its state is
                        // PURCHASED; pending purchases are skipped.
                        if(skuId.contains(purchaseId)
                                && purchasesList.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            payComplete();
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Returns the in-app purchases the client reports for this account; called only after a
     * successful setup.
     */
    private List<Purchase> queryPurchases() {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        return purchasesResult.getPurchasesList();
    }

    /**
     * Filled by querySkuDetails' answer and empty until it arrives.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();

    /**
     * Acts only on an OK result with a non-null list. Each PURCHASED item is consumed, and
     * payComplete runs once after the loop, however many purchases there were.
     */
    private PurchasesUpdatedListener purchaseUpdateListener =
            (billingResult, purchases) -> {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {

                    boolean purchased = false;

                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Consuming makes the product buyable again and drops it from later
                            // purchase queries, so the ad-free state then rests on the marker
                            // file.
                            handlePurchaseConsume(purchase);
                            purchased = true;
                        }
                    }

                    if (purchased) {
                        payComplete();
                    }

                }
            };

    /**
     * Starts the consume without waiting; the result is ignored and the toast appears before the
     * consume finishes.
     */
    void handlePurchaseConsume(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener =
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    }
                };

        billingClient.consumeAsync(consumeParams, listener);

        Toast.makeText(context, "consumeAsync", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for details of skuId only and stores each answer in mSkuDetailsMap under its product
     * id.
     */
    private void querySkuDetails() {

        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            for (SkuDetails skuDetails : skuDetailsList) {
                                mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            }
                        }
                    }
                });
    }

    /**
     * Looks up the details cached by querySkuDetails; the purchase result reaches
     * purchaseUpdateListener, not this method.
     */
    public void launchBilling() {

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetailsMap.get(skuId))
                .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

}
