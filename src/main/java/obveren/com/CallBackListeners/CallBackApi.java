/*
 * Outcome hooks for one ApiCalls request: the reply, a failure message, and the retry dialog's
 * answers.
 */
package obveren.com.CallBackListeners;

import retrofit2.Response;

public interface CallBackApi<T> {

    void onSuccess(Response<T> response);

    void onFailure(String strResponse);

    void onRetryYes();

    void onRetryNo();
}
