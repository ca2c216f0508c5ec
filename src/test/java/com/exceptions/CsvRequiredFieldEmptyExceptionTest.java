/*
 * Builds the exception from a bean class, a two-field list and a message, then checks each getter:
 * the single-field getter should give the list's first entry, the list getter an equal list that
 * rejects additions, and the message-only constructor a null field.
 */
package com.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The exception for an empty required CSV field.
 */
public class CsvRequiredFieldEmptyExceptionTest {

    /** A bean with two fields. */
    static class Bean {
        String first;
        String second;
    }

    @Test
    public void carriesBeanMessageAndFirstFieldReadOnly() throws Exception {
        Field first = Bean.class.getDeclaredField("first");
        // Wrapped in an ArrayList so the list passed in is itself mutable; the rejected add
        // further down then shows that the exception's getter, not List.of, made the list
        // read-only.
        List<Field> fields = new ArrayList<>(List.of(first, Bean.class.getDeclaredField("second")));
        CsvRequiredFieldEmptyException e = new CsvRequiredFieldEmptyException(Bean.class, fields, "empty");

        assertEquals(Bean.class, e.getBeanClass());
        assertEquals("empty", e.getMessage());
        assertEquals(first, e.getDestinationField());
        assertEquals(fields, e.getDestinationFields());
        assertThrows(UnsupportedOperationException.class, () -> e.getDestinationFields().add(first));
        assertNull(new CsvRequiredFieldEmptyException(Bean.class, "no field").getDestinationField());
    }
}
