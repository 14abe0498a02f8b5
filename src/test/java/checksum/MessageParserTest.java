/*
 * Checks that MessageParser turns raw bytes back into packets: an encoded request, a reply split
 * over two reads, a corrupted reply and two replies in one read. reply() builds the frames by hand
 * and signs them with Crc16Calculator. One parser keeps unconsumed bytes between parse calls. It
 * returns null while a frame is incomplete and hands out a buffered frame even when given empty
 * input.
 */
package checksum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import exception.DataException;
import tools.Crc16Calculator;

public class MessageParserTest {

    /** A sensor's reply frame: header, response code, payload, CRC low byte first. */
    static byte[] reply(int main, int sub, int code, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The length field counts the payload plus the two response-code bytes, so a 38-byte
        // payload writes 40 as 0x28 then 0x00.
        int len = payload.length + 2;
        out.write(main);
        out.write(sub);
        out.write(8);
        out.write(7);
        out.write(0);
        out.write(len & 0xFF);
        out.write(len >> 8);
        out.write(code & 0xFF);
        out.write(code >> 8);
        out.write(payload, 0, payload.length);
        byte[] body = out.toByteArray();
        // The CRC covers the header and payload only and is appended low byte first.
        int crc = Crc16Calculator.checksum(body, body.length);
        out.write(crc & 0xFF);
        out.write(crc >> 8);
        return out.toByteArray();
    }

    @Test
    public void encodedRequestAndSplitReplyComeOutAsPackets() throws Exception {
        byte[] request = new FrameEncoder().encode(new Packet(null, Frame.create(0x30, 0x10, 4, 0, 0)));
        Packet sent = new MessageParser().parse(request);
        assertEquals(0x30, sent.getFrame().getMainCmd());
        assertEquals(0x10, sent.getFrame().getSubCmd());
        assertEquals(4, sent.getFrame().getPacketType());
        assertEquals(0, sent.getData().length);

        byte[] info = new byte[38];
        for (int i = 0; i < info.length; i++) {
            info[i] = (byte) i;
        }
        byte[] frame = reply(0x30, 0x10, 0, info);
        MessageParser parser = new MessageParser();
        // The full frame is 9 header bytes, 38 payload bytes and 2 CRC bytes, 49 in all. Its first
        // 20 bytes are not a whole frame, so the parser keeps them and returns null.
        assertNull(parser.parse(Arrays.copyOf(frame, 20)));
        Packet packet = parser.parse(Arrays.copyOfRange(frame, 20, frame.length));
        assertEquals(0x30, packet.getFrame().getMainCmd());
        assertEquals(0x10, packet.getFrame().getSubCmd());
        assertEquals(8, packet.getFrame().getPacketType());
        assertEquals(0, packet.getFrame().getResponseCode());
        assertArrayEquals(info, packet.getData());
    }

    @Test(expected = DataException.class)
    public void crcFailureThrowsDataException() throws Exception {
        byte[] frame = reply(0x30, 0x10, 0, new byte[]{1, 2, 3});
        // XOR with 0x55 changes the CRC's high byte, so the check fails.
        frame[frame.length - 1] ^= 0x55;
        new MessageParser().parse(frame);
    }

    @Test
    public void twoFramesInOneReadComeOutOneAfterTheOther() throws Exception {
        byte[] first = reply(0x20, 0x14, 0, new byte[0]);
        byte[] second = reply(0x30, 0x10, 0, new byte[]{9});
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        MessageParser parser = new MessageParser();
        assertEquals(0x20, parser.parse(both).getFrame().getMainCmd());
        // Empty input still yields the second frame, left buffered by the first call.
        Packet next = parser.parse(new byte[0]);
        assertEquals(0x30, next.getFrame().getMainCmd());
        assertArrayEquals(new byte[]{9}, next.getData());
        assertNull(parser.parse(new byte[0]));
    }
}
