/*
 * Serializable text style holding nine optional fields, whose values the no-argument constructor
 * fills from the static defaults. The getters return the stored objects, including the Set
 * instances themselves. equals and hashCode both cover the same nine fields, so two styles that
 * are equal also hash alike.
 */
package app.ui;

import app.core.base.main.shared.util.ValueUtils;
import app.core.service.annotation.TypeHint;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class TextStyle implements Serializable {
    /**
     * Assigned in the static initializer rather than inline. NONE is initialised before that block
     * runs, so DEFAULT_ANGLE can copy it.
     */
    public static final Integer DEFAULT_FONT_SIZE;
    /**
     * Sentinel value of -1 used as the default for strokeWidth and angle.
     */
    public static final Integer NONE = -1;
    public static final Set<String> DEFAULT_FONT_STYLES;
    public static final Integer DEFAULT_LABEL_SIZE;
    public static final Integer DEFAULT_ANGLE;
    public static final Set<String> DEFAULT_FALLBACK_FONTS;
    private String fontFamily;
    private Integer fontColor;
    private Integer backgroundColor;
    private Integer fontSize;
    private Integer strokeWidth;
    /**
     * Declares HashSet as the concrete type to use for this field wherever TypeHint is read.
     */
    @TypeHint(type = HashSet.class)
    private Set<String> fontStyles;
    private Integer labelSize;
    private Integer angle;
    @TypeHint(type = HashSet.class)
    private Set<String> fallbackFonts;

    public final Integer getAngle() {
        return this.angle;
    }

    public final Set<String> getFallbackFonts() {
        return this.fallbackFonts;
    }

    public final Integer getLabelSize() {
        return this.labelSize;
    }

    public final Integer getBackgroundColor() {
        return this.backgroundColor;
    }

    public final Integer getFontColor() {
        return this.fontColor;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this == other) {
            result = true;
        } else {
            // The block is left with break only for a non-null object of exactly this class. Null
            // or any other class falls through to return false.
            sameClass:
            {
                if (other != null) {
                    if (TextStyle.class == other.getClass()) {
                        break sameClass;
                    }
                }

                return false;
            }

            TextStyle that = (TextStyle) other;
            // Null-tolerant comparison of each of the nine fields, in the same order that hashCode
            // hashes them.
            if (ValueUtils.equal(this.fontFamily, that.fontFamily) && ValueUtils.equal(this.fontColor, that.fontColor) && ValueUtils.equal(this.backgroundColor, that.backgroundColor) && ValueUtils.equal(this.fontSize, that.fontSize) && ValueUtils.equal(this.strokeWidth, that.strokeWidth) && ValueUtils.equal(this.fontStyles, that.fontStyles) && ValueUtils.equal(this.labelSize, that.labelSize) && ValueUtils.equal(this.angle, that.angle) && ValueUtils.equal(this.fallbackFonts, that.fallbackFonts)) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    public final Integer getStrokeWidth() {
        return this.strokeWidth;
    }

    public final Set<String> getFontStyles() {
        return this.fontStyles;
    }

    public final Integer getFontSize() {
        return this.fontSize;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, so a field added to one method must be added to the
        // other.
        return ValueUtils.hash(this.fontFamily, this.fontColor, this.backgroundColor, this.fontSize, this.strokeWidth, this.fontStyles, this.labelSize, this.angle, this.fallbackFonts);
    }

    static {
        // For example, a default-built style has fontSize 18, labelSize 14, angle -1 and the
        // single style "BOLD".
        DEFAULT_FONT_SIZE = 18;
        DEFAULT_FONT_STYLES = new HashSet<>(Arrays.asList("BOLD"));
        DEFAULT_LABEL_SIZE = 14;
        DEFAULT_ANGLE = NONE;
        DEFAULT_FALLBACK_FONTS = new HashSet<>();
    }

    /**
     * fontFamily starts as an empty string rather than null. The two colours are fixed integer
     * values.
     */
    public TextStyle() {
        this.fontFamily = "";
        this.fontColor = -14014151;
        this.backgroundColor = -8750199;
        this.fontSize = DEFAULT_FONT_SIZE;
        this.strokeWidth = NONE;
        // These fields point at the static default sets themselves, so every default-built
        // instance shares them, and changing a set obtained through a getter alters those
        // defaults.
        this.fontStyles = DEFAULT_FONT_STYLES;
        this.labelSize = DEFAULT_LABEL_SIZE;
        this.angle = DEFAULT_ANGLE;
        this.fallbackFonts = DEFAULT_FALLBACK_FONTS;
    }
}
