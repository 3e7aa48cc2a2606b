package com.valsalix.booster.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.valsalix.booster.R;
import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.ui.HomeActivity;
import com.valsalix.booster.ui.SettingsActivity;
import com.valsalix.booster.utility.GlobalVariables;
import com.valsalix.booster.utility.Utility;

public abstract class ActionBarAppActivity extends Activity
{
    private static final int ID_REMOVEADS = 1;
    private static final int ID_MOREAPPS = 2;
    private static final int ID_SETTINGS = 3;
    private static final int ID_REVIEW = 4;
    private static final int ID_ABOUT = 5;
    private static final int ID_EXIT = 6;
    // SKUs for our products: the premium upgrade (non-consumable)
    static final String SKU_PREMIUM = "remove_ads";
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    Button btnOk;
    Dialog dialog;
    // The helper object
    IabHelper mHelper;
    TextView lblMessage;
    TextView lblTitle;
    boolean isPremium = false;
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            if (mHelper == null)
            {
                return;
            }
            if (result.isFailure())
            {
                return;
            }
            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            isPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            // Update data according to in app purchase
            if (isPremium)
            {
                saveData(isPremium);
            }
        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (mHelper == null)
            {
                return;
            }
            if (result.isFailure())
            {
                return;
            }
            if (!verifyDeveloperPayload(purchase))
            {
                return;
            }
            if (purchase.getSku().equals(SKU_PREMIUM))
            {
                // bought full version
                isPremium = true;
                saveData(isPremium);
            }
        }
    };
    QuickAction quickAction = null;

    private void startInAppProcess()
    {
        loadData();
        /*
         * base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY (that
         * you got from the Google Play developer console). This is not your
         * developer public key, it's the *app-specific* public key.
         * 
         * Instead of just storing the entire literal string here embedded in
         * the program, construct the key at runtime from pieces or use bit
         * manipulation (for example, XOR with some other string) to hide the
         * actual key. The key itself is not secret information, but we don't
         * want to make it easy for an attacker to replace the public key with
         * one of their own and then fake messages from the server.
         */
        String base64EncodedPublicKey = getString(R.string.app_license_key);
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                if (!result.isSuccess())
                {
                    // Oh noes, there was a problem.
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                {
                    return;
                }
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    private void upgradeToPremium()
    {
        mHelper.launchPurchaseFlow(ActionBarAppActivity.this, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener, "");
    }

    boolean verifyDeveloperPayload(Purchase p)
    {
        String payload = p.getDeveloperPayload();
        /*
         * TODO: verify that the developer payload of the purchase is correct.
         * It will be the same one that you sent when initiating the purchase.
         * WARNING: Locally generating a random string when starting a purchase
         * and verifying it here might seem like a good approach, but this will
         * fail in the case where the user purchases an item on one device and
         * then uses your app on a different device, because on the other device
         * you will not have access to the random string you originally
         * generated. So a good developer payload has these characteristics: 1.
         * If two different users purchase an item, the payload is different
         * between them, so that one user's purchase can't be replayed to
         * another user. 2. The payload must be such that you can verify it
         * even when the app wasn't the one who initiated the purchase flow (so
         * that items purchased by the user on one device work on other
         * devices owned by the user). Using your own server to store and verify
         * developer payloads across app installations is recommended.
         */
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mHelper == null)
        {
            return;
        }
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data))
        {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mHelper != null)
        {
            try
            {
                mHelper.dispose();
            }
            catch (IllegalArgumentException exe)
            {
                exe.printStackTrace();
            }
        }
        mHelper = null;
    }

    public void saveData(boolean Value)
    {
        SharDatabase.setAdRemoved(Value);
        drawDropDownMenu();

    }

    public void loadData()
    {
        isPremium = SharDatabase.isAdRemoved();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharDatabase.openDataBase(this);
        drawDropDownMenu();
        // Buy Full Version Start code
        startInAppProcess();
    }

    // draw dropdown menu
    private void drawDropDownMenu()
    {
        ActionItem mRemoveAds = new ActionItem(ID_REMOVEADS, getString(R.string.actionbarapp_menu_removeads),
                getResources().getDrawable(R.drawable.menu_fullversion));
        ActionItem more = new ActionItem(ID_MOREAPPS, getString(R.string.actionbarapp_menu_moreapp), getResources().getDrawable(R.drawable.menu_moreapps));
        ActionItem settings = new ActionItem(ID_SETTINGS, getString(R.string.actionbarapp_menu_settings), getResources().getDrawable(R.drawable.menu_settings));
        ActionItem review = new ActionItem(ID_REVIEW, getString(R.string.actionbarapp_menu_rateapp), getResources().getDrawable(R.drawable.menu_rateus));
        ActionItem about = new ActionItem(ID_ABOUT, getString(R.string.actionbarapp_menu_about), getResources().getDrawable(R.drawable.menu_about));
        ActionItem exit = new ActionItem(ID_EXIT, getString(R.string.actionbarapp_menu_exit), getResources().getDrawable(R.drawable.menu_exit));
        quickAction = new QuickAction(this, 0);
        if (!SharDatabase.isAdRemoved())
        {
            quickAction.addActionItem(mRemoveAds);
        }
        quickAction.addActionItem(more);
        quickAction.addActionItem(settings);
        quickAction.addActionItem(review);
        quickAction.addActionItem(about);
        quickAction.addActionItem(exit);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
        {
            public void onItemClick(QuickAction source, int pos, int actionId)
            {
                if (actionId == ID_REMOVEADS)
                {
                    removeAds();
                }
                else if (actionId == ID_MOREAPPS)
                {
                    moreApps();
                }
                else if (actionId == ID_SETTINGS)
                {
                    lanuchSettings();
                }
                else if (actionId == ID_REVIEW)
                {
                    rateApp();
                }
                else if (actionId == ID_ABOUT)
                {
                    launchAbout();
                }
                else if (actionId == ID_EXIT)
                {
                    launchExit();
                }
            }
        });
    }

    public void removeAds()
    {
        if (!SharDatabase.isAdRemoved())
        {
            final Dialog cusDialog = new Dialog(ActionBarAppActivity.this, R.style.FullHeightDialog);
            cusDialog.setContentView(R.layout.ui_rateus);
            cusDialog.setCancelable(true);
            TextView lblTitle = (TextView) cusDialog.findViewById(R.id.lbl_rateus_title);
            TextView lblMsg = (TextView) cusDialog.findViewById(R.id.alert_txtdialog_t2);
            lblTitle.setText(getString(R.string.alert_dialog_fullversion));
            lblMsg.setText(getString(R.string.alert_dialog_message));
            Button buy = (Button) cusDialog.findViewById(R.id.btn_alertrate_ok);
            buy.setText(getString(R.string.alert_dialog_buy));
            buy.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    upgradeToPremium();
                    cusDialog.dismiss();
                }
            });
            Button Cancel = (Button) cusDialog.findViewById(R.id.btn_alertrate_cancel);
            Cancel.setText(getString(R.string.alert_dialog_cancel));
            Cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cusDialog.dismiss();
                }
            });
            cusDialog.show();
        }
        quickAction.dismiss();
    }

    private void moreApps()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalVariables.strMoreAppsURL));
        startActivity(intent);
        quickAction.dismiss();
    }

    private void rateApp()
    {
        Utility.rateApp(ActionBarAppActivity.this);
        SharDatabase.openDataBase(this);
        SharDatabase.setRateButtonClick(true);
        quickAction.dismiss();
    }

    public void onClickTitleOpenPopMenu(View v)
    {
        quickAction.show(v);
    }

    public void launchAbout()
    {
        dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.ui_custom_alert_about_activity);
        dialog.setCancelable(true);
        lanuchDialog();
    }

    private void lanuchDialog()
    {
        lblMessage = (TextView) dialog.findViewById(R.id.lbl_custom_alert_about_message);
        lblTitle = (TextView) dialog.findViewById(R.id.lbl_custom_alert_about_title);
        lblMessage.setText(R.string.alert_dialog_about_text);
        lblTitle.setText(R.string.actionbarapp_menu_about);
        // Button Start
        btnOk = (Button) dialog.findViewById(R.id.custome_alert_Ok);
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        // Button End
        dialog.show();
    }

    public void launchExit()
    {
        SharDatabase.setAppRunning(false);
        SharDatabase.setRunningMemoryDialog(false);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
        finish();
    }

    public void lanuchSettings()
    {
        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
        startActivity(intent);
        quickAction.dismiss();
    }
}
