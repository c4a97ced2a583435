/*
 * Tests isRegister through EfunKrCommon, the concrete EfunBaseCommon used here.
 */
package com.talnora.krui.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EfunBaseCommonTest {

    /** Whether a third-party login answer was a registration: its "event", else the caller's default. */
    @Test
    public void isRegisterReadsTheEventElseKeepsTheDefault() {
        EfunBaseCommon common = new EfunKrCommon();
        // An event of LOGIN gives false even when the default is true.
        assertEquals(false, common.isRegister("{\"code\":\"1000\",\"event\":\"LOGIN\"}", true));
        assertEquals(true, common.isRegister("{\"code\":\"1000\",\"event\":\"register\"}", false));
        // A bare reg also counts as a registration, even with no code field.
        assertEquals(true, common.isRegister("{\"event\":\"reg\"}", false));
        // For both defaults, the default comes back unchanged when the event is missing or empty,
        // and when the answer is not JSON, is empty or is null.
        for (boolean f : new boolean[]{true, false}) {
            assertEquals(f, common.isRegister("{\"code\":\"1000\"}", f));
            assertEquals(f, common.isRegister("{\"event\":\"\"}", f));
            assertEquals(f, common.isRegister("not json", f));
            assertEquals(f, common.isRegister("", f));
            assertEquals(f, common.isRegister(null, f));
        }
    }
}
