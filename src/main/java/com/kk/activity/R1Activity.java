package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.app.task.LoadPayTypeTask;
import com.app.util.PlatformHelper;
import com.kk.adapter.R1RechargeAdapter;
import com.kk.base.SupperActivity;
import com.kk.divider.AbstractItemHolder;

import java.util.List;

import app.recharge.RechargeConfig;
import app.recharge.RechargeItem;
import app.ui.holder.ToggleState2;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

/**
 * The coin recharge screen: lists the recharge offers and pays the one picked through the app's
 * pay page. No pay channel is present in this build, so a payment never completes: the screen
 * says so and returns RESULT_CANCELED to its caller.
 */
public class R1Activity extends SupperActivity implements View.OnClickListener {

    /** The page or action the recharge was opened from (used in analytics). */
    public static final String EXTRA_FROM = "from";

    @InjectView(R.id.act_r1_from)
    TextView fromView;
    @InjectView(R.id.act_r1_list)
    RecyclerView listView;
    @InjectView(R.id.act_r1_pay)
    Button payButton;

    private R1RechargeAdapter adapter;
    private RechargeItem selected;

    public static Intent createIntent(Context context, String from) {
        Intent intent = new Intent(context, R1Activity.class).putExtra(EXTRA_FROM, from);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent newIntent(Context context, String from) {
        return createIntent(context, from);
    }

    public static Intent newIntentFrom(Context context, String from) {
        return createIntent(context, from);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("充值");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_recharge_r1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra(EXTRA_FROM);
        fromView.setText(from == null ? "" : "来自: " + from);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new R1RechargeAdapter(this) {
            @Override
            protected void onItemBound(final AbstractItemHolder holder, int position) {
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(holder.getAdapterPosition());
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        payButton.setOnClickListener(this);
        setResult(RESULT_CANCELED);
        new LoadPayTypeTask(this) {
            @Override
            protected void onSuccess(Object config) throws Exception {
                super.onSuccess(config);
                showItems(((RechargeConfig) config).getConfigs());
            }
        }.execute();
    }

    private void showItems(List<RechargeItem> items) {
        adapter.clearItems();
        if (items != null) {
            for (RechargeItem item : items) {
                adapter.addItem(item, new ToggleState2(false));
            }
        }
        select(0);
    }

    private void select(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ((ToggleState2) adapter.getItem(i).getState()).setChecked(i == position);
        }
        selected = (RechargeItem) adapter.getItem(position).getData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v != payButton || selected == null) {
            return;
        }
        // The app's pay page takes over when one is present; otherwise the recharge stays unpaid.
        if (PlatformHelper.openPayPage(this)) {
            return;
        }
        ToastUtils.show(this, "支付未完成，暂无可用的支付方式");
    }
}
