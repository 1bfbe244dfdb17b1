/*
 * Robolectric tests that run the app against a local SchoolServer on port 8080. They sign in
 * through LoginActivity, build the home named by its next intent, tap sub-menu rows and read the
 * gallery by binding every adapter row into a string: header text, "photo" or "loading". waitFor
 * advances the main looper in 20 ms steps until a condition holds, letting replies posted there by
 * Retrofit run. The server is static and shared by all tests, so a test that stops it must start a
 * new one.
 */
package obveren.com.director;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.sangcomz.fishbun.PickerActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import device.MediaStoreProvider;
import obveren.com.Fragments.GalleryFragment;
import server.SchoolServer;

import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Director's sub-menu: 0 Petite section, 1 Alice, 2 Hugo, 3 Grande section, 4 Léa, 5 Noé; teacher's: Alice, Hugo.
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Static, so one server stays up across test methods; startServer creates it only when none is
     * running.
     */
    static SchoolServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null)
            server = new SchoolServer(8080);
    }

    /**
     * Gives up after 10 s of wall time; each pass idles the looper 20 ms so queued callbacks run.
     */
    static void waitFor(BooleanSupplier done) {
        // The condition is checked before the time, so one already true returns at once.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static LoginActivity typeIn(String email, String password) {
        // setup drives the activity through create, start and resume before the fields are filled
        // in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    static <T extends BaseActivity> T signIn(Class<T> home) {
        // The credentials pick the account, and with it which home the login opens.
        LoginActivity login = home == DirectorHomeNew.class ? typeIn("directrice@petitjardin.fr", "jardin2026")
                : typeIn("enseignant@petitjardin.fr", "classe2026");
        // The login finishes only after a successful reply has started the next activity.
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(home.getName(), next.getComponent().getClassName());
        // The home is built from the exact intent the login sent.
        T activity = Robolectric.buildActivity(home, next).setup().get();
        // The sub-menu gets its adapter only once the class list reply arrives.
        waitFor(() -> activity.subMenu.getAdapter() != null);
        return activity;
    }

    /**
     * Each click toggles that row's check and runs the home's listener, as a user tap would;
     * positions follow the list above the class.
     */
    static void tap(BaseActivity home, int... positions) {
        for (int position : positions)
            home.subMenu.performItemClick(null, position, position);
    }

    static RecyclerView.Adapter adapter(BaseActivity home) {
        return ((RecyclerView) home.findViewById(R.id.recyclerGallery)).getAdapter();
    }

    static List<String> rows(BaseActivity home) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter(home) != null && i < adapter(home).getItemCount(); i++) {
            // A null parent is enough, since onCreateViewHolder builds its views from the context
            // only.
            RecyclerView.ViewHolder holder = adapter(home).createViewHolder(null, adapter(home).getItemViewType(i));
            adapter(home).bindViewHolder(holder, i);
            View view = holder.itemView;
            // Header rows are TextViews showing date, a dot and label; photos are ImageViews,
            // anything else is the loading row.
            rows.add(view instanceof TextView ? ((TextView) view).getText().toString() : view instanceof ImageView ? "photo" : "loading");
        }
        return rows;
    }

    /**
     * Matches by suffix because a header ends with its label.
     */
    static boolean shows(BaseActivity home, String label) {
        return rows(home).stream().anyMatch(row -> row.endsWith(label));
    }

    @Test
    public void signInOpensEachHomeAndTheTeachersChoiceCarriesHerClass() {
        // The director's container holds the gallery fragment placed by showHome.
        assertTrue(signIn(DirectorHomeNew.class).getSupportFragmentManager().findFragmentById(R.id.container) instanceof GalleryFragment);
        TeacherHomeNew teacher = signIn(TeacherHomeNew.class);
        // Position 0 is the teacher's first child.
        tap(teacher, 0);
        waitFor(() -> shows(teacher, "Rentrée des petits"));
        // The other child's post must not appear in the first child's gallery.
        assertFalse(shows(teacher, "Hugo au jardin"));
        // A wrong password keeps the login open and toasts the server's message.
        LoginActivity login = typeIn("directrice@petitjardin.fr", "faux");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("E-mail ou mot de passe incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void directorChoosesRetriesReloadsAndClears() throws IOException {
        DirectorHomeNew home = signIn(DirectorHomeNew.class);
        // With the server down, the next gallery request fails and ApiCalls opens its retry
        // dialog.
        server.stop();
        // A class and a child of the other class are chosen together.
        tap(home, 0, 5);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The server is back before yes is clicked, so the resent request succeeds.
        server = new SchoolServer(8080);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(home, "Noé à la bibliothèque") && shows(home, "Rentrée des petits"));
        // Posts outside the chosen class and child stay hidden.
        assertFalse(shows(home, "Hugo au jardin") || shows(home, "Rentrée des grands"));

        // A reload replaces the adapter, so a new instance marks a fresh load.
        RecyclerView.Adapter before = adapter(home);
        Intent request = new Intent();
        home.startActivityForResult(request, 707);
        // Any result forwarded by BaseActivity, even with an unknown code 707 and null data, makes
        // the gallery reload.
        shadowOf(home).receiveResult(request, 707, null);
        waitFor(() -> adapter(home) != before && shows(home, "Rentrée des petits"));

        // A second tap on the child unchecks it, removing its post.
        tap(home, 5);
        waitFor(() -> !shows(home, "Noé à la bibliothèque"));
        tap(home, 0);
        // A fixed idle instead of waitFor, since an empty gallery cannot be told apart from one
        // still loading.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // With nothing checked, the gallery shows no rows.
        assertTrue(rows(home).isEmpty());
    }

    @Test
    public void scrollingToTheBottomAppendsPagesUntilAnEmptyOne() {
        DirectorHomeNew home = signIn(DirectorHomeNew.class);
        NestedScrollView scroll = home.findViewById(R.id.parentScroll);
        // Position 3 is the second class, whose gallery spans several pages.
        tap(home, 3);
        // The first page ends with a loading row, so more pages can be requested.
        waitFor(() -> rows(home).contains("loading"));
        assertFalse(shows(home, "Rentrée des grands"));
        // scrollToBottom always returns true, so every pass scrolls again until the next page's
        // header shows.
        waitFor(() -> scrollToBottom(scroll) && shows(home, "Rentrée des grands"));
        // Seven headers in all across the pages.
        assertEquals(7, rows(home).stream().filter(row -> row.startsWith("2026")).count());
        // A later empty page removes the loading row.
        waitFor(() -> scrollToBottom(scroll) && !rows(home).contains("loading"));
    }

    static boolean scrollToBottom(NestedScrollView scroll) {
        // Starting from the top makes the next scroll change the position, so the scroll listener
        // always fires; the large target is clamped to the bottom.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, Integer.MAX_VALUE / 2);
        return true;
    }

    @Test
    public void uploadsNeedPermissionsAndAChoiceThatLongPressAndViewClassClear() {
        DirectorHomeNew home = signIn(DirectorHomeNew.class);
        tap(home, 0);
        waitFor(() -> shows(home, "Rentrée des petits"));
        // Without permissions the album action toasts and requests them instead of opening the
        // picker.
        shadowOf(home).clickMenuItem(R.id.album);
        assertEquals("Vous devez autoriser l'accès à la caméra et aux fichiers.", ShadowToast.getTextOfLatestToast());
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(home.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        // The long press is fired directly on the second class.
        home.subMenu.getOnItemLongClickListener().onItemLongClick(home.subMenu, null, 3, 3);
        shadowOf(home).clickMenuItem(R.id.album);
        // After the long press the album refuses, asking for a class or child to be chosen.
        assertEquals(home.getString(R.string.validationSelectClassOrChild), ShadowToast.getTextOfLatestToast());
        RecyclerView.Adapter before = adapter(home);
        // Tapping the first child reloads the gallery with a new adapter.
        tap(home, 1);
        waitFor(() -> adapter(home) != before);
        ShadowToast.reset();
        // The view-class button unchecks every row and empties the gallery.
        home.findViewById(R.id.viewClass).performClick();
        assertTrue(rows(home).isEmpty() && home.subMenu.getCheckedItemCount() == 0);
        shadowOf(home).clickMenuItem(R.id.camera);
        assertEquals(home.getString(R.string.validationSelectClassOrChild), ShadowToast.getTextOfLatestToast());
        // With nothing chosen the camera starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    static void writePhoto(OutputStream out) throws IOException {
        // A 40 by 30 JPEG; the stream is closed here so the data is flushed.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        out.close();
    }

    static int photosOfNewestPost(DirectorHomeNew home, RecyclerView.Adapter before) {
        // The success toast and a new adapter together mark an upload that has been saved and
        // reloaded.
        waitFor(() -> home.getString(R.string.successPhoto).equals(ShadowToast.getTextOfLatestToast()) && adapter(home) != before);
        // The newest post is the first row, and its header ends with the expected label.
        assertTrue(rows(home).get(0).endsWith("Petit Nid"));
        ShadowToast.reset();
        // Counts the photo rows from just after that header up to the next header.
        return (int) rows(home).stream().skip(1).takeWhile("photo"::equals).count();
    }

    @Test
    public void albumAndCameraPostTheirPhotos() throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The pictures folder must exist before the two photos are written into it.
        pictures.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg"})
            writePhoto(new FileOutputStream(new File(pictures, name)));
        // Registers the test MediaStore provider under the MediaStore authority so image queries
        // reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        DirectorHomeNew home = signIn(DirectorHomeNew.class);
        shadowOf(home.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        // The first class and its first child are chosen, so uploads have a target.
        tap(home, 0, 1);
        waitFor(() -> shows(home, "Rentrée des petits"));

        // The album posts both picked photos.
        assertEquals(2, photosOfNewestPost(home, pickTwoPhotos(home)));
        // The camera posts its one photo.
        assertEquals(1, photosOfNewestPost(home, takePhoto(home)));

        // After a failed album post, the camera sends its photo alone, even uncopied.
        server.stop();
        // The album post fails with the server down, which the toast marks.
        pickTwoPhotos(home);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        server = new SchoolServer(8080);
        // The camera's post after that holds its own photo only, none left from the album.
        assertEquals(1, photosOfNewestPost(home, takePhoto(home)));
        File cache = home.getCacheDir();
        // The cache directory is moved aside and a plain file put in its place, so nothing can be
        // copied there.
        cache.renameTo(new File(cache + "-old"));
        cache.createNewFile();
        // The camera post still carries its one photo.
        assertEquals(1, photosOfNewestPost(home, takePhoto(home)));
    }

    static RecyclerView.Adapter pickTwoPhotos(DirectorHomeNew home) {
        RecyclerView.Adapter before = adapter(home);
        shadowOf(home).clickMenuItem(R.id.album);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The picker is built from the intent the home asked to start.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, request.intent).setup().get();
        for (int i = 0; i < 2; i++)
            ((ListView) picker.findViewById(android.R.id.list)).performItemClick(null, i, i);
        // button1 confirms the two picked rows.
        shadowOf(picker).clickMenuItem(android.R.id.button1);
        // The picker's result code and intent are handed back as its result.
        shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return before;
    }

    static RecyclerView.Adapter takePhoto(DirectorHomeNew home) throws IOException {
        RecyclerView.Adapter before = adapter(home);
        shadowOf(home).clickMenuItem(R.id.camera);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The camera writes where it was told.
        writePhoto(home.getContentResolver().openOutputStream(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // RESULT_OK with null data, as when the camera writes to the given EXTRA_OUTPUT location.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        return before;
    }
}
