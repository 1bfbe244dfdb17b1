/*
 * Fragment base whose progress helpers forward to the host activity, which must be a BaseActivity
 * for the cast to hold. requestBody wraps a string as a text/plain part, the type the multipart
 * upload's PartMap takes.
 */
package obveren.com.Fragments;

import android.support.v4.app.Fragment;

import obveren.com.director.BaseActivity;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BaseFragment extends Fragment {

    public void showProgressbar() {
        ((BaseActivity) getActivity()).showProgressbar();
    }

    public void hideProgressBar() {
        ((BaseActivity) getActivity()).hideProgressBar();
    }

    public RequestBody requestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
