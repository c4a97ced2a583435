/*
 * Checks EfunCipher's round trip: encryption changes the text and differs on each call, and
 * decryption restores it. Null, empty, plain or cut text passes through unchanged.
 */
package com.talnora.core.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EfunCipherTest {

    @Test
    public void encryptedValuesComeBackAndNullOrEmptyStayAsTheyAre() {
        // The cases cover ASCII, Korean with spaces and a colon, and JSON with quotes.
        for (String plain : new String[]{"EFUN", "게스트 로그인 pw:1", "{\"code\":\"1000\"}"}) {
            String once = EfunCipher.encryptEfunData(plain);
            String twice = EfunCipher.encryptEfunData(plain);
            assertNotEquals(plain, once);
            assertNotEquals(once, twice);
            assertEquals(plain, EfunCipher.decryptEfunData(once));
            assertEquals(plain, EfunCipher.decryptEfunData(twice));
        }
        assertNull(EfunCipher.encryptEfunData(null));
        assertNull(EfunCipher.decryptEfunData(null));
        assertEquals("", EfunCipher.encryptEfunData(""));
        assertEquals("", EfunCipher.decryptEfunData(""));
        // a plain value (logout writes "") or damaged text is not decrypted and does not throw
        assertEquals("MAC", EfunCipher.decryptEfunData("MAC"));
        // Keeping only the first 40 characters of a ciphertext gives text that decryption cannot
        // use, so it comes back as given.
        String damaged = EfunCipher.encryptEfunData("password").substring(0, 40);
        assertEquals(damaged, EfunCipher.decryptEfunData(damaged));
    }
}
