/*
 * Builds styled SpannableStringBuilder text for TextViews and formats relative publish times. Each
 * span is a ClickableSpan whose draw step drops the underline and sets a colour. In
 * setCommentText, collectMatches gathers bracketed titles, an "@nickname " prefix is added when
 * there is a reply target, and buildHighlightSpans turns that list into spans whose clicks go to
 * the HighlightListener of the ExpandableSpanTextView that shows them. The instance field
 * highlighted is read each time one of those spans draws, so it is shared by every text this
 * instance has built. The static colour builders take the colour from the caller and ignore
 * clicks.
 */
package com.app.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.AppConstants;
import com.kk.widget.ExpandableSpanTextView;
import app.util.DensityUtil;
import app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 完成对指定文本中的特殊情况文本的处理。
 *
 */
public class HighlightTextHelper {

    /**
     * Picks the colour used by spans from buildHighlightSpans: true gives the fixed 0xFF2A4A74,
     * false gives AppConstants.GLOBAL_COLOR. It is read while drawing, not when the span is
     * created.
     */
    private boolean highlighted = false;

    public boolean getHighlighted() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return highlighted;
    }

    /**
     * Only stores the flag and starts no redraw; text already on screen changes colour the next
     * time its TextView draws.
     */
    public void setHighlighted(boolean highlighted) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.highlighted = highlighted;
    }

    /**
     * 生成高亮文本展示。
     *
     * @param content 需要高亮处理的文本内容。
     * @param userId  点击昵称时回调的用户ID。
     * @param strings 需要高亮的关键字。
     * @return 带高亮样式的文本
     */
    private SpannableStringBuilder buildHighlightSpans(final String content, final String userId, ArrayList<String> strings) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The builder holds the full content before any check, so an empty or null keyword list
        // returns the plain content unchanged.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(content);

        // 只有存在需要高亮显示的内容时才进行高亮处理
        if (strings == null || strings.size() == 0) {
            return sb;
        }

        for (final String keyword : strings) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            // Only the first occurrence is marked, so a keyword that appears twice gets two spans
            // over the same first range. The keywords that setCommentText passes were all taken
            // from this content or prepended to it, so indexOf finds each of them.
            int start = content.indexOf(keyword);
            int end = start + keyword.length();
            // A new span is made for each keyword and captures that keyword and userId, so each
            // span reports only its own text when clicked.
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // Only an ExpandableSpanTextView carries a HighlightListener; in any other
                    // view the click does nothing.
                    ExpandableSpanTextView textView = null;
                    if (widget instanceof ExpandableSpanTextView) {
                        textView = (ExpandableSpanTextView) widget;
                    }
                    if (textView == null) {
                        // 当前所在组件不是ExpandableSpanTextView的时候，不会有监听器存在。
                        return;
                    }

                    ExpandableSpanTextView.HighlightListener listener = textView.getOnHighlightTextListener();
                    if (listener == null) {
                        return;
                    }
                    // A leading "@" marks the reply mention built by setCommentText; bracketed
                    // keywords start with 《 or [ and never take this path. substring(1) strips
                    // only the "@" and keeps the trailing space, so "@Tom " is reported as "Tom ".
                    if (keyword.startsWith("@")) {
                        // 没有用户ID时，点击昵称不回调。
                        if (userId == null) {
                            return;
                        }
                        listener.onMentionClick(keyword.substring(1, keyword.length()), userId);
                    } else {
                        listener.onKeywordClick(keyword);
                    }
                }

                /*
                 * 设置高亮文字的颜色，并去掉下划线。
                 */
                @Override
                public void updateDrawState(TextPaint ds) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // ClickableSpan's default sets the link colour and an underline; it must run
                    // first so that the colour and underline set below override it.
                    super.updateDrawState(ds);
                    if (highlighted) {
                        ds.setColor(0xFF2A4A74);
                    } else {
                        ds.setColor(AppConstants.GLOBAL_COLOR);
                    }
                    ds.setUnderlineText(false);
                }
            };
            sb.setSpan(span, start, end, 0);
        }

        return sb;
    }

    /**
     * 将标题中指定的文字设为灰色并放大显示
     *
     * @param sourceString     原始标题
     * @param needchangeString 需要改变样式的文字
     * @return 带样式的标题
     */
    public static SpannableStringBuilder buildGrayTitleSpan(final Context context, final String sourceString, String needchangeString) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Nothing checks that needchangeString was found, so the caller must pass text that occurs
        // in sourceString; a start of -1 is not a valid span range.
        int start = sourceString.indexOf(needchangeString);
        int end = start + needchangeString.length();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(sourceString);
        // The span is used only for styling; its click handler does nothing.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.color_545454));
                ds.setUnderlineText(false);
                // The size is 16dp converted to pixels by DensityUtil, so the marked part keeps
                // this size whatever the TextView's own text size is.
                ds.setTextSize(DensityUtil.dip2px(context, 16.0F));
            }
        };
        sb.setSpan(span, start, end, 0);
        return sb;
    }

    /**
     * 按发布时间距今的长短设置时间文本：一小时内显示分钟前，当天显示小时前，
     * 当年显示月日，往年显示年月日。
     *
     * @param time     发布时间（毫秒）
     * @param textView 时间文本TextView
     */
    public static void setRelativeTime(long time, TextView textView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Times in the future give a negative diff, and the method then returns without touching
        // the TextView, which keeps its old text.
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff < 0) {
            return;
        }
        // Field positions follow this pattern: year at 0-4, month at 5-7, day at 8-10.
        // substring(5, 11) gives "MM月dd日" and substring(0, 11) gives "yyyy年MM月dd日".
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日,HH:mm");
        Date publishDate = new Date(time);
        Date nowDate = new Date(now);
        String publishText = format.format(publishDate);
        String nowText = format.format(nowDate);
        int publishYear = Integer.parseInt(publishText.substring(0, 4));
        int yearDiff = Integer.parseInt(nowText.substring(0, 4)) - publishYear;
        // The year is compared before the elapsed time. A post from the last minutes of one year
        // viewed early in the next shows the full date even though less than an hour has passed.
        if (yearDiff == 0) {
            // The minute count is truncated: 150,000 ms gives "2分钟前", and anything under 60 s
            // gives "0分钟前".
            if (diff < 3600000L) {
                textView.setText((int) (diff / 1000L / 60L) + "分钟前");
                return;
            }
            int publishMonth = Integer.parseInt(publishText.substring(5, 7));
            int nowMonth = Integer.parseInt(nowText.substring(5, 7));
            int publishDay = Integer.parseInt(publishText.substring(8, 10));
            int nowDay = Integer.parseInt(nowText.substring(8, 10));
            // Same month and day in the same year give whole hours, truncated: 7,500,000 ms gives
            // "2小时前". Any earlier day shows the month and day.
            if (publishMonth - nowMonth == 0 && nowDay - publishDay == 0) {
                textView.setText((int) (diff / 1000L / 3600L) + "小时前");
            } else {
                textView.setText(publishText.substring(5, 11));
            }
            return;
        }
        if (yearDiff >= 1) {
            textView.setText(publishText.substring(0, 11));
        }
    }

    /**
     * 设置评论文本。
     *
     * @param comment  评论文本。
     * @param userId   回复对象的用户ID。
     * @param nickname 回复对象的昵称。
     * @param textView 评论文本TextView。
     */
    public void setCommentText(String comment, String userId, String nickname, TextView textView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A null or empty comment shows a fixed default sentence instead of highlighted text.
        if (StringUtils.isEmptyV2(comment)) {
            textView.setText("好书，值得一看。");
            return;
        }

        comment = comment.trim();
        ArrayList<String> strings = new ArrayList<String>();
        // The non-greedy pattern runs from 《 or [ to the nearest ] or 》, and the brackets stay in
        // the keyword, so "看了《三体》" adds "《三体》". The brackets need not pair, so "[abc》" also
        // matches.
        collectMatches(strings, comment, "[《\\[](.*?)[\\]》]");

        // 存在回复对象时，高亮显示那人昵称。
        if (StringUtils.isNotEmptyV2(nickname)) {
            // The trailing space becomes part of the highlighted mention and of the name handed to
            // onMentionClick.
            nickname = "@" + nickname + " ";
            strings.add(nickname);
            // The prefix is added after matching, so the bracket keywords found in the trimmed
            // comment still occur in the longer text.
            comment = nickname + comment;
        }

        // The movement method routes taps on the text to the ClickableSpans so that their onClick
        // runs.
        textView.setMovementMethod(ExpandableSpanTextView.LocalLinkMovementMethod.getInstance());
        textView.setText(buildHighlightSpans(comment, userId, strings));
    }

    /**
     * 搜集需要高亮显示的关键字。
     *
     * @param source    收集结果的列表
     * @param construct 待匹配的文本
     * @param regex     匹配规则
     */
    private void collectMatches(ArrayList<String> source, String construct, String regex) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The pattern is compiled on every call. Matches are added in order of appearance,
        // duplicates included, after anything already in the list.
        Matcher matcher = Pattern.compile(regex).matcher(construct);
        while (matcher.find()) {
            source.add(matcher.group(0));
        }
    }

    /**
     * 为指定文本中的单个关键字设置颜色。找不到关键字时，去除其中的标点符号后再查找一次。
     *
     * @param content 原始内容
     * @param keyword 关键字
     * @param color   高亮颜色
     * @return 带颜色的文本
     */
    public static SpannableStringBuilder buildColorSpan(final String content, String keyword, final int color) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        int start = content.indexOf(keyword);
        int end;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(content);


        // Retries with punctuation removed. For content "你好呀" and keyword "你好！" the first lookup
        // fails and "你好" is then found at 0.
        if (start == -1) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            keyword = stripPunctuation(keyword);
            start = content.indexOf(keyword);
        }

        //找不到关键字时，不处理
        if (start == -1) {
            return sb;
        }
        // The length comes from the keyword actually found, so after stripping, the span covers
        // only the stripped text, two characters in the example above.
        end = start + keyword.length();

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // do nothing
            }

            /*
             * 设置高亮文字的颜色，并去掉下划线。
             */
            @Override
            public void updateDrawState(TextPaint ds) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };
        sb.setSpan(span, start, end, 0);

        return sb;
    }


    /**
     * 去除标点符号，去除后为空时返回原文
     *
     * @param value 原始文本
     * @return String
     */
    public static String stripPunctuation(String value) {
        String result = "";
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            // Every character in this class is removed: ASCII symbols and full-width Chinese
            // punctuation. Exceptions are swallowed and leave result empty, which the next check
            // turns back into the original value.
            result = value.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？|-]", "");
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
        }
        // When nothing is left, the original is returned, so a keyword made only of punctuation,
        // such as "？！", is searched as given.
        if (StringUtils.isEmptyV2(result)) {
            return value;
        }
        return result;
    }

    /**
     * 为指定文本中的多个关键字设置颜色，每个关键字取其第一次出现的位置。
     *
     * @param keywords 关键字
     * @param color    高亮颜色
     * @return 带颜色的文本
     */
    public static SpannableStringBuilder buildColorSpans(final String content, final String[] keywords, final int color) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(content);

        //没有关键字时，不处理
        if (keywords == null || keywords.length == 0) {
            return sb;
        }

        for (final String keyword : keywords) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            // Each keyword is searched from the start of content on its own. Unlike buildColorSpan
            // there is no not-found check or punctuation fallback, so every keyword must occur in
            // content.
            int start = content.indexOf(keyword);
            int end = start + keyword.length();

            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // do nothing
                }

                /*
                 * 设置高亮文字的颜色，并去掉下划线。
                 */
                @Override
                public void updateDrawState(TextPaint ds) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            };
            sb.setSpan(span, start, end, 0);

        }

        return sb;
    }

    /**
     * 为指定文本中的多个关键字设置颜色。关键字依次查找，后一个从前一个之后开始查找。
     *
     * @param keywords 关键字
     * @param color    高亮颜色
     * @return 带颜色的文本
     */
    public static SpannableStringBuilder buildIndexedColorSpans(final String content, final String[] keywords, final int color) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(content);

        //没有关键字时，不处理
        if (keywords == null || keywords.length == 0) {
            return sb;
        }
        // A start of -1 means no earlier keyword has been placed, so the first lookup searches the
        // whole content.
        int start = -1;
        for (int i = 0; i < keywords.length; i++) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            final String keyword = keywords[i];
            if (start >= 0) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // The search resumes just past the previous keyword. With content "ab ab" and
                // keywords {"ab","ab"}, the first is found at 0 and the second from index 2, at 3,
                // so both occurrences are coloured.
                start = content.indexOf(keyword, start + keywords[i - 1].length());
            } else {
                start = content.indexOf(keyword);
            }
            int end = start + keyword.length();

            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // do nothing
                }

                /*
                 * 设置高亮文字的颜色，并去掉下划线。
                 */
                @Override
                public void updateDrawState(TextPaint ds) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            };
            sb.setSpan(span, start, end, 0);

        }

        return sb;
    }

}
