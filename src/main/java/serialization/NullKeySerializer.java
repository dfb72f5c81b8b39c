/*
 * Jackson serializer for null map keys: it writes an empty field name and raises
 * JsonMappingException for any non-null value.
 */
package serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

@Deprecated
public class NullKeySerializer extends JsonSerializer<Object>
{
    public static final String EMPTY_STRING = "";

    @Override
    public void serialize(Object value,
                          JsonGenerator gen,
                          SerializerProvider serializers) throws IOException
    {
        // A non-null key is refused, not written, so this serializer fails on the first real key
        // it receives.
        if (value != null) {
            throw JsonMappingException.from(gen, "Jsr310NullKeySerializer is only for serializing null values.");
        }
        gen.writeFieldName(EMPTY_STRING);
    }
}
