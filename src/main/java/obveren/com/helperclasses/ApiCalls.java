/*
 * Starts each RestClient call asynchronously and routes the outcome to a CallBackApi. Any HTTP
 * reply, whatever its status, goes to onSuccess, so callers check body() for null. A transport
 * failure calls onFailure and then shows a yes or no dialog wired to onRetryYes and onRetryNo; the
 * context builds that dialog.
 */
package obveren.com.helperclasses;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import java.util.Map;

import obveren.com.CallBackListeners.CallBackApi;
import obveren.com.Models.CreativeApp;
import obveren.com.director.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCalls<T> {

    private final Context context;

    public ApiCalls(Context context) {
        this.context = context;
    }

    public void apiLogin(Map<String, String> param, CallBackApi<T> callBackApi) {
        // The cast in enqueue relies on T matching the endpoint's reply type, DetailResponse for
        // login, class list and gallery.
        enqueue(RestClient.get().login(param), callBackApi);
    }

    public void apiGetClassList(Map<String, String> param, CallBackApi<T> callBackApi) {
        // AUTH_KEY is read when the call is made, so it is the key saved at login.
        enqueue(RestClient.get().getClassList(CreativeApp.getInstance().AUTH_KEY, param), callBackApi);
    }

    public void apiGetGallery(Map<String, String> param, CallBackApi<T> callBackApi) {
        enqueue(RestClient.get().getGallery(CreativeApp.getInstance().AUTH_KEY, param), callBackApi);
    }

    // When the server can't be reached, a dialog offers to retry.
    @SuppressWarnings("unchecked")
    private void enqueue(Call<?> call, final CallBackApi<T> callBackApi) {
        ((Call<T>) call).enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callBackApi.onSuccess(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // onFailure runs before the dialog appears, so callers can hide their progress
                // first.
                callBackApi.onFailure(t.getMessage());
                // The dialog cannot be cancelled, so the user must answer and one of the two retry
                // hooks runs.
                new AlertDialog.Builder(context).setMessage(R.string.retry).setCancelable(false)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> callBackApi.onRetryYes())
                        .setNegativeButton(android.R.string.no, (dialog, which) -> callBackApi.onRetryNo()).show();
            }
        });
    }
}
