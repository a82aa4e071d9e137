/*
 * Holds the reader's display settings as one ORMLite row of _reader_style, with id 1 by default.
 * The settings cover font size, bold, line spacing, four paddings, language, theme ids, font
 * style, page flip effect, sound control and screen-open time. Several getters repair out-of-range
 * values on read, some of them writing the repair back into the field, so a stored row with bad
 * values still comes out usable. createDefault builds the starting style from density-scaled
 * sizes. isSameStyle and isDifferentFrom compare two styles, each over its own set of fields.
 */
package com.kk.reader.core;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.kk.base.SupperApplication;

import java.io.Serializable;

import app.util.DensityUtil;

@DatabaseTable(tableName = "_reader_style")
public class ReaderStyle implements Serializable, Cloneable {
    /**
     * Public and non-final, so other code may reassign these; the field initialisers below use
     * literal values rather than reading them.
     */
    public static int DEFAULT_FLIP_EFFECT = 3;
    public static int DEFAULT_BRIGHTNESS = 128;
    /**
     * getFontSize raises any size at or below MIN_FONT_SIZE up to it.
     */
    public static final int MIN_FONT_SIZE = 30;
    public static final int MAX_FONT_SIZE = 120;
    public static final int FONT_SIZE_STEP = 3;
    private static final long serialVersionUID = 1L;
    private static final String TAG = ReaderStyle.class.getSimpleName();
    @DatabaseField(columnName = "_id", id = true)
    private int id = 1;

    @DatabaseField(columnName = "font_size")
    private int fontSize;

    @DatabaseField(columnName = "use_sound_control")
    private int useSoundControl = 1;

    @DatabaseField(columnName = "bolded")
    private boolean bolded;

    /**
     * Line spacing factor; values outside the LineSpace bounds are replaced by the default on both
     * get and set.
     */
    @DatabaseField(columnName = "line_space_rate")
    private float lineSpaceRate = 10.6f;

    @DatabaseField(columnName = "padding_left")
    private int paddingLeft;

    @DatabaseField(columnName = "padding_top")
    private int paddingTop;

    @DatabaseField(columnName = "padding_right")
    private int paddingRight;

    @DatabaseField(columnName = "padding_bottom")
    private int paddingBottom;

    @DatabaseField(columnName = "language_simple")
    private boolean languageSimple = false;

    @DatabaseField(columnName = "theme_id")
    private String themeId;

    /**
     * Read only by isSameStyle, and only when both sides hold a value.
     */
    @DatabaseField(columnName = "theme_last_id")
    private String themeLastId;

    @DatabaseField(columnName = "font_style")
    private String fontStyle = "default";


    /**
     * Values 2 and 10 do not survive the getter or setter; both become 3.
     */
    @DatabaseField(columnName = "simple_flip_effect")
    private int simpleFlipEffect = 3;

    @DatabaseField(columnName = "screen_open_time")
    private int screenOpenTime = 2;


    /**
     * Delegates to copy, which calls Object.clone, so this method is not re-entered.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public int getId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return id;
    }

    public void setId(int id) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.id = id;
    }

    public int getFontSize() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Sizes at or below 30 are raised to 30 and written back: a stored 18 reads as 30.
        if (fontSize <= MIN_FONT_SIZE) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            fontSize = MIN_FONT_SIZE;
        }
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Stores the value as given, small ones included; the lower bound is applied later, when
        // getFontSize reads it.
        this.fontSize = fontSize;
        if (fontSize <= MIN_FONT_SIZE) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            this.fontSize = fontSize;
        }
    }

    public boolean isBolded() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bolded;
    }

    public void setBolded(boolean bolded) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bolded = bolded;
    }

    public int getPaddingLeft() {
        int padding = paddingLeft;
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A zero or negative left padding reads as 10 without changing the field; top and bottom
        // paddings have no such floor.
        if (paddingLeft <= 0) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            padding = 10;
        }
        return padding;
    }

    public void setPaddingLeft(int paddingLeft) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        int padding = paddingRight;
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Same floor of 10 as the left padding, also without writing it back.
        if (paddingRight <= 0) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            padding = 10;
        }
        return padding;
    }

    public void setPaddingRight(int paddingRight) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.paddingBottom = paddingBottom;
    }

    public boolean isLanguageSimple() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return languageSimple;
    }

    public float getLineSpaceRate() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // An out-of-range factor is reset and saved: 12.0 becomes 10.6, while 10.1 and 11.1
        // themselves are kept.
        if (lineSpaceRate < LineSpace.MIN_LINE_SPACE || lineSpaceRate > LineSpace.MAX_LINE_SPACE) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            lineSpaceRate = LineSpace.DEFAULT_LINE_SPACE;
        }

        return lineSpaceRate;
    }

    public void setLineSpaceRate(float lineHeight) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.lineSpaceRate = lineHeight;
        // Stores first, then overwrites with the default when the value lies outside 10.1 to 11.1,
        // so no out-of-range factor stays stored after this call.
        if (lineHeight < LineSpace.MIN_LINE_SPACE || lineHeight > LineSpace.MAX_LINE_SPACE) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            this.lineSpaceRate = LineSpace.DEFAULT_LINE_SPACE;
        }
    }

    public void setLanguageSimple(boolean languageSimple) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.languageSimple = languageSimple;
    }

    public int getSimpleFlipEffect() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Effects 2 and 10 are rewritten to 3 in the field, so a stored 10 both reads as 3 and
        // stays 3.
        if (simpleFlipEffect == 2
                || simpleFlipEffect == 10) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            simpleFlipEffect = 3;
        }
        return simpleFlipEffect;
    }

    public void setSimpleFlipEffect(int simpleFlipEffect) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // The same remap on write, so setSimpleFlipEffect(2) stores 3.
        if (simpleFlipEffect == 2
                || simpleFlipEffect == 10) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            simpleFlipEffect = 3;
        }
        this.simpleFlipEffect = simpleFlipEffect;
    }

    /*  ---------------- style  get  set  ---------------- */
    public String getThemeId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return themeId;
    }

    public void setThemeId(String themeId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.themeId = themeId;
    }

    public String getThemeLastId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return themeLastId;
    }

    public void setThemeLastId(String themeLastId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.themeLastId = themeLastId;
    }

    public boolean isSimpleFlipMode() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Reads the field directly. Since both accessors turn 2 into 3, this is true only while a
        // 2 has not yet passed through either of them.
        return simpleFlipEffect == 2;
    }

    public int getUseSoundControl() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return useSoundControl;
    }

    public void setUseSoundControl(int useSoundControl) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.useSoundControl = useSoundControl;
    }

    public String getFontStyle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.fontStyle = fontStyle;
    }

    public int getScreenOpenTime() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return screenOpenTime;
    }

    public void setScreenOpenTime(int screenOpenTime) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.screenOpenTime = screenOpenTime;
    }

    public static boolean isNightMode() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Static, and reads the app.resource.manager ThemeManager rather than the theme ids held
        // here; the name match ignores case.
        return ("night".equalsIgnoreCase(app.resource.manager.ThemeManager.getInstance().getCurrentThemeName()));
    }

    /**
     * Changes the app-wide theme, so the result shows in every ReaderStyle through isNightMode,
     * not only in this instance.
     */
    public void setNightMode(boolean isNight) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // The counterpart of isNightMode: night mode is the current theme of the ThemeManager.
        app.resource.manager.ThemeManager.getInstance().setTheme(isNight ? "night" : "day");
    }

    public static ReaderStyle createDefault() {
        ReaderStyle readerStyle = new ReaderStyle();

        // Pixels per density-independent pixel, as an int. On a 3x screen px is 3, which gives
        // font size 54, side margins 60, top padding 39 and bottom padding 48.
        int px = DensityUtil.dip2px(SupperApplication.getInstance(), 1);

        // At px 1 this stores 18, which getFontSize then lifts to 30.
        readerStyle.setFontSize(18 * px);
        int margin = 20 * px;
        int paddingTop = Math.round(13 * px);
        readerStyle.setBolded(false);
        readerStyle.setLineSpaceRate(10.6f);

        readerStyle.setPaddingLeft(margin);
        readerStyle.setPaddingRight(margin);
        readerStyle.setPaddingTop(paddingTop);
        readerStyle.setPaddingBottom(16 * px);

        readerStyle.setLanguageSimple(false);
        // Font style, flip effect and screen-open time keep their field initialisers, "default", 3
        // and 2, and themeLastId stays null.
        readerStyle.setThemeId(ThemeManager.BASE_THEME_ID);
        readerStyle.setUseSoundControl(1);

        return readerStyle;
    }

    public static class LineSpace {
        /**
         * Inclusive bounds checked by getLineSpaceRate and setLineSpaceRate; a value outside them
         * falls back to DEFAULT_LINE_SPACE.
         */
        public static final float MIN_LINE_SPACE = 10.1f;
        //  有合理的行高
        public static final float DEFAULT_LINE_SPACE = 10.6f;
        public static final float MAX_LINE_SPACE = 11.1f;
    }

    public ReaderStyle copy() {
        ReaderStyle readerStyle = null;
        try {
            // Shallow copy of every field, id included, so the copy carries the same primary key
            // as the original.
            readerStyle = (ReaderStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return readerStyle;
    }

    // 款式是否相等
    public boolean isSameStyle(ReaderStyle style) {
        // A null style is never the same.
        if (style == null) return false;
        boolean sameFontSize = fontSize == style.getFontSize();
        boolean sameBolded = bolded == style.isBolded();
        // Left and right paddings go through the getters on both sides, so 0 and -5 compare equal
        // because both read as 10.
        boolean sameLeft = getPaddingLeft() == style.getPaddingLeft();
        boolean sameRight = getPaddingRight() == style.getPaddingRight();
        boolean sameTop = paddingTop == style.getPaddingTop();
        boolean sameBottom = paddingBottom == style.getPaddingBottom();
        boolean sameLineSpaceRate = lineSpaceRate == style.getLineSpaceRate();
        boolean sameLanguageSimpl = languageSimple == style.isLanguageSimple();
        // Null-aware comparison: two null theme ids count as the same.
        boolean sameTheme = themeId != null ? themeId.equals(style.getThemeId()) : style.getThemeId() == null;
        // If either side has no last theme id, this check passes.
        boolean sameLastId = (themeLastId != null && style.getThemeLastId() != null)
                ? themeLastId.equals(style.getThemeLastId()) : true;
        boolean sameUseSound = useSoundControl == style.getUseSoundControl();
        boolean sameFontStyle = fontStyle.equals(style.getFontStyle());
        boolean samePagerFlip = simpleFlipEffect == style.getSimpleFlipEffect();
        boolean sameScreenOpenTime = screenOpenTime == style.getScreenOpenTime();
        return sameFontSize && sameBolded && sameLeft && sameRight && sameTop
                && sameBottom && sameLineSpaceRate && sameLanguageSimpl && sameTheme && sameLastId && sameUseSound
                && sameFontStyle && samePagerFlip && sameScreenOpenTime;
    }


    // 款式是否有不同
    public boolean isDifferentFrom(ReaderStyle style) {
        // A null style is reported as not different, just as isSameStyle reports it as not the
        // same.
        if (style == null) return false;
        // Covers fewer fields than isSameStyle: themeLastId, sound control and screen-open time
        // are not compared, so a change in only those leaves the result false.
        boolean diffFontSize = fontSize != style.getFontSize();
        boolean diffBolded = bolded != style.isBolded();
        boolean diffLeft = getPaddingLeft() != style.getPaddingLeft();
        boolean diffRight = getPaddingRight() != style.getPaddingRight();
        boolean diffTop = paddingTop != style.getPaddingTop();
        boolean diffBottom = paddingBottom != style.getPaddingBottom();
        boolean diffLineSpaceRate = lineSpaceRate != style.getLineSpaceRate();
        boolean diffLanguageSimple = languageSimple != style.isLanguageSimple();
        boolean diffTheme = themeId != null ? !themeId.equals(style.getThemeId()) : style.getThemeId() != null;
        boolean diffFontStyle = !fontStyle.equals(style.getFontStyle());
        boolean diffPagerFlip = simpleFlipEffect != style.getSimpleFlipEffect();
        boolean isDifferent = diffFontSize
                || diffBolded
                || diffLeft
                || diffRight
                || diffTop
                || diffBottom
                || diffLineSpaceRate
                || diffLanguageSimple
                || diffTheme
                || diffFontStyle
                || diffPagerFlip;
        //  默认 themeid
        if (themeId != null && themeId.equals(ThemeManager.DEFAULT_THEME_ID)) {
            // Whenever this style's theme id is "1000", the style counts as different, whatever
            // the other style's fields hold.
            isDifferent = true;
        }
        return isDifferent;
    }

}
