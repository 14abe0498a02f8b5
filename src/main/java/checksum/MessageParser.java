package checksum;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import exception.DataException;
import tools.Crc16Calculator;

/**
 * Reassembles the frames of one sensor connection from the chunks its socket delivers.
 * Frame: 7-byte header (main, sub, type, session u16, length u16), payload, CRC-16 low byte first.
 */
public class MessageParser {
	private static final int HEADER_LENGTH = 7;

	private static final int CRC_LENGTH = 2;

	private byte[] pending = new byte[0];

	/**
	 * Adds a chunk and returns the first whole frame buffered, or null while it is incomplete.
	 * Bytes after that frame stay buffered for the next call (an empty chunk takes them).
	 *
	 * @throws DataException when the frame's CRC does not match; the frame is dropped
	 */
	public Packet parse(byte[] bytes) throws DataException {
		if (bytes != null && bytes.length > 0) {
			ByteArrayOutputStream joined = new ByteArrayOutputStream(pending.length + bytes.length);
			joined.write(pending, 0, pending.length);
			joined.write(bytes, 0, bytes.length);
			pending = joined.toByteArray();
		}
		if (pending.length < HEADER_LENGTH) {
			return null;
		}
		Frame frame = PacketParser.parseHeader(pending);
		int total = HEADER_LENGTH + frame.getDataLength() + CRC_LENGTH;
		if (pending.length < total) {
			return null;
		}
		byte[] whole = Arrays.copyOf(pending, total);
		pending = Arrays.copyOfRange(pending, total, pending.length);

		int crc = Crc16Calculator.checksum(whole, total - CRC_LENGTH);
		if (crc != ByteCodec.unsignedShort(whole[total - 2], whole[total - 1])) {
			throw new DataException("CRC error: " + frame);
		}
		byte[] data = Arrays.copyOfRange(whole, HEADER_LENGTH, total - CRC_LENGTH);
		if (frame.getPacketType() == 0x08 && data.length >= 2) {
			frame.setResponseCode(PacketParser.parseStatusCode(data));
			data = Arrays.copyOfRange(data, 2, data.length);
		}
		Packet packet = new Packet(null, frame);
		packet.setData(data);
		packet.setTimestamp(System.currentTimeMillis());
		return packet;
	}
}
