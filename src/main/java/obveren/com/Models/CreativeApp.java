/*
 * Application singleton that keeps the signed-in user and the auth key ApiCalls puts in each
 * Authorization header, plus helpers for picked and captured images. onCreate stores the instance,
 * so getInstance returns null until the Application exists. saveUser must run before the user
 * getters, which read the stored DetailResponse.
 */
package obveren.com.Models;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import obveren.com.Responses.DetailResponse;

public class CreativeApp extends Application {

    public static final String SERVER_ERROR = "Erreur du serveur.";
    private static CreativeApp instance;

    /**
     * Empty until saveUser runs; ApiCalls reads it at each request, so calls made after login
     * carry the saved key.
     */
    public String AUTH_KEY = "";
    private DetailResponse user;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static CreativeApp getInstance() {
        return instance;
    }

    public void saveUser(DetailResponse user) {
        this.user = user;
        AUTH_KEY = user.getAuthKey();
    }

    public String getUserId_2() {
        return user.getUserID_2();
    }

    public String getSchoolId() {
        return user.getSchoolID();
    }

    public String getUserType() {
        return user.getUserType();
    }

    // A file Uri's path, or a content Uri's MediaStore DATA column.
    public String getPath(Uri uri, Context context) {
        // A file Uri already holds the path; any other scheme is looked up through the content
        // resolver.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // The first row's single requested column, DATA, holds the path.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    // A JPEG copy scaled down to about 1280 pixels; the file itself when that fails.
    public File reduceImageSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // A 4000 by 3000 image gives 4000 / 1280 = 3; any side up to 2559 px gives 1, meaning no
        // reduction.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // The copy sits next to the source with .jpg added to its whole name, so photo.png becomes
        // photo.png.jpg.
        File reduced = new File(file.getPath() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(reduced)) {
            // A null bitmap (the file could not be decoded) or a failed compress returns the
            // original file.
            return bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) ? reduced : file;
        } catch (IOException e) {
            return file;
        }
    }
}
