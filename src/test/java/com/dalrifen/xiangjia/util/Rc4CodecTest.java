/*
 * Checks Rc4Codec: a known RC4 result under the key "Key", hex round trips of text and of bytes
 * under the default key, and null for bad or empty input.
 */
package com.dalrifen.xiangjia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class Rc4CodecTest {

    /**
     * JUnit builds a new instance for each test, so this holds KEY as it was before the test
     * changed the shared static; restoreKey puts it back.
     */
    private final String savedKey = Rc4Codec.KEY;

    @After
    public void restoreKey() {
        Rc4Codec.KEY = savedKey;
    }

    @Test
    public void encryptsLikeRc4AndRoundTripsThroughHex() {
        Rc4Codec.KEY = "Key";
        assertEquals("bbf316e8d940af0ad3", Rc4Codec.toHex(Rc4Codec.rc4Process("Plaintext".getBytes())));
        Rc4Codec.KEY = savedKey;
        String hex = Rc4Codec.encryptToHex("相册 album 42");
        assertEquals("相册 album 42", Rc4Codec.decryptFromHex(hex));
        byte[] bytes = new byte[300];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        assertArrayEquals(bytes, Rc4Codec.rc4Apply(Rc4Codec.rc4Process(bytes)));
    }

    @Test
    public void badHexAndEmptyInputGiveNull() {
        assertNull(Rc4Codec.fromHex("zz"));
        assertNull(Rc4Codec.decryptFromHex(""));
        assertNull(Rc4Codec.encryptToHex(null));
    }
}
