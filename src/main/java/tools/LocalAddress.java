package tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The phone's local time, as frames and logs need it.
 */
public class LocalAddress {
	/**
	 * @return year, month (1-12), day, hour, minute, second
	 */
	public static int[] getNowTime() {
		Calendar c = Calendar.getInstance();
		return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
	}

	public static String currentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
	}
}
