/*
 * A shared date-time pattern and a helper that returns a rotated copy of a bitmap.
 */
package obveren.com.helperclasses;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The copy is sized to the rotated bounds, so a 40 by 30 bitmap turned 90 degrees becomes
        // 30 by 40; true smooths the result.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
