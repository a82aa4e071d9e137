/*
 * Serializable bean describing one page event, which toStatRecord turns into a StatRecord. Callers
 * fill the fields through the setters and then call toStatRecord. That method checks the action
 * type and page name, defaults the page path, and copies target, parent page and both parameter
 * maps across.
 */
package com.kk.common;

import app.event.ActionType;
import app.event.StatRecord;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageActionRecord implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1;
    private String actionType;//事件类型
    private String pageName;//页面名称   例如: "pageName": "BookDetailsActivity",
    //出口标识
    private String target;//例如:share、login、openbook、wechat

    //发生事件的根页面
    private String parentPage;//例如：BookShelfFragment
    private List<String> pageFrom;//当前页面至根页面路径，例如:["BookShelfFragment","BookDetailsActivity","BookReader","share"]

    //事件的参数
    private Map<String, Object> actionParams;//可以为空

    //页面的参数
    private Map<String, Object> pageParams;//可以为空

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getParentPage() {
        return parentPage;
    }

    public void setParentPage(String parentPage) {
        this.parentPage = parentPage;
    }

    public List<String> getPageFrom() {
        return pageFrom;
    }

    public void setPageFrom(List<String> pageFrom) {
        this.pageFrom = pageFrom;
    }

    public Map<String, Object> getActionParams() {
        return actionParams;
    }

    public void setActionParams(Map<String, Object> actionParams) {
        this.actionParams = actionParams;
    }

    public Map<String, Object> getPageParams() {
        return pageParams;
    }

    public void setPageParams(Map<String, Object> pageParams) {
        this.pageParams = pageParams;
    }


    /**
     * Returns null instead of a record when actionType is not an ActionType constant name or
     * pageName is empty, so callers must check for null.
     */
    public StatRecord toStatRecord() {
        StatRecord statRecord = StatRecord.getNewInstance();
        String action = "";
        try {
            // valueOf is case-sensitive and throws for null or unmatched names. The exception is
            // caught, and the empty action then makes the method return null.
            action = ActionType.valueOf(actionType).name();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmptyV2(action) || StringUtils.isEmptyV2(pageName)) return null;
        // A null or empty path is replaced in this record's own field by a one-element list
        // holding pageName, so the call changes the record itself.
        if (pageFrom == null || pageFrom.size() == 0) {
            pageFrom = new ArrayList<>();
            pageFrom.add(pageName);
        }

        statRecord.setAction(action);
        statRecord.setPage(pageName);
        statRecord.setTarget(target);
        // Parent page and the two parameter maps are copied only when present.
        if (StringUtils.isNotEmptyV2(parentPage)) {
            statRecord.setParentPage(parentPage);
        }
        if (actionParams != null) {
            statRecord.addParamForAction(actionParams);
        }
        if (pageParams != null) {
            statRecord.addParamForPage(pageParams);
        }
        return statRecord;
    }
}
