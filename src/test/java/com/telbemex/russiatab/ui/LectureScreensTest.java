/*
 * Runs MainActivity's lecture screens under Robolectric against lecture files placed on a
 * simulated removable card. setUp marks the first external files directory as a mounted removable
 * card and gives it a fixed size. It then creates course folders of empty lecture files, imports
 * them into the database and checks the course count before building the activity. Each test
 * drives the UI through click, star and sort, then polls with waitFor, which advances the main
 * looper in small steps while database work finishes on other threads. The row helpers read
 * RecyclerView holders by adapter position and accept a list only once its adapter count matches,
 * so assertions never read a half-filled list.
 */
package com.telbemex.russiatab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbemex.russiatab.R;
import com.telbemex.russiatab.data.AppDatabase;
import com.telbemex.russiatab.data.AppRepository;
import com.telbemex.russiatab.data.Course;
import com.telbemex.russiatab.data.Lecture;
import com.telbemex.russiatab.data.SdCardImportTest;
import com.telbemex.russiatab.utils.PrefManager;
import com.telbemex.russiatab.utils.SDCardUtils;
import com.telbemex.russiatab.viewmodel.LecturesViewModel;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The lecture screens on an Ielts folder made for the run, MainActivity started behind the device
 * lock: SD card screen, courses and lectures with sorting, favourites, recent, progress, search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LectureScreensTest {
  private Application app;
  /**
   * Root of the course folders; the refresh test deletes and adds files under it while the
   * activity is running.
   */
  private File ielts;
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    SdCardImportTest.freshDatabase();
    // These shadow settings are made before getExternalStorageDirectories is called, so the path
    // taken from its index 0 is read with the card already mounted and removable.
    File filesDir = app.getExternalFilesDirs(null)[0];
    ShadowEnvironment.setExternalStorageRemovable(filesDir, true);
    ShadowEnvironment.setExternalStorageState(filesDir, Environment.MEDIA_MOUNTED);
    String root = SDCardUtils.INSTANCE.getExternalStorageDirectories(app)[0];
    // With Robolectric's 4096-byte StatFs block this is 4 GiB in total and 1 GiB free and
    // available, so 3 GiB are used, which the SD card screen later shows as "3.0GB used".
    ShadowStatFs.registerStats(root, 4 * 262144, 262144, 262144);
    ielts = new File(root, "Ielts");
    // Orders: Zulu 0, Alpha 0, Mike 1, Bravo 2 (".ncg" keeps its prefix as the order).
    touch(new File(ielts, "1.Grammar"), "Zulu.mp4.ncg", "Alpha.mp4.ncg", "1.Mike.mp4.ncg", "2.Bravo.mp4.ncg");
    // A second course with one lecture, so the first counts are 2 courses and 4 + 1 = 5 lectures.
    touch(new File(ielts, "2.Listening"), "1.Dialogue.mp4.MS4");
    // The import SplashActivity runs when the database holds no lectures.
    new AppRepository(app).initSdCardData(ielts.getPath());
    // SplashActivity opens MainActivity as soon as the import returns: it is complete by then.
    assertEquals(2, (int) Executors.newSingleThreadExecutor()
        .submit(() -> AppDatabase.Companion.getInstance(app).courseDao().courseCount()).get());
    // setup() takes the activity through create, start and resume, so its views exist for the
    // first click.
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @Test
  public void sdCardScreenCoursesLecturesSortBackAndRefresh() throws Exception {
    click(R.id.ll_lectures);
    // Polled rather than read once, because the counts arrive from a database query after the
    // screen opens.
    waitFor(() -> text(R.id.tv_course_cnt).equals("2 courses, 5 lectures"), "SD card counts");
    assertEquals(SDCardUtils.INSTANCE.getExternalStorageDirectories(app)[0], text(R.id.tv_sdcard_path));
    assertEquals("5 lectures, 3.0GB used", text(R.id.tv_lecture_cnt));

    // Refresh clears and re-imports: a removed lecture goes, a new course comes.
    assertTrue(new File(ielts, "2.Listening/1.Dialogue.mp4.MS4").delete());
    touch(new File(ielts, "3.Writing"), "1.Essay.mp4.MS4", "2.Letter.mp4.MS4");
    assertEquals(View.VISIBLE, main.findViewById(R.id.iv_refresh).getVisibility());
    click(R.id.iv_refresh);
    // Grammar's 4 lectures plus Writing's 2 give 6; Listening, whose only file was deleted, is no
    // longer counted as a course.
    waitFor(() -> text(R.id.tv_course_cnt).equals("2 courses, 6 lectures"), "re-imported counts");

    click(R.id.cl_sdcard);
    expectRows(main, R.id.rv_courses, R.id.tv_course_name, "Grammar", "Writing");
    // Opens Grammar, the first course row, which holds the four lectures with the orders listed in
    // setUp.
    rowView(R.id.rv_courses, 0).performClick();
    // Only the last two rows of the default order are pinned, because Zulu and Alpha share order
    // 0; the whole list is kept to compare against after sort(0).
    List<String> recommend = rows(R.id.rv_lectures, R.id.tv_lecture_name, 4);
    // Taken before sorting so that, once the order has changed, the list can be shown to have been
    // dropped by its observers.
    LiveData<List<Lecture>> recommendList = ViewModelProviders.of(
        main.getSupportFragmentManager().findFragmentById(R.id.fl_contents)).get(LecturesViewModel.class).getLectureListLiveData();
    assertEquals(Arrays.asList("Mike", "Bravo"), recommend.subList(2, 4));

    sort(2);
    expectRows(main, R.id.rv_lectures, R.id.tv_lecture_name, "Bravo", "Mike", "Zulu", "Alpha");
    sort(1);
    // Choice 1 expects ascending order with Alpha before Zulu on the tie at 0; choice 2 above is
    // the exact reverse of it.
    expectRows(main, R.id.rv_lectures, R.id.tv_lecture_name, "Alpha", "Zulu", "Mike", "Bravo");
    sort(0);
    expectRows(main, R.id.rv_lectures, R.id.tv_lecture_name, recommend.toArray(new String[0]));
    sort(2);
    // The last sort choice is stored in preferences, which is what the star reload and the later
    // visit are expected to keep.
    assertEquals(2, new PrefManager(app).getSortLecture());
    // A changed lecture (the star) reloads the list in the kept order, not in a left one.
    assertFalse(recommendList.hasObservers());
    star(0, "Added to favourites.");
    LecturesViewModel vm = new LecturesViewModel(app);
    // A separate view model reads the stored favourites; observeForever is needed because a
    // LiveData computes no value without an active observer.
    vm.getFavoriteLectureList();
    vm.getFavoriteLectureListLiveData().observeForever(list -> { });
    waitFor(() -> vm.getFavoriteLectureListLiveData().getValue() != null
        && vm.getFavoriteLectureListLiveData().getValue().size() == 1, "stored favourite");
    // Gives any reload the star caused time to land before the order is checked, so the check is
    // not passed by a list that is about to change.
    Thread.sleep(200);
    expectRows(main, R.id.rv_lectures, R.id.tv_lecture_name, "Bravo", "Mike", "Zulu", "Alpha");

    // Back: lectures -> courses -> SD card screen; the kept order shows on the next visit.
    main.onBackPressed();
    expectRows(main, R.id.rv_courses, R.id.tv_course_name, "Grammar", "Writing");
    main.onBackPressed();
    waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_contents) instanceof SDCardFragment, "SD card screen");
    waitFor(() -> text(R.id.tv_course_cnt).equals("2 courses, 6 lectures"), "SD card counts");
    click(R.id.cl_sdcard);
    // Waits for both course rows to be bound first, since rowView returns null for a holder not
    // laid out yet.
    rows(R.id.rv_courses, R.id.tv_course_name, 2);
    rowView(R.id.rv_courses, 0).performClick();
    expectRows(main, R.id.rv_lectures, R.id.tv_lecture_name, "Bravo", "Mike", "Zulu", "Alpha");
  }

  @Test
  public void starAndPlayerReturnFillFavouritesRecentAndProgress() throws Exception {
    click(R.id.ll_lectures);
    waitFor(() -> text(R.id.tv_course_cnt).startsWith("2 courses"), "SD card counts");
    click(R.id.cl_sdcard);
    rows(R.id.rv_courses, R.id.tv_course_name, 2);
    rowView(R.id.rv_courses, 0).performClick();
    rows(R.id.rv_lectures, R.id.tv_lecture_name, 4);

    // In the default order row 3 is Bravo and row 2 is Mike.
    star(3, "Added to favourites.");   // Bravo
    // The pause gives the two favourites different times, so the favourites list shown later has a
    // fixed order.
    Thread.sleep(5);
    star(1, "Added to favourites.");   // Alpha or Zulu, the newer favourite
    String newer = rowText(main, R.id.rv_lectures, 1, R.id.tv_lecture_name);
    star(0, "Added to favourites.");
    // Row 0 is starred and then unstarred, so only the row 1 lecture and Bravo stay favourites.
    star(0, "Removed from favourites.");

    // The player returns Mike's position: 5950 of 6000 ms counts as complete.
    rowView(R.id.rv_lectures, 2).performClick();
    ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
    Lecture played = returned(started.intent, 5950L);
    assertEquals("Mike", played.getLectureName());
    // Delivers the player's result to MainActivity the way the system would when the player
    // finishes.
    shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("video_info", played));
    waitFor(() -> "100%".equals(rowText(main, R.id.rv_lectures, 2, R.id.tv_lecture_progress)), "lecture progress");

    main.onBackPressed();
    // One of Grammar's four lectures is complete, so the course shows 1 / 4 = 25%.
    waitFor(() -> "25%".equals(rowText(main, R.id.rv_courses, 0, R.id.tv_course_progress)), "course progress");

    click(R.id.ll_favorite_lectures);
    // The newer favourite is expected first, then Bravo.
    expectRows(main, R.id.rv_lectures, R.id.tv_lecture_name, newer, "Bravo");
    click(R.id.ll_recent_lectures);
    // Mike is the only lecture played, so it alone is listed as recent.
    expectRows(main, R.id.rv_lectures, R.id.tv_lecture_name, "Mike");
  }

  @Test
  public void searchListsMatchesWithCountShowsEmptyTextAndPlays() throws Exception {
    click(R.id.ll_lectures);
    waitFor(() -> text(R.id.tv_course_cnt).startsWith("2 courses"), "SD card counts");
    click(R.id.cl_sdcard);
    click(R.id.iv_search);
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
    // Robolectric records started activities without launching them, so the search screen is built
    // from the recorded intent.
    SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

    EditText keyword = search.findViewById(R.id.et_search);
    keyword.setText("a");
    keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    List<String> found = rows(search, R.id.rv_lectures, R.id.tv_lecture_name, 3);
    // Alpha, Bravo and Dialogue are the lecture names containing "a"; the row order is not pinned,
    // so the names are compared sorted.
    assertEquals(Arrays.asList("Alpha", "Bravo", "Dialogue"), sorted(found));
    assertEquals("3 lectures found", ((TextView) search.findViewById(R.id.tv_search_cnt)).getText().toString());

    // Taken before the next search so it can be shown to lose its observers once the keyword
    // changes.
    LiveData<List<Lecture>> firstResults = ViewModelProviders.of(search).get(LecturesViewModel.class).getSearchLectureListLiveData();
    keyword.setText("xyz");
    keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    waitFor(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE, "empty text");
    assertEquals(View.GONE, search.findViewById(R.id.rv_lectures).getVisibility());
    // An earlier search no longer feeds the list when lectures change.
    assertFalse(firstResults.hasObservers());

    keyword.setText("ike");
    keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    expectRows(search, R.id.rv_lectures, R.id.tv_lecture_name, "Mike");
    // The count label keeps its format for one match as well: "1 lectures found".
    assertEquals("1 lectures found", ((TextView) search.findViewById(R.id.tv_search_cnt)).getText().toString());
    // The row comes from the search activity, so the static row helper is used instead of rowView,
    // which reads from MainActivity.
    row(search, R.id.rv_lectures, 0).performClick();
    ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
    assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());

    // The player's returned position updates the lecture row and its course's progress.
    Lecture played = returned(started.intent, 5950L);
    shadowOf(search).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("video_info", played));
    // A separate view model reads Grammar from the database, with an observer so that its LiveData
    // loads.
    LiveData<Course> grammar = new LecturesViewModel(app).getCourse("Grammar");
    grammar.observeForever(course -> { });
    waitFor(() -> grammar.getValue() != null && grammar.getValue().getCourseProgress() == 25, "course progress");
    waitFor(() -> "100%".equals(rowText(search, R.id.rv_lectures, 0, R.id.tv_lecture_progress)), "lecture progress");
    // Waiting again and then rechecking shows that no later reload puts the row back to its
    // earlier progress.
    Thread.sleep(200);
    expectRows(search, R.id.rv_lectures, R.id.tv_lecture_progress, "100%");
  }

  /** The lecture the player got, as it returns it: played now, 6000 ms long, at position. */
  private static Lecture returned(Intent toPlayer, long position) {
    // The player intent carries a Bundle under "video_info" that holds the Lecture under the same
    // key; the class loader is set so the Lecture can be read back out of the Bundle.
    Bundle args = toPlayer.getBundleExtra("video_info");
    args.setClassLoader(Lecture.class.getClassLoader());
    Lecture lecture = args.getParcelable("video_info");
    lecture.setLectureTotalTime(6000L);
    lecture.setLectureCurTime(position);
    lecture.setLectureDate(new Date(System.currentTimeMillis()));
    return lecture;
  }

  private void star(int row, String snackbar) throws Exception {
    View star = rowView(R.id.rv_lectures, row).findViewById(R.id.cb_favorite);
    star.performClick();
    // The expected star state follows from the message: "Added…" means selected, anything else
    // means not selected.
    boolean on = snackbar.startsWith("Added");
    // Waits for both the checkbox state and the snackbar text anywhere under the decor view, since
    // the database write and the snackbar both finish after the click.
    waitFor(() -> star.isSelected() == on && hasText(main.getWindow().getDecorView(), snackbar), "snackbar");
  }

  /** MainActivity's more icon opens the sort popup; tapping it opens the choice dialog. */
  private void sort(int choice) throws Exception {
    click(R.id.iv_more);
    // The popup's whole content view is clicked; idling afterwards lets the choice dialog be
    // created before it is read.
    shadowOf(app).getLatestPopupWindow().getContentView().performClick();
    idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView items = dialog.getListView();
    // The position is also passed as the item id; the positive button then confirms the checked
    // choice.
    items.performItemClick(items.getChildAt(choice), choice, choice);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  private void click(int id) throws Exception {
    // Idles first so pending posts have settled before the view is looked up, then again so the
    // click's effects run.
    idle();
    main.findViewById(id).performClick();
    idle();
  }

  private String text(int id) {
    return ((TextView) main.findViewById(id)).getText().toString();
  }

  private View rowView(int rvId, int position) {
    return row(main, rvId, position);
  }

  private static View row(Activity activity, int rvId, int position) {
    RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(rvId)).findViewHolderForAdapterPosition(position);
    // Null means the row is not bound or laid out yet; the callers treat null as "not ready" and
    // keep polling.
    return holder == null ? null : holder.itemView;
  }

  private static String rowText(Activity activity, int rvId, int position, int textId) {
    View row = row(activity, rvId, position);
    return row == null ? null : ((TextView) row.findViewById(textId)).getText().toString();
  }

  /** Waits until the list shows exactly these texts, in this order. */
  private static void expectRows(Activity activity, int rvId, int textId, String... expected) throws Exception {
    List<String> shown = new ArrayList<>();
    try {
      // Both conditions are checked on each poll, so a list with the right count but the wrong
      // texts keeps the wait going.
      waitFor(() -> rows(activity, rvId, textId, expected.length, shown) && shown.equals(Arrays.asList(expected)), "rows");
    } catch (AssertionError e) {
      // On timeout, equality is asserted against the texts from the last poll, so the failure
      // shows a diff instead of a bare timeout; shown stays empty if the count never matched.
      assertEquals(Arrays.asList(expected), shown);
    }
  }

  private List<String> rows(int rvId, int textId, int count) throws Exception {
    return rows(main, rvId, textId, count);
  }

  /** Waits until the list shows count rows, and returns their texts in adapter order. */
  private static List<String> rows(Activity activity, int rvId, int textId, int count) throws Exception {
    List<String> texts = new ArrayList<>();
    waitFor(() -> rows(activity, rvId, textId, count, texts), "list of " + count);
    return texts;
  }

  private static boolean rows(Activity activity, int rvId, int textId, int count, List<String> texts) {
    RecyclerView rv = activity.findViewById(rvId);
    // Cleared first, so a failed pass leaves no partial texts for the caller to read.
    texts.clear();
    // A hidden list, a missing adapter or any other item count means the list is not ready yet.
    if (rv.getVisibility() != View.VISIBLE || rv.getAdapter() == null || rv.getAdapter().getItemCount() != count) {
      return false;
    }
    for (int i = 0; i < count; i++) {
      String text = rowText(activity, rvId, i, textId);
      if (text == null) return false;
      texts.add(text);
    }
    return true;
  }

  private static void idle() {
    // Runs the main-looper tasks that are due now without moving its clock forward.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Idles the main looper while Room's and the coroutines' threads work, until done holds. */
  private static void waitFor(BooleanSupplier done, String what) throws InterruptedException {
    // At most 300 rounds of 20 ms looper time, about 6 s on the looper clock; the real 10 ms sleep
    // lets the other threads make progress between rounds.
    for (int i = 0; i < 300; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
      if (done.getAsBoolean()) return;
      Thread.sleep(10);
    }
    throw new AssertionError("timed out waiting for " + what);
  }

  private static boolean hasText(View view, String text) {
    // Matches only a TextView whose whole text equals the given text, and walks the view tree
    // depth-first.
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
      }
    }
    return false;
  }

  private static List<String> sorted(List<String> list) {
    List<String> copy = new ArrayList<>(list);
    // Sorting a copy with a null comparator uses the Strings' natural order and leaves the
    // caller's list unchanged.
    copy.sort(null);
    return copy;
  }

  private static void touch(File dir, String... names) throws Exception {
    // The result of mkdirs is ignored, so an existing folder is fine; createNewFile returns false
    // for a file that already exists, which fails the assertion.
    dir.mkdirs();
    for (String name : names) {
      assertTrue(new File(dir, name).createNewFile());
    }
  }
}
