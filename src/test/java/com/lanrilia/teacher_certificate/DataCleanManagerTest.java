/*
 * Pins how DataCleanManager.getFormatSize prints byte counts. The value is shown in KB, M, GB or
 * TB with two decimals rounded half up, and anything under 1024 bytes prints as 0.00M.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;

import com.lanrilia.teacher_certificate.tools.DataCleanManager;

import org.junit.Test;

public class DataCleanManagerTest {
    private static final double KB = 1024;

    @Test
    public void sizesAreShownInTheLargestUnitWithTwoDecimalsRoundedHalfUp() {
        assertEquals("0.00M", DataCleanManager.getFormatSize(1023));
        assertEquals("1.00KB", DataCleanManager.getFormatSize(KB));
        // 1.125 KB is exactly representable, so it tests the half-up rule: 1.125 becomes 1.13,
        // where half-even rounding would give 1.12.
        assertEquals("1.13KB", DataCleanManager.getFormatSize(1.125 * KB));
        // A value just under one megabyte stays in KB: 1023.999 rounds up to 1024.00KB instead of
        // moving to the next unit.
        assertEquals("1024.00KB", DataCleanManager.getFormatSize(KB * KB - 1));
        assertEquals("1.00M", DataCleanManager.getFormatSize(KB * KB));
        assertEquals("2.13M", DataCleanManager.getFormatSize(2.125 * KB * KB));
        assertEquals("1.63GB", DataCleanManager.getFormatSize(1.625 * KB * KB * KB));
        assertEquals("2.13TB", DataCleanManager.getFormatSize(2.125 * KB * KB * KB * KB));
    }
}
