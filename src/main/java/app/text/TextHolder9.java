/*
 * Holds a private int field and produces a fixed Chinese-language text passage on demand. The text
 * is built by getDescription, which appends the same six sentences twelve times into a local
 * StringBuilder and returns the result. That method reads no fields, so its output does not depend
 * on value or on whether reset has been called, and no call order is needed.
 */
package app.text;

public class TextHolder9 {
    private int value;

    /**
     * Has an empty body, so a call returns at once and leaves value as it was.
     */
    private void reset() {}

    /**
     * Builds the passage from scratch on every call, so repeated calls return equal content as
     * separate String objects, and concurrent callers never share a builder.
     */
    private String getDescription() {
        // Starts at the default capacity and grows as the appends run, since no initial size is
        // given for the several thousand characters that follow.
        StringBuilder description = new StringBuilder();
        // Only this first copy of the opening sentence carries the leading numbering prefix; the
        // eleven later copies start without it.
        description.append("2.藏经阁位于大雄宝殿之后。");
        description.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        description.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        description.append("内供有少林寺的一位缅甸国弟子于1996年揖赠的汉白玉卧佛像一尊。");
        description.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        // This sentence has no closing full stop and append adds no separator, so it runs straight
        // into the next block's opening sentence, and the same happens at every block boundary.
        description.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        // Begins the second of twelve six-sentence blocks; apart from the prefix on the first
        // block, every block is identical, so any wording change has to be repeated in each copy
        // because nothing shares these literals.
        description.append("藏经阁位于大雄宝殿之后。");
        description.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        description.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        description.append("内供有少林寺的一位缅甸国弟子于1996年揖赠的汉白玉卧佛像一尊。");
        description.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        description.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        description.append("藏经阁位于大雄宝殿之后。");
        description.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        description.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        description.append("内供有少林寺的一位缅甸国弟子于1996年揖赠的汉白玉卧佛像一尊。");
        description.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        description.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        description.append("藏经阁位于大雄宝殿之后。");
        description.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        description.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        description.append("内供有少林寺的一位缅甸国弟子于1996年揖赠的汉白玉卧佛像一尊。");
        description.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        description.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        description.append("藏经阁位于大雄宝殿之后。");
        description.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        description.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        description.append("内供有少林寺的一位缅甸国弟子于1996年揖赠的汉白玉卧佛像一尊。");
        description.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        description.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        description.append("藏经阁位于大雄宝殿之后。");
        description.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        description.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        description.append("内供有少林寺的一位缅甸国弟子于1996年揖赠的汉白玉卧佛像一尊。");
        description.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        description.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        description.append("藏经阁位于大雄宝殿之后。");
        description.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        description.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        description.append("内供有少林寺的一位缅甸国弟子于1996年揖赠的汉白玉卧佛像一尊。");
        description.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        description.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        description.append("藏经阁位于大雄宝殿之后。");
        description.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        description.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        description.append("内供有少林寺的一位缅甸国弟子于1996年揖赠的汉白玉卧佛像一尊。");
        description.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        description.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        description.append("藏经阁位于大雄宝殿之后。");
        description.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        description.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        description.append("内供有少林寺的一位缅甸国弟子于1996年揖赠的汉白玉卧佛像一尊。");
        description.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        description.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        description.append("藏经阁位于大雄宝殿之后。");
        description.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        description.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        description.append("内供有少林寺的一位缅甸国弟子于1996年揖赠的汉白玉卧佛像一尊。");
        description.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        description.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        description.append("藏经阁位于大雄宝殿之后。");
        description.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        description.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        description.append("内供有少林寺的一位缅甸国弟子于1996年揖赠的汉白玉卧佛像一尊。");
        description.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        description.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        description.append("藏经阁位于大雄宝殿之后。");
        description.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        description.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        description.append("内供有少林寺的一位缅甸国弟子于1996年揖赠的汉白玉卧佛像一尊。");
        description.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        // Ends the twelfth block, so the returned text also ends without a closing full stop.
        description.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        // Converts the builder into an immutable String, so later changes to the local builder
        // could not affect what the caller receives.
        return description.toString();
    }
}
