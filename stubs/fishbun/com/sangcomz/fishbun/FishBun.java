// Stand-in for the FishBun image picker: the members GalleryFragment calls; startAlbum() starts PickerActivity for
// result 27. Colours, spans and album options are unused.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Each setter either writes an extra to the Intent built in with() or does nothing, and returns
 * this for chaining; the two drawables are instead static fields, so PickerActivity reads
 * whichever values were set last, from any instance.
 */
public class FishBun {

    static Drawable homeAsUpIndicator, okButton;
    private final Activity activity;
    private final Intent intent;

    private FishBun(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, PickerActivity.class);
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public void startAlbum() {
        activity.startActivityForResult(intent, 27);
    }

    public FishBun setMaxCount(int count) { intent.putExtra("max", count); return this; }

    public FishBun setArrayPaths(ArrayList<Uri> paths) { intent.putParcelableArrayListExtra("intent_path", paths); return this; }

    public FishBun setActionBarTitle(String title) { intent.putExtra("title", title); return this; }

    public FishBun textOnImagesSelectionLimitReached(String text) { intent.putExtra("limitText", text); return this; }

    public FishBun textOnNothingSelected(String text) { intent.putExtra("nothingText", text); return this; }

    public FishBun setHomeAsUpIndicatorDrawable(Drawable drawable) { homeAsUpIndicator = drawable; return this; }

    public FishBun setOkButtonDrawable(Drawable drawable) { okButton = drawable; return this; }

    public FishBun MultiPageMode() { return this; }

    public FishBun setAllViewTitle(String title) { return this; }

    public FishBun setPickerSpanCount(int spanCount) { return this; }

    public FishBun setActionBarColor(int color, int statusBarColor, boolean isStatusBarLight) { return this; }

    public FishBun setActionBarTitleColor(int color) { return this; }

    public FishBun setAlbumSpanCount(int portraitSpanCount, int landscapeSpanCount) { return this; }

    public FishBun setButtonInAlbumActivity(boolean isButton) { return this; }

    public FishBun setCamera(boolean isCamera) { return this; }

    public FishBun setReachLimitAutomaticClose(boolean isAutomaticClose) { return this; }
}
