/*
 * Shows the user's account: coin and voucher counts reloaded on every resume, the VIP time left
 * with an open-or-renew button, an optional text taken from stored config, and links to the VIP,
 * voucher, exchange and bill screens. onResume starts a balance task. Its onFinally closes the
 * progress dialog on the first load only and then refreshes the VIP labels from stored VIP info.
 * The action bar's single bill item opens a web page whose URL carries the encrypted user ID. The
 * exchange center opens only after a login-check task succeeds.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ImageUrlUtil;

import com.aa.sdk.core.ActionBarConfig;
import com.sytaria.lz77.LZ77;
import com.app.R;
import com.kk.base.SupperActivity;
import com.zalratec.model.CoinBalance;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.app.task.CheckLoginHighTask;
import com.app.task.LoadUserBalanceTask;
import com.app.util.AesCipher;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

public class MyAccountActivityV2 extends SupperActivity implements View.OnClickListener{

    @InjectView(R.id.act_user_account_gold_tv)
    TextView goldText;
    @InjectView(R.id.act_user_account_gold_btn)
    TextView goldButton;
    @InjectView(R.id.act_user_account_vouchers_tv)
    TextView vouchersText;
    @InjectView(R.id.act_user_account_vip_tv)
    TextView vipText;
    @InjectView(R.id.act_user_account_vip_btn)
    TextView vipButton;
    @InjectView(R.id.act_user_account_shaky_desc_tv)
    TextView shakyDescText;

    //我的代金券
    @InjectView(R.id.act_user_account_vouchers_layout)
    LinearLayout vouchersLayout;
    //兑换中心
    @InjectView(R.id.act_user_account_exchange_layout)
    LinearLayout exchangeLayout;

    /**
     * This stays true until the first balance load finishes. As a result the progress dialog
     * appears only on the first onResume, and later resumes refresh without it.
     */
    private boolean loadingDialogPending = true;

    public static Intent createIntent(Context context){return new Intent(context, MyAccountActivityV2.class);}

    @Override
    protected int getContentView() {
        return R.layout.act_user_account;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        // The bar has a title plus one clickable text item. Since that item is the only one added,
        // onActionBarClick opens the bill for any click it receives.
        ActionBarConfig config = new ActionBarConfig("我的账户");
        ActionBarConfig.ActionBarItem bill = new ActionBarConfig.ActionBarItem(createTitleView("账单", 16));
        bill.setClickable(true);
        List<ActionBarConfig.ActionBarItem> list = new ArrayList<ActionBarConfig.ActionBarItem>();
        list.add(bill);
        config.setItems(list);

        return config;
    }

    @Override
    public void onActionBarClick(View position)
    {
        super.onActionBarClick(position);
        openBill();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        goldButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        vouchersLayout.setOnClickListener(this);
        exchangeLayout.setOnClickListener(this);

        // The description is shown only when the stored config value is non-empty. Otherwise the
        // view keeps the visibility set in the layout.
        String desc = PreferenceStore.getUmengConfig().getA9();
        if (StringUtils.isNotEmptyV2(desc))
        {
            shakyDescText.setVisibility(View.VISIBLE);
            shakyDescText.setText(desc);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the counts after returning from the VIP, voucher or
        // exchange screens.
        loadBalance();
    }

    private void loadBalance()
    {
        new LoadUserBalanceTask(this)
        {
            @Override
            protected void onSuccess(Object l) throws Exception {
                // onSuccess casts the task result to CoinBalance and hands it to showBalance.
                // showBalance runs the base onSuccess first and then fills the text views.
                showBalance((CoinBalance)l);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (loadingDialogPending)
                {
                    MyAccountActivityV2.this.showProgressDialog("正在加载用户数据...");
                }
            }

            protected void showBalance(CoinBalance balance) throws Exception
            {
                super.onSuccess(balance);
                // Concatenating with an empty string turns each count into its text form for
                // display.
                goldText.setText(""+balance.getCoin());
                vouchersText.setText(""+balance.getCoupon());
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                super.onFinally();
                // The flag is checked again here so the dialog opened in onPreExecute is closed
                // once. The flag is then set to false, which stops later loads from showing a
                // dialog.
                if (loadingDialogPending)
                {
                    MyAccountActivityV2.this.closeProgressDialog();
                    loadingDialogPending = false;
                }
                // The VIP labels are refreshed after the balance task from stored VIP info, not
                // from the task result.
                checkSelfValid();
            }
        }.execute();
    }

    //根据VIP剩余时间显示开通或续期
    private void checkSelfValid()
    {
        //获取VIP账户
        VipAccount account = PreferenceStore.getVipInfo();
        // A missing account counts as zero time left. For example, getVipFreeTime returning 30
        // shows "30" and sets the button to 续期 (renew). A null account shows "0", and that or any
        // value of 0 or less sets the button to 开通 (open).
        long i = 0;
        if (account != null)
        {
            i = account.getVipFreeTime();
        }
        vipText.setText(""+i);
        if (i > 0)
        {
            vipButton.setText("续期");
        }
        else
        {
            vipButton.setText("开通");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == goldButton)
        {}
        else if (v == vipButton)
        {
            startActivity(VIPZoneActivity.createIntent((Context) this));
            HashMap<String, String> properties = new HashMap<String, String>();
            // The tracked value is the button's current text, meaning whichever label
            // checkSelfValid last set. Before the first load finishes, it is the text from the
            // layout.
            properties.put("Account_Recharge_VIP", vipButton.getText().toString());
            PlatformHelper.trackEventWithParams(this, "Account_Recharge_VIP", properties);
        }
        else if (v == vouchersLayout)
        {
            startActivity(MyVouchersActivity.newIntent((Context) this));
        }
        else if (v == exchangeLayout)
        {
            openExchangeCenter();
        }
    }

    private void openExchangeCenter()
    {
        // The exchange center opens only from this task's success path. handleLoginChecked runs
        // the base onSuccess before it tracks the event and starts the screen.
        new CheckLoginHighTask(this)
        {
            @Override
            protected void onSuccess(Void v) throws Exception {
                handleLoginChecked(v);
            }

            protected void handleLoginChecked(Void v) throws Exception
            {
                super.onSuccess(v);
                PlatformHelper.trackEventWithParam("Account_Convert_Code", "激活兑换码");
                MyAccountActivityV2.this.startActivity(UserExchangeCenterActivityV2.createIntent((Context) MyAccountActivityV2.this));
            }
        }.execute();
    }

    private void openBill()
    {
        PlatformHelper.trackEvent(this, "Account_Bill");

        User user = PreferenceStore.getUserInfo();
        // Without stored user info, a toast asks the user to log in and no page opens.
        if (user == null)
        {
            ToastUtils.show(this,"请先登录");
        }
        else
        {
            // The user ID is encrypted by AesCipher with the key from LZ77.k1() and sent as the
            // uid query parameter of the bill page path. ImageUrlUtil expands that path to a full
            // URL, which opens in WebViewActivityV2 titled 账单 (bill) with false as the last
            // argument.
            startActivity(WebViewActivityV2.createIntent(this, "账单", ImageUrlUtil.getFullUrl("/page/spa/billShow.html?uid=" + AesCipher.encrypt(user.getUserID(), LZ77.k1())),false));
        }
    }
}
