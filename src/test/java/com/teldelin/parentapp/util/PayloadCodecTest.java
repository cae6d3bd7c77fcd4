package com.teldelin.parentapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The encodings the server protocol rests on: SHA-1 passwords and gzip+Base64 report payloads. */
@RunWith(RobolectricTestRunner.class)
public class PayloadCodecTest {

    @Test
    public void passwordIsSentAsLowercaseSha1Hex() throws Exception {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", MessageHasher.sha1Hex("abc"));
        assertEquals("0aff", MessageHasher.toHex(new byte[] {0x0A, (byte) 0xFF}));
    }

    @Test
    public void reportPayloadSurvivesGzipBase64OnOneLine() throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 200; i++) {
            json.append("{\"app\":\"caf\u00e9 ").append(i).append("\"},");
        }
        String payload = GzipStringCodec.compressString(json.toString());
        assertEquals(-1, payload.indexOf('\n'));
        assertEquals(json.toString(), GzipStringCodec.decompressString(payload));
    }

    @Test
    public void payloadThatIsNotGzipIsRejected() {
        try {
            GzipStringCodec.decompressString("bm90IGd6aXA=");
            fail("plain Base64 text is not a report payload");
        } catch (IOException expected) {
        }
    }
}
