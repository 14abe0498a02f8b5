/*
 * Converts between Java numbers and little-endian byte arrays, with one big-endian reader.
 * Multi-byte values keep the lowest byte at index 0, and unsigned results are widened and masked
 * so that a set top bit never comes back as a negative number.
 */
package checksum;

/**
 * byte转换为各种值的工具类
 */
public class ByteCodec
{
	
	/**
	 * Reads bytes[0] as the lowest byte, so {0x01,0x02,0x03,0x04} gives 0x04030201. It needs at
	 * least four elements and ignores any beyond the fourth.
	 */
	public static int bytesToInt(byte[] bytes)
	{
		return bytes[0] & 0xFF | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
	}

	public static long bytesToUnsignedInt(byte[] bytes)
	{
		// The final mask keeps the result in 0..4294967295, so {0xFF,0xFF,0xFF,0xFF} gives
		// 4294967295 rather than -1.
		return ((long)(bytes[0] & 0xFF | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24)) & 0xffffffffL;
	}
	
	public static long bytesToUnsignedIntBigEndian(byte[] bytes)
	{
		// Here bytes[0] is the highest byte, so {0x01,0x02,0x03,0x04} gives 0x01020304.
		return ((long)((bytes[0] & 0xFF )<< 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) <<8 | (bytes[3] & 0xFF))) & 0xffffffffL;
	}
	
	public static float bytesToFloat(byte[] data)
	{
		// An array of any length other than four yields 0.0 instead of an exception.
		if(data.length !=4)
				return 0;
		return Float.intBitsToFloat(bytesToInt(data));
	}
	
	/**
	 * 取int的低两个字节拆分为字节数组,字节数组顺序为:低字节 -> 高字节
	 * 
	 * @param i
	 * @return
	 */
	public static byte[] shortToBytes(int i)
	{
		byte[] result = new byte[2];
		result[0] = (byte) (i & 0xFF);
		// Bits above the low 16 are dropped, so 0x12345 becomes {0x45, 0x23}.
		result[1] = (byte) ((i & 0xFF00) >> 8);
		return result;
	}
	/**
	 * int类型数字拆分为字节数组,字节数组顺序为:低字节 -> 高字节
	 * 
	 * @param i
	 * @return
	 */
	public static byte[] intToBytes(int i)
	{
		byte[] result = new byte[4];
		result[0] = (byte) (i & 0xFF);
		result[1] = (byte) ((i & 0xFF00) >> 8);
		result[2] = (byte) ((i & 0xFF0000) >> 16);
		result[3] = (byte) ((i & 0xFF000000) >> 24);
		return result;
	}
	public static byte[] unsignedIntToBytes(long i)
	{
		byte[] result = new byte[4];
		result[0] = (byte) (i & 0xFF);
		result[1] = (byte) ((i & 0xFF00) >> 8);
		result[2] = (byte) ((i & 0xFF0000) >> 16);
		result[3] = (byte) ((i & 0xFF000000) >> 24);
		return result;
	}
	
	public static byte[] floatToBytes(float value)
	{
		return intToBytes(Float.floatToIntBits(value));
	}
	
	/**
	 * int类型数字拆分为字节数组,仅取低字节作为返回值
	 * @param value
	 * @return
	 */
	public static byte intToLowByte(int value)
	{
		return (byte) (value & 0xFF);
	}
	/**
	 * 将byte 转换为 int
	 * @param value
	 * @return
	 */
	public static int unsignedByte(byte value)
	{
		return value & 0xFF;
	}
	/**
	 * 将两个字节(低字节在前)转换为unsigned short类型的整数,未做相关检查
	 * @return
	 */
	public static int unsignedShort(byte b1, byte b2)
	{
		return (b1 & 0xFF) | (b2 & 0xFF) << 8 ;
	}
	/**
	 * 将4个字节(低字节在前)转换为unsigned int类型的整数,未做相关检查
	 * @return
	 */
	public static long unsignedInt(byte b1,byte b2,byte b3,byte b4)
	{
		// The mask removes sign extension that the 24-bit shift of b4 brings in when the int is
		// widened to long.
		return ((long)(b1 & 0xFF) | (b2 & 0xFF) << 8 | (b3 & 0xFF) << 16 | (b4 & 0xFF) << 24)& 0xffffffffL;
	}
}
