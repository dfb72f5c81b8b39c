/*
 * Adapts Retrofit callbacks to JFResponse envelopes; subclasses override onSuccess to receive the
 * unwrapped result and onFailure to handle errors. onSuccess is called only when the HTTP response
 * succeeds and the body's code is 200. Every other outcome goes to onFailure with a Throwable that
 * carries the HTTP message, the error-body text or a fixed message. An exception thrown by
 * onSuccess also goes to onFailure.
 */
package network.api;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralberio.pandalib.utils.AppUtils;

import app.model2.AssetQuote;
import app.model2.JFResponse;

public class ResultCallback<T> implements Callback<JFResponse<T>> {

    private static final String TAG = "JFCallback";

    /**
     * Does nothing by default; subclasses override it to handle the result.
     */
    public void onSuccess(T t) {
    }


    @Override
    public void onFailure(Call<JFResponse<T>> call, Throwable t) {
        try {
            List<AssetQuote> list =  AppUtils.observers;
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponse(Call<JFResponse<T>> call, Response<JFResponse<T>> response) {
        // Any exception that escapes the handling below is swallowed, including one thrown by a
        // subclass's onFailure.
        try {
            response.toString();
            if(response.body() != null) {
                response.body().toString();
            }
            if (response.isSuccessful()) {
                JFResponse<T> obj = response.body();
                // A 2xx response with a null body, or with a body code other than 200, counts as a
                // failure and is reported with the HTTP status message.
                if(obj != null && obj.getCode() == 200){
                    try {
                        onSuccess(obj.getResult());
                    } catch (Exception e) {
                        onFailure(call, e);
                    }
                }else{
                    onFailure(call, new Throwable(response.message()));
                }
            } else {
                ResponseBody errorBody = response.errorBody();
                if(errorBody!=null) {
                    try {
                        // Reading the error body can throw; in that case the failure message
                        // carries that exception's message instead.
                        onFailure(call, new Throwable(errorBody.string()));
                    } catch (Exception e) {
                        onFailure(call, new Throwable("解析错误失败: " + e.getMessage()));
                    }
                }else {
                    onFailure(call, new Throwable("未知错误，无 errorBody"));
                }
            }
        } catch (Exception e) {
        }
    }

}
