/*
 * Objects written as one string key and rebuilt from it by StringDecoder.
 */
package app.json;

/**
 * 可数组序列化参数表示形式的对象
 */
public interface JsonKeyed {
    String getKey();


    /**
     * json key转对象
     */
    public interface StringDecoder<T> {
        T decode(String key);
    }
}
