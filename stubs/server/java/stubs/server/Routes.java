// Stand-in for the app's backend: not the real service. The endpoints of the replacement server,
// by action name (the last path segment, any case). app.reader.example / api.reader.example answer
// in the {status,code,msg,t,data} envelope, www.reader.example (/Api/, /WebApi/) in the older
// {status:"1"|"0",message,returnJSON} one. Routes not served are refused (201 / "0") and logged.
package stubs.server;

import stubs.server.Backend.Raw;
import stubs.server.Backend.Refuse;
import stubs.server.Backend.Req;
import stubs.server.Catalog.Book;
import stubs.server.Catalog.Chapter;
import stubs.server.Catalog.Named;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

class Routes {

    interface H {
        Object handle(Req r) throws Exception;
    }

    private final Catalog c;
    private final Map<String, H> api = new HashMap<>();
    private final Map<String, H> legacy = new HashMap<>();

    Routes(Catalog catalog) {
        this.c = catalog;
        boot();
        login();
        catalogue();
        detailAndChapters();
        search();
        legacyCalls();
        comments();
        forum();
        shelf();
        signIn();
        phone();
        beans();
        shell();
        ownAds();
        bookLists();
        tipsAndWelfare();
        favourites();
        invites();
        profiles();
        uploads();
        notes();
        signDetail();
    }

    Object dispatch(Req r) throws Exception {
        if (r.path.startsWith("covers/")) {
            return cover(r.path.substring(7));
        }
        if (r.path.startsWith("apk/")) {
            java.io.File f = new java.io.File(c.dir, "apk/" + new java.io.File(r.path.substring(4)).getName());
            return f.isFile() ? new Raw(java.nio.file.Files.readAllBytes(f.toPath()), "application/vnd.android.package-archive")
                    : Backend.legacy(null, false, "文件不存在：" + r.path);
        }
        if (r.path.startsWith("comic/")) {
            return comic(r.path.substring(6));
        }
        if (r.path.startsWith("GoodBooks/")) {
            Book b = c.book(r.path.substring(10).replaceAll("\\.txt$", "").replaceAll(".*/", ""));
            return b == null ? new Raw(new byte[0], "text/plain") : bookFile(b);
        }
        boolean old = !r.host.equals("app.reader.example") && !r.host.equals("api.reader.example");
        // The app's tasks send a phone account's name, its login name (the phone), as the user id: it is that user, "p" + phone.
        synchronized (phones) {
            for (String n : new String[] {"___uid__", "userId", "IrcUserId", "uid", "BookStore_uID"}) {
                if (phones.containsKey(r.p.get(n))) {
                    r.p.put(n, "p" + r.p.get(n));
                }
            }
        }
        H h = (old ? legacy : api).get(r.action);
        if (h == null) {
            h = sink(r);
        }
        if (h == null) {
            System.err.println("[backend] not served: " + r.method + " /" + r.host + "/" + r.path + " " + r.p);
            return old ? Backend.legacy(null, false, "暂不支持：" + r.path)
                    : Backend.refused(new Refuse("暂不支持：" + r.path));
        }
        try {
            Object data = h.handle(r);
            if (data instanceof Raw) {
                return data;
            }
            return old ? Backend.legacy(data, true, "") : Backend.ok(data);
        } catch (Refuse e) {
            return old ? Backend.legacy(null, false, e.getMessage()) : Backend.refused(e);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private Book book(Req r) throws Refuse {
        Book b = c.book(r.str("BookId", "bookID", "Id", "ID"));
        if (b == null) {
            throw new Refuse("书籍不存在");
        }
        return b;
    }

    /** A voucher is usable through its end date's day. */
    private static boolean usable(long endDate) {
        return endDate + 86_400_000L > System.currentTimeMillis();
    }

    private static int pi(Req r) {
        return r.num(1, "PageIndex", "PI", "pageIndex", "page", "pageNumber", "pn");
    }

    private static int ps(Req r, int def) {
        return r.num(def, "PageSize", "PS", "pageSize", "ps");
    }

    /** A book page {isEnd, bookCount, books} of app.book.BookInfo. */
    private Map<String, Object> bookPage(Req r, List<Book> list) {
        int pi = pi(r), ps = ps(r, 20);
        return map("isEnd", Catalog.isEnd(list, pi, ps), "bookCount", list.size(), "pageSum",
                (list.size() + ps - 1) / ps, "books", c.infos(Catalog.page(list, pi, ps)));
    }

    /** Ids sent as "a,b", as ":::"-joined text or as a JSON list. */
    private static List<String> ids(String text) {
        List<String> list = new ArrayList<>();
        for (String id : text.replace(":::", ",").replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        return list;
    }

    // ---- boot, config, ads and statistics ----

    private void boot() {
        api.put("getircgeneralinfo", r -> map("salt1", "local-salt-1", "salt2", "local-salt-2", "urlInfo", map()));
        api.put("getappconfigs", r -> map("configDetail",
                map("cfg_by_all_online_param", Backend.GSON.toJson(map("cdnOpened", 0)))));
        api.put("listall", r -> map());
        api.put("loadreadconfigs", r -> map());
        api.put("getfontlist", r -> map("fonts", new ArrayList<>()));
        api.put("getfoundconfiginfo", r -> map());
        api.put("getinviteinfo", r -> null); // no invitation config: the app keeps its default
        // The download config (version 1): book files come from the base host; "1" when the app has it.
        legacy.put("getconfiginfo.aspx", r -> r.num(0, "ver") >= 1 ? new Raw("1") : map("ver", 1,
                "domain", "www.reader.example", "downloadurlprefix", "www.reader.example:100", "downloadingInfo", "1:1:2"));
    }

    /**
     * Ads other than the app's own (ownAds) answer empty, statistics are accepted and dropped,
     * payment is unpaid: nothing of it is stored or read back.
     */
    private H sink(Req r) {
        String a = r.action;
        if (r.host.contains("bookstat") || r.host.contains("adnet")) {
            return x -> r.host.contains("adnet") ? new Raw("") : new Raw(Backend.GSON.toJson(
                    map("code", 200, "status", 200, "success", true, "msg", "", "data", null)).getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        }
        if (a.matches("addreadtime|uploaddgmessage|updatedevicetoken|updateperfid|uploadreadtimes|recordvipuserlog|createusersource")) {
            return x -> null;
        }
        if (a.matches("loadoperateads|getbookshelfbanner|getdialogactivity|isshowfreeadvert"
                + "|getappsforchannelid|loaduserfreeadtimes|closespecificad")) {
            return x -> map();
        }
        if (a.matches("getbalance|getuservip|getrechargeconfig|getrechargebanner|getactivityconfig")) {
            return x -> map("balance", 0, "coin", 0, "coupon", 0, "isVip", false);
        }
        if (a.matches(".*order.*|payvip|purchasehistory|paypalhandler.*|reward|exchange|receivereward|takerechargediscount"
                + "|adduserprivilege|validatecodebyzw.*")) {
            return x -> {
                throw new Refuse("暂不支持支付", 1003);
            };
        }
        if (a.matches("partnerlogin|phonelogin|userlogin|validatecodebysharesdk")) {
            return x -> map("resultType", 2);
        }
        return null;
    }

    // ---- app update and the start-up promotion dialog ----

    private void shell() {
        // A newer release (app.json) is offered to an app whose version code (the version name
        // without its dots, as the app sends it) is lower; forced (type 1) below its minVersion.
        api.put("getappupdateremind", r -> {
            int code = Integer.parseInt(c.release.version.replace(".", ""));
            int sent = r.num(Integer.MAX_VALUE, "version");
            if (sent >= code) {
                return map("isExist", false);
            }
            boolean tooOld = c.release.minVersion != null && sent < Integer.parseInt(c.release.minVersion.replace(".", ""));
            return map("isExist", true, "versionInfo", map("version", code, "versionDesc", c.release.version,
                    "type", tooOld ? 1 : c.release.type, "intro", c.release.intro,
                    "url", r.base + "www.reader.example/apk/reader-" + c.release.version + ".apk"));
        });
        // The dialog activity promotes the most recently updated book and lands on its detail.
        api.put("getdialogactivity", r -> {
            Book b = c.byUpdate(c.books).get(0);
            return map("acivities", List.of(map("id", "new-" + b.id + "-" + b.updated, "imgUrl",
                    r.base + "www.reader.example" + c.cover(b), "intro", "新书上架《" + b.title + "》",
                    "land", map("landType", "7", "param1", b.id, "paramCount", 1))));
        });
    }

    // ---- the app's own ads (ads.json): the ad slots of the reader's positions, whose networks are
    // the stand-ins; the reading menu's house ad and the launch screen, each promoting a book and
    // landing on its detail ----

    private Map<String, Object> promoted(Req r, String key) {
        com.google.gson.JsonObject p = c.ads.getAsJsonObject(key);
        Book b = c.book(p.get("book").getAsString());
        return map("id", key + "-" + b.id, "name", p.get("text").getAsString() + "《" + b.title + "》",
                "img", r.base + "www.reader.example" + c.cover(b), "land", map("landType", "7", "param1", b.id, "paramCount", 1));
    }

    private void ownAds() {
        api.put("loadshowadconfigs", r -> map("isShow", true, "isOpen", true, "configs", c.ads.get("slots")));
        // The reading menu's house ad (api/Ament/Content).
        api.put("content", r -> {
            Map<String, Object> ad = promoted(r, "house");
            ad.put("weight", c.ads.getAsJsonObject("house").get("weight").getAsInt());
            return map("ad", ad);
        });
        api.put("getopenscreeninfo", r -> {
            com.google.gson.JsonObject s = c.ads.getAsJsonObject("splash");
            Map<String, Object> screen = promoted(r, "splash");
            screen.put("images", List.of(screen.remove("img")));
            screen.putAll(map("screenType", 1, "weight", 1, "duration", s.get("duration").getAsInt(),
                    "fire", s.get("fire").getAsString(), "expire", s.get("expire").getAsString()));
            return map("screens", List.of(screen));
        });
        // A user's invite code is its user id: a guest's, or "p" + the phone of a phone account.
        api.put("loadinfobycode", r -> {
            String code = r.str("code");
            boolean phone;
            synchronized (phones) {
                phone = code.startsWith("p") && phones.containsKey(code.substring(1));
            }
            if (!phone && !c.guests.containsValue(code)) {
                return map();
            }
            return map("user", map("id", code, "icon", "", "intro", "", "nick", userOf(code).get("nick")));
        });
        // The month's preference: the reader group (1 Man, 2 Woman, 22 Publish) of most of the books
        // whose progress the user synced; -1 without any.
        api.put("getmonthperfer", r -> {
            Map<String, Long> groups = c.progress.getOrDefault(r.user(), Map.of()).keySet().stream().map(c::book)
                    .filter(b -> b != null).collect(Collectors.groupingBy(c::bigTagType, Collectors.counting()));
            String top = groups.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse("");
            return map("bigTagType", top.equals("Man") ? 1 : top.equals("Woman") ? 2 : top.equals("Publish") ? 22 : -1);
        });
    }

    // ---- login: the device guest (a temporary account) and phone accounts ----

    private void login() {
        api.put("usernamelogin", r -> {
            boolean[] isNew = new boolean[1];
            String id = r.str("UserName");
            // A phone account (registerbytel) signs in with its phone (or its id, "p" + phone) and
            // its password, or the password token its sign-in answered; it is no temporary account.
            String tel = id.replaceFirst("^p", ""), stored;
            synchronized (phones) {
                stored = phones.get(tel);
            }
            if (stored != null) {
                if (!stored.equals(Catalog.md5(r.str("PassWord"))) && !stored.equals(r.str("PassWord"))) {
                    return map("resultType", 4);
                }
                return map("resultType", 1, "newReg", false, "user", map("id", "p" + tel, "roleId", "1", "name", userOf("p" + tel).get("nick"),
                        "tel", tel, "icon", "", "goldNum", 0, "isVIP", false, "isNewUser", false, "gender", 2, "pwd", stored));
            }
            // A guest gets a password (md5 of "pwd-" + id) and signs in again with its id and it.
            if (!id.isEmpty() || !r.str("PassWord").isEmpty()) {
                if (!c.guests.containsValue(id)) {
                    return map("resultType", 3);
                }
                if (!r.str("PassWord").equals(Catalog.md5("pwd-" + id))) {
                    return map("resultType", 4);
                }
            } else {
                id = c.guestId(r.str("deviceId", "idfa", "uuid"), isNew);
            }
            // Role "04" marks the temporary (guest) account.
            return map("resultType", 1, "newReg", isNew[0], "user", map("id", id, "roleId", "04", "name", userOf(id).get("nick"),
                    "icon", "", "goldNum", 0, "isVIP", false, "isNewUser", isNew[0], "gender", 2, "pwd", Catalog.md5("pwd-" + id)));
        });
        api.put("gettokenforuid", r -> {
            String uid = r.str("userId");
            if (uid.isEmpty()) {
                throw new Refuse("请先登录");
            }
            return map("token", Catalog.md5("token-" + uid));
        });
    }

    // ---- phone accounts: there is no SMS gateway here; the code valid for a phone is
    // smsCode(tel), the first 6 decimal digits of md5("sms-" + tel) ----

    private final Map<String, String> phones = new HashMap<>();

    static String smsCode(String tel) {
        return Catalog.md5("sms-" + tel).replaceAll("[^0-9]", "").concat("000000").substring(0, 6);
    }

    private void phone() {
        legacy.put("registerbytel", r -> {
            String tel = r.str("tel");
            if (!smsCode(tel).equals(r.str("yzm"))) {
                return new Raw("yzm error");
            }
            synchronized (phones) {
                return new Raw(phones.putIfAbsent(tel, Catalog.md5(r.str("password"))) == null ? "success" : "telexists");
            }
        });
        api.put("changepwd", r -> {
            String tel = r.str("PhoneNum");
            if (!smsCode(tel).equals(r.str("Yzm"))) {
                return map("resultType", 2);
            }
            synchronized (phones) {
                if (phones.replace(tel, Catalog.md5(r.str("PassWord"))) == null) {
                    return map("resultType", 3);
                }
            }
            return map("resultType", 1, "user", map("id", "p" + tel, "name", userOf("p" + tel).get("nick"), "tel", tel, "roleId", "1"));
        });
    }

    // ---- catalogue: featured page, categories, tags, ranks, lists ----

    private List<Map<String, Object>> primaryTitles() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] t : Catalog.BIG_TAGS) {
            list.add(map("id", t[0], "name", t[1], "eventType", 0, "eventData", map("bigTagType", t[0])));
        }
        return list;
    }

    /** The featured page of one reader group: picks by score, new updates, finished books. */
    private Map<String, Object> featured(String bigTagType) {
        List<Book> mine = c.ofBigTag(bigTagType);
        List<Map<String, Object>> groups = new ArrayList<>();
        groups.add(c.group(bigTagType + "-1", "主编力荐", c.byScore(mine)));
        groups.add(c.group(bigTagType + "-2", "最近更新", c.byUpdate(mine)));
        List<Book> done = c.byScore(c.books).stream().filter(b -> b.writingStatus == 102).collect(Collectors.toList());
        groups.add(c.group(bigTagType + "-3", "完本精选", done));
        List<Map<String, Object>> focus = new ArrayList<>();
        for (Book b : c.byScore(mine)) {
            focus.add(map("img", c.cover(b), "title", b.title, "order", focus.size(),
                    "land", map("landType", "7", "param1", b.id, "paramCount", 1)));
        }
        return map("bookTags", groups, "focus", focus, "primaryTitle", primaryTitles());
    }

    private void catalogue() {
        api.put("getprimarytitle", r -> map("primaryTitle", primaryTitles()));
        H featured = r -> featured(r.str("TagId", "tagId", "Id"));
        api.put("gettaginfos", featured);
        // The VIP zone (TagId 55) loads its sections in two parts, ReqType 0 and then 2: the first
        // section, then the others.
        api.put("getjingxuantaginfo", r -> {
            Map<String, Object> page = featured(r.str("TagId", "tagId", "Id"));
            List<?> groups = (List<?>) page.get("bookTags");
            if (r.str("TagId").equals("55")) {
                page.put("bookTags", r.num(0, "ReqType") == 0 ? groups.subList(0, 1) : groups.subList(1, groups.size()));
            }
            return page;
        });
        // The endless flow under the featured page: one group per category, PageSize groups a page.
        api.put("loadbigdatataginfo", r -> categoryGroups(r.str("TagId"), pi(r), ps(r, 5)));
        // The book-end page: the same for the reader group by its ContentKind code, brPageSize groups a page.
        api.put("getbooktailrecommend", r -> categoryGroups(bigTag(r.str("bigTagType")), r.num(1, "brPageIndex"), r.num(2, "brPageSize")));
        api.put("getcategorys", r -> {
            List<Map<String, Object>> results = new ArrayList<>();
            for (String[] t : Catalog.BIG_TAGS) {
                List<Map<String, Object>> cats = c.categories.stream().filter(n -> n.bigTagType.equals(t[0]))
                        .map(n -> c.idName(n.id, n.name)).collect(Collectors.toList());
                results.add(map("id", t[2], "name", t[1], "cats", cats));
            }
            return map("results", results);
        });
        // The library's channels: the reader groups, each with its categories (the picture: the cover of its best book).
        api.put("getbookstackcategory", r -> map("bookStackCategories", java.util.Arrays.stream(Catalog.BIG_TAGS).map(t -> {
            List<Map<String, Object>> cats = c.categories.stream().filter(n -> n.bigTagType.equals(t[0])).map(n -> {
                List<Book> mine = c.byScore(c.books.stream().filter(b -> b.categoryId.equals(n.id)).collect(Collectors.toList()));
                return map("id", n.id, "name", n.name, "img", mine.isEmpty() ? "" : c.cover(mine.get(0)));
            }).collect(Collectors.toList());
            return map("id", t[2], "name", t[3], "cats", cats);
        }).collect(Collectors.toList())));
        api.put("getvipsearchcondition", r -> map("categroys", c.categories.stream()
                .filter(n -> r.str("BigTagType").isEmpty() || n.bigTagType.equalsIgnoreCase(bigTag(r.str("BigTagType"))))
                .map(n -> c.idName(n.id, n.name)).collect(Collectors.toList())));
        api.put("getbooksbycategory", r -> {
            List<Book> list = filter(r);
            int pi = pi(r), ps = ps(r, 20);
            return map("isEnd", Catalog.isEnd(list, pi, ps), "books", c.infos(Catalog.page(list, pi, ps)));
        });
        // One tag, or several in a comma list (the tag finder's picks): the books carrying any of them.
        H byTag = r -> {
            List<String> ids = new ArrayList<>();
            for (String k : r.str("BookTagId", "TagId", "tagId", "KeyWords").split(",")) {
                Named t = c.tag(k.trim());
                if (t != null) {
                    ids.add(t.id);
                }
            }
            List<Book> list = c.byScore(c.books.stream()
                    .filter(b -> b.tagIds.stream().anyMatch(ids::contains)).collect(Collectors.toList()));
            Map<String, Object> page = bookPage(r, list);
            page.put("tags", c.tags.stream().map(n -> c.idName(n.id, n.name)).collect(Collectors.toList()));
            return page;
        };
        api.put("getbooksbybooktag", byTag);
        api.put("getfreebooksbybooktag", byTag);
        api.put("getsearchtagbooks", byTag);
        api.put("getbooksbyreqtype", r -> {
            String type = r.str("BookReqType", "VIPReqType"), key = r.str("Key");
            List<Book> list;
            if (type.equals("2") || type.equalsIgnoreCase("Author")) {
                list = c.books.stream().filter(b -> b.author.equals(key)).collect(Collectors.toList());
            } else {
                Named t = c.tag(key);
                list = c.books.stream().filter(b -> t != null ? b.tagIds.contains(t.id) : b.categoryId.equals(key))
                        .collect(Collectors.toList());
            }
            return bookPage(r, c.byScore(list));
        });
        // VIPReqType 0 (SearchType.KeyWords) searches titles, authors, tags and intros; 1 as getbooksbyreqtype.
        api.put("getvipbooksbyconditions", r -> r.num(0, "VIPReqType") == 0 ? bookPage(r, c.search(r.str("Key")))
                : api.get("getbooksbyreqtype").handle(r));
        api.put("getbooksbyvipconditons", r -> bookPage(r, filter(r)));
        api.put("getrankbook", r -> bookPage(r, c.rank(r.str("ID", "Id"))));
        api.put("getwidgetconfiginfo", r -> map("books", c.infos(c.rank("1"))));
        api.put("getsignrecommendations", r -> bookPage(r, c.byScore(c.books)));
        api.put("getnewrecommondbooks", r -> map("books", c.byScore(c.ofBigTag(r.str("tagId"))).stream()
                .map(c::shelfInfo).collect(Collectors.toList())));
        api.put("getbuiltinbook", api.get("getnewrecommondbooks"));
    }

    /** A reader group's categories (all, for an unknown group) as book groups by score, ps groups a page. */
    private Map<String, Object> categoryGroups(String big, int pi, int ps) {
        List<Named> cats = c.categories.stream().filter(n -> n.bigTagType.equalsIgnoreCase(big)).collect(Collectors.toList());
        if (cats.isEmpty()) {
            cats = c.categories;
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Named n : Catalog.page(cats, pi, ps)) {
            groups.add(c.group("cat-" + n.id, n.name,
                    c.byScore(c.books.stream().filter(b -> b.categoryId.equals(n.id)).collect(Collectors.toList()))));
        }
        return map("bookTags", groups, "isEnd", Catalog.isEnd(cats, pi, ps));
    }

    /** Category, tag, writing status and word range filters, sorted by Order (1 new, else score). */
    private List<Book> filter(Req r) {
        String cat = r.str("CategoryId"), tag = r.str("TagId"), big = bigTag(r.str("BigTagType"));
        int status = r.num(0, "WritingStatus"), from = r.num(0, "StartWordCount"), to = r.num(0, "EndWordCount");
        List<Book> list = c.books.stream()
                .filter(b -> cat.isEmpty() || cat.equals("0") || b.categoryId.equals(cat))
                .filter(b -> tag.isEmpty() || tag.equals("0") || b.tagIds.contains(tag))
                .filter(b -> big.isEmpty() || c.bigTagType(b).equalsIgnoreCase(big))
                .filter(b -> status <= 0 || b.writingStatus == status)
                .filter(b -> c.words(b) >= from && (to <= 0 || c.words(b) <= to))
                .collect(Collectors.toList());
        return r.num(0, "Order") == 1 ? c.byUpdate(list) : c.byScore(list);
    }

    /** A reader group as the VIP calls send it, by the app's ContentKind code (1 man, 2 woman, 22 publish), or by name. */
    private static String bigTag(String type) {
        return type.equals("1") ? "Man" : type.equals("2") ? "Woman" : type.equals("22") ? "Publish" : type;
    }

    // ---- book detail, chapter list, chapter content ----

    private void detailAndChapters() {
        api.put("getbookdetail", r -> {
            Book b = book(r);
            Map<String, Object> d = new LinkedHashMap<>(c.info(b));
            d.put("format", String.valueOf(b.format));
            if (b.format == 5) {
                d.put("url", r.base + r.host + "/comic/" + b.id);
            }
            d.put("freeChaperNum", b.freeChapters > 0 ? b.freeChapters : b.chapters.size());
            d.put("price", b.chapters.stream().mapToInt(ch -> ch.coin).max().orElse(0));
            d.put("bookLastUpdateDate", c.time(b.updated));
            d.put("chapterLastUpdateDate", c.time(b.updated));
            d.put("tags", b.tagIds.stream().map(c::tag).filter(t -> t != null).map(t -> c.idName(t.id, t.name))
                    .collect(Collectors.toList()));
            List<Book> rel = c.related(b);
            d.put("recommends", c.infos(rel.subList(0, Math.min(3, rel.size()))));
            d.put("relateds", c.infos(rel));
            List<Catalog.Comment> cs = c.commentsOf(b.id);
            d.put("comments", cs.stream().limit(3).map(this::comment).collect(Collectors.toList()));
            d.put("commentNum", cs.size());
            d.put("rating", (int) Math.round(b.score));
            d.put("isFavourite", false);
            return d;
        });
        api.put("getbookinfos", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : ids(r.str("BookIds"))) {
                Book b = c.book(id);
                if (b != null) {
                    list.add(c.shelfInfo(b));
                }
            }
            return map("books", list);
        });
        api.put("getrecommendbooks", r -> map("books", c.infos(c.related(book(r)))));
        api.put("getallchapterinfobybookid", r -> {
            Book b = book(r);
            return map("chapters", b.chapters.stream().map(ch -> {
                Map<String, Object> m = c.chapterInfo(ch);
                if (b.format == 5) { // an H5 comic's chapters are web pages of this server
                    m.put("url", r.base + r.host + "/comic/" + ch.id + ".html");
                }
                return m;
            }).collect(Collectors.toList()), "count", b.chapters.size());
        });
        // The chapters the user bought: "1" is the answer for none, and purchases answer unpaid, so none ever are.
        legacy.put("getpurchasechaptersbyuserid", r -> new Raw("1"));
        // The script an H5 comic page gets after it loads (it reports page turns to the app's "comic" bridge).
        api.put("getbookjs", r -> map("url", r.base + r.host + "/comic/" + book(r).id + ".js"));
        api.put("getlastchapter", r -> {
            Book b = book(r);
            List<Map<String, Object>> last = b.chapters.isEmpty() ? new ArrayList<>()
                    : List.of(c.chapterInfo(b.chapters.get(b.chapters.size() - 1)));
            return map("chapters", last, "count", b.chapters.size());
        });
        api.put("loadchaptercontent", r -> {
            Chapter ch = c.chapter(r.str("ChapterId"));
            if (ch == null || (!r.str("BookId").isEmpty() && !ch.bookId.equals(r.str("BookId")))) {
                throw new Refuse("章节不存在");
            }
            if (ch.coin > 0) {
                throw new Refuse("章节未购买", 1003);
            }
            return map("chapterId", ch.id, "content", ch.text, "coin", 0, "coupon", 0, "buyCoin", 0, "buyCoupon", 0,
                    "imgs", new ArrayList<>());
        });
        api.put("getupdateflag", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : ids(r.str("BookIds"))) {
                Book b = c.book(id);
                if (b != null) {
                    list.add(map("id", b.id, "chapterCount", b.chapters.size(), "lastUpdateTime", b.updated,
                            "chapterUpdateTime", b.updated));
                }
            }
            return map("infos", list);
        });
        legacy.put("getchaptersbylastupdatetime", r -> {
            Book b = book(r);
            long since = Long.parseLong(r.str("LastUpdateTime").isEmpty() ? "0" : r.str("LastUpdateTime"));
            return c.time(b.updated) > since ? b.chapters.stream().map(c::chapterInfo).collect(Collectors.toList())
                    : new ArrayList<>();
        });
        api.put("getchapterpreview", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : ids(r.str("ids"))) {
                Chapter ch = c.chapter(id);
                if (ch != null) {
                    list.add(map("id", ch.id, "content", ch.text.substring(0, Math.min(60, ch.text.length()))));
                }
            }
            return map("prcs", list);
        });
    }

    // ---- search ----

    private void search() {
        api.put("getbooksbykeywords", r -> {
            String key = r.str("Key", "keyword", "KeyWords");
            c.countSearch(key);
            List<Book> hits = c.search(key);
            int pi = pi(r), ps = ps(r, 20);
            List<Book> related = hits.isEmpty() ? new ArrayList<>() : c.related(hits.get(0));
            related.removeAll(hits);
            Map<String, Object> m = map("books", c.infos(Catalog.page(hits, pi, ps)), "releateBooks", c.infos(related),
                    "isEnd", Catalog.isEnd(hits, pi, ps));
            m.put("tags", c.tags.stream().filter(t -> t.name.contains(key)).map(t -> c.idName(t.id, t.name))
                    .collect(Collectors.toList()));
            for (Catalog.Author a : c.authors) {
                if (a.author.equals(key.trim())) {
                    m.put("author", map("author", a.author, "intro", a.intro, "icon", a.icon));
                }
            }
            return m;
        });
        api.put("getsearchlenovo", r -> {
            String k = r.str("keyword").trim();
            return map("books", c.books.stream().filter(b -> !k.isEmpty() && b.title.startsWith(k)).map(b -> b.title)
                            .collect(Collectors.toList()),
                    "authors", c.authors.stream().filter(a -> !k.isEmpty() && a.author.startsWith(k))
                            .map(a -> c.idName(a.author, a.author)).collect(Collectors.toList()),
                    "category", c.categories.stream().filter(n -> !k.isEmpty() && n.name.startsWith(k))
                            .map(n -> c.idName(n.id, n.name)).collect(Collectors.toList()),
                    "tag", c.tags.stream().filter(n -> !k.isEmpty() && n.name.startsWith(k))
                            .map(n -> c.idName(n.id, n.name)).collect(Collectors.toList()));
        });
        H hot = r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String w : c.hotWords(8)) {
                list.add(map("title", w, "index", list.size(), "land", map("landType", "search", "param1", w)));
            }
            return map("searchHotWords", list);
        };
        api.put("getsearchhotwords", hot);
        api.put("getrecommendhotwords", hot);
        api.put("getsearchdefaultwords", r -> map("items", c.byScore(c.ofBigTag(r.str("bigTagType"))).stream()
                .map(b -> map("bookId", b.id, "title", b.title)).collect(Collectors.toList())));
        api.put("getsearchdefaultbooks", r -> bookPage(r, c.byScore(c.books)));
        api.put("getsearchrecommendbooks", r -> {
            List<Book> hits = c.search(r.str("keyWord"));
            return map("books", c.infos(hits.isEmpty() ? c.byScore(c.books) : c.related(hits.get(0))));
        });
        api.put("getsearchtags", r -> map("tags", c.tags.stream().map(t -> c.idName(t.id, t.name)).collect(Collectors.toList())));
        api.put("gettags", api.get("getsearchtags")); // series browser's tag row
    }

    // ---- comments ----

    private void comments() {
        H page = r -> {
            List<Catalog.Comment> list;
            if (r.str("BookId").isEmpty()) {
                synchronized (c.comments) {
                    list = c.comments.stream().filter(x -> x.rank >= 5)
                            .sorted((a, b) -> b.date.compareTo(a.date)).collect(Collectors.toList());
                }
            } else {
                list = c.commentsOf(r.str("BookId"));
            }
            return commentPage(r, list);
        };
        api.put("getbookcommentlist", page);
        // The signed-in user's own comments, newest first; replies aren't stored here, so none come back.
        api.put("getusercomment", r -> {
            List<Catalog.Comment> list;
            synchronized (c.comments) {
                list = c.comments.stream().filter(x -> !r.user().isEmpty() && r.user().equals(x.userId))
                        .sorted((a, b) -> b.date.compareTo(a.date)).collect(Collectors.toList());
            }
            return commentPage(r, list);
        });
        // The user's replies to book comments, newest first, each in the comment shape of "my replies": intro the
        // reply, content the comment replied to, rank its praises, reply its replies.
        api.put("getuserreply", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            replies.forEach((key, rs) -> rs.stream().filter(x -> key.startsWith("comment:") && !r.user().isEmpty()
                    && ((Map<?, ?>) x.get("user")).get("id").equals(r.user())).forEach(x -> {
                        Catalog.Comment cm = commentOf(key.substring(8));
                        Book b = cm == null ? null : c.book(cm.bookId);
                        if (b != null) {
                            list.add(map("commentId", cm.id, "intro", x.get("content"), "content", cm.content,
                                    "rank", praisers(key).size(), "reply", rs.size(), "date", x.get("date"), "user", x.get("user"), "book", c.info(b)));
                        }
                    }));
            list.sort((a, b) -> String.valueOf(b.get("date")).compareTo(String.valueOf(a.get("date"))));
            int pi = pi(r), ps = ps(r, 20);
            return map("isEnd", Catalog.isEnd(list, pi, ps), "replies", Catalog.page(list, pi, ps));
        });
        // Chapter discussions: posted ones come back newest first for their chapter.
        api.put("creatediscuss", r -> {
            String uid = r.user(), text = r.str("Content").trim();
            if (uid.isEmpty() || c.chapter(r.str("ChapterId")) == null || text.isEmpty()) {
                throw new Refuse(text.isEmpty() ? "内容不能为空" : "章节不存在");
            }
            synchronized (discussions) {
                discussions.add(0, map("id", discussions.size() + 1, "chapterId", r.str("ChapterId"), "content", text,
                        "user", userOf(uid), "replyNum", 0, "pariseNum", 0, "createDate", Backend.now()));
            }
            return null;
        });
        api.put("getchapterdiscusss", r -> {
            List<Map<String, Object>> list;
            synchronized (discussions) {
                list = discussions.stream().filter(d -> d.get("chapterId").equals(r.str("ChapterId"))).collect(Collectors.toList());
            }
            int pi = pi(r), ps = ps(r, 20);
            return map("isEnd", Catalog.isEnd(list, pi, ps), "hotDiscusss", new ArrayList<>(), "discusss", Catalog.page(list, pi, ps));
        });
        // A chapter discussion with its replies, oldest first; a reply to a reply names that reply's author as floorUser.
        api.put("getchapterdiscussreply", r -> {
            Map<String, Object> d = discussion(r.str("Id", "DiscussId"));
            List<Map<String, Object>> list;
            synchronized (discussions) {
                list = new ArrayList<>(discussReplies.getOrDefault(String.valueOf(d.get("id")), List.of()));
            }
            int pi = pi(r), ps = ps(r, 20);
            return map("discuss", new LinkedHashMap<>(d), "replys", Catalog.page(list, pi, ps), "praises", praisers("discuss:" + d.get("id")),
                    "isEnd", Catalog.isEnd(list, pi, ps));
        });
        api.put("creatediscussreply", r -> {
            Map<String, Object> d = discussion(r.str("DiscussId"));
            String uid = r.user(), text = r.str("Content").trim();
            if (uid.isEmpty() || text.isEmpty()) {
                throw new Refuse("内容不能为空");
            }
            synchronized (discussions) {
                List<Map<String, Object>> list = discussReplies.computeIfAbsent(String.valueOf(d.get("id")), k -> new ArrayList<>());
                Object floor = list.stream().filter(x -> x.get("id").equals(r.str("ReplyId"))).map(x -> x.get("user")).findFirst().orElse(null);
                list.add(map("id", d.get("id") + "-" + (list.size() + 1), "content", text, "date", Backend.now(), "floorUser", floor,
                        "user", userOf(uid)));
                d.put("replyNum", list.size());
            }
            notice(String.valueOf(((Map<?, ?>) d.get("user")).get("id")), uid, " 回复了你的章节评论", text, "1", String.valueOf(d.get("id")));
            return null;
        });
        api.put("praisediscuss", r -> {
            Map<String, Object> d = discussion(r.str("DiscussId"));
            praise("discuss:" + d.get("id"), r.user());
            synchronized (discussions) {
                d.put("pariseNum", praisers("discuss:" + d.get("id")).size());
            }
            notice(String.valueOf(((Map<?, ?>) d.get("user")).get("id")), r.user(), " 赞了你的章节评论", String.valueOf(d.get("content")),
                    "1", String.valueOf(d.get("id")));
            return null;
        });
        // The reader's comment bubble: each asked chapter's number of discussions.
        api.put("getchapterdiscusscount", r -> {
            List<Map<String, Object>> dics = new ArrayList<>();
            for (String id : ids(r.str("Ids"))) {
                synchronized (discussions) {
                    dics.add(map("id", id, "num", discussions.stream().filter(d -> d.get("chapterId").equals(id)).count()));
                }
            }
            return map("dics", dics);
        });
        api.put("getgoodcommentlist", page);
        // The community feed: readers' book comments as posts, newest first; type 0 (essence) only the 5-star ones.
        api.put("pageallposts", r -> {
            List<Catalog.Comment> list;
            synchronized (c.comments) {
                list = c.comments.stream().filter(x -> r.num(1, "type") != 0 || x.rank >= 5)
                        .sorted((a, b) -> b.date.compareTo(a.date)).collect(Collectors.toList());
            }
            int pi = pi(r), ps = ps(r, 20);
            return map("isEnd", Catalog.isEnd(list, pi, ps), "posts", Catalog.page(list, pi, ps).stream().map(x -> map("id", x.id,
                    "userId", x.userId, "userName", x.nick, "icon", "", "title", x.content, "addTime", x.date, "imgs", new ArrayList<>(),
                    "land", map("landType", "7", "param1", x.bookId, "paramCount", 1))).collect(Collectors.toList()));
        });
        // The community home's top area (community.json), its pictures as URLs of this server.
        api.put("index", r -> {
            com.google.gson.JsonObject top = c.community.deepCopy();
            for (String k : top.keySet()) {
                for (com.google.gson.JsonElement e : top.get(k).isJsonArray() ? top.getAsJsonArray(k) : new com.google.gson.JsonArray()) {
                    if (e.getAsJsonObject().has("img")) {
                        e.getAsJsonObject().addProperty("img", r.base + "www.reader.example" + e.getAsJsonObject().get("img").getAsString());
                    }
                }
            }
            return top;
        });
        // The user's notices not yet fetched with the message list.
        api.put("userunreadmsgcount", r -> map("count", notices.getOrDefault(r.user(), List.of()).size() - noticesRead.getOrDefault(r.user(), 0)));
        api.put("addcomment", r -> {
            Book b = book(r);
            String text = r.str("Intro", "Content").trim();
            if (text.isEmpty()) {
                throw new Refuse("评论内容不能为空");
            }
            Catalog.Comment x = new Catalog.Comment();
            x.bookId = b.id;
            x.userId = r.user();
            x.nick = x.userId.isEmpty() ? "游客" : (String) userOf(x.userId).get("nick");
            x.content = text;
            x.rank = Math.max(1, Math.min(5, r.num(5, "Point")));
            x.date = Backend.now();
            synchronized (c.comments) {
                x.id = "c" + (c.comments.size() + 1);
                c.comments.add(x);
            }
            return map("id", x.id);
        });
    }

    // ---- the seek-book area's posts, replies to posts and book comments, praises, and the notices they make ----

    /** Seek-book posts, newest first; replies by what they answer ("post:<id>", "comment:<id>"), oldest first;
     *  the users who praised each post, comment or discussion ("discuss:<id>"); each user's notices, newest first,
     *  and how many of them the user has fetched. */
    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> replies = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, java.util.Set<String>> praises = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> notices = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Integer> noticesRead = new java.util.concurrent.ConcurrentHashMap<>();

    /** A user as what it posts names it: its profile, the one map, so a nick saved later shows there too. */
    private Map<String, Object> userOf(String uid) {
        try {
            return profile(uid);
        } catch (Refuse unknown) {
            return map("id", uid, "nick", uid.length() > 6 ? "游客" + uid.substring(1, 7) : uid, "icon", "", "intro", "");
        }
    }

    private Catalog.Comment commentOf(String id) {
        synchronized (c.comments) {
            return c.comments.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        }
    }

    private Map<String, Object> postOf(String id) throws Refuse {
        synchronized (posts) {
            return posts.stream().filter(p -> p.get("postId").equals(id)).findFirst().orElseThrow(() -> new Refuse("帖子不存在"));
        }
    }

    /** A book comment as the app reads it: its stars in ranking (out of 10), its praises in rank. */
    private Map<String, Object> comment(Catalog.Comment x) {
        Map<String, Object> m = c.comment(x);
        m.put("rank", praisers("comment:" + x.id).size());
        return m;
    }

    /** The seconds a user read, all hours of the day together. */
    private long secondsRead(String uid) {
        return java.util.Arrays.stream(hourRead.getOrDefault(uid, new long[24])).sum();
    }

    private List<Map<String, Object>> praisers(String key) {
        return praises.getOrDefault(key, java.util.Set.of()).stream().map(this::userOf).collect(Collectors.toList());
    }

    /** A praise counts once per user. */
    private void praise(String key, String uid) throws Refuse {
        if (uid.isEmpty() || !praises.computeIfAbsent(key, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(uid)) {
            throw new Refuse(uid.isEmpty() ? "请先登录" : "已经赞过了");
        }
    }

    /** Stores a reply to key; a reply to a reply (ReplyId) names that reply's author as floorUser. */
    private Map<String, Object> reply(String key, String id, Req r) throws Refuse {
        String uid = r.user(), text = r.str("Intro").trim();
        if (uid.isEmpty() || text.isEmpty()) {
            throw new Refuse("回复不能为空");
        }
        List<Map<String, Object>> list = replies.computeIfAbsent(key, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        synchronized (list) {
            Object floor = list.stream().filter(x -> x.get("id").equals(r.str("ReplyId"))).map(x -> x.get("user")).findFirst().orElse(null);
            Map<String, Object> m = map("id", id + "-" + (list.size() + 1), "replyId", id + "-" + (list.size() + 1), "content", text,
                    "intro", text, "date", Backend.now(), "addTime", Backend.now(), "user", userOf(uid), "floorUser", floor);
            list.add(m);
            return m;
        }
    }

    /** A notice to owner of what from did (none of the owner's own doing); it opens (landing 22) the book comment
     *  (type "0"), the chapter discussion ("1") or the seek post ("2"). */
    private void notice(String owner, String from, String what, String text, String type, String id) {
        if (owner == null || owner.isEmpty() || owner.equals(from)) {
            return;
        }
        List<Map<String, Object>> mine = notices.computeIfAbsent(owner, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        mine.add(0, map("id", owner + "-n" + (mine.size() + 1), "title", userOf(from).get("nick") + what, "content", text,
                "img", "", "dateTime", Backend.now(), "land", map("landType", "22", "param1", type, "param2", id, "paramCount", 2)));
    }

    private Map<String, Object> post(Map<String, Object> p) {
        Map<String, Object> m = new LinkedHashMap<>(p);
        m.put("replyCount", replies.getOrDefault("post:" + p.get("postId"), List.of()).size());
        m.put("praiseCount", praises.getOrDefault("post:" + p.get("postId"), java.util.Set.of()).size());
        return m;
    }

    private void forum() {
        api.put("addpost", r -> {
            String uid = r.user(), text = r.str("Intro").trim();
            if (uid.isEmpty() || text.isEmpty()) {
                throw new Refuse("描述不能为空。");
            }
            synchronized (posts) {
                posts.add(0, map("postId", "p" + (posts.size() + 1), "intro", text, "imgUrl", "", "addTime", Backend.now(), "user", userOf(uid)));
            }
            return null;
        });
        // OrderType 0 newest first, 1 (hot) by replies and praises.
        api.put("getbookpost", r -> {
            List<Map<String, Object>> list;
            synchronized (posts) {
                list = posts.stream().map(this::post).collect(Collectors.toList());
            }
            if (r.num(0, "OrderType") == 1) {
                list.sort((a, b) -> (int) b.get("replyCount") + (int) b.get("praiseCount") - (int) a.get("replyCount") - (int) a.get("praiseCount"));
            }
            int pi = pi(r), ps = ps(r, 20);
            return map("isEnd", Catalog.isEnd(list, pi, ps), "posts", Catalog.page(list, pi, ps));
        });
        api.put("getpostreply", r -> {
            Map<String, Object> p = post(postOf(r.str("PostId")));
            List<Map<String, Object>> list = replies.getOrDefault("post:" + p.get("postId"), List.of());
            int pi = pi(r), ps = ps(r, 20);
            return map("isEnd", Catalog.isEnd(list, pi, ps), "post", p, "replies", Catalog.page(list, pi, ps),
                    "praiseUsers", praisers("post:" + p.get("postId")));
        });
        api.put("addpostreply", r -> {
            Map<String, Object> p = postOf(r.str("PostId"));
            Map<String, Object> x = reply("post:" + p.get("postId"), (String) p.get("postId"), r);
            notice((String) ((Map<?, ?>) p.get("user")).get("id"), r.user(), " 回复了你的书荒求助", (String) x.get("content"), "2", (String) p.get("postId"));
            return null;
        });
        legacy.put("praisepost", r -> {
            Map<String, Object> p = postOf(r.str("PostId"));
            praise("post:" + p.get("postId"), r.user());
            notice((String) ((Map<?, ?>) p.get("user")).get("id"), r.user(), " 赞了你的书荒求助", (String) p.get("intro"), "2", (String) p.get("postId"));
            return null;
        });
        // A book comment with its replies; its detail reads the stars from ranking (halved) and the praises from rank.
        api.put("getbookcommentreplylist", r -> {
            Catalog.Comment x = commentOf(r.str("CommentId"));
            if (x == null) {
                throw new Refuse("评论不存在");
            }
            List<Map<String, Object>> list = replies.getOrDefault("comment:" + x.id, List.of());
            Map<String, Object> m = comment(x);
            m.put("reply", list.size());
            if (c.book(x.bookId) != null) {
                m.put("book", c.info(c.book(x.bookId)));
            }
            int pi = pi(r), ps = ps(r, 20);
            return map("comment", m, "replys", Catalog.page(list, pi, ps), "praises", praisers("comment:" + x.id),
                    "isEnd", Catalog.isEnd(list, pi, ps));
        });
        api.put("addcommentreply", r -> {
            Catalog.Comment x = commentOf(r.str("CommentId"));
            if (x == null) {
                throw new Refuse("评论不存在");
            }
            notice(x.userId, r.user(), " 回复了你的书评", (String) reply("comment:" + x.id, x.id, r).get("content"), "0", x.id);
            return null;
        });
        legacy.put("praisecomment", r -> {
            Catalog.Comment x = commentOf(r.str("CommentId"));
            if (x == null) {
                throw new Refuse("评论不存在");
            }
            praise("comment:" + x.id, r.user());
            notice(x.userId, r.user(), " 赞了你的书评", x.content, "0", x.id);
            return null;
        });
    }

    // ---- cloud shelf: reading progress per user ----

    private void shelf() {
        api.put("synccloudbooks", r -> {
            String uid = r.user();
            if (uid.isEmpty()) {
                throw new Refuse("请先登录");
            }
            List<Map<String, Object>> records = Backend.GSON.fromJson(r.str("BookData"),
                    new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {}.getType());
            Map<String, Map<String, Object>> mine = c.progress.computeIfAbsent(uid, k -> new java.util.concurrent.ConcurrentHashMap<>());
            if (records != null) {
                for (Map<String, Object> rec : records) {
                    Object id = rec.get("bookid");
                    Map<String, Object> old = id == null ? null : mine.get(String.valueOf(id));
                    if (id != null && (old == null || String.valueOf(rec.get("lastReadDate"))
                            .compareTo(String.valueOf(old.get("lastReadDate"))) >= 0)) {
                        rec.put("userId", uid);
                        mine.put(String.valueOf(id), rec);
                    }
                }
            }
            return null;
        });
        H list = r -> {
            Map<String, Map<String, Object>> mine = c.progress.get(r.str("userid", "userID", "userId"));
            List<Map<String, Object>> out = mine == null ? new ArrayList<>() : new ArrayList<>(mine.values());
            String key = r.str("keywords");
            out.removeIf(rec -> {
                Book b = c.book(String.valueOf(rec.get("bookid")));
                // The cloud shelf (CloudShelfSyncTask) sends one of its categories' id as the keyword.
                return !key.isEmpty() && (b == null || !b.title.contains(key) && !b.categoryId.equals(key));
            });
            out.sort((a, b) -> String.valueOf(b.get("lastReadDate")).compareTo(String.valueOf(a.get("lastReadDate"))));
            return out;
        };
        legacy.put("getprogressbookbyuserid", list);
        legacy.put("getprogrossbooksbykeywords", list);
        // The shelf banner (LoadShelfBannerTask) promotes the most recently updated book, landing on
        // its detail; the other operate-ad positions stay empty.
        api.put("loadoperateads", r -> {
            if (!r.str("AdPosition").equals("BookShelfBannerAd")) {
                return map();
            }
            Book b = c.byUpdate(c.books).get(0);
            return map("operateAds", List.of(map("id", "shelf-" + b.id + "-" + b.updated, "name", "新书上架《" + b.title + "》",
                    "img", r.base + "www.reader.example" + c.cover(b), "land", map("landType", "7", "param1", b.id, "paramCount", 1))));
        });
        // The cloud shelf's categories: the user's cloud books counted by their book category.
        api.put("getcategory", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String id : c.progress.getOrDefault(r.user(), Map.of()).keySet()) {
                Book b = c.book(id);
                if (b != null) {
                    counts.merge(b.categoryId, 1, Integer::sum);
                }
            }
            List<Map<String, Object>> items = new ArrayList<>();
            counts.forEach((cat, n) -> items.add(map("count", n, "category", map("id", Integer.parseInt(cat),
                    "name", c.category(cat) == null ? "" : c.category(cat).name))));
            return map("count", counts.values().stream().mapToInt(Integer::intValue).sum(), "items", items);
        });
        legacy.put("deletebookprogressbyid", r -> {
            Map<String, Map<String, Object>> mine = c.progress.get(r.str("userID"));
            if (mine != null) {
                mine.remove(r.str("bookID"));
            }
            return new String[0];
        });
    }

    // ---- daily sign-in: one a day per user, this week's days read back ----

    private final List<Map<String, Object>> discussions = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> discussReplies = new HashMap<>();

    private Map<String, Object> discussion(String id) throws Refuse {
        synchronized (discussions) {
            return discussions.stream().filter(d -> String.valueOf(d.get("id")).equals(id)).findFirst()
                    .orElseThrow(() -> new Refuse("章节评论不存在"));
        }
    }
    private final Map<String, java.util.Set<String>> signed = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, java.util.Set<String>> welfareSigned = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, List<String>> userCats = new java.util.concurrent.ConcurrentHashMap<>();

    private void signIn() {
        legacy.put("findsigndetails", r -> {
            String uid = r.user(), today = java.time.LocalDate.now().toString();
            if (uid.isEmpty()) {
                throw new Refuse("请先登录");
            }
            java.util.Set<String> days = signed.getOrDefault(uid, java.util.Set.of());
            return map("hasSignLuckDraw", false, "signToday", days.contains(today), "todayDate", today, "signDetails",
                    days.stream().sorted().map(d -> map("userID", uid, "signDate", d, "goldNum", 10)).collect(Collectors.toList()));
        });
        legacy.put("sign", r -> {
            String uid = r.user();
            if (uid.isEmpty()) {
                throw new Refuse("请先登录");
            }
            if (!signed.computeIfAbsent(uid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet())
                    .add(java.time.LocalDate.now().toString())) {
                throw new Refuse("今日已签到");
            }
            return map("bean", 10, "coupon", 0, "endDate", 0);
        });
        // The newer welfare centre (UserApi) keeps its own sign-in days; its task rows are those of
        // beans.json, the invite code row (welfare 1) only until the user has entered a code.
        api.put("loadwelfares", r -> {
            List<com.google.gson.JsonElement> rows = new ArrayList<>();
            c.beans.getAsJsonArray("tasks").forEach(t -> {
                if (t.getAsJsonObject().get("welfare").getAsInt() != 1 || !masters.containsKey(r.user())) {
                    rows.add(t);
                }
            });
            return map("isSign", welfareSigned.getOrDefault(r.user(), java.util.Set.of())
                    .contains(java.time.LocalDate.now().toString()), "welfares", rows);
        });
        api.put("usersign", r -> {
            if (r.user().isEmpty() || !welfareSigned.computeIfAbsent(r.user(), k -> java.util.concurrent.ConcurrentHashMap.newKeySet())
                    .add(java.time.LocalDate.now().toString())) {
                throw new Refuse("今日已签到");
            }
            return map("gold", 10);
        });
        // The VIP plans on offer (days, bonus beans, price, list price); buying one stays unpaid.
        api.put("getviplevel", r -> map("vipLevelItems", List.of(
                map("levelId", "vip30", "levelName", "VIP 30天", "dayNum", 30, "goldNum", 1200, "newPrice", 12, "oldPrice", 50),
                map("levelId", "vip90", "levelName", "VIP 90天", "dayNum", 90, "goldNum", 2500, "newPrice", 25, "oldPrice", 150),
                map("levelId", "vip360", "levelName", "VIP 360天", "dayNum", 360, "goldNum", 9800, "newPrice", 88, "oldPrice", 588))));
        // Reading-preference categories a user picked, and the books of those categories.
        legacy.put("findusercategories", r -> userCats.getOrDefault(r.user(), List.of()));
        legacy.put("saveusercategory", r -> {
            userCats.put(r.user(), ids(r.str("CategoryIds")));
            return new Raw(Backend.GSON.toJson(map("isSuccess", true)));
        });
        legacy.put("findusercategorybooks", r -> c.legacyBooks(c.byScore(c.books.stream()
                .filter(b -> userCats.getOrDefault(r.user(), List.of()).contains(b.categoryId)).collect(Collectors.toList()))));
        // /u/main/GetMessageList: the user's notices (replies to and praises of what the user posted), newest
        // first, from then on read; /c/main/GetMessageList, notices to every reader, has none.
        api.put("getmessagelist", r -> {
            if (!r.pathHas("u/main")) {
                return map("msgs", new ArrayList<>());
            }
            List<Map<String, Object>> mine = notices.getOrDefault(r.str("UserID"), List.of());
            noticesRead.put(r.str("UserID"), mine.size());
            return map("msgs", mine);
        });
        // Repairing a missed day of this week (before today, not signed) costs repair gold, one day
        // of the missed ones waived (the app prices n missed days at n-1 and repairs them oldest
        // first): the last one left is free; no account here has gold, so any other is refused.
        legacy.put("repairsign", r -> {
            String uid = r.user();
            java.time.LocalDate today = java.time.LocalDate.now();
            java.util.Set<String> days = signed.computeIfAbsent(uid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
            synchronized (days) {
                List<String> missed = new ArrayList<>();
                for (java.time.LocalDate d = today.with(java.time.DayOfWeek.MONDAY); d.isBefore(today); d = d.plusDays(1)) {
                    if (!days.contains(d.toString())) {
                        missed.add(d.toString());
                    }
                }
                if (uid.isEmpty() || !missed.contains(r.str("RepairDate"))) {
                    throw new Refuse("该日不能补签");
                }
                if (missed.size() > 1) {
                    throw new Refuse("金币不足", 1003);
                }
                days.add(r.str("RepairDate"));
            }
            return map("bean", 10, "coupon", 0, "endDate", 0);
        });
    }

    // ---- gold beans, reading-time exchange and vouchers (rules and texts in beans.json) ----

    /** Seconds read (AddReadTime) and exchanges made, per user and week; vouchers and bean records got, per user. */
    private final Map<String, Integer> weekRead = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Integer> weekExchanges = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> vouchers = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> beanRecords = new java.util.concurrent.ConcurrentHashMap<>();

    private static String week(String uid) {
        return uid + "|" + java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY);
    }

    private int rule(String name) {
        return c.beans.getAsJsonObject("readTime").get(name).getAsInt();
    }

    /** A path of the data as a URL of this server. */
    private static String abs(Req r, String path) {
        return path.matches("https?://.*") ? path : r.base + path;
    }

    /** Exchanges the user can make now: whole units of this week's unspent reading, within the weekly limit. */
    private int exchangeable(String uid) {
        int done = weekExchanges.getOrDefault(week(uid), 0);
        int left = weekRead.getOrDefault(week(uid), 0) - done * rule("seconds");
        return Math.max(0, Math.min(left / rule("seconds"), rule("weekly") - done));
    }

    private static String day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
    }

    private void beans() {
        api.put("addreadtime", r -> {
            List<Map<String, Object>> items = Backend.GSON.fromJson(r.str("items"),
                    new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {}.getType());
            int sum = 0;
            for (Map<String, Object> item : items == null ? List.<Map<String, Object>>of() : items) {
                sum += ((Number) item.getOrDefault("readTime", 0)).intValue();
                String start = String.valueOf(item.get("startTime"));
                if (!r.user().isEmpty() && start.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:.*")) {
                    hourRead.computeIfAbsent(r.user(), k -> new long[24])[Integer.parseInt(start.substring(11, 13))]
                            += ((Number) item.getOrDefault("readTime", 0)).intValue();
                }
            }
            if (!r.user().isEmpty()) {
                weekRead.merge(week(r.user()), sum, Integer::sum);
            }
            return null;
        });
        api.put("getweekreadtimes", r -> {
            String uid = r.user();
            int read = weekRead.getOrDefault(week(uid), 0), done = weekExchanges.getOrDefault(week(uid), 0), n = exchangeable(uid);
            boolean top = done >= rule("weekly");
            return map("readTimes", read, "canExchangeCoupon", n * rule("coupon"), "canExchangeBean", n * rule("bean"),
                    "hasExchangedCoupon", done * rule("coupon"), "hasExchangedBean", done * rule("bean"), "isTopLimit", top,
                    "needReadTimes", top ? 0 : Math.max(0, (done + 1) * rule("seconds") - read));
        });
        api.put("timeexchangecoupon", r -> {
            String uid = r.user();
            int n, done;
            synchronized (weekExchanges) {
                n = exchangeable(uid);
                done = weekExchanges.getOrDefault(week(uid), 0);
                if (n == 0) {
                    throw new Refuse(done >= rule("weekly") ? "本周兑换次数已达上限" : "阅读时长不足");
                }
                weekExchanges.put(week(uid), done + n);
            }
            java.time.LocalDate end = java.time.LocalDate.now().plusDays(rule("validDays"));
            List<Map<String, Object>> mine = vouchers.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
            mine.add(map("id", uid + "-" + mine.size(), "userId", uid, "coupon", n * rule("coupon"), "source", "阅读时长兑换",
                    "endDate", end.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(),
                    "addTime", System.currentTimeMillis()));
            beanRecords.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                    .add(map("name", "阅读时长兑换", "num", n * rule("bean"), "type", 0, "createDate", Backend.now()));
            return map("coupon", n * rule("coupon"), "bean", n * rule("bean"), "endDate", end.toString(),
                    "exchangedCoupon", (done + n) * rule("coupon"));
        });
        // /u/main/GetBalance, the wallet: no coins (nothing is bought), the usable vouchers (as findCouponList's status 1), no VIP.
        // api/User/GetBalance: the bean records of the last 7 days, newest first: sign-ins (10 a day) and exchanges.
        api.put("getbalance", r -> {
            if (r.pathHas("u/main")) {
                return map("coin", 0, "coupon", vouchers.getOrDefault(r.user(), List.of()).stream().filter(v -> usable((Long) v.get("endDate")))
                        .mapToInt(v -> (Integer) v.get("coupon")).sum(), "isVip", false);
            }
            String uid = r.user(), since = java.time.LocalDate.now().minusDays(6).toString();
            List<Map<String, Object>> list = new ArrayList<>(beanRecords.getOrDefault(uid, List.of()));
            signed.getOrDefault(uid, java.util.Set.of())
                    .forEach(d -> list.add(map("name", "每日签到", "num", 10, "type", 0, "createDate", d)));
            welfareSigned.getOrDefault(uid, java.util.Set.of())
                    .forEach(d -> list.add(map("name", "福利签到", "num", 10, "type", 0, "createDate", d)));
            list.removeIf(x -> String.valueOf(x.get("createDate")).compareTo(since) < 0);
            list.sort((a, b) -> String.valueOf(b.get("createDate")).compareTo(String.valueOf(a.get("createDate"))));
            int pi = pi(r), ps = ps(r, 20);
            return map("isEnd", Catalog.isEnd(list, pi, ps), "pageSum", (list.size() + ps - 1) / ps, "infos", Catalog.page(list, pi, ps));
        });
        api.put("getbeanwelfares", r -> {
            List<com.google.gson.JsonObject> list = new ArrayList<>();
            for (com.google.gson.JsonElement e : c.beans.getAsJsonArray("welfares")) {
                com.google.gson.JsonObject w = e.getAsJsonObject().deepCopy();
                if (r.str("welfare").isEmpty() || r.str("welfare").equals(w.get("welfare").getAsString())) {
                    if (!w.get("shareUrl").getAsString().isEmpty()) {
                        w.addProperty("shareUrl", abs(r, w.get("shareUrl").getAsString() + "?uid=" + r.user()));
                    }
                    list.add(w);
                }
            }
            return map("welfares", list, "nowTime", Backend.now());
        });
        api.put("getsharecopywriting", r -> {
            com.google.gson.JsonObject e = c.beans.getAsJsonObject("copywriting").getAsJsonObject(r.str("type"));
            if (e == null) {
                return map("copywriting", new ArrayList<>());
            }
            e = e.deepCopy();
            e.addProperty("url", abs(r, e.get("url").getAsString() + "?uid=" + r.user()));
            e.addProperty("description", e.get("description").getAsString() + " #邀请码" + inviteCode(r.user()) + "#");
            return map("copywriting", List.of(e));
        });
        api.put("getbannerinfo", r -> {
            com.google.gson.JsonObject b = c.beans.getAsJsonObject("invite").deepCopy();
            b.addProperty("img", abs(r, "www.reader.example" + b.get("img").getAsString()));
            b.getAsJsonObject("land").addProperty("param1", abs(r, b.getAsJsonObject("land").get("param1").getAsString() + "?uid=" + r.user()));
            return b;
        });
        // Vouchers by end date (each date's sum; status 1 usable, 2 over: none is used, nothing is paid), and one date's vouchers.
        legacy.put("findcouponlist", r -> {
            Map<Long, Map<String, Object>> byDate = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
            for (Map<String, Object> v : vouchers.getOrDefault(r.user(), List.of())) {
                Map<String, Object> g = byDate.computeIfAbsent((Long) v.get("endDate"), k -> map("coupon", 0, "endDate", k,
                        "addTime", v.get("addTime"), "status", usable(k) ? 1 : 2));
                g.put("coupon", (Integer) g.get("coupon") + (Integer) v.get("coupon"));
            }
            return new ArrayList<>(byDate.values());
        });
        legacy.put("findcouponitemlist", r -> vouchers.getOrDefault(r.user(), List.of()).stream()
                .filter(v -> r.str("Date").startsWith(day((Long) v.get("endDate")))).collect(Collectors.toList()));
    }

    // ---- www.reader.example (/Api/..., /WebApi/...) ----

    private void legacyCalls() {
        legacy.put("getallrank", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] k : Catalog.RANKS) {
                List<Book> books = c.rank(k[0]);
                list.add(map("ID", k[0], "RankName", k[1], "Description", k[2], "Type", "1", "IsServices", "1",
                        "ImageUrl", books.isEmpty() ? "" : c.cover(books.get(0)),
                        "titlelist", books.stream().limit(3).map(b -> b.title).collect(Collectors.toList())));
            }
            return list;
        });
        legacy.put("getbooksbyrankid", r -> c.legacyBooks(Catalog.page(c.rank(r.str("rankID")), pi(r), 20)));
        legacy.put("getbooksbytagid", r -> {
            Named t = c.tag(r.str("tagID"));
            return c.legacyBooks(Catalog.page(t == null ? new ArrayList<>() : c.byScore(c.books.stream()
                    .filter(b -> b.tagIds.contains(t.id)).collect(Collectors.toList())), pi(r), 20));
        });
        legacy.put("getbooksbykeywords", r -> {
            String type = r.str("type");
            String key = type.startsWith("K") ? type.substring(1) : type;
            c.countSearch(key);
            return c.legacyBooks(Catalog.page(c.search(key), pi(r), 20));
        });
        legacy.put("getbooksbybookauthor", r -> c.legacyBooks(Catalog.page(c.byScore(c.books.stream()
                .filter(b -> b.author.equals(r.str("bookAuthor"))).collect(Collectors.toList())), pi(r), 20)));
        legacy.put("getbooks", r -> c.legacyBooks(Catalog.page(c.byUpdate(c.books), pi(r), 20)));
        legacy.put("gettags", r -> {
            String id = r.str("ID");
            Book b = c.book(id);
            List<Named> list = c.tags.stream().filter(t -> id.isEmpty()
                    || (b != null ? b.tagIds.contains(t.id) : c.books.stream()
                    .anyMatch(x -> x.categoryId.equals(id) && x.tagIds.contains(t.id)))).collect(Collectors.toList());
            return list.stream().map(t -> map("tagID", t.id, "tagName", t.name, "Num",
                    (int) c.books.stream().filter(x -> x.tagIds.contains(t.id)).count())).collect(Collectors.toList());
        });
        legacy.put("findbycategoryid", r -> c.tags.stream()
                .filter(t -> c.books.stream().anyMatch(b -> b.categoryId.equals(r.str("categoryId")) && b.tagIds.contains(t.id)))
                .map(t -> map("id", t.id, "tagName", t.name, "num",
                        (int) c.books.stream().filter(x -> x.tagIds.contains(t.id)).count()))
                .collect(Collectors.toList()));
        legacy.put("hotkeys", r -> new Raw(String.join(":::", c.hotWords(8))));
        legacy.put("getcomments", r -> c.commentsOf(r.str("bookID")).stream().limit(Math.max(1, r.num(10, "topnum")))
                .map(x -> map("bookID", x.bookId, "BookRating", x.rank, "BookComments", x.content,
                        "BookCommentsByUserID", x.nick, "BookCommentsDate", x.date)).collect(Collectors.toList()));
    }

    // ---- tipping a book (no tip is ever paid here, so no book has tippers or a rank) ----
    // ---- and newcomer welfare (the first 7 days from the day this server first saw the user) ----

    private static final Object[][] GIFTS = {{"g1", "鲜花", 100}, {"g2", "咖啡", 200}, {"g3", "蛋糕", 500}, {"g4", "皇冠", 1000}};
    /** Welfare tasks: id, name, reward. Only the welcome gift is ready at once; the others need a bound phone,
     *  a followed account, a recharge or reading time, which this replacement never records. */
    private static final String[][] WELFARES = {{"1", "新人见面礼", "50金豆"}, {"2", "绑定手机", "3天VIP"},
            {"3", "关注公众号", "100金豆"}, {"4", "首次充值", "代金券+100"}, {"5", "累计阅读", "1天全场免费"}};
    private final Map<String, String> firstSeen = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, java.util.Set<Integer>> welfareTaken = new java.util.concurrent.ConcurrentHashMap<>();

    private void tipsAndWelfare() {
        api.put("getbookawardinfo", r -> {
            book(r);
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (Object[] g : GIFTS) {
                gifts.add(map("id", g[0], "name", g[1], "icon", "", "coinNum", g[2]));
            }
            return map("ranking", 0, "awardCoinTotal", 0, "awardUserTotal", 0, "awardUserIcons", new ArrayList<>(),
                    "gifts", r.str("onlyUserTotal").equals("true") ? null : gifts);
        });
        api.put("getwelfare", r -> {
            String uid = r.user(), now = Backend.now();
            if (uid.isEmpty()) {
                throw new Refuse("请先登录");
            }
            String since = firstSeen.computeIfAbsent(uid, k -> now);
            boolean over = java.time.LocalDate.parse(since.substring(0, 10)).plusDays(7).atStartOfDay()
                    .isBefore(java.time.LocalDateTime.parse(now.replace(' ', 'T')));
            java.util.Set<Integer> taken = welfareTaken.getOrDefault(uid, java.util.Set.of());
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] w : WELFARES) {
                int id = Integer.parseInt(w[0]);
                list.add(map("welfare", id, "name", w[1], "rewardDetails", w[2], "icon", "", "userCreateDate", since,
                        "nowTime", now, "status", taken.contains(id) ? 2 : over ? -1 : id == 1 ? 1 : 0));
            }
            return map("userCreateDate", since, "nowTime", now, "welfares", list);
        });
        // Claim answers: status 1 claimed, 2 not claimable (task not done), 3 claimed before.
        H take = r -> {
            String uid = r.user();
            int id = r.pathHas("TakeFirstGift") ? 1 : r.pathHas("TakeFirstRecharge") ? 4 : 5;
            if (uid.isEmpty() || id != 1) {
                return map("status", 2);
            }
            boolean first = welfareTaken.computeIfAbsent(uid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(id);
            return first ? map("status", 1, "reward", 1, "num", 0, "beanNum", 50) : map("status", 3);
        };
        api.put("takefirstgift", take);
        api.put("takefirstrecharge", take);
        api.put("takereadtimes", take);
        api.put("getwelfarecards", r -> map("tags", List.of(c.group("newcomer", "新人必读", c.byScore(c.books)))));
    }

    // ---- favourites: books (type 1) and book lists (type 2) a user collected ----

    private final Map<String, java.util.Set<String>> favourites = new java.util.concurrent.ConcurrentHashMap<>();

    private java.util.Set<String> favouritesOf(String uid, int type) {
        return favourites.computeIfAbsent(uid + "|" + type, k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
    }

    /** The books a user collected, the latest first. */
    private List<Book> collected(String uid) {
        List<Book> list;
        synchronized (favouritesOf(uid, 1)) {
            list = favouritesOf(uid, 1).stream().map(c::book).filter(b -> b != null).collect(Collectors.toList());
        }
        java.util.Collections.reverse(list);
        return list;
    }

    private void favourites() {
        // optType 1 collects, 2 removes.
        api.put("addorremovemyfavourite", r -> {
            String id = r.str("id");
            int type = r.num(1, "type");
            if (r.user().isEmpty() || (type == 2 ? seriesOf(id) == null : c.book(id) == null)) {
                throw new Refuse(r.user().isEmpty() ? "请先登录" : "内容不存在");
            }
            if (r.num(1, "optType") == 1) {
                favouritesOf(r.user(), type).add(id);
            } else {
                favouritesOf(r.user(), type).remove(id);
            }
            return null;
        });
        api.put("getcollectedbook", r -> bookPage(r, collected(r.user())));
        // The account's collected books (UserBookType 1), 20 a page.
        legacy.put("getmybooks", r -> {
            String uid = r.str("BookStore_uID");
            return c.legacyBooks(r.num(1, "UserBookType") == 1 ? Catalog.page(collected(uid), r.num(1, "pageNumber"), 20) : List.of());
        });
        // The "more" list of a book's tail recommendation: the books of a tag (id or name).
        api.put("getmorebooks", api.get("getbooksbybooktag"));
    }

    // ---- invites: a user's invite code, entering another user's code once (beans.json "apprentice"),
    // and the day's share reward (beans.json "share") ----

    /** Who entered whose invite code: apprentice id to master id. */
    private final Map<String, String> masters = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, java.util.Set<String>> shared = new java.util.concurrent.ConcurrentHashMap<>();

    /** A user's invite code: 16 letters and digits, "yq" and 14 of md5("invite-" + id). */
    static String inviteCode(String uid) {
        return "yq" + Catalog.md5("invite-" + uid).substring(0, 14);
    }

    /** Users this server knows: guests, phone accounts and the authors of the comments. */
    private boolean known(String uid) {
        synchronized (c.comments) {
            return c.guests.containsValue(uid) || uid.startsWith("p") && phones.containsKey(uid.substring(1))
                    || c.comments.stream().anyMatch(x -> uid.equals(x.userId));
        }
    }

    private Map<String, Object> beanReward(String uid, String name, int bean) {
        beanRecords.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(map("name", name, "num", bean, "type", 0, "createDate", Backend.now()));
        return map("bean", bean, "gold", bean);
    }

    /** Enters another user's invite code (once a user): null with the beans recorded, or why it is refused. */
    private String apprentice(Req r) {
        String uid = r.user(), code = r.str("code");
        List<String> users;
        synchronized (c.comments) {
            users = new ArrayList<>(c.guests.values());
            c.comments.forEach(x -> users.add(x.userId));
        }
        synchronized (phones) {
            phones.keySet().forEach(tel -> users.add("p" + tel));
        }
        String master = users.stream().filter(u -> inviteCode(u).equals(code)).findFirst().orElse(null);
        String why = uid.isEmpty() ? "请先登录" : master == null ? "邀请码无效" : master.equals(uid) ? "不能填写自己的邀请码"
                : masters.putIfAbsent(uid, master) != null ? "已填写过邀请码" : null;
        if (why == null) {
            beanReward(uid, "填写邀请码", c.beans.getAsJsonObject("apprentice").get("bean").getAsInt());
        }
        return why;
    }

    private void invites() {
        // Status 200 with the beans got; any other status with the reason. The welfare centre's
        // code dialog (BindMaster) answers in its own shape.
        api.put("apprentice", r -> {
            String why = apprentice(r);
            return map("bean", why == null ? c.beans.getAsJsonObject("apprentice").get("bean").getAsInt() : 0,
                    "data", map("status", why == null ? 200 : 201, "message", why == null ? "领取成功" : why, "time", Backend.now()));
        });
        api.put("bindmaster", r -> {
            String why = apprentice(r);
            return map("money", 0, "result", map("status", why == null ? 200 : 201, "message", why == null ? "领取成功" : why,
                    "time", Backend.now()));
        });
        // The first share of a day earns the share reward; later ones nothing.
        H share = r -> {
            String uid = r.user();
            if (uid.isEmpty()) {
                throw new Refuse("请先登录");
            }
            com.google.gson.JsonObject rule = c.beans.getAsJsonObject("share");
            if (!shared.computeIfAbsent(uid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(java.time.LocalDate.now().toString())) {
                return map("bean", 0, "gold", 0, "coupon", 0);
            }
            Map<String, Object> got = beanReward(uid, "分享好书", rule.get("bean").getAsInt());
            got.put("coupon", rule.get("coupon").getAsInt());
            return got;
        };
        api.put("usershare", share);
        legacy.put("tasksuccess", share);
    }

    // ---- public profiles: nickname, gender, intro and avatar as the user set them; reading time by hour ----

    private final Map<String, Map<String, Object>> profiles = new java.util.concurrent.ConcurrentHashMap<>();
    /** Seconds read per user and hour of the day (AddReadTime). */
    private final Map<String, long[]> hourRead = new java.util.concurrent.ConcurrentHashMap<>();

    private Map<String, Object> profile(String uid) throws Refuse {
        if (!known(uid)) {
            throw new Refuse("用户不存在");
        }
        return profiles.computeIfAbsent(uid, k -> {
            String nick;
            synchronized (c.comments) {
                nick = c.comments.stream().filter(x -> uid.equals(x.userId)).map(x -> x.nick).findFirst()
                        .orElse(uid.startsWith("p") ? "读者" + uid.substring(uid.length() - 4) : "游客" + uid.substring(1, 7));
            }
            return new java.util.concurrent.ConcurrentHashMap<>(map("id", uid, "nick", nick, "gender", "1", "intro", "", "icon", ""));
        });
    }

    /** The praises that a user's comments, seek posts and chapter discussions got. */
    private int praisesOf(String uid) {
        List<String> keys = new ArrayList<>();
        synchronized (c.comments) {
            c.comments.stream().filter(x -> uid.equals(x.userId)).forEach(x -> keys.add("comment:" + x.id));
        }
        synchronized (posts) {
            posts.stream().filter(p -> uid.equals(((Map<?, ?>) p.get("user")).get("id"))).forEach(p -> keys.add("post:" + p.get("postId")));
        }
        synchronized (discussions) {
            discussions.stream().filter(d -> uid.equals(((Map<?, ?>) d.get("user")).get("id"))).forEach(d -> keys.add("discuss:" + d.get("id")));
        }
        return keys.stream().mapToInt(k -> praises.getOrDefault(k, java.util.Set.of()).size()).sum();
    }

    private void profiles() {
        // A user's public page: the profile, the books with synced progress, the comments posted, the books collected.
        api.put("getuserhomepage", r -> {
            String id = r.str("Id", "userId");
            Map<String, Object> p = profile(id);
            Map<String, Map<String, Object>> read = c.progress.getOrDefault(id, new HashMap<>());
            List<Book> books = read.keySet().stream().map(c::book).filter(b -> b != null).collect(Collectors.toList());
            List<Map<String, Object>> mine;
            synchronized (c.comments) {
                mine = c.comments.stream().filter(x -> id.equals(x.userId)).map(this::comment).collect(Collectors.toList());
            }
            long seconds = secondsRead(id);
            return map("user", map("id", id, "nick", p.get("nick"), "icon", p.get("icon"), "intro", p.get("intro")),
                    "readBooks", books.size(), "readTimes", seconds, "praises", praisesOf(id), "isvip", false,
                    "books", c.infos(books), "comments", mine, "storeBooks", c.infos(collected(id)));
        });
        legacy.put("userdetail", r -> {
            Map<String, Object> p = profile(r.str("userId"));
            return map("isVip", false, "UserIconURL", p.get("icon"), "NickName", p.get("nick"), "Gender", p.get("gender"),
                    "Intro", p.get("intro"));
        });
        // An avatar sent (the form's file part "userIconFile") becomes a new icon of this server.
        legacy.put("updateuserdetail", r -> {
            String uid = r.user();
            Map<String, Object> p = profile(uid);
            String nick = r.str("NickName").trim();
            if (nick.isEmpty()) {
                throw new Refuse("昵称不能为空");
            }
            p.put("nick", nick);
            synchronized (c.comments) { // the user's one name on what it posted before
                c.comments.stream().filter(x -> uid.equals(x.userId)).forEach(x -> x.nick = nick);
            }
            synchronized (series) {
                series.stream().filter(s -> uid.equals(s.get("userId"))).forEach(s -> s.put("nick", nick));
            }
            p.put("gender", r.str("Gender"));
            p.put("intro", r.str("Intro"));
            if (new String(r.body, StandardCharsets.ISO_8859_1).contains("name=\"userIconFile\"")) {
                p.put("icon", r.base + "www.reader.example/covers/u-" + uid + "-" + System.currentTimeMillis() + ".png");
            }
            return null;
        });
        // A user's comments, a page of them, each named by its book's title (the profile's comment list).
        api.put("getuserdynamics", r -> {
            String id = r.str("Id");
            profile(id);
            List<Catalog.Comment> mine;
            synchronized (c.comments) {
                mine = c.comments.stream().filter(x -> id.equals(x.userId)).collect(Collectors.toList());
            }
            int pi = pi(r), ps = ps(r, 50);
            return map("isEnd", Catalog.isEnd(mine, pi, ps),
                    "trans", Catalog.page(mine, pi, ps).stream().map(this::comment).collect(Collectors.toList()));
        });
        // Another user's shelf: the books whose progress the user synced, the last read first.
        api.put("getbookprogresslist", r -> {
            List<Map<String, Object>> read = new ArrayList<>(c.progress.getOrDefault(r.str("OtherUserId"), Map.of()).values());
            read.sort((a, b) -> String.valueOf(b.get("lastReadDate")).compareTo(String.valueOf(a.get("lastReadDate"))));
            return bookPage(r, read.stream().map(x -> c.book(String.valueOf(x.get("bookid")))).filter(b -> b != null)
                    .collect(Collectors.toList()));
        });
        // The categories of the books the user read, the most read first.
        legacy.put("finduserfavoritecategories", r -> c.progress.getOrDefault(r.str("UserId"), Map.of()).keySet().stream()
                .map(c::book).filter(b -> b != null && c.category(b.categoryId) != null)
                .collect(Collectors.groupingBy(b -> c.category(b.categoryId), LinkedHashMap::new, Collectors.counting()))
                .entrySet().stream().sorted(Map.Entry.<Named, Long>comparingByValue().reversed())
                .map(e -> map("id", e.getKey().id, "categoryName", e.getKey().name, "newCategoryName", e.getKey().name))
                .collect(Collectors.toList()));
        // Books read, minutes read, the share of reading users who read less, and the days with synced progress.
        legacy.put("finduserexperience", r -> {
            String uid = r.str("UserId");
            profile(uid);
            Map<String, Map<String, Object>> read = c.progress.getOrDefault(uid, Map.of());
            long seconds = secondsRead(uid);
            long less = hourRead.values().stream().filter(h -> java.util.Arrays.stream(h).sum() < seconds).count();
            long days = read.values().stream().map(x -> String.valueOf(x.get("lastReadDate")))
                    .filter(d -> d.length() >= 10).map(d -> d.substring(0, 10)).distinct().count();
            return map("readedBookCount", read.size(), "readTimes", seconds / 60,
                    "rankRatio", hourRead.isEmpty() ? 0 : less * 100 / hourRead.size(), "days", days);
        });
        // The day in six slots of four hours, each with the seconds read in it.
        legacy.put("finduserreadtimes", r -> {
            profile(r.str("UserId"));
            long[] hours = hourRead.getOrDefault(r.str("UserId"), new long[24]);
            List<Map<String, Object>> slots = new ArrayList<>();
            for (int h = 0; h < 24; h += 4) {
                slots.add(map("startHour", h, "endHour", h + 4, "readTime", hours[h] + hours[h + 1] + hours[h + 2] + hours[h + 3]));
            }
            return slots;
        });
    }

    // ---- books a user uploaded (UploadBookTask): kept per user by their file's md5 ----

    private final Map<String, Map<String, Map<String, Object>>> uploaded = new java.util.concurrent.ConcurrentHashMap<>();

    private List<Map<String, Object>> uploadsOf(String uid) {
        List<Map<String, Object>> list = new ArrayList<>(uploaded.getOrDefault(uid, Map.of()).values());
        list.sort((a, b) -> String.valueOf(b.get("date")).compareTo(String.valueOf(a.get("date"))));
        return list;
    }

    private void uploads() {
        // Status 0 stored; an upload without its file, title or user is refused (status 1).
        api.put("useruploadbook", r -> {
            String uid = r.user(), md5 = r.str("md5"), title = r.str("bookTitle");
            if (uid.isEmpty() || md5.isEmpty() || title.isEmpty() || !new String(r.body, StandardCharsets.ISO_8859_1).contains("name=\"file\"")) {
                return map("bookId", r.str("bookId"), "status", 1);
            }
            uploaded.computeIfAbsent(uid, k -> new java.util.concurrent.ConcurrentHashMap<>()).put(md5, map("id", r.str("bookId"),
                    "title", title, "author", r.str("bookAuthor"), "intro", r.str("bookDesc"), "md5", md5, "format", 3,
                    "img", "/covers/" + md5 + ".png", "date", Backend.now()));
            return map("bookId", r.str("bookId"), "status", 0);
        });
        api.put("getuploadbook", r -> {
            List<Map<String, Object>> list = uploadsOf(r.user());
            list.removeIf(b -> !r.str("keyword").isEmpty() && !String.valueOf(b.get("title")).contains(r.str("keyword")));
            int pi = pi(r), ps = ps(r, 20);
            return map("isEnd", Catalog.isEnd(list, pi, ps), "bookCount", list.size(), "books", Catalog.page(list, pi, ps));
        });
        legacy.put("getmd5byuserid", r -> uploadsOf(r.user()).stream()
                .map(b -> map("bookID", b.get("id"), "MD5HasCode", b.get("md5"), "bookTitle", b.get("title"))).collect(Collectors.toList()));
    }

    // ---- the sign page's task centre (/c/api/Sign/GetSignDetail): on page 1 three fixed entrances
    // (vouchers, book lists, today's reading) and today's activity (the invite banner of beans.json);
    // on every page, 20 a page, the "more" cards: every book by score, each opening its detail ----

    private static final String[][] SIGN_ENTRANCES = {{"19", "代金券", "我的代金券"}, {"24", "书单", "精选书单"},
            {"28", "今日阅读", "每天一本好书"}};

    private void signDetail() {
        api.put("getsigndetail", r -> {
            int pi = pi(r), ps = ps(r, 20);
            List<Book> books = c.byScore(c.books);
            Map<String, Object> page = map("isEnd", Catalog.isEnd(books, pi, ps), "pageSum", (books.size() + ps - 1) / ps,
                    "moreWonderfulCards", Catalog.page(books, pi, ps).stream().map(b -> map("title", b.title, "description",
                            b.intro, "img", c.cover(b), "land", map("landType", "7", "param1", b.id, "paramCount", 1)))
                            .collect(Collectors.toList()));
            if (pi == 1) {
                List<Map<String, Object>> fixed = new ArrayList<>();
                for (String[] e : SIGN_ENTRANCES) {
                    fixed.add(map("title", e[1], "description", e[2], "icon", "/covers/entrance" + e[0] + ".png",
                            "img", "/covers/entrance" + e[0] + "b.png", "land", map("landType", e[0], "paramCount", 0)));
                }
                com.google.gson.JsonObject invite = c.beans.getAsJsonObject("invite").deepCopy();
                invite.getAsJsonObject("land").addProperty("param1", abs(r, invite.getAsJsonObject("land").get("param1").getAsString() + "?uid=" + r.user()));
                page.put("fixedCards", fixed);
                page.put("todayActivityCards", List.of(invite));
            }
            return page;
        });
    }

    // ---- files ----

    /** A plain cover for a book (or author icon): a colour computed from its name. */
    private Raw cover(String name) throws Exception {
        int h = name.hashCode();
        Color color = Color.getHSBColor((h & 0xff) / 255f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                img.setRGB(x, y, (y > 110 && y < 118) ? 0xffffff : color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw(out.toByteArray(), "image/png");
    }

    /**
     * An H5 comic's web pages: "<chapterId>.html" shows the chapter's lines as numbered panels,
     * "<bookId>.js" is the script the app injects (it reports the page in view to the app's "comic"
     * bridge and turns to a page on setCurrentPage), "<bookId>" lists the chapters.
     */
    private Raw comic(String name) {
        String html = "text/html; charset=utf-8";
        Chapter ch = c.chapter(name.replaceAll("\\.html$", ""));
        if (name.endsWith(".html") && ch != null) {
            StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(esc(ch.name)).append("</title></head><body><h1>").append(esc(ch.name)).append("</h1>");
            for (String line : ch.text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    sb.append("<div class=\"panel\" style=\"min-height:90vh\">").append(esc(line.trim())).append("</div>");
                }
            }
            sb.append("<p><a href=\"javascript:comic.loadPreChapter()\">上一话</a> <a href=\"javascript:comic.loadNextChapter()\">下一话</a></p>");
            return new Raw(sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), html);
        }
        Book b = c.book(name.replaceAll("\\.js$", ""));
        if (b == null) {
            return new Raw(new byte[0], html);
        }
        if (name.endsWith(".js")) {
            return new Raw(("(function(){var ps=document.querySelectorAll('.panel'),n=ps.length;"
                    + "function cur(){for(var i=n-1;i>0;i--){if(ps[i].getBoundingClientRect().top<=innerHeight/2)return i+1;}return 1;}"
                    + "window.setCurrentPage=function(p){if(p>=1&&p<=n)ps[p-1].scrollIntoView();comic.cartoonReadProgress(cur(),n);};"
                    + "window.addEventListener('scroll',function(){comic.cartoonReadProgress(cur(),n);});"
                    + "document.body.addEventListener('click',function(){comic.showCartoonToolBar();});"
                    + "comic.cartoonReadProgress(cur(),n);})();").getBytes(StandardCharsets.UTF_8), "application/javascript; charset=utf-8");
        }
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(b.title))
                .append("</title></head><body><h1>").append(esc(b.title)).append("</h1>");
        for (Chapter x : b.chapters) {
            sb.append("<p><a href=\"").append(x.id).append(".html\">").append(esc(x.name)).append("</a></p>");
        }
        return new Raw(sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), html);
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A whole book as one text file: every chapter's title and text. */
    private Raw bookFile(Book b) {
        StringBuilder sb = new StringBuilder();
        for (Chapter ch : b.chapters) {
            sb.append(ch.name).append("\n\n").append(ch.text).append("\n\n");
        }
        return new Raw(sb.toString().getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    // ---- book lists (series) made by users, the recommendation flow and the daily cards ----

    /** The series of series.json and those made while the server runs. */
    private final List<Map<String, Object>> series = new ArrayList<>();

    private Map<String, Object> seriesOf(String id) {
        synchronized (series) {
            return series.stream().filter(s -> s.get("id").equals(id)).findFirst().orElse(null);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Book> seriesBooks(Map<String, Object> s) {
        return ((List<String>) s.get("bookIds")).stream().map(c::book).filter(b -> b != null).collect(Collectors.toList());
    }

    /** A series' tippers by user id, each with the gold given in all. */
    private static Map<String, Map<String, Object>> tippers(Map<String, Object> s) {
        Map<String, Map<String, Object>> byUser = new LinkedHashMap<>();
        for (Map<String, Object> tip : tips(s)) {
            Map<String, Object> u = byUser.computeIfAbsent(String.valueOf(tip.get("userId")),
                    k -> map("id", k, "name", tip.get("nick"), "icon", "", "intro", "", "num", 0));
            u.put("num", (int) u.get("num") + ((Number) tip.get("gold")).intValue());
        }
        return byUser;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tips(Map<String, Object> s) {
        return (List<Map<String, Object>>) s.getOrDefault("tips", List.of());
    }

    private void bookLists() {
        series.addAll(c.series);
        legacy.put("createbookseries", r -> {
            String uid = r.user(), name = r.str("seriesName").trim();
            List<String> bookIds = new ArrayList<>();
            List<Map<String, Object>> info = r.str("bookInfo").isEmpty() ? null : Backend.GSON.fromJson(r.str("bookInfo"),
                    new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {}.getType());
            for (Map<String, Object> m : info == null ? new ArrayList<Map<String, Object>>() : info) {
                if (c.book(String.valueOf(m.get("bookID"))) != null) {
                    bookIds.add(String.valueOf(m.get("bookID")));
                }
            }
            if (uid.isEmpty() || name.isEmpty() || bookIds.isEmpty()) {
                throw new Refuse(uid.isEmpty() ? "请先登录" : name.isEmpty() ? "书单名不能为空" : "书单里没有书");
            }
            synchronized (series) {
                String id = "s" + (series.size() + 1);
                series.add(map("id", id, "name", name, "desc", r.str("seriesDesc"), "userId", uid, "nick", userOf(uid).get("nick"),
                        "bookIds", bookIds, "createDate", Backend.now()));
                return id;
            }
        });
        // /c/main/GetBookSeries: one series with its books; /u/main/GetBookSeries: a user's own
        // lists, the made ones (SourceType 2); collected ones aren't kept here.
        api.put("getbookseries", r -> {
            if (r.pathHas("u/main")) {
                List<Map<String, Object>> mine;
                synchronized (series) {
                    mine = series.stream().filter(s -> r.num(0, "SourceType") == 2 && s.get("userId").equals(r.str("UserId")))
                            .collect(Collectors.toList());
                }
                java.util.Collections.reverse(mine);
                int pi = pi(r), ps = ps(r, 20);
                return map("isEnd", Catalog.isEnd(mine, pi, ps), "pageSum", (mine.size() + ps - 1) / ps, "seriess",
                        Catalog.page(mine, pi, ps).stream().map(s -> map("id", s.get("id"), "name", s.get("name"),
                                "desc", s.get("desc"), "num", "0", "createDate", s.get("createDate"), "isMyPublish", true,
                                "urls", seriesBooks(s).stream().map(c::cover).collect(Collectors.toList())))
                                .collect(Collectors.toList()));
            }
            Map<String, Object> s = seriesOf(r.str("ID"));
            if (s == null) {
                throw new Refuse("书单不存在");
            }
            String uid = (String) s.get("userId");
            return map("summary", map("name", s.get("name"), "desc", s.get("desc"), "img", "", "createDate", s.get("createDate"),
                    "userID", uid, "nickName", s.get("nick"), "icon", "", "num", 0),
                    "items", c.infos(seriesBooks(s)));
        });
        // The public lists of a tag (TagId; every list for none): the lists with a book of that tag, newest first;
        // Order (SourceType in /c/main) 2 by their tippers (popularity and collections aren't kept here).
        api.put("getserieslist", r -> {
            Named t = c.tag(r.str("TagId"));
            List<Map<String, Object>> list;
            synchronized (series) {
                list = series.stream().filter(s -> t == null || seriesBooks(s).stream().anyMatch(b -> b.tagIds.contains(t.id)))
                        .sorted((a, b) -> String.valueOf(b.get("createDate")).compareTo(String.valueOf(a.get("createDate"))))
                        .collect(Collectors.toList());
            }
            int order = r.num(0, "Order", "SourceType"), pi = pi(r), ps = ps(r, 20);
            if (order == 2) {
                list.sort((a, b) -> tippers(b).size() - tippers(a).size());
            }
            return map("isEnd", Catalog.isEnd(list, pi, ps), "pageSum", (list.size() + ps - 1) / ps, "seriess",
                    Catalog.page(list, pi, ps).stream().map(s -> map("id", s.get("id"), "name", s.get("name"), "desc", s.get("desc"),
                            "userName", s.get("nick"), "num", String.valueOf(order == 2 ? tippers(s).size() : 0),
                            "tag", t == null ? "" : t.name, "createDate", s.get("createDate"),
                            "urls", seriesBooks(s).stream().map(c::cover).collect(Collectors.toList())))
                            .collect(Collectors.toList()));
        });
        // A series' tipping ranking: its tippers by the gold they gave, most first; a tip is a payment, so it stays unpaid.
        api.put("getexcetionalseries", r -> {
            Map<String, Object> s = seriesOf(r.str("ID"));
            if (s == null) {
                throw new Refuse("书单不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>(tippers(s).values());
            list.sort((a, b) -> (int) b.get("num") - (int) a.get("num"));
            int pi = pi(r), ps = ps(r, 40);
            return map("num", list.stream().mapToInt(x -> (int) x.get("num")).sum(), "count", list.size(),
                    "isEnd", Catalog.isEnd(list, pi, ps), "exs", Catalog.page(list, pi, ps));
        });
        // A series' books (seriesID), 20 a page; none for an unknown series.
        legacy.put("getbooksbyseriesid", r -> {
            Map<String, Object> s = seriesOf(r.str("seriesID"));
            return c.legacyBooks(s == null ? List.of() : Catalog.page(seriesBooks(s), pi(r), 20));
        });
        legacy.put("exceptionalseries", r -> {
            throw new Refuse("暂不支持支付", 1003);
        });
        // The recommendation flow of a reader group (TagId Man/Woman): its books by score, each
        // opening the book's detail.
        api.put("loadforeigntaginfos", r -> {
            List<Book> list = c.byScore(c.ofBigTag(r.str("TagId")));
            int pi = pi(r), ps = ps(r, 20);
            return map("isEnd", Catalog.isEnd(list, pi, ps), "pageSum", (list.size() + ps - 1) / ps, "books",
                    Catalog.page(list, pi, ps).stream().map(b -> {
                        Named n = c.category(b.categoryId);
                        return map("bookId", b.id, "layout", 1, "bookTitle", b.title, "bookIntro", b.intro,
                                "categoryName", n == null ? "" : n.name, "tagName", String.join(" ", c.tagNames(b)),
                                "imgs", List.of(c.cover(b)), "land", map("landType", "7", "param1", b.id, "paramCount", 1));
                    }).collect(Collectors.toList()));
        });
        // The daily cards: one batch of every book by score (no earlier days' batches are kept);
        // the readers are the users who synced progress of the book.
        api.put("getrecbooksbydate", r -> map("isEnd", true, "lastDate", "", "books", c.byScore(c.books).stream().map(b -> {
            Named n = c.category(b.categoryId);
            return map("bookId", b.id, "title", b.title, "bookName", b.title, "bookAuthor", b.author, "bookCover", c.cover(b),
                    "recommendTxt", b.intro, "bookScore", b.score, "tags", c.tagNames(b),
                    "categories", n == null ? List.of() : List.of(n.name),
                    "readPeopleCount", c.progress.values().stream().filter(m -> m.containsKey(b.id)).count());
        }).collect(Collectors.toList())));
    }

    // ---- reader notes, kept per user (UserNotesUploadTask, "my notes") ----

    private final Map<String, Map<String, Map<String, Object>>> notes = new java.util.concurrent.ConcurrentHashMap<>();

    private Map<String, Map<String, Object>> notesOf(Req r) {
        return notes.computeIfAbsent(r.user(), k -> new java.util.concurrent.ConcurrentHashMap<>());
    }

    private void notes() {
        legacy.put("updateusernoteprogress", r -> {
            if (r.user().isEmpty()) {
                throw new Refuse("请先登录");
            }
            List<Map<String, Object>> sent = Backend.GSON.fromJson(r.str("jsonData"),
                    new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {}.getType());
            for (Map<String, Object> n : sent == null ? new ArrayList<Map<String, Object>>() : sent) {
                // chapter index -1 marks a note deleted on the device
                if (n.get("chapterIndex") instanceof Number && ((Number) n.get("chapterIndex")).intValue() < 0) {
                    notesOf(r).remove(String.valueOf(n.get("rawID")));
                } else {
                    notesOf(r).put(String.valueOf(n.get("rawID")), n);
                }
            }
            return new String[0];
        });
        legacy.put("getusernotebookidforuserid", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            notesOf(r).values().forEach(n -> counts.merge(String.valueOf(n.get("bookID")), 1, Integer::sum));
            return counts.entrySet().stream().map(e -> map("bookID", e.getKey(), "num", String.valueOf(e.getValue())))
                    .collect(Collectors.toList());
        });
        legacy.put("getusernoteprogressbybookid", r -> notesOf(r).values().stream()
                .filter(n -> r.str("bookID").equals(String.valueOf(n.get("bookID")))).collect(Collectors.toList()));
    }

    /** A page of comments, each with its book's info, as the comment lists read them. */
    private Map<String, Object> commentPage(Req r, List<Catalog.Comment> list) {
        int pi = pi(r), ps = ps(r, 20);
        return map("isEnd", Catalog.isEnd(list, pi, ps), "comments", Catalog.page(list, pi, ps).stream().map(x -> {
            Map<String, Object> m = comment(x);
            Book b = c.book(x.bookId);
            if (b != null) {
                m.put("book", c.info(b));
            }
            m.put("reply", replies.getOrDefault("comment:" + x.id, List.of()).size());
            return m;
        }).collect(Collectors.toList()));
    }
}
