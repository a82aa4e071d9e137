/*
 * Loads the list of partner configs from a local JSON file or the server, and looks one up by
 * partner name. loadXPathList returns the file's list when it parses, is non-empty and is under
 * four hours old. Otherwise, or when a refresh is forced, it calls getXpathRules, keeps the old
 * list if the server gives nothing, and saves new server data back to the file. findXPath tries
 * the cached list first and forces a refresh only when no entry matches. The task itself runs a
 * non-forced load.
 */
package com.kk.task.online;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.PartnerConfig;
import com.app.util.PathUtil;

import app.api.BookApi;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.StringUtils;

public class GetXPathListTask extends BaseRoboAsyncTask {

    @Inject
    BookApi serverApi;

    @Override
    protected int getRetryCount() {
        return 2;
    }

    @Override
    protected Object run()  throws Exception{
        return fetchXPaths();
    }

    public GetXPathListTask(Context context) {
        super(context);
    }

    protected List<PartnerConfig> fetchXPaths()
            throws Exception {
        return  loadXPathList(serverApi,false);
    }

    public static PartnerConfig findXPath(BookApi serverApi,String partner)throws Exception{
        partner = StringUtils.toLowerCase(partner);
        PartnerConfig item = null;
        List<PartnerConfig> pcs = loadXPathList(serverApi, false);
        item = matchPartner(partner, pcs);/*本地缓存数据找匹配项*/
        if(item  == null){
            // A miss in the local list forces a server fetch, which also rewrites the file when
            // new data arrives.
            pcs = loadXPathList(serverApi, true);
            item = matchPartner(partner,pcs);
        }
        return item;
    }

    private static PartnerConfig matchPartner(String partner,List<PartnerConfig> pcs){
        PartnerConfig item = null;
        if (pcs != null && pcs.size() != 0) {
            for (PartnerConfig ppc : pcs) {
                String p = StringUtils.toLowerCase(ppc.getPartner());
                // The comparison ignores case and the first match wins, so duplicate partner names
                // resolve to the earliest entry in the list.
                if (p != null && p.equalsIgnoreCase(partner)) {
                    item = ppc;
                    break;
                }
            }
        }
        return item;
    }


    public static List<PartnerConfig> loadXPathList(BookApi api,boolean isReflush) throws Exception {
        List<PartnerConfig> result = null;
        String xpathFile = PathUtil.getXpathPath();
        if (!isReflush) {
            File df = new File(xpathFile);
            Gson gson = JsonUtil.getGson();
            Type entType = new TypeToken<List<PartnerConfig>>() {
            }.getType();

            if (df.exists() && df.length() > 0){
                try {
                    String str = FileUtil2.getFileForText(xpathFile);
                    result = gson.fromJson(str, entType);
                } catch (Exception e){
                    // A file that cannot be read or parsed is deleted so later loads do not retry
                    // it; result stays null and the server is asked.
                    FileUtil2.deleteFile(df);
                }
            }
            // 60000 * 240 ms is four hours; the empty branch falls through to the server when the
            // list is missing, empty, or at least that old.
            if (result == null || result.size() <= 0 || (System.currentTimeMillis() - df.lastModified()) >= (60000* 240) ){//4小时后过期
            }else{
                return result;
            }
        }
        List<PartnerConfig> data = null;
        Exception ex = null;
        try {
            data = api.getXpathRules();
        } catch (Exception e) {
            ex = e;
        }
        boolean isUpdateLocalVersion = true;
        // The server gave nothing but the file had a list, possibly expired, so that list is kept
        // and the file is not rewritten; on a forced refresh result is null, so server data always
        // wins.
        if ((data == null || data.size() == 0) && result != null
                && result.size() > 0) {
            isUpdateLocalVersion = false;
        } else {
            result = data;
        }

        // A server exception is rethrown only when no list is left; if a fallback list exists it
        // is dropped, and with no exception and no data the method returns null or an empty list.
        if (result == null || result.size() <= 0){
            if (ex != null) {
                throw ex;
            }
        }else{
            if (isUpdateLocalVersion) {
                try {
                    Gson gson = JsonUtil.getGson();
                    String str = gson.toJson(result);
                    FileUtil2.saveFileForText(xpathFile, str);
                } catch (Exception ep) {

                }
            }
        }
        return result;
    }

}
