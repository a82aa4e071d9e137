/*
 * Reads the clipboard once when constructed and clears it, then in the background looks for an
 * invite code written as #邀请码CODE# or a channel tag written as #渠道A|B|C#. A found invite code is
 * looked up through UserApi and kept as the matched user, unless it is the current user's own
 * code; a channel tag with exactly three parts becomes a ChapterDistribution. When nothing
 * matches, the text is copied back to the clipboard. Callers read the outcome through isMatched,
 * getUser2, getParsedInfo and getCode after the task has run.
 */
package com.app.task;

import android.content.Context;

import com.aa.sdk.core.Logger;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.ChapterDistribution;
import com.zalratec.model.User;
import com.zalratec.model.UserProfile3;
import com.app.util.PreferenceStore;

import app.api.UserApi;
import app.util.ClipboardUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardCodeTask extends BaseRoboAsyncTask {
    private String from;
    private final String tag = ClipboardCodeTask.class.getSimpleName();
    @Inject UserApi userService;
    /**
     * The clipboard is read and cleared on the constructing thread, before run; if paste throws,
     * text stays null and resolveCode treats it as empty.
     */
    public ClipboardCodeTask(Context context, String from) {
        super(context);
        try{
            this.from = from;
            Logger.e(tag, "from=" + from);
            this.text = ClipboardUtil.paste(context);
            Logger.e(tag, "from=" + from + ",text=" + text);
            ClipboardUtil.clear(getContext());
        }catch(Exception e){
            if(System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }

    private String text;
    /**
     * Written on the background thread in resolveCode and read by isMatched.
     */
    private volatile boolean matched=false;
    @Override
    protected Object run() throws Exception {
        return resolveCode();
    }
    protected Boolean resolveCode() throws Exception {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        try{
            // 剪切板为空
            if (StringUtils.isEmptyV2(text)) {
                return matched;
            }
            // Invite codes take priority: once any invite code is found, the channel check is
            // skipped, even if the user lookup fails.
            List<String> codeList = extractInviteCodes(text);
            if (codeList != null && codeList.size() > 0) {
                // Only the first match is used, so "#邀请码ab1# #邀请码cd2#" takes "ab1".
                code = codeList.get(0);
                // A lookup failure is caught below, leaving matched false so the text is restored.
                user = userService.getUserInfoByCode(code).getUser();
                if (user != null) {//有效代码
                    if(System.currentTimeMillis()<0){
                        System.out.println(System.currentTimeMillis());
                    }
                    matched = true;
                    User u = PreferenceStore.getUserInfo();
                    // The user's own code still counts as matched, so the text is not restored,
                    // but getUser2 returns null.
                    if(u!=null&&StringUtils.isNotEmptyV2(u.getUserID())&&u.getUserID().equalsIgnoreCase(user.getId())){
                        // 当前用户自己的邀请码,忽略
                        user=null;
                    }
                }
                return matched;
            }
            List<String> channelList = extractChannels(text);
            if (channelList != null && channelList.size() > 0) {
                // code is set from the first channel match even when the split below fails and
                // matched stays false.
                code = channelList.get(0);
                if (code.contains("|")) {
                    // "a|b|c" gives three parts and matches, while "a|b" or "a|b|c|d" does not;
                    // split drops trailing empty strings, so "a|b|" gives two parts, but "a||c"
                    // gives three with an empty middle part and still matches.
                    String[] ary = code.split("\\|");
                    if (ary.length == 3) {
                        if(System.currentTimeMillis()<0){
                            System.out.println(System.currentTimeMillis());
                        }
                        parsedInfo = new ChapterDistribution(ary[0], ary[1], ary[2]);
                        matched = true;
                    }
                }
            }
            return matched;
        }catch(Exception e){
            if(System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }finally{
            // Runs on every return path, the early ones included; the text is restored only when
            // nothing matched, so a recognised code stays off the clipboard.
            if(StringUtils.isNotEmptyV2(text)&&!matched){
                //将匹配不成功的，恢复到粘贴板
                ClipboardUtil.copy(text, getContext());
            }
        }
        return matched;
    }
    private void clearClipboard(){
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        try{
            ClipboardUtil.clear(getContext());
        }catch(Exception e){
            if(System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }
    public boolean isMatched() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return this.matched;
    }
    private ChapterDistribution parsedInfo;
    public ChapterDistribution getParsedInfo() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return parsedInfo;
    }
    private UserProfile3 user;
    private String code;
    @Override
    protected boolean isOpened() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return false;
    }
    private static List<String> extractTags(String content){
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        Pattern MY_PATTERN = Pattern.compile("#([a-zA-Z0-9_]+)#");
        Matcher mat = MY_PATTERN.matcher(content);
        List<String> list= new ArrayList<String>();
        while(mat.find()){
            list.add(mat.group(1));
        }
        return list;
    }
    private static List<String> extractInviteCodes(String content){
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        // Codes may hold only ASCII letters, digits and underscores; any other character between
        // the hash marks prevents a match.
        Pattern MY_PATTERN = Pattern.compile("#邀请码([a-zA-Z0-9_]+)#");
        Matcher mat = MY_PATTERN.matcher(content);
        List<String> list= new ArrayList<String>();
        while(mat.find()){
            list.add(mat.group(1));
        }
        return list;
    }
    private static List<String> extractChannels(String content){
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        // '|' and the '-' of the book ids are allowed in the body, so "#渠道a-1|b|c#" yields "a-1|b|c".
        Pattern MY_PATTERN = Pattern.compile("#渠道([a-zA-Z0-9_\\|-]+)#");
        Matcher mat = MY_PATTERN.matcher(content);
        List<String> list= new ArrayList<String>();
        while(mat.find()){
            list.add(mat.group(1));
        }
        return list;
    }
    public UserProfile3 getUser2() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return user;
    }
    public String getCode() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return code;
    }
}
