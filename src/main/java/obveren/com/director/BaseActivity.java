/*
 * Base of the login and home screens: a reused progress dialog, a camera and storage permission
 * check, forwarding of activity results to fragments, and the home layout with its sub-menu.
 * showHome sets the layout, places a GalleryFragment and asks the server for classes. The reply
 * fills subMenuItems and sets a multiple-choice ArrayAdapter over them, and checkedItems later
 * maps the ListView's checked positions back to those items by type. subMenu is null until
 * showHome runs, so subclasses call it before wiring the sub-menu.
 */
package obveren.com.director;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obveren.com.CallBackListeners.CallBackApi;
import obveren.com.Fragments.GalleryFragment;
import obveren.com.Models.CreativeApp;
import obveren.com.Responses.ClassListResponse;
import obveren.com.Responses.DetailResponse;
import obveren.com.helperclasses.ApiCalls;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    ListView subMenu;
    // The homes' sub-menu: classes and children.
    final List<Object> subMenuItems = new ArrayList<>();

    public void showProgressbar() {
        // One dialog is created on first use and reused, so hideProgressBar dismisses the same one
        // that was shown.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Chargement…");
        progressDialog.show();
    }

    public void hideProgressBar() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    // Else asks for the permissions.
    public boolean isPermissionsAllowed() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The first missing permission triggers a request for both with request code 1,
                // and false is returned, so callers go on only when both are already granted.
                ActivityCompat.requestPermissions(this, permissions, 1);
                return false;
            }
        }
        return true;
    }

    // The album picker's result reaches the fragments too.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests started from the activity itself return only here; this loop lets every
        // attached fragment see the result too.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    // The gallery below the school's classes, each followed by its children, or classID's children alone.
    void showHome(String classID) {
        setContentView(R.layout.activity_home);
        subMenu = findViewById(R.id.subMenu);
        // replace rather than add, so the container holds a single gallery fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new GalleryFragment()).commit();
        Map<String, String> param = new HashMap<>();
        param.put("schoolID", CreativeApp.getInstance().getSchoolId());
        // Without a classID the reply lists every class of the school; with one, the sub-menu is
        // narrowed to that class's children.
        if (classID != null)
            param.put("classID", classID);
        apiGetClassList(param);
    }

    private void apiGetClassList(final Map<String, String> param) {
        new ApiCalls<DetailResponse>(this).apiGetClassList(param, new CallBackApi<DetailResponse>() {
            @Override
            public void onSuccess(Response<DetailResponse> response) {
                // A reply without a body leaves the sub-menu without an adapter.
                if (response.body() == null)
                    return;
                // Items are appended, so each reply adds to what subMenuItems already holds.
                for (ClassListResponse item : response.body().getClassList()) {
                    // Without classID each class precedes its children, e.g. a class, its two
                    // children, the next class, its two children; with classID only the children
                    // are listed.
                    if (!param.containsKey("classID"))
                        subMenuItems.add(item);
                    subMenuItems.addAll(item.getStudentList());
                }
                // Adapter positions equal indices in subMenuItems, which checkedItems and the
                // subclasses' click handlers rely on.
                subMenu.setAdapter(new ArrayAdapter<>(BaseActivity.this, android.R.layout.simple_list_item_multiple_choice, subMenuItems));
            }

            @Override
            public void onFailure(String strResponse) {
            }

            // Yes in the retry dialog resends the same parameters.
            @Override
            public void onRetryYes() {
                apiGetClassList(param);
            }

            @Override
            public void onRetryNo() {
            }
        });
    }

    <T> List<T> checkedItems(Class<T> type) {
        // With positions 0 and 5 checked, where 0 is a class and 5 a child, asking for
        // ClassListResponse gives the class alone and asking for StudentListResponse gives the
        // child alone.
        List<T> checked = new ArrayList<>();
        for (int i = 0; i < subMenuItems.size(); i++) {
            if (subMenu.isItemChecked(i) && type.isInstance(subMenuItems.get(i)))
                checked.add(type.cast(subMenuItems.get(i)));
        }
        return checked;
    }
}
