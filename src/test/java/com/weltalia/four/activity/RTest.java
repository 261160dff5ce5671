/*
 * Checks the generated R by reflection. One test compares each nested class's field count with the
 * fixed table COUNTS and checks that every id is unique and shares a per-type upper half. The
 * other checks that each styleable index constant points into its array at the matching R.attr id.
 * The static initializer fills COUNTS before either test runs.
 */
package com.weltalia.four.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import org.junit.Test;

public class RTest {

    /**
     * Holds the expected number of fields per nested R class. styleable is deliberately absent
     * because the first test skips it.
     */
    private static final Map<String, Integer> COUNTS = new HashMap<>();
    static {
        String[] counts = {
            "string 413", "drawable 765", "id 343", "style 162", "color 113", "layout 107",
            "dimen 106", "attr 41", "menu 25", "integer 17", "array 13", "xml 12",
            "plurals 7", "anim 7", "animator 7", "bool 6", "mipmap 1"
        };
        for (String count : counts) {
            // Each entry is "type count", so parts[0] is the class name and parts[1] is its
            // expected field count.
            String[] parts = count.split(" ");
            COUNTS.put(parts[0], Integer.valueOf(parts[1]));
        }
    }

    @Test
    public void everyResourceTypeHoldsItsOwnUniqueIds() throws IllegalAccessException {
        // typeByteOwner maps an id's upper 16 bits to the first class that used them. idOwner
        // spans all classes, so an id repeated across types also fails.
        Map<Integer, String> typeByteOwner = new HashMap<>();
        Map<Integer, String> idOwner = new HashMap<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String name = type.getSimpleName();
            if (name.equals("styleable")) {
                continue;
            }
            Field[] fields = type.getDeclaredFields();
            // This runs before fields[0] is read. Every count in COUNTS is nonzero, and a class
            // missing from COUNTS fails here because its expected value is null.
            assertEquals("fields in R." + name, COUNTS.get(name), Integer.valueOf(fields.length));
            // The type prefix is taken from the first field: for example, 0x7f0b0003 >>> 16 is
            // 0x7f0b.
            int typeByte = fields[0].getInt(null) >>> 16;
            // Map.put returns the previous owner, so null means no earlier class claimed this
            // prefix.
            assertNull("type byte of R." + name + " also used by R." + typeByteOwner.get(typeByte),
                    typeByteOwner.put(typeByte, name));
            for (Field field : fields) {
                String where = "R." + name + "." + field.getName();
                assertEquals(where + " type", int.class, field.getType());
                int id = field.getInt(null);
                assertEquals(where + " package and type", typeByte, id >>> 16);
                assertEquals(where + " package", 0x7f, id >>> 24);
                // This uses the same put-returns-previous check, applied to whole ids.
                assertNull(where + " shares its id with " + idOwner.get(id), idOwner.put(id, where));
            }
        }
        // Every type listed in COUNTS must have been seen, which catches a nested class that is
        // absent from R.
        assertEquals(COUNTS.keySet(), new HashSet<>(typeByteOwner.values()));
    }

    @Test
    public void styleableIndexesPointAtTheirAttributes() throws Exception {
        // arrays maps each int[] field to its contents. named counts the index fields that refer
        // to each array.
        Map<String, int[]> arrays = new HashMap<>();
        Map<String, Integer> named = new HashMap<>();
        for (Field field : R.styleable.class.getDeclaredFields()) {
            if (field.getType() == int[].class) {
                arrays.put(field.getName(), (int[]) field.get(null));
                named.put(field.getName(), 0);
            }
        }
        assertEquals(7, arrays.size());
        for (Field field : R.styleable.class.getDeclaredFields()) {
            if (field.getType() != int.class) {
                continue;
            }
            String name = field.getName();
            // Index fields are named Array_attr, split at the first underscore; for example,
            // TabWidget_foo gives array TabWidget and attr foo.
            String array = name.substring(0, name.indexOf('_'));
            int[] attrs = arrays.get(array);
            assertNotNull(name + " has no array " + array, attrs);
            int index = field.getInt(null);
            assertTrue(name + " = " + index + " outside " + array, index >= 0 && index < attrs.length);
            String attr = name.substring(array.length() + 1);
            // The indexed slot must hold R.attr's id for that name. getField throws if no such
            // attr exists.
            assertEquals(name, R.attr.class.getField(attr).getInt(null), attrs[index]);
            named.put(array, named.get(array) + 1);
        }
        // The number of index fields naming each array must equal that array's length.
        for (Map.Entry<String, int[]> array : arrays.entrySet()) {
            assertEquals("index fields of " + array.getKey(),
                    array.getValue().length, named.get(array.getKey()).intValue());
        }
    }
}
