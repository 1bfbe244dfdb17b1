/*
 * Login screen: the button reads the form, shows the progress dialog and posts email and password
 * through ApiCalls with this activity as the callback. onSuccess hides the dialog, then toasts an
 * error or stores the user in CreativeApp, opens the home for the user's type and closes. A
 * network failure reaches onFailure and then the retry dialog from ApiCalls, whose yes answer
 * sends the form again.
 */
package obveren.com.director;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import obveren.com.CallBackListeners.CallBackApi;
import obveren.com.Models.CreativeApp;
import obveren.com.Responses.DetailResponse;
import obveren.com.helperclasses.ApiCalls;
import retrofit2.Response;

// The start: signs in and opens the user's home.
public class LoginActivity extends BaseActivity implements CallBackApi<DetailResponse> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.login).setOnClickListener(v -> apiLogin());
    }

    private void apiLogin() {
        Map<String, String> param = new HashMap<>();
        // The email is trimmed; the password is sent exactly as typed.
        param.put("email", ((EditText) findViewById(R.id.email)).getText().toString().trim());
        param.put("password", ((EditText) findViewById(R.id.password)).getText().toString());
        showProgressbar();
        new ApiCalls<DetailResponse>(this).apiLogin(param, this);
    }

    @Override
    public void onSuccess(Response<DetailResponse> response) {
        hideProgressBar();
        DetailResponse body = response.body();
        // Retrofit gives no body for a non-success HTTP status, so a generic server error is
        // shown.
        if (body == null) {
            Toast.makeText(this, CreativeApp.SERVER_ERROR, Toast.LENGTH_SHORT).show();
        } else if (!body.isSuccess()) {
            // A refused login shows the server's own message and keeps this screen open.
            Toast.makeText(this, body.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            // Stored before the home starts, because the home reads the school id and auth key
            // from CreativeApp.
            CreativeApp.getInstance().saveUser(body);
            // Only the user type "director" opens the director home; any other type opens the
            // teacher home.
            startActivity(new Intent(this, "director".equals(body.getUserType()) ? DirectorHomeNew.class : TeacherHomeNew.class));
            // Finishing takes the login screen off the back stack.
            finish();
        }
    }

    @Override
    public void onFailure(String strResponse) {
        // Only the dialog is handled here; the retry offer comes from ApiCalls.
        hideProgressBar();
    }

    @Override
    public void onRetryYes() {
        // Reads the fields again, so edits made before retrying are sent.
        apiLogin();
    }

    @Override
    public void onRetryNo() {
    }
}
