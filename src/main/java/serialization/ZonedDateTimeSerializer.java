/*
 * Jackson serializer that writes a ZonedDateTime as a field name, so it formats map keys rather
 * than values. Three SerializationFeature flags set the key text. WRITE_DATES_WITH_ZONE_ID is
 * checked first, then WRITE_DATE_KEYS_AS_TIMESTAMPS, and WRITE_DATE_TIMESTAMPS_AS_NANOSECONDS only
 * within the timestamp branch.
 */
package serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class ZonedDateTimeSerializer extends JsonSerializer<ZonedDateTime> {
    /**
     * Stateless shared instance; the private constructor leaves INSTANCE as the only way to obtain
     * one.
     */
    public static final ZonedDateTimeSerializer INSTANCE = new ZonedDateTimeSerializer();

    private ZonedDateTimeSerializer() {
    }

    private static boolean isNanosTimestamp(SerializerProvider provider) {
        return provider.isEnabled(SerializationFeature.WRITE_DATE_TIMESTAMPS_AS_NANOSECONDS);
    }

    private static boolean isKeyTimestamp(SerializerProvider provider) {
        return provider.isEnabled(SerializationFeature.WRITE_DATE_KEYS_AS_TIMESTAMPS);
    }

    @Override
    public void serialize(ZonedDateTime zonedDateTime, JsonGenerator g, SerializerProvider ctxt) throws IOException, JsonProcessingException {
        // Zone-id output overrides both timestamp flags; ISO_ZONED_DATE_TIME adds the zone id in
        // brackets after the offset.
        if (ctxt.isEnabled(SerializationFeature.WRITE_DATES_WITH_ZONE_ID)) {
            g.writeFieldName(DateTimeFormatter.ISO_ZONED_DATE_TIME.format(zonedDateTime));
        } else {
            if (isKeyTimestamp(ctxt)) {
                // Nanosecond keys are decimal seconds carrying a nine-digit fraction, e.g. 5 s
                // plus 250000000 ns gives 5.250000000.
                if (isNanosTimestamp(ctxt)) {
                    g.writeFieldName(com.fasterxml.jackson.datatype.jsr310.DecimalUtils.toBigDecimal(zonedDateTime.toEpochSecond(), zonedDateTime.getNano()).toString());
                } else {
                    // toEpochMilli truncates sub-millisecond precision: 5 s plus 250999999 ns
                    // gives 5250.
                    g.writeFieldName(String.valueOf(zonedDateTime.toInstant().toEpochMilli()));
                }
            } else {
                // Default key text is ISO offset form, so the zone id is dropped and only the
                // offset remains.
                g.writeFieldName(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(zonedDateTime));
            }
        }
    }
}
