package checksum;

/**
 * Session id of the next frame that FrameEncoder writes.
 */
public class SequenceCounter {
	public static int id = 1;
}
