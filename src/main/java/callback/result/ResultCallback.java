/*
 * Generic callback that reports either a success value of type T or a failure code of type V.
 */
package callback.result;

/**
* 结果回调
*/
public interface ResultCallback<T, V> {
	void onSuccess(T result);

	void onFail(V errorCode);
}
