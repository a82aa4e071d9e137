// Stand-in for the app's backend: not the real service. The catalogue of the replacement server:
// books, categories, tags, authors, chapters and comments read from stubs/server/data, the state
// the app builds up while it runs (guest users, searches, added comments), and the shapes the app
// reads them in.
package stubs.server;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

class Catalog {

    /** The reader groups: type, name, the app's group id and the library's channel name. */
    static final String[][] BIG_TAGS = {{"Man", "男生", "1", "男频"}, {"Woman", "女生", "2", "女频"}, {"Publish", "出版", "22", "出版"}};

    static class Book {
        String id, title, author, categoryId, intro, updated;
        List<String> tagIds = new ArrayList<>();
        int writingStatus, freeChapters;
        /** The app's format code (app.stats.BookInfo.convertFormat): 4 online text, 5 an H5 comic read in a web view. */
        int format = 4;
        double score;
        transient List<Chapter> chapters = new ArrayList<>();
    }

    static class Chapter {
        String id, bookId, name, text;
        int order, coin;
    }

    static class Named {
        String id, name, bigTagType;
    }

    static class Author {
        String author, intro, icon;
    }

    /** The newest release of the app (app.json). */
    static class Release {
        /** minVersion: the oldest version still supported; an older app must update (type 1). */
        String version, minVersion;
        int type;
        List<String> intro;
    }

    static class Comment {
        String id, bookId, userId, nick, content, date;
        int rank;
    }

    final List<Book> books;
    final List<Named> categories, tags;
    final List<Author> authors;
    final List<Comment> comments;
    final Release release;
    /** Gold-bean welfares, share copy, invite banner and the read-time exchange rule (beans.json). */
    final com.google.gson.JsonObject beans;
    /** Readers' book lists (series) with the tips they got (series.json); the community home's top area (community.json). */
    final List<Map<String, Object>> series;
    final com.google.gson.JsonObject community;
    /** The app's own ad slots, its house ad and its launch screen (ads.json). */
    final com.google.gson.JsonObject ads;
    /** The data folder, whose apk/ files are served as they are. */
    final File dir;
    /** Guest users by device id, and how often each keyword was searched. */
    final Map<String, String> guests = new ConcurrentHashMap<>();
    final Map<String, Integer> searches = new ConcurrentHashMap<>();
    /** Reading progress synced by each user: book id to its last progress record. */
    final Map<String, Map<String, Map<String, Object>>> progress = new ConcurrentHashMap<>();

    Catalog(File dir) throws Exception {
        books = read(dir, "books.json", new TypeToken<List<Book>>() {});
        categories = read(dir, "categories.json", new TypeToken<List<Named>>() {});
        tags = read(dir, "tags.json", new TypeToken<List<Named>>() {});
        authors = read(dir, "authors.json", new TypeToken<List<Author>>() {});
        comments = new ArrayList<>(read(dir, "comments.json", new TypeToken<List<Comment>>() {}));
        release = read(dir, "app.json", new TypeToken<Release>() {});
        beans = read(dir, "beans.json", new TypeToken<com.google.gson.JsonObject>() {});
        series = read(dir, "series.json", new TypeToken<List<Map<String, Object>>>() {});
        community = read(dir, "community.json", new TypeToken<com.google.gson.JsonObject>() {});
        ads = read(dir, "ads.json", new TypeToken<com.google.gson.JsonObject>() {});
        this.dir = dir;
        for (Book b : books) {
            File[] files = new File(dir, "chapters/" + b.id).listFiles((d, n) -> n.endsWith(".txt"));
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            for (File f : files) {
                String all = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                int nl = all.indexOf('\n');
                Chapter c = new Chapter();
                c.bookId = b.id;
                c.order = b.chapters.size() + 1;
                c.id = b.id + String.format("%03d", c.order);
                c.name = all.substring(0, nl).trim();
                c.text = all.substring(nl + 1).trim();
                c.coin = b.freeChapters > 0 && c.order > b.freeChapters ? 20 : 0;
                b.chapters.add(c);
            }
        }
    }

    private static <T> T read(File dir, String name, TypeToken<T> type) throws Exception {
        String json = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return Backend.GSON.fromJson(json, type.getType());
    }

    // ---- look-ups ----

    Book book(String id) {
        for (Book b : books) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    Chapter chapter(String id) {
        for (Book b : books) {
            for (Chapter c : b.chapters) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    Named category(String id) {
        return find(categories, id);
    }

    Named tag(String idOrName) {
        Named n = find(tags, idOrName);
        if (n == null) {
            for (Named t : tags) {
                if (t.name.equals(idOrName)) {
                    return t;
                }
            }
        }
        return n;
    }

    private static Named find(List<Named> list, String id) {
        for (Named n : list) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    String bigTagType(Book b) {
        Named c = category(b.categoryId);
        return c == null ? "" : c.bigTagType;
    }

    int words(Book b) {
        return b.chapters.stream().mapToInt(c -> c.text.length()).sum();
    }

    long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    List<String> tagNames(Book b) {
        List<String> names = new ArrayList<>();
        for (String id : b.tagIds) {
            Named t = tag(id);
            if (t != null) {
                names.add(t.name);
            }
        }
        return names;
    }

    List<Comment> commentsOf(String bookId) {
        synchronized (comments) {
            return comments.stream().filter(c -> c.bookId.equals(bookId))
                    .sorted(Comparator.comparing((Comment c) -> c.date).reversed()).collect(Collectors.toList());
        }
    }

    /** The guest user of this device: the same id every time the same device signs in. */
    String guestId(String deviceId, boolean[] isNew) {
        String key = deviceId == null || deviceId.isEmpty() ? "anonymous" : deviceId;
        isNew[0] = !guests.containsKey(key);
        return guests.computeIfAbsent(key, k -> "g" + md5(k).substring(0, 10));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- queries ----

    /** Books of one reader group (Man/Woman/Publish); all books when the group is unknown. */
    List<Book> ofBigTag(String bigTagType) {
        List<Book> list = books.stream().filter(b -> bigTagType(b).equalsIgnoreCase(bigTagType)).collect(Collectors.toList());
        return list.isEmpty() ? new ArrayList<>(books) : list;
    }

    List<Book> byScore(List<Book> list) {
        return list.stream().sorted(Comparator.comparingDouble((Book b) -> b.score).reversed()).collect(Collectors.toList());
    }

    List<Book> byUpdate(List<Book> list) {
        return list.stream().sorted(Comparator.comparing((Book b) -> b.updated).reversed()).collect(Collectors.toList());
    }

    /** Ranks: hot (score), new (last update), finished (finished books by score). */
    static final String[][] RANKS = {{"1", "热门榜", "评分最高的作品"}, {"2", "新书榜", "最近更新的作品"}, {"3", "完本榜", "已完结的好书"}};

    List<Book> rank(String id) {
        switch (id) {
            case "2":
                return byUpdate(books);
            case "3":
                return byScore(books.stream().filter(b -> b.writingStatus == 102).collect(Collectors.toList()));
            default:
                return byScore(books);
        }
    }

    /**
     * Books matching a keyword, best first: title, then author, then tag, then intro.
     */
    List<Book> search(String key) {
        String k = key.trim().toLowerCase();
        if (k.isEmpty()) {
            return new ArrayList<>();
        }
        Map<Book, Integer> hits = new LinkedHashMap<>();
        for (Book b : books) {
            int s = b.title.toLowerCase().contains(k) ? 4 : b.author.toLowerCase().contains(k) ? 3
                    : tagNames(b).stream().anyMatch(t -> t.contains(k)) ? 2 : b.intro.toLowerCase().contains(k) ? 1 : 0;
            if (s > 0) {
                hits.put(b, s);
            }
        }
        return hits.entrySet().stream()
                .sorted(Comparator.comparing((Map.Entry<Book, Integer> e) -> e.getValue()).reversed()
                        .thenComparing(e -> -e.getKey().score))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    void countSearch(String key) {
        if (!key.trim().isEmpty()) {
            searches.merge(key.trim(), 1, Integer::sum);
        }
    }

    /** The most searched words; book titles by score fill up the list. */
    List<String> hotWords(int max) {
        List<String> words = searches.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(Map.Entry::getKey).limit(max).collect(Collectors.toList());
        for (Book b : byScore(books)) {
            if (words.size() >= max) {
                break;
            }
            if (!words.contains(b.title)) {
                words.add(b.title);
            }
        }
        return words;
    }

    /** Same category first, then the same reader group, by score; never the book itself. */
    List<Book> related(Book b) {
        List<Book> list = new ArrayList<>();
        for (Book o : byScore(books)) {
            if (o != b && o.categoryId.equals(b.categoryId)) {
                list.add(o);
            }
        }
        for (Book o : byScore(books)) {
            if (o != b && !list.contains(o) && bigTagType(o).equals(bigTagType(b))) {
                list.add(o);
            }
        }
        for (Book o : byScore(books)) {
            if (o != b && !list.contains(o)) {
                list.add(o);
            }
        }
        return list;
    }

    static <T> List<T> page(List<T> list, int pageIndex, int pageSize) {
        int from = Math.max(0, (Math.max(1, pageIndex) - 1) * Math.max(1, pageSize));
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    static boolean isEnd(List<?> list, int pageIndex, int pageSize) {
        return Math.max(1, pageIndex) * Math.max(1, pageSize) >= list.size();
    }

    // ---- shapes the app reads ----

    String cover(Book b) {
        return "/covers/" + b.id + ".png";
    }

    /** app.book.BookInfo / BookItem3. */
    Map<String, Object> info(Book b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id);
        m.put("img", cover(b));
        m.put("title", b.title);
        m.put("author", b.author);
        m.put("intro", b.intro);
        m.put("desc", b.intro);
        m.put("bookScore", b.score);
        m.put("score", b.score);
        m.put("tags", tagNames(b));
        Named c = category(b.categoryId);
        m.put("categories", c == null ? new ArrayList<>() : List.of(c.name));
        m.put("words", words(b));
        m.put("writingStatus", b.writingStatus);
        m.put("format", b.format);
        m.put("formatId", String.valueOf(b.format));
        return m;
    }

    List<Map<String, Object>> infos(List<Book> list) {
        return list.stream().map(this::info).collect(Collectors.toList());
    }

    /** app.stats.BookInfo (shelf / book-info lists). */
    Map<String, Object> shelfInfo(Book b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id);
        m.put("title", b.title);
        m.put("author", b.author);
        m.put("img", cover(b));
        m.put("intro", b.intro);
        m.put("desc", b.intro);
        m.put("format", String.valueOf(b.format));
        m.put("writingStatus", b.writingStatus);
        m.put("words", words(b));
        m.put("tags", tagNames(b));
        Named c = category(b.categoryId);
        m.put("primaryCategory", c == null ? "" : c.name);
        m.put("bookLastUpdateDate", b.updated);
        m.put("chapterLastUpDate", b.updated);
        m.put("freeChaperNum", b.freeChapters > 0 ? b.freeChapters : b.chapters.size());
        m.put("commentsNum", commentsOf(b.id).size());
        return m;
    }

    /** com.zalratec.model.Book (the older list answers). */
    Map<String, Object> legacyBook(Book b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bookID", b.id);
        m.put("bookTitle", b.title);
        m.put("bookAuthor", b.author);
        m.put("bookIntre", b.intro);
        m.put("bookDesc", b.intro);
        m.put("bookScore", b.score);
        m.put("bookCoverURL", cover(b));
        m.put("bookFormat", b.format == 5 ? "h5" : "online");
        m.put("writestatus", b.writingStatus);
        Named c = category(b.categoryId);
        m.put("primaryCategory", c == null ? "" : c.name);
        m.put("tags", String.join(",", tagNames(b)));
        m.put("bookWords", words(b));
        m.put("lastUpdateTimeForOnLine", b.updated);
        m.put("bookCommentsNum", commentsOf(b.id).size());
        m.put("freeChaperNum", b.freeChapters > 0 ? b.freeChapters : b.chapters.size());
        return m;
    }

    List<Map<String, Object>> legacyBooks(List<Book> list) {
        return list.stream().map(this::legacyBook).collect(Collectors.toList());
    }

    Map<String, Object> chapterInfo(Chapter c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("name", c.name);
        m.put("words", c.text.length());
        m.put("coin", c.coin);
        m.put("type", 0);
        m.put("order", c.order);
        m.put("bookId", c.bookId);
        m.put("size", c.text.getBytes(StandardCharsets.UTF_8).length);
        m.put("status", 1);
        return m;
    }

    Map<String, Object> comment(Comment c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("commentId", c.id);
        m.put("content", c.content);
        m.put("intro", c.content);
        m.put("ranking", c.rank * 2);
        m.put("reply", 0);
        m.put("date", c.date);
        m.put("name", book(c.bookId) == null ? "" : book(c.bookId).title);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", c.userId);
        u.put("nick", c.nick);
        u.put("icon", "");
        m.put("user", u);
        return m;
    }

    Map<String, Object> group(String id, String name, List<Book> list) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", id);
        g.put("name", name);
        g.put("layout", 1);
        g.put("books", infos(list));
        return g;
    }

    Map<String, Object> idName(String id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        return m;
    }
}
