package com.kk.activity;

import com.aa.sdk.core.ActionBarConfig;
import com.kk.base.SupperActivity;

import java.util.HashMap;

import app.event.ActionType;
import app.event.PageNames;
import app.event.StatRecord;
import app.stats.TaggedCode;
import app.util.JsonUtil;

/**
 * The shelf's offers page ("书架优惠页面"); its limited-time free book rows (FreeLimitHolder) open
 * a book with this page's source and log their clicks through {@link #createStatRecord}.
 */
public class FreeLimitActivity extends SupperActivity {

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("书架优惠");
    }

    @Override
    protected int getContentView() {
        return 0;
    }

    /** Where this page was opened from. */
    public TaggedCode getPageSource() {
        return getPageFromIntent();
    }

    public StatRecord createStatRecord(ActionType actionType, String target, HashMap params) {
        StatRecord record = StatRecord.getNewInstance();
        record.setPage(PageNames.getPage(FreeLimitActivity.class.getName()));
        record.setParentPage(getFromAddress());
        record.setAction(actionType.name());
        if (params != null) {
            record.setActionParams(JsonUtil.getGson().toJson(params));
        }
        record.setTarget(target);
        return record;
    }
}
