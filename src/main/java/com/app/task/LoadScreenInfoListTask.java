/*
 * Keeps the splash-screen ad list and its images cached on disk, and picks one ad to show.
 * loadScreenInfoList fetches the list remotely and saves it as JSON to the splash config path. It
 * then starts downloads for missing images of type-1 ads and deletes "_x_jpg" files in that
 * directory that are no longer referenced. pickScreenInfo is static and reads only the saved JSON,
 * so it depends on an earlier load having written the file. It picks by weighted random choice
 * among type-1 ads whose fire/expire window contains the current time.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import app.tasks.DownloadFileTask;
import app.util.DateUtils;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import com.aa.sdk.core.BaseApplication;
import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PathUtil;
import app.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.zalratec.model.ScreenAd;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LoadScreenInfoListTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi service;

    @Override
    protected Object run() throws Exception {
        return loadScreenInfoList();
    }

    public LoadScreenInfoListTask(Context context) {
        super(context);
    }

    protected List<ScreenAd> loadScreenInfoList() throws Exception {
        List<ScreenAd> lst = service.getOpenScreens();
        //下载 & 清除
        if(lst == null || lst.size() == 0) {
            // A null or empty list returns early, leaving the saved JSON and the cached images
            // untouched.
            return lst;
        }
        String filePath = PathUtil.getSplashConfPath();
        try {
            // The list is saved before any download starts, so the file can name ads whose images
            // are not yet on disk.
            FileUtil.saveTextToFilePath(filePath, JsonUtil.getGson().toJson(lst));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both maps are keyed by bare file name, so the comparison below matches files regardless
        // of how each File was built.
        Map<String,File> newFiles = new HashMap<String,File>();
        Map<String,File> oldFiles = new HashMap<String,File>();

        try {
            File loadFile = new File(filePath);
            File parentFile = loadFile.getParentFile();
            // Only files ending in "_x_jpg" in the config file's directory become candidates for
            // deletion.
            File[] tmpFiles = parentFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename != null && filename.endsWith("_x_jpg");
                }
            });
            if(tmpFiles != null && tmpFiles.length > 0) {
                for(File f : tmpFiles) {
                    oldFiles.put(f.getName(),f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for(ScreenAd ad : lst) {
            // Only type-1 ads have images cached; other types are skipped here and again in
            // pickScreenInfo.
            if(ad.getScreenType() != 1) {
                continue;
            }
            List<String> images = ad.getImages();
            for(String image : images) {
                if(image == null || image.trim().length() == 0) {
                    continue;
                }
                String adImagePath = PathUtil.getSplashImagePath(image);
                File adLocalFile = new File(adImagePath);
                // Recorded even when the file already exists, so images still in use are protected
                // from deletion below.
                newFiles.put(adLocalFile.getName(),adLocalFile);
                File tmpFile = new File(adImagePath);
                // A missing or zero-length local file triggers a download to the absolute local
                // path.
                if(!tmpFile.exists() || tmpFile.length() <= 0) {
                    DownloadFileTask.createTask(BaseApplication.getDefaultMessageSender(),
                            null, image, adLocalFile.getAbsolutePath());
                }
            }
        }

        // If no type-1 ad has a usable image, newFiles is empty and nothing is deleted, so such a
        // list never wipes the existing cache.
        if(newFiles.size() > 0) {
            for(String item : newFiles.keySet()) {
                if(oldFiles.containsKey(item)) {
                    oldFiles.remove(item);
                }
            }
            // Whatever remains in oldFiles is on disk but unreferenced by the new list, and is
            // deleted.
            if(oldFiles.size() > 0) {
                for(String item : oldFiles.keySet()) {
                    File f = oldFiles.get(item);
                    FileUtil2.deleteFile(f);
                }
            }
        }


        return lst;
    }

    public static ScreenAd pickScreenInfo() {

        List<ScreenAd> lst = null;
        try {
            String filePath = PathUtil.getSplashConfPath();
            String confString = FileUtil.getTextByFilePath(filePath);
            if(StringUtils.isNotEmptyV2(confString)) {
                Type type = new TypeToken<List<ScreenAd>>(){}.getType();
                lst = JsonUtil.getGson().fromJson(confString,type);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(lst == null || lst.size() == 0) {
            return null;
        }

        List<ScreenAd> choosen = new ArrayList<ScreenAd>();
        int total = 0;
        for(ScreenAd ad : lst) {
            if(ad.getScreenType() != 1) {
                continue;
            }
            // Both dates are parsed as "yyyy-MM-dd HH:mm:ss"; an ad is eligible only when the
            // current time lies within [fire, expire], both ends inclusive.
            long fire = DateUtils.getMillonsByDateStrV2(ad.getFire(),
                    "yyyy-MM-dd HH:mm:ss");
            long expire = DateUtils.getMillonsByDateStrV2(ad.getExpire(),
                    "yyyy-MM-dd HH:mm:ss");
            long cur = System.currentTimeMillis();
            if(cur < fire || cur > expire) {
                continue;
            }
            // Each eligible ad stores the running weight sum, e.g. weights 3, 1, 6 give tmpTotals
            // 3, 4, 10 and total 10.
            total += ad.getWeight();
            ad.setTmpTotal(total);
            choosen.add(ad);
        }

        int size = choosen.size();
        // Returning null here also keeps nextInt from receiving a non-positive bound, which it
        // rejects.
        if(size == 0 || total <= 0) {
            return null;
        }

        // weighted random pick by cumulative weight
        Random rand = new Random();
        // rndInt is uniform in 1..total and the first ad whose running sum is >= rndInt wins; with
        // 3, 4, 10, values 1-3 pick the first ad (30%), 4 picks the second (10%) and 5-10 pick the
        // third (60%).
        int rndInt = rand.nextInt(total) + 1;

        ScreenAd retAd = null;
        for(int i = 0; i < size; i++) {
            ScreenAd cur_ad = choosen.get(i);
            if(cur_ad.getTmpTotal() >= rndInt) {
                retAd = cur_ad;
                break;
            }
        }
        return retAd;
    }

}
