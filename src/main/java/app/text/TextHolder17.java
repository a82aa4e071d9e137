/*
 * Holds a fixed Chinese passage about a temple's scripture hall, which getDescription assembles on
 * every call by appending the same six sentences thirteen times into a StringBuilder and returning
 * the joined string. The class also has one int field and a no-argument reset method. Both methods
 * are private, so only code inside this class can call them.
 */
package app.text;

public class TextHolder17 {

    /**
     * Starts at 0, the default for an int field, because it has no initializer and the class
     * declares no constructor.
     */
    private int value;

    // Builds the long description text from its repeated sections.
    private String getDescription() {
        // A new builder is made on each call, so each call rebuilds the whole string and nothing
        // is kept between calls; the builder enlarges its buffer as the 78 appends add text.
        StringBuilder descriptionBuilder = new StringBuilder();
        // Only this first sentence carries the "2." prefix. The twelve later copies of the group
        // start without it, so the number appears just once, at the very start of the result.
        descriptionBuilder.append("2.藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        // This sentence has no closing full stop, and the appends add no separator. In the output
        // it therefore runs straight into the opening sentence of the next group.
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        // From here the six-sentence group repeats twelve more times, each copy identical to the
        // first except for the "2." prefix. Changing a sentence means editing every copy if the
        // groups are to stay the same.
        descriptionBuilder.append("藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        descriptionBuilder.append("藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        descriptionBuilder.append("藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        descriptionBuilder.append("藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        descriptionBuilder.append("藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        descriptionBuilder.append("藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        descriptionBuilder.append("藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        descriptionBuilder.append("藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        descriptionBuilder.append("藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        descriptionBuilder.append("藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        descriptionBuilder.append("藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        descriptionBuilder.append("藏经阁位于大雄宝殿之后。");
        descriptionBuilder.append("藏经阁，又名法堂，明代所建，毁于民国十七年（1928年），1994年重建，是寺僧藏经说法的场所。");
        descriptionBuilder.append("藏经阁藏书八百万卷，这是寺僧藏经说法的场所。");
        descriptionBuilder.append("内供有少林寺的一位缅甸国弟子于1996年捐赠的汉白玉卧佛像一尊。");
        descriptionBuilder.append("在藏经阁月台下有一口大铁锅，明代万历年铸造，是当时少林寺和尚用来炒菜用的小锅。");
        descriptionBuilder.append("藏经阁的东南面是禅房，是僧人参禅打坐的地方，对面的西禅房，则是负责接待宾客的堂室");
        // toString copies the builder's characters into a new String, so the returned value does
        // not change if the builder is modified afterwards.
        return descriptionBuilder.toString();
    }

    /**
     * Takes no arguments and returns nothing. Its body has no statements, so a call leaves value
     * and the text from getDescription as they were.
     */
    private void reset() {

    }
}
