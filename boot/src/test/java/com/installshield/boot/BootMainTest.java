/*
 * Tests BootMain.stripArguments(args, start, count). It returns the arguments without the count
 * entries starting at start. When the range is invalid, it returns the very same array.
 */
package com.installshield.boot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class BootMainTest {
    private static final String[] ARGS = { "a", "-enginehome", "dir", "b" };

    @Test
    public void stripArgumentsRemovesTheRange() {
        assertArrayEquals(new String[] { "a", "b" }, BootMain.stripArguments(ARGS, 1, 2));
        assertArrayEquals(new String[] { "-enginehome", "dir", "b" }, BootMain.stripArguments(ARGS, 0, 1));
        assertArrayEquals(new String[] { "a", "-enginehome", "dir" }, BootMain.stripArguments(ARGS, 3, 1));
        assertArrayEquals(new String[0], BootMain.stripArguments(ARGS, 0, 4));
    }

    @Test
    public void stripArgumentsKeepsArgumentsForAnInvalidRange() {
        // Start 3 plus count 2 runs past the four arguments; the other two cases are a negative
        // start and a zero count.
        assertSame(ARGS, BootMain.stripArguments(ARGS, 3, 2));
        assertSame(ARGS, BootMain.stripArguments(ARGS, -1, 1));
        assertSame(ARGS, BootMain.stripArguments(ARGS, 1, 0));
    }
}
