/*
 * Generic contract turning a raw response of type F into T, given the request url.
 */
package network;

/**
 * @desc：结果转换器接口
 */
public interface ResponseConverter<F, T> {

    T convert(F raw, String url);
}
