package app.api;

import com.google.gson.Gson;
import com.kk.activity.GuideActivityV2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreT5Test {
    interface C { Object call() throws Exception; }
    static void t(String name, C c) {
        try {
            String s = new Gson().toJson(c.call());
            System.out.println("EXP " + name + " OK " + (s.length() > 600 ? s.substring(0, 600) : s));
        } catch (Throwable e) {
            System.out.println("EXP " + name + " FAIL " + e);
            e.printStackTrace(System.out);
        }
    }
    @Test
    public void explore() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GuideActivityV2.requiredPermissions);
        BookApi b = new BookApi();
        RemoteApi r = new RemoteApi();
        UserApi u = UserApi.getInstance();
        t("login", () -> u.loginByPassword("", "", "t"));
        t("appConfigs", () -> r.getAppConfigs());
        t("irc", () -> r.getIrcGeneralInfo());
        t("fetchAndCache", () -> AppConfigManager.fetchAndCacheConfigs());
        t("primaryTitle", () -> b.getPrimaryTitle("0"));
        t("jingxuanS", () -> b.getJingxuanTagInfoS("0", "0"));
        t("jingxuan", () -> b.getJingxuanTagInfo(0, 0, 0));
        t("categories", () -> r.getCategories());
        t("hotTags", () -> b.getHotTags());
        t("ranks", () -> b.getAllRanks());
        t("rankBooks", () -> b.getBooksByRank("1", 1, 0));
        t("tagBooks", () -> b.getBookTagBooks("101", 1));
        t("tagBookPage", () -> b.getBookTagBookPage("101", 1));
        t("bookInfos", () -> b.getBookInfos("1001,1002"));
        t("detail", () -> b.getBookDetail("1001", null));
        t("detailMissing", () -> b.getBookDetail("9999", null));
        t("chapters", () -> b.getAllChapters("1001"));
        t("content", () -> b.getChapterContent("1001", null, "1001-2", "0", null));
        t("searchTitle", () -> b.getBooksByKeyWordsPage("咖啡", 1, 20));
        t("searchAuthor", () -> b.getBooksByKeyWordsPage("林远舟", 1, 20));
        t("searchNone", () -> b.getBooksByKeyWordsPage("不存在的词", 1, 20));
        t("searchLegacy", () -> b.getBooksByKeyWords("咖啡", 1));
        t("hotKeywords", () -> b.getHotKeywords());
        t("searchDefaultWords", () -> r.getSearchDefaultWords());
        t("lenovo", () -> r.searchLenovo("青"));
        t("reqType", () -> b.getBooksByReqType(app.flags.OwnerType.values()[0], "101", 1));
        t("balance", () -> b.getPlaceholderConfig());
    }
}
