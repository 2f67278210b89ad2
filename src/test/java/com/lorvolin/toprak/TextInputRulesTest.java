/*
 * Checks TextInputRules: normalize in modes 0, 1 and 2 (names, quantities, text), and nameError,
 * whose 0 means no error and otherwise a string id naming the reason.
 */
package com.lorvolin.toprak;

import static org.junit.Assert.*;

import org.junit.Test;

public class TextInputRulesTest {
    @Test public void normalizeCleansNamesQuantitiesAndText() {
        assertEquals("K-r_a", TextInputRules.normalize(" Kä 1-r_a! ", 0, true, 15));
        assertEquals("Kä-r_a", TextInputRules.normalize(" Kä 1-r_a! ", 0, false, 15));
        assertEquals("abcde", TextInputRules.normalize("abcdefg", 0, true, 5));
        // Quantity mode keeps digits and drops leading zeros, so '0 07x5' gives 75; only with true
        // is it capped at max, so 75 becomes 50.
        assertEquals("75", TextInputRules.normalize("0 07x5", 1, false, 50));
        assertEquals("50", TextInputRules.normalize("75", 1, true, 50));
        assertEquals("0", TextInputRules.normalize("000", 1, true, 50));
        assertEquals("a b", TextInputRules.normalize("  a b ", 2, true, 10));
    }

    @Test public void nameErrorGivesTheReason() {
        assertEquals(0, TextInputRules.nameError(""));
        assertEquals(R.string.dmNameTooShort, TextInputRules.nameError("K"));
        assertEquals(R.string.dmNameEdge, TextInputRules.nameError("_Ka"));
        assertEquals(R.string.dmNameEdge, TextInputRules.nameError("Ka-"));
        assertEquals(0, TextInputRules.nameError("K-a_r"));
    }
}
