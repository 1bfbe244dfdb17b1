/*
 * Builds one Retrofit client on first use and shares it afterwards. ApiInterface declares the
 * form-encoded login, class list and gallery posts and the multipart photo upload; all but login
 * send the auth key as the Authorization header. Gson turns each reply into the declared response
 * type.
 */
package obveren.com.helperclasses;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import obveren.com.Models.CreativeApp;
import obveren.com.Responses.DetailResponse;
import obveren.com.Responses.PostResponse;
import obveren.com.director.BuildConfig;
import obveren.com.director.R;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public class RestClient {

    private static ApiInterface apiInterface;

    /**
     * Each path is relative, so it is appended to the base URL, which ends in a slash.
     */
    public interface ApiInterface {

        /**
         * FieldMap entries go out as form fields, e.g. email and password for login.
         */
        @FormUrlEncoded
        @POST("login")
        Call<DetailResponse> login(@FieldMap Map<String, String> param);

        @FormUrlEncoded
        @POST("getClassList")
        Call<DetailResponse> getClassList(@Header("Authorization") String auth, @FieldMap Map<String, String> param);

        @FormUrlEncoded
        @POST("getGallery")
        Call<DetailResponse> getGallery(@Header("Authorization") String auth, @FieldMap Map<String, String> param);

        /**
         * Each file goes as its own part, with text fields from the PartMap alongside.
         */
        @Multipart
        @POST("saveGalleryPhotos")
        Call<PostResponse> saveGalleryPhotos(@Header("Authorization") String auth, @Part List<MultipartBody.Part> files, @PartMap Map<String, RequestBody> param);
    }

    public static ApiInterface get() {
        // CreativeApp must already exist, since the base URL comes from its string resource.
        if (apiInterface == null) {
            // The base URL joins a string resource, a build-config suffix and a trailing slash,
            // which Retrofit needs for relative paths.
            apiInterface = new Retrofit.Builder()
                    .baseUrl(CreativeApp.getInstance().getString(R.string.base_url) + BuildConfig.URL_EXT + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    // On the main thread, on a device or not.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }
}
