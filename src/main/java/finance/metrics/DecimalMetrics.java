/*
 * Mutable holder of decimal values with public fields: two optional single values, which start as
 * null, and four string-keyed maps.
 */
package finance.metrics;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
* 十进制指标对象
*/
public class DecimalMetrics {
/**
* 对象主值
*/
public BigDecimal primaryValue = null;
/**
* 对象辅值
*/
public BigDecimal secondaryValue = null;
/**
 * ConcurrentHashMap rejects null keys and null values, so putting either into these maps throws
 * NullPointerException.
 */
public Map<String, BigDecimal> valuesByCode = new ConcurrentHashMap<>();
public Map<String, BigDecimal> valuesByDate = new ConcurrentHashMap<>();
public Map<String, BigDecimal> valuesByPeriod = new ConcurrentHashMap<>();

public Map<String, BigDecimal> valuesByIndex = new ConcurrentHashMap<>();

}
