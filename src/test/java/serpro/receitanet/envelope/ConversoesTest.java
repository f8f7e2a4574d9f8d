/*
 * Checks the Conversoes helpers with round trips and fixed expected values: Base64 with and
 * without line breaks, hexadecimal text, big-endian longs and their range checks, and dates in a
 * plain pattern and in the XSD date and dateTime forms. The tests share only the constant input
 * bytes.
 */
package serpro.receitanet.envelope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Date;

import org.junit.Test;

public class ConversoesTest {

    /**
     * Holds a zero byte, two values with the high bit set (0x80, 0xFF) that are negative as Java
     * bytes, and a newline.
     */
    private static final byte[] BYTES = { 0, 1, 2, (byte) 0x80, (byte) 0xFF, 10 };

    @Test
    public void base64IdaEVolta() {
        String b64 = Conversoes.base64StringFromBytes(BYTES);
        assertEquals("AAECgP8K", b64);
        assertArrayEquals(BYTES, Conversoes.bytesFromBase64String(b64));
        // Decoding must skip CRLF and LF, both inside and after the text, and still give the same
        // bytes.
        assertArrayEquals(BYTES, Conversoes.bytesFromBase64String("AAEC\r\ngP8K\n"));
        assertEquals("\u00e7\u00e3o", Conversoes.stringFromBase64String(Conversoes.base64StringFromString("\u00e7\u00e3o")));
        assertArrayEquals(Conversoes.bytesFromString("gP8K"), Conversoes.base64BytesFromBytes(BYTES, 3));
    }

    @Test
    public void hexadecimalIdaEVolta() {
        assertEquals("00010280ff0a", Conversoes.hexStringFromBytes(BYTES));
        assertArrayEquals(BYTES, Conversoes.bytesFromHexString("00010280FF0a"));
        // An odd trailing digit is expected to be dropped, so "abc" yields only 0xAB.
        assertArrayEquals(new byte[] { (byte) 0xAB }, Conversoes.bytesFromHexString("abc"));
        assertThrows(NumberFormatException.class, () -> Conversoes.bytesFromHexString("zz"));
    }

    @Test
    public void longsEmBytesBigEndian() {
        assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 1, 2 }, Conversoes.bytesFromLong(258));
        assertEquals(258, Conversoes.longFromBytes(Conversoes.bytesFromLong(258), 0, 8));
        assertEquals(-1, Conversoes.longFromBytes(Conversoes.bytesFromLong(-1), 0, 8));
        // Reads positions 3 and 4 (0x80, 0xFF) big-endian as 0x80FF, so a short read must not be
        // sign-extended.
        assertEquals(0x80FF, Conversoes.longFromBytes(BYTES, 3, 2));
        assertThrows(IllegalArgumentException.class, () -> Conversoes.longFromBytes(BYTES, 0, 9));
        assertThrows(IllegalArgumentException.class, () -> Conversoes.longFromBytes(BYTES, 6, 1));
        // Offset 4 plus length 4 reaches 8, past the 6 bytes, so it must fail like a length over 8
        // or a start at the end.
        assertThrows(IllegalArgumentException.class, () -> Conversoes.longFromBytes(BYTES, 4, 4));
    }

    @Test
    public void datasNosPadroes() throws Exception {
        Date data = Conversoes.stringToDate("2026-12-24 18:05:09");
        assertEquals("2026-12-24 18:05:09", Conversoes.dateToString(data));
        assertEquals("2026-12-24T18:05:09", Conversoes.dateToXsdDateTime(data));
        assertEquals("2026-12-24", Conversoes.dateToXsdDate(data));
        assertEquals(data, Conversoes.xsdDateTimeToDate("2026-12-24T18:05:09"));
        // An XSD date with no time is expected to mean midnight of that day.
        assertEquals(Conversoes.stringToDate("2026-12-24 00:00:00"), Conversoes.xsdDateToDate("2026-12-24"));
    }
}
