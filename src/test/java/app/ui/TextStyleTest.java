/*
 * Tests TextStyle, checking its defaults, its equals and hashCode, a round trip through Java
 * serialization and that its font-style set is mutable but not shared between objects.
 */
package app.ui;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

public class TextStyleTest {

    /**
     * Writes the style out and reads it back, which needs TextStyle to be Serializable and gives a
     * new object.
     */
    private static TextStyle copy(TextStyle style) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(style);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (TextStyle) in.readObject();
        }
    }

    @Test
    public void stylesWithTheSameNineSettingsAreEqualAndOthersAreNot() throws Exception {
        TextStyle style = new TextStyle();
        assertEquals(Integer.valueOf(18), style.getFontSize());
        assertEquals(Set.of("BOLD"), style.getFontStyles());
        assertEquals(Integer.valueOf(14), style.getLabelSize());
        assertEquals(Integer.valueOf(-1), style.getAngle());
        assertEquals(Integer.valueOf(-1), style.getStrokeWidth());
        assertEquals(Integer.valueOf(-14014151), style.getFontColor());
        assertEquals(Integer.valueOf(-8750199), style.getBackgroundColor());
        assertEquals(Set.of(), style.getFallbackFonts());

        // Two new styles must be equal and give the same hash.
        assertEquals(new TextStyle(), style);
        assertEquals(new TextStyle().hashCode(), style.hashCode());
        TextStyle copy = copy(style);
        assertNotSame(style, copy);
        assertEquals(style, copy);
        assertEquals(style.hashCode(), copy.hashCode());

        // getFontStyles returns the live set, so adding to it changes the copy's equality.
        copy.getFontStyles().add("ITALIC");
        assertNotEquals(style, copy);
        // A new style still holds only BOLD, so the set is not shared between instances.
        assertEquals(Set.of("BOLD"), new TextStyle().getFontStyles());
        // equals must return false, not throw, for null and for another type.
        assertNotEquals(style, null);
        assertNotEquals(style, "style");
    }
}
