/*
 * Shows a paged photo gallery for the classes and children chosen in the host activity's sub-menu,
 * and uploads new photos from an album pick or the camera to that same selection. Sub-menu
 * callbacks fill the shared fields name, postClassArr and postChildArr. clickEventOnStudents then
 * resets paging and calls apiGetGallery, whose results setAdapter either installs as a new adapter
 * or appends to the current one. Scrolling the parent NestedScrollView drives loadMoreData, which
 * bumps offset and fetches the next page while isLoadMore stays true. Menu items start openGallery
 * or openCamera, which need a non-blank name; onActivityResult then hands the chosen Uris to
 * uploadImages, which posts a multipart request and reloads the gallery on success.
 */
package obveren.com.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.sangcomz.fishbun.FishBun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import obveren.com.Adapters.AdapterGallerySection;
import obveren.com.CallBackListeners.CallBackApi;
import obveren.com.CustomViews.EndlessParentScrollListener;
import obveren.com.Models.CreativeApp;
import obveren.com.Responses.ClassListResponse;
import obveren.com.Responses.DetailResponse;
import obveren.com.Responses.ListResponse;
import obveren.com.Responses.PostResponse;
import obveren.com.Responses.StudentListResponse;
import obveren.com.director.BaseActivity;
import obveren.com.director.CallBackSubMenu;
import obveren.com.director.CallBackTeacherSubMenu;
import obveren.com.director.DirectorHomeNew;
import obveren.com.director.R;
import obveren.com.director.TeacherHomeNew;
import obveren.com.helperclasses.ApiCalls;
import obveren.com.helperclasses.RestClient;
import obveren.com.helperclasses.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryFragment extends BaseFragment {

    @BindView(R.id.parentScroll)
    NestedScrollView parentScroll;
    @BindView(R.id.recyclerGallery)
    RecyclerView recyclerGallery;
    Dialog customDialog;


    /**
     * Marker that openGallery and openCamera store in imageType; onActivityResult handles picker
     * and camera results only while imageType equals it.
     */
    public int GALLERY_TYPE = 109;
    /**
     * Request code for the camera intent, matched in onActivityResult and also checked in
     * onRequestPermissionsResult.
     */
    private final static int TAKE_PHOTO_REQ = 100;

    /**
     * offset is the zero-based page index sent as pageIndex; resetAdapter sets it to 0 and
     * loadMoreData adds 1 per page.
     */
    public int imageType, offset = 0;

    /**
     * Request code used when asking for storage permission; onRequestPermissionsResult takes no
     * action for it.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 3;
    /**
     * Album selection: passed to the picker as preselected items, replaced by the picker's result,
     * and encoded image by image in uploadImages; when it is empty, uploadImages sends imageUri
     * instead.
     */
    ArrayList<Uri> uriImageList = new ArrayList<>();
    /**
     * Camera output: set as a file Uri by cameraIntentFileUri, swapped for a MediaStore Uri by
     * getImageUri, and set to null after a successful upload.
     */
    Uri imageUri;

    /**
     * postClassArr and postChildArr hold JSON arrays such as [{"classID":"12"}], sent with both
     * the gallery fetch and the upload; name holds the comma-joined labels of the selection and
     * must be non-blank for isValid to pass.
     */
    String postDate, postChildArr = "", postClassArr = "", name = "";
    /**
     * True when the last page returned at least one item; it gates onLoadMore and is passed to
     * addData.
     */
    boolean isLoadMore;
    /**
     * A null adapter means the next setAdapter call builds a fresh adapter instead of appending.
     */
    AdapterGallerySection adapter;

    public GalleryFragment() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gallery, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.album)
            openGallery();
        if (item.getItemId() == R.id.camera)
            openCamera();
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before init runs, because init configures recyclerGallery and
        // parentScroll is used later by setAdapter.
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        ButterKnife.bind(this, view);
        // Without this call, onCreateOptionsMenu is not called and the album and camera items
        // never appear.
        setHasOptionsMenu(true);
        init();
        return view;
    }

    public void init() {
        customDialog = new Dialog(getActivity());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A five-column grid applies only until the first page arrives; setAdapter then swaps in a
        // LinearLayoutManager.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerGallery.setLayoutManager(layoutManager);
        recyclerGallery.setNestedScrollingEnabled(true);
        // Asking the parent not to intercept lets the RecyclerView keep the gesture; returning
        // false lets normal touch handling go on.
        recyclerGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        // The host's type picks the sub-menu wiring: the cast to DirectorHomeNew is tried first,
        // and a ClassCastException switches to the TeacherHomeNew callback set.
        try {
            ((DirectorHomeNew) getActivity()).updateSubMenuListener(new CallBackSubMenu() {
                @Override
                public void onClassLongPress(String classId) {
                    // A long press selects one class: classId "12" gives postClassArr
                    // [{"classID":"12"}]. postChildArr and the shown gallery stay as they were.
                    List<HashMap<String, String>> listClassID = new ArrayList<>();
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("classID", classId);
                    listClassID.add(hash);
                    Gson gson = new Gson();
                    postClassArr = gson.toJson(listClassID);
                    // Clearing name makes isValid block uploads until a class or child click sets
                    // a label again.
                    name = "";
                }

                @Override
                public void onClickClassItem(List<ClassListResponse> classList, List<StudentListResponse> studentList, StudentListResponse item) {
                    clickEventOnStudents(classList, studentList, item);
                }

                @Override
                public void onClickViewClass() {
                    name = "";
                    // This empty adapter is not stored in the adapter field; a later
                    // clickEventOnStudents resets that field before fetching anyway.
                    recyclerGallery.setAdapter(new AdapterGallerySection(getActivity(), new ArrayList<ListResponse>()));
                }

                @Override
                public void onClickSelectAll() {

                }
            });
        } catch (ClassCastException e) {

            ((TeacherHomeNew) getActivity()).updateSubMenuListener(new CallBackTeacherSubMenu() {
                @Override
                public void onClickStudentItem(List<StudentListResponse> studentList, StudentListResponse item) {

                    // For a teacher, the class array always holds the single id from getUserId_2
                    // under the key classID.
                    List<HashMap<String, String>> listClassID = new ArrayList<>();
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("classID", CreativeApp.getInstance().getUserId_2());
                    listClassID.add(hash);
                    Gson gson = new Gson();
                    postClassArr = gson.toJson(listClassID);
                    // An empty class list is passed so clickEventOnStudents keeps the postClassArr
                    // set just above, since it only overwrites it when classes are given.
                    clickEventOnStudents(new ArrayList<>(), studentList, item);
                }
            });

        }

    }

    /**
     * Builds the display label and the class and child JSON arrays from the selection, then either
     * clears the gallery or reloads it from the first page.
     */
    private void clickEventOnStudents(List<ClassListResponse> classList, List<StudentListResponse> studentList, StudentListResponse item) {

        StringBuilder builder = new StringBuilder();
        List<HashMap<String, String>> listClassID = new ArrayList<>();
        List<HashMap<String, String>> listChildID = new ArrayList<>();
        for (int i = 0; i < classList.size(); i++) {
            // Titles are joined with ", " and the last entry gets no separator; classes "A" and
            // "B" give "A, B".
            builder.append(classList.get(i).getClassTitle()).append(i == classList.size() - 1 ? "" : ", ");
            HashMap<String, String> hash = new HashMap<>();
            hash.put("classID", classList.get(i).getClassID());
            listClassID.add(hash);
        }

        for (int i = 0; i < studentList.size(); i++) {
            builder.append(studentList.get(i).getStudentName()).append(i == studentList.size() - 1 ? "" : ", ");
            HashMap<String, String> hash = new HashMap<>();
            hash.put("childID", studentList.get(i).getStudentID());
            listChildID.add(hash);
        }
        name = builder.toString();
        Gson gson = new Gson();
        // postClassArr is overwritten only when classes were passed, so a value from a long press
        // or the teacher branch survives; postChildArr is always overwritten and becomes "[]" when
        // no students are passed.
        if (classList.size() != 0)
            postClassArr = gson.toJson(listClassID);
        postChildArr = gson.toJson(listChildID);

        // With nothing selected no request is made; an empty adapter replaces whatever was shown.
        if (classList.size() == 0 && studentList.size() == 0) {
            recyclerGallery.setAdapter(new AdapterGallerySection(getActivity(), new ArrayList<ListResponse>()));
        } else {
            // Resetting first makes setAdapter build a new adapter from page 0 instead of
            // appending to the previous selection's list.
            resetAdapter();
            apiGetGallery(true);
        }
    }

    /**
     * Only the paging state is cleared; the RecyclerView keeps showing the old adapter until the
     * next response arrives.
     */
    void resetAdapter() {
        offset = 0;
        adapter = null;
    }

    /**
     * Fetches page offset for the current selection; isShow is false for load-more pages so
     * scrolling does not pop a spinner.
     */
    private void apiGetGallery(boolean isShow) {

        if (isShow)
            showProgressbar();

        Map<String, String> param = new HashMap<>();
        param.put("classArray", postClassArr);
        param.put("childArray", postChildArr);
        param.put("directorID", CreativeApp.getInstance().getUserId_2());
        param.put("schoolID", CreativeApp.getInstance().getSchoolId());
        param.put("pageIndex", String.valueOf(offset));

        new ApiCalls<DetailResponse>(getActivity()).apiGetGallery(param, new CallBackApi<DetailResponse>() {
            @Override
            public void onSuccess(Response<DetailResponse> response) {

                DetailResponse body = response.body();
                // A null body or an empty page sets isLoadMore to false, which stops further
                // paging; a null body also leaves the list unchanged.
                isLoadMore = body != null && body.getDataList().size() > 0;
                if (body != null)
                    setAdapter(body.getDataList());
                // The progress bar is hidden on every outcome, including pages fetched with isShow
                // false.
                hideProgressBar();
            }

            @Override
            public void onFailure(String strResponse) {
                hideProgressBar();
            }

            @Override
            public void onRetryYes() {
                // A retry repeats the same page, since offset is not changed on failure.
                apiGetGallery(true);
            }

            @Override
            public void onRetryNo() {

            }
        });
    }

    /**
     * Installs the first page as a new adapter with a scroll listener that drives paging; later
     * pages are appended to the existing adapter.
     */
    private void setAdapter(List<ListResponse> gallery) {
        if (adapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerGallery.setLayoutManager(linearLayoutManager);

            adapter = new AdapterGallerySection(getActivity(), gallery);
            recyclerGallery.setAdapter(adapter);
            // With nested scrolling off, the NestedScrollView scrolls the whole list, so its
            // scroll changes are what trigger onLoadMore.
            recyclerGallery.setNestedScrollingEnabled(false);
            recyclerGallery.setHasFixedSize(true);

            // A new listener is set each time a fresh adapter is built, replacing the previous one
            // on parentScroll.
            parentScroll.setOnScrollChangeListener(new EndlessParentScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {

                    // When the last page came back empty, the trailing loading row is removed
                    // instead of asking for more.
                    if (isLoadMore)
                        loadMoreData();
                    else
                        adapter.removeLoadingView();
                }
            });
        } else {
            // The current isLoadMore value goes with the new items so the adapter can tell whether
            // more pages may follow.
            adapter.addData(gallery, isLoadMore);
        }
    }

    /**
     * Moves to the next page, for example from offset 0 to 1 for the second page, and fetches it
     * without the spinner.
     */
    private void loadMoreData() {
        offset = offset + 1;
        apiGetGallery(false);
    }

    /**
     * Sends the selected or captured photos with the current selection as form fields; on success
     * the gallery reloads from page 0.
     */
    void uploadImages() {
        Map<String, RequestBody> param = new HashMap<>();
        RequestBody body;
        Calendar calendar = Calendar.getInstance();
        // The post date is the current time formatted by Utils.dateFormat.
        postDate = Utils.dateFormat.format(calendar.getTime());
        param.put("dated", requestBody(postDate));
        param.put("userType", requestBody(CreativeApp.getInstance().getUserType()));
        param.put("imageLabel", requestBody("Petit Nid"));
        param.put("createdBy", requestBody(CreativeApp.getInstance().getUserId_2()));
        param.put("schoolID", requestBody(CreativeApp.getInstance().getSchoolId()));
        // The same selection JSON that apiGetGallery sends, so the upload targets the classes and
        // children being viewed.
        param.put("classArray", requestBody(postClassArr));
        param.put("childArray", requestBody(postChildArr));

        List<MultipartBody.Part> part = new ArrayList<>();
        ContentResolver resolver = getActivity().getContentResolver();
        // Each picked image is decoded, turned upright per its EXIF tag, recompressed to JPEG in
        // the cache directory, shrunk by reduceImageSize and added as an upload_file[] part.
        for (int i = 0; i < uriImageList.size(); i++) {
            Bitmap bitmap = null;
            Uri image = uriImageList.get(i);
            // The resolved file path is needed because ExifInterface is built from a path, not a
            // Uri.
            String path = CreativeApp.getInstance().getPath(image, getActivity());
            int orientation = 0;
            try {
                // An IOException while decoding or reading EXIF is only logged. A bitmap that was
                // already decoded is then sent unrotated; with none, the upload is abandoned.
                bitmap = MediaStore.Images.Media.getBitmap(resolver, image);
                ExifInterface exif = new ExifInterface(path);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                // Only the three rotation tags change the bitmap, for example ROTATE_90 turns it
                // by 90 degrees; every other orientation value leaves it as decoded.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = Utils.rotateImage(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = Utils.rotateImage(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = Utils.rotateImage(bitmap, 270);
                        break;
                    default:
                        break;
                }
            } catch (IOException e) {
                Log.d("bitmap test", "uploadImages: stopped on try");
                e.printStackTrace();
            }
            // The return leaves the whole method, so parts built for earlier images are dropped
            // and no request or spinner follows.
            if (bitmap == null) {
                return;
            }
            // A random UUID name keeps the temp files of images in the same batch from overwriting
            // each other.
            File tempFile = new File(getContext().getCacheDir(), "IMG_" + UUID.randomUUID().toString());
            try {
                tempFile.createNewFile();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // JPEG quality 70 trades some detail for a smaller file before reduceImageSize
                // runs.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                byte[] bitmapdata = bos.toByteArray();

//write the bytes in file
                FileOutputStream fos = new FileOutputStream(tempFile);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failure while writing the temp file also abandons the whole upload.
                return;
            }
            // The reduced file, not the temp file, is what gets sent, and its name becomes the
            // part's file name.
            File reducedFile = CreativeApp.getInstance().reduceImageSize(tempFile);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), reducedFile);
            part.add(MultipartBody.Part.createFormData("upload_file[]", reducedFile.getName(), requestFile));
        }

        // An empty album list means a camera shot, so imageUri is sent as is, without
        // recompression.
        if (uriImageList.size() == 0) {
            File file;
            try {
                file = new File(CreativeApp.getInstance().getPath(imageUri, getActivity()));
            } catch (Exception e) {
                // If getPath throws, the Uri's own path is used; for a file Uri that is the saved
                // photo's path.
                file = new File(imageUri.getPath());
            }
            body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            part.add(MultipartBody.Part.createFormData("upload_file[]", file.getName(), body));
        }

        ((BaseActivity) getActivity()).showProgressbar();
        // AUTH_KEY, the file parts and the text fields go together in one multipart request.
        RestClient.get().saveGalleryPhotos(CreativeApp.getInstance().AUTH_KEY, part, param).enqueue(new Callback<PostResponse>() {
            @Override
            public void onResponse(Call<PostResponse> call, Response<PostResponse> response) {

                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.successPhoto), Toast.LENGTH_SHORT).show();
                        // Clearing the list and the camera Uri makes the next pick start empty and
                        // stops the same photo from being resent.
                        uriImageList.clear();
                        imageUri = null;
                        resetAdapter();
                        apiGetGallery(true);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).hideProgressBar();
                    }
                } else {
                    // A missing body is reported with the generic server error text.
                    Toast.makeText(getActivity(), CreativeApp.getInstance().SERVER_ERROR, Toast.LENGTH_SHORT).show();
                    ((BaseActivity) getActivity()).hideProgressBar();
                }
            }

            @Override
            public void onFailure(Call<PostResponse> call, Throwable t) {
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                ((BaseActivity) getActivity()).hideProgressBar();
            }
        });
    }

    /**
     * Needs the host's permissions and a non-blank selection; it then flags imageType so
     * onActivityResult processes the picker result, and allows up to 3 photos with the current
     * list preselected.
     */
    void openGallery() {

        if (((BaseActivity) getContext()).isPermissionsAllowed()) {
            if (isValid()) {
                imageType = GALLERY_TYPE;
                openGallery(3, uriImageList);
            }
        } else {
            Toast.makeText(getActivity(), "Vous devez autoriser l'accès à la caméra et aux fichiers.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same checks as openGallery, then starts the camera with a file Uri target.
     */
    void openCamera() {

        if (((BaseActivity) getContext()).isPermissionsAllowed()) {
            if (isValid()) {
                imageType = GALLERY_TYPE;
                cameraIntentFileUri();
            }
        } else {
            Toast.makeText(getActivity(), "Vous devez autoriser l'accès à la caméra et aux fichiers.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picker shows 4 columns with its own camera button turned off and stops at count
     * selections; its result comes back through onActivityResult.
     */
    private void openGallery(int count, ArrayList<Uri> uriList) {
        FishBun.with(getActivity()).MultiPageMode()
                .setMaxCount(count)
                .setPickerSpanCount(4)
                .setActionBarColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), true)
                .setActionBarTitleColor(Color.parseColor("#000000"))
                .setArrayPaths(uriList)
                .setAlbumSpanCount(2, 4)
                .setButtonInAlbumActivity(true)
                .setCamera(false)
                .setReachLimitAutomaticClose(false)
                .setHomeAsUpIndicatorDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_action_previous_item))
                .setOkButtonDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_black_24dp))
                .setAllViewTitle(getActivity().getString(R.string.allPhotos))
                .setActionBarTitle(getActivity().getString(R.string.selectPhoto))
                .textOnImagesSelectionLimitReached(getActivity().getString(R.string.validationPhoto))
                .textOnNothingSelected(getActivity().getString(R.string.validationSelectPhoto))
                .startAlbum();
    }

    /**
     * Builds a content Uri through FileProvider for the camera; the authority repeats the package
     * name, so package "a.b" gives "a.b.a.b.provider".
     */
    private void cameraIntent() {
        if (!checkPermissionForWrittingExternalDevice(getActivity())) {
            Toast.makeText(getContext(), "Enable Camera & Storage Permissions", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is only requested when some app can handle the capture intent; if
        // getUriForFile throws, imageUri keeps its previous value.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + "." + getActivity().getPackageName() + ".provider", createTemporaryFile("picture", ".jpg"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (imageUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, TAKE_PHOTO_REQ);
            }

        }
    }

    /**
     * Starts the camera with a plain file Uri, which getImageUri later needs because it reads EXIF
     * from imageUri.getPath().
     */
    private void cameraIntentFileUri() {
        if (!checkPermissionForWrittingExternalDevice(getActivity())) {
            Toast.makeText(getContext(),
                    "Enable Camera & Storage Permissions", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo;
        try {
            // place where to store camera taken picture
            photo = createTemporaryFile("picture", ".jpg");
            // The temp file only reserves a unique name; deleting it leaves that name for the
            // camera app to write to.
            photo.delete();

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
            return;
        }

        imageUri = Uri.fromFile(photo);

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        //start camera intent
        startActivityForResult(takePictureIntent, TAKE_PHOTO_REQ);

    }

    /**
     * Returns true below API 23 or when storage write access is granted; otherwise it requests
     * access, directly or after a rationale dialog whose yes button requests it, and returns false
     * so the caller stops and the user must try again.
     */
    public boolean checkPermissionForWrittingExternalDevice(final Context context) {
        boolean permission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Write permission is necessary!!!");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(((Activity) context),
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(((Activity) context),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
                }
                permission = false;
            }
        }
        return permission;
    }

    /**
     * Creates an empty file named part plus random characters plus ext, for example picture
     * followed by digits and .jpg, in a temp folder on external storage; File.createTempFile
     * throws if that folder cannot be used, which the callers catch.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = Environment.getExternalStorageDirectory();
        tempDir = new File(tempDir.getAbsolutePath() + "/temp/");

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        return File.createTempFile(part, ext, tempDir);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant arriving under TAKE_PHOTO_REQ relaunches the camera; grants under the
        // storage request code lead to no action here.
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE:
                break;
            case TAKE_PHOTO_REQ:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraIntentFileUri();
                }
        }
        if (grantResults.length > 0 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("camerareturn", "onActivityResult: camera closed for return");
        // Picker and camera results are ignored until imageType has been set; nothing here resets
        // it afterwards.
        if (imageType == GALLERY_TYPE) {
            switch (requestCode) {
                // album picker result
                case 27:
                    if (resultCode == Activity.RESULT_OK) {
                        // The picker's list replaces the previous selection, and those Uris are
                        // uploaded at once.
                        uriImageList = data.getParcelableArrayListExtra("intent_path");
                        uploadImages();
                    }
                    break;
                case TAKE_PHOTO_REQ:
                    if (resultCode == Activity.RESULT_OK) {
                        if (imageUri != null) {
                            // The file Uri is replaced by the MediaStore Uri of a rotated copy,
                            // which makes the list-empty branch of uploadImages use it. It stays
                            // the file Uri if that copy fails. Album picks are dropped.
                            imageUri = getImageUri();
                            uriImageList.clear();
                            uploadImages();
                        }
                    }
                    break;
            }
        }

        // Whatever imageType holds, a result where both request and result code equal 707 reloads
        // the gallery from page 0.
        if (requestCode == 707 && resultCode == 707) {
            resetAdapter();
            apiGetGallery(true);
        }
    }

    /**
     * Decodes the camera photo and rotates it per the EXIF tag, read from the Uri's path, which
     * only a file Uri provides. It then inserts the rotated copy into MediaStore and returns that
     * Uri. Any exception makes it return the camera's own Uri.
     */
    public Uri getImageUri() {

        ContentResolver resolver = getActivity().getContentResolver();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(resolver, imageUri);
            // For a file Uri, getPath gives the saved photo's location, which ExifInterface needs
            // to read the orientation tag.
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = Utils.rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = Utils.rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = Utils.rotateImage(bitmap, 270);
                    break;
                default:
                    break;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // insertImage stores the rotated bitmap in MediaStore with the title "Title" and
            // returns its Uri as a string, which is parsed and returned.
            String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "Title", null);
            return Uri.parse(path);
        } catch (Exception ignored) {
            return imageUri;
        }
    }

    /**
     * Requires a non-blank label, which only clickEventOnStudents sets; a long press or view-class
     * click clears it, so the menu actions stay blocked until a class or child is clicked.
     */
    private boolean isValid() {
        if (name.trim().length() <= 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.validationSelectClassOrChild), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
