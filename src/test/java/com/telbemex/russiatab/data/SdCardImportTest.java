/*
 * Builds an Ielts tree of course folders and lecture files on a removable, mounted external files
 * dir, imports it through AppRepository, and reads it back through the LiveData queries of
 * LecturesViewModel. Every read goes through await, which observes a LiveData and idles the main
 * looper until a value passes a predicate, so queries running off the main thread have time to
 * deliver. Before each test, freshDatabase clears the static instance of AppDatabase so rows
 * inserted by one test are not seen by the next. AppStartTest calls freshDatabase for the same
 * reason.
 */
package com.telbemex.russiatab.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Environment;
import android.os.Looper;

import com.telbemex.russiatab.utils.SDCardUtils;
import com.telbemex.russiatab.viewmodel.LecturesViewModel;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * An Ielts folder on a removable storage root, imported the way SplashActivity does it and read
 * back through LecturesViewModel, the screens' way in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardImportTest {
  private Application app;
  private File filesDir;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    freshDatabase();
    filesDir = app.getExternalFilesDirs(null)[0];
  }

  /** AppDatabase keeps its instance in a static; each test gets a database of its own. */
  public static void freshDatabase() throws Exception {
    Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
    instance.setAccessible(true);
    // With the static field set to null, the next database access builds a new instance.
    instance.set(null, null);
  }

  /**
   * Marks the first external files dir as both removable and mounted, the two conditions the
   * second test shows SDCardUtils needs, and returns the root it then reports.
   */
  private String mountCard() {
    ShadowEnvironment.setExternalStorageRemovable(filesDir, true);
    ShadowEnvironment.setExternalStorageState(filesDir, Environment.MEDIA_MOUNTED);
    return SDCardUtils.INSTANCE.getExternalStorageDirectories(app)[0];
  }

  /**
   * mkdirs may find the folder already there, but createNewFile must create the file, so a
   * repeated name fails the test.
   */
  private static File touch(File dir, String name) throws Exception {
    dir.mkdirs();
    File f = new File(dir, name);
    assertTrue(f.createNewFile());
    return f;
  }

  @Test
  public void importedFolderReadsBackThroughTheScreensQueries() throws Exception {
    String root = mountCard();
    // The card is mounted but has no Ielts folder yet, so the check is false until the files below
    // exist.
    assertFalse(SDCardUtils.INSTANCE.hasRootFolder(app));

    File ielts = new File(root, "Ielts");
    File reading = new File(ielts, "2.Reading");
    File writing = new File(ielts, "Writing");
    touch(reading, "1.Zeta.mp4.ncg");
    touch(reading, "0.Alpha.mp4.MS4");
    touch(reading, "Vocabulary.mp4.MS4");
    touch(reading, "3.Summary.mp4.ncg");
    touch(writing, "1.Essay.mp4.MS4");
    touch(writing, "Letter.mp4.ncg");
    // clip.mp4 ends in neither .ncg nor .MS4 and is not counted, so Writing ends with two lectures
    // and Reading with four, six in all.
    touch(writing, "clip.mp4");
    // Extras holds only a text file, so it yields no course.
    touch(new File(ielts, "Extras"), "readme.txt");
    // The image sits beside the course folders and is named after 2.Reading; the assertions below
    // expect it as that course's thumbnail and as the thumbnail of its lectures.
    File thumbnail = touch(ielts, "2.Reading.jpg");
    assertTrue(SDCardUtils.INSTANCE.isAvailableSdcard(app));
    assertTrue(SDCardUtils.INSTANCE.hasRootFolder(app));

    AppRepository repository = new AppRepository(app);
    repository.initSdCardData(ielts.getPath());
    LecturesViewModel vm = new LecturesViewModel(app);
    // await keeps idling until the count reaches 6 instead of taking whatever value is delivered
    // first.
    assertEquals(6, (int) await(vm.getLectureCnt(), n -> n == 6));

    // Courses: unnumbered first (order 0), "2.Reading" gets order 3; folders without lectures
    // are no course.
    vm.getCourseList();
    // In every later lookup of this list, Writing is at index 0 and Reading at index 1.
    List<Course> courses = await(vm.getCourseListLiveData(), l -> l.size() == 2);
    assertEquals(Arrays.asList("Writing", "Reading"), courseNames(courses));
    assertEquals(0, courses.get(0).getCourseOrder());
    assertEquals(3, courses.get(1).getCourseOrder());
    assertEquals(4, courses.get(1).getLectureCnt());
    assertEquals(thumbnail.getPath(), courses.get(1).getCourseThumbnail());

    // .ncg keeps its prefix as the order, .MS4 adds one: Zeta 1, Alpha 1, Vocabulary 0, Summary 3.
    vm.getLectureList("Reading", 1);
    // Mode 1 sorts by rising order: Vocabulary at 0, then Alpha and Zeta at 1 with Alpha first,
    // then Summary at 3.
    List<Lecture> asc = await(vm.getLectureListLiveData(), l -> l.size() == 4);
    assertEquals(Arrays.asList("Vocabulary", "Alpha", "Zeta", "Summary"), lectureNames(asc));
    assertEquals(thumbnail.getPath(), asc.get(0).getLectureThumbnail());
    assertEquals(new File(reading, "Vocabulary.mp4.MS4").getPath(), asc.get(0).getLecturePath());
    // Mode 2 returns the exact reverse of mode 1, including the Alpha and Zeta tie.
    vm.getLectureList("Reading", 2);
    assertEquals(Arrays.asList("Summary", "Zeta", "Alpha", "Vocabulary"),
        lectureNames(await(vm.getLectureListLiveData(), l -> l.size() == 4)));
    // Mode 0 is checked only by its orders, since the names within the tie are not asserted.
    vm.getLectureList("Reading", 0);
    List<Lecture> recommend = await(vm.getLectureListLiveData(), l -> l.size() == 4);
    assertEquals(Arrays.asList(0, 1, 1, 3), lectureOrders(recommend));
    vm.getLectureList("Writing", 1);
    List<Lecture> writingLectures = await(vm.getLectureListLiveData(), l -> l.size() == 2);
    assertEquals(Arrays.asList("Letter", "Essay"), lectureNames(writingLectures));
    // Letter has no number, so its order is 0; 1.Essay is .MS4, so its order is 1 + 1 = 2.
    assertEquals(Arrays.asList(0, 2), lectureOrders(writingLectures));

    // Essay is the only name containing es in any case, so the upper-case query shows the match
    // ignores case.
    vm.getSearchLectureList("ES");
    assertEquals(Arrays.asList("Essay"),
        lectureNames(await(vm.getSearchLectureListLiveData(), l -> !l.isEmpty())));

    // SD card screen: path, counts from the database, used size from the card's StatFs.
    ShadowStatFs.registerStats(root, 4 * 262144, 262144, 262144);
    SdcardInfo info = await(repository.getSDCardInfo(app), i -> true);
    assertEquals(root, info.getPath());
    assertEquals(2, info.getCourseCnt());
    assertEquals(6, info.getLectureCnt());
    assertEquals("3.0GB", info.getLectureSize());

    // Player and favourite star updates: recent newest first, favourites newest first.
    Lecture zeta = asc.get(2);
    Lecture alpha = asc.get(1);
    Lecture letter = writingLectures.get(0);
    Lecture essay = writingLectures.get(1);
    zeta.setLectureDate(new Date(1000L));
    zeta.setLectureProgress(100);
    essay.setLectureDate(new Date(2000L));
    alpha.setFavorite(true);
    alpha.setFavoriteDate(new Date(5000L));
    letter.setFavorite(true);
    letter.setFavoriteDate(new Date(9000L));
    for (Lecture lecture : Arrays.asList(zeta, essay, alpha, letter)) {
      vm.updateLecture(lecture);
    }
    vm.getRecentLectureList();
    // Only Zeta and Essay have a lecture date, and Essay's 2000 is newer than Zeta's 1000.
    assertEquals(Arrays.asList("Essay", "Zeta"),
        lectureNames(await(vm.getRecentLectureListLiveData(), l -> l.size() == 2)));
    vm.getFavoriteLectureList();
    // Letter's favourite date of 9000 is newer than Alpha's 5000.
    assertEquals(Arrays.asList("Letter", "Alpha"),
        lectureNames(await(vm.getFavoriteLectureListLiveData(), l -> l.size() == 2)));
    // Zeta, the only Reading lecture set to progress 100, is the one completed lecture.
    assertEquals(1, (int) await(vm.getCompleteLectureCnt("Reading"), n -> n == 1));

    // Course progress as BaseLecturesFragment writes it back.
    Course course = await(vm.getCourse("Reading"), c -> true);
    course.setCourseProgress(25);
    vm.updateCourse(course);
    vm.getCourseList();
    // Index 1 is Reading; the predicate waits until a fresh list shows the saved progress of 25.
    assertEquals(25, await(vm.getCourseListLiveData(),
        l -> l.get(1).getCourseProgress() == 25).get(1).getCourseProgress());
    assertEquals(6, (int) await(vm.getLectureCnt(), n -> true));
  }

  @Test
  public void noRemovableMountedCardOrNoIeltsFolderIsNoSdCard() throws Exception {
    // An external dir that is not removable is not an SD card.
    assertFalse(SDCardUtils.INSTANCE.isAvailableSdcard(app));
    // No root is reported before the dir is marked removable, and the repository's SD card info is
    // then null, which await accepts only because nullExpected is true.
    assertEquals(0, SDCardUtils.INSTANCE.getExternalStorageDirectories(app).length);
    assertNull(await(new AppRepository(app).getSDCardInfo(app), i -> true, true));

    ShadowEnvironment.setExternalStorageRemovable(filesDir, true);
    ShadowEnvironment.setExternalStorageState(filesDir, Environment.MEDIA_UNMOUNTED);
    assertFalse(SDCardUtils.INSTANCE.isAvailableSdcard(app));

    String root = mountCard();
    assertTrue(SDCardUtils.INSTANCE.isAvailableSdcard(app));
    // A lecture under a folder other than Ielts does not make the card count as having the root
    // folder.
    touch(new File(root, "Other"), "1.Intro.mp4.ncg");
    assertFalse(SDCardUtils.INSTANCE.hasRootFolder(app));
  }

  private static <T> T await(LiveData<T> live, Predicate<T> done) throws InterruptedException {
    return await(live, done, false);
  }

  /** Observes as a screen does, idling the main looper until a value passes (or null comes). */
  @SuppressWarnings("unchecked")
  private static <T> T await(LiveData<T> live, Predicate<T> done, boolean nullExpected)
      throws InterruptedException {
    // Slot 0 holds the last value and slot 1 flags that a value arrived, so a delivered null can
    // be told apart from no delivery yet.
    final Object[] last = new Object[2];
    Observer<T> observer = value -> {
      last[0] = value;
      last[1] = Boolean.TRUE;
    };
    live.observeForever(observer);
    try {
      // 500 rounds of a looper idle plus a 10 ms sleep give about five seconds before the wait
      // fails.
      for (int i = 0; i < 500; i++) {
        shadowOf(Looper.getMainLooper()).idle();
        if (last[1] != null && (last[0] == null ? nullExpected : done.test((T) last[0]))) {
          return (T) last[0];
        }
        Thread.sleep(10);
      }
      throw new AssertionError("no matching value, last: " + last[0]);
    } finally {
      // The observer is removed on every outcome, so observers do not pile up on a LiveData that
      // later calls observe again.
      live.removeObserver(observer);
    }
  }

  private static List<String> courseNames(List<Course> courses) {
    List<String> names = new ArrayList<>();
    for (Course c : courses) {
      names.add(c.getCourseName());
    }
    return names;
  }

  private static List<String> lectureNames(List<Lecture> lectures) {
    List<String> names = new ArrayList<>();
    for (Lecture l : lectures) {
      names.add(l.getLectureName());
    }
    return names;
  }

  private static List<Integer> lectureOrders(List<Lecture> lectures) {
    List<Integer> orders = new ArrayList<>();
    for (Lecture l : lectures) {
      orders.add(l.getLectureOrder());
    }
    return orders;
  }
}
