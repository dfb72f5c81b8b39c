/*
 * One static helper that limits a time difference to a single day.
 */
package util.time;

/**
* 时间工具类
*/
public class TimeUtils {

/**
 * 返回两个时间点之间的毫秒差, 差值为负或超过一天时返回 0
 */
public static long elapsedWithinDay(long fromMillis, long toMillis) {
	long elapsed = toMillis - fromMillis;
	// 86400000 is 24 × 60 × 60 × 1000. For example, from 1000 to 86401000 still returns 86400000.
	if (elapsed < 0 || elapsed > 86400000L) {
		return 0;
	} else {
		return elapsed;
	}
}
}
