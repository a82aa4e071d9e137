/*
 * Callbacks a purchase panel such as CartoonBuyView uses to hand taps to its host: buying a
 * chapter, previewing, batch buy or download, toggling auto-buy, balance changes and the VIP
 * entry.
 */
package com.kk.core.signlebuy;

import android.os.Bundle;
import android.view.View;

import com.zalratec.model.Chapter;
import com.zalratec.model.CouponItem;

public interface BuyActionListener {

    void onBuyClick(View view, Chapter chapter, Bundle data);

    void onPreviewClick(View view, CouponItem couponItem);

    void onBatchBuyClick(Chapter chapter);

    void onAutoBuyChanged(boolean isAutoBuy);

    void onReadBuyClick(View view, Chapter chapter, Bundle data);

    void onBatchDownloadClick(Chapter chapter);

    void onGoldChanged(int userGoldNum);

    void onVipClick();
}
