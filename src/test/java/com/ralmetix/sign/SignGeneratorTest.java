package com.ralmetix.sign;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SignGeneratorTest {
    @Test
    public void signIsLowerCaseHexMd5OfUtf8Text() {
        // Checked against the known MD5 digests of the UTF-8 bytes, one ASCII and one CJK.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new SignGenerator().generate("abc"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", new SignGenerator().generate("\u4e2d\u6587"));
    }
}
