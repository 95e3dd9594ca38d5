/*
 * Turns layout resource ids and view tag strings into binding objects for the Android data binding
 * library. getDataBinder switches on a layout id, checks that the root view's tag names that
 * layout, and constructs the matching binding class. getLayoutId does the reverse lookup, from a
 * tag string to a layout id. convertBrIdToString turns a numeric variable id into its name through
 * the InnerBrLookup table. No mutable state is shared, but each tag string must stay paired with
 * the same layout id in both switches, e.g. "layout/item_lecture_0" with R.layout.item_lecture.
 */
package android.databinding;

import android.view.View;

import com.telbemex.russiatab.R;
import com.telbemex.player.databinding.ActivityPlayerBinding;
import com.telbemex.player.databinding.ViewLectureTopBarBinding;
import com.telbemex.player.databinding.ViewVideoPlayerBinding;
import com.telbemex.russiatab.databinding.ActivityMainBinding;
import com.telbemex.russiatab.databinding.ActivitySearchBinding;
import com.telbemex.russiatab.databinding.ActivitySplashBinding;
import com.telbemex.russiatab.databinding.FragmentFavoriteLecturesBinding;
import com.telbemex.russiatab.databinding.FragmentHomeBinding;
import com.telbemex.russiatab.databinding.FragmentLecturesBinding;
import com.telbemex.russiatab.databinding.FragmentRecentLecturesBinding;
import com.telbemex.russiatab.databinding.FragmentSdcardBinding;
import com.telbemex.russiatab.databinding.FragmentSettingBinding;
import com.telbemex.russiatab.databinding.ItemCourseBinding;
import com.telbemex.russiatab.databinding.ItemFavoriteLectureBinding;
import com.telbemex.russiatab.databinding.ItemLectureBinding;
import com.telbemex.russiatab.databinding.ItemRecentLectureBinding;
import com.telbemex.russiatab.databinding.ItemSdcardBinding;
import com.telbemex.russiatab.databinding.PopupSortBinding;
import com.telbemex.russiatab.databinding.ViewNavigationMenuBinding;
import com.telbemex.russiatab.databinding.ViewToolbarBinding;

/**
 * Keeps one case per layout in each switch. Adding a layout means adding a case to both
 * getDataBinder and getLayoutId with the same tag string; otherwise a tag resolved by getLayoutId
 * leads to an id that getDataBinder answers with null.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Nested so that, under Java's lazy class initialization, the array is only built when
   * convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    /**
     * Indexed by variable id: position 0 is "_all" and position 7 is "lecture", so
     * convertBrIdToString(7) returns "lecture". The names are in alphabetical order, and inserting
     * one in the middle shifts the name returned for every later index.
     */
    static String[] sKeys = new String[]{
            "_all",
            "appVersion",
            "callback",
            "clickListener",
            "course",
            "curCourse",
            "homeViewModel",
            "lecture",
            "lecturesViewModel",
            "mainViewModel",
            "playerViewModel",
            "sdcardInfo",
            "sdcardViewModel"};
  }
  /**
   * Takes no arguments and keeps no instance state; every method works only from its parameters
   * and the static tables.
   */
  public DataBinderMapperImpl() {
  }
  /**
   * Builds a binding for a single root view. The layout id picks the case, and the view's tag must
   * then equal that layout's "layout/<name>_0" string. A null tag throws RuntimeException, and any
   * other mismatch throws IllegalArgumentException. An id with no case falls through to return
   * null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Every case runs the same three steps. Only the "_0" variant of each tag is accepted, so a
    // view tagged "layout/item_course_1" is rejected even under R.layout.item_course.
    switch(layoutId) {
        case  R.layout.activity_main: {
          // The tag is read as an Object and compared by calling equals on the string constant. A
          // non-String tag therefore ends in the invalid-tag exception rather than a
          // ClassCastException or NullPointerException.
          final Object tag = view.getTag();
          // Null is checked before the comparison so that a view with no tag at all gets the
          // generic message, while a wrong tag gets one that names the layout.
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(bindingComponent, view);
          }
          // The message quotes what was found, so a view inflated from the wrong file reports, for
          // example, "Received: layout/item_course_0" under the activity_main case.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // This id comes from com.telbemex.player.R, not from the imported R used by the other
        // cases.
        case  com.telbemex.player.R.layout.activity_player: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_player_0".equals(tag)) {
            return new ActivityPlayerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag);
        }
        case  R.layout.activity_search: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_search_0".equals(tag)) {
            return new ActivitySearchBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        case  R.layout.activity_splash: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  R.layout.fragment_favorite_lectures: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_favorite_lectures_0".equals(tag)) {
            return new FragmentFavoriteLecturesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_lectures is invalid. Received: " + tag);
        }
        case  R.layout.fragment_home: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  R.layout.fragment_lectures: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_lectures_0".equals(tag)) {
            return new FragmentLecturesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lectures is invalid. Received: " + tag);
        }
        case  R.layout.fragment_recent_lectures: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_recent_lectures_0".equals(tag)) {
            return new FragmentRecentLecturesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recent_lectures is invalid. Received: " + tag);
        }
        case  R.layout.fragment_sdcard: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_sdcard_0".equals(tag)) {
            return new FragmentSdcardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sdcard is invalid. Received: " + tag);
        }
        case  R.layout.fragment_setting: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_setting_0".equals(tag)) {
            return new FragmentSettingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  R.layout.item_course: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_course_0".equals(tag)) {
            return new ItemCourseBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_course is invalid. Received: " + tag);
        }
        case  R.layout.item_favorite_lecture: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_favorite_lecture_0".equals(tag)) {
            return new ItemFavoriteLectureBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_favorite_lecture is invalid. Received: " + tag);
        }
        case  R.layout.item_lecture: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_lecture_0".equals(tag)) {
            return new ItemLectureBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_lecture is invalid. Received: " + tag);
        }
        case  R.layout.item_recent_lecture: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_recent_lecture_0".equals(tag)) {
            return new ItemRecentLectureBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_recent_lecture is invalid. Received: " + tag);
        }
        case  R.layout.item_sdcard: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_sdcard_0".equals(tag)) {
            return new ItemSdcardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_sdcard is invalid. Received: " + tag);
        }
        case  R.layout.popup_sort: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/popup_sort_0".equals(tag)) {
            return new PopupSortBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_sort is invalid. Received: " + tag);
        }
        // The layout id here comes from the imported R, while the binding class is imported from
        // the player databinding package; view_video_player below follows the same pattern.
        case  R.layout.view_lecture_top_bar: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/view_lecture_top_bar_0".equals(tag)) {
            return new ViewLectureTopBarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_lecture_top_bar is invalid. Received: " + tag);
        }
        case  R.layout.view_navigation_menu: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/view_navigation_menu_0".equals(tag)) {
            return new ViewNavigationMenuBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_navigation_menu is invalid. Received: " + tag);
        }
        case  R.layout.view_toolbar: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/view_toolbar_0".equals(tag)) {
            return new ViewToolbarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_toolbar is invalid. Received: " + tag);
        }
        case  R.layout.view_video_player: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/view_video_player_0".equals(tag)) {
            return new ViewVideoPlayerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_video_player is invalid. Received: " + tag);
        }
    }
    // Reached only when layoutId matches no case, including the 0 that getLayoutId returns for
    // unknown tags. The caller gets null rather than an exception.
    return null;
  }

  /**
   * Always returns null for any layoutId, so none of these layouts can be bound from an array of
   * root views through this mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  /**
   * The reverse of getDataBinder: maps a tag string to its layout id, e.g.
   * "layout/fragment_home_0" yields R.layout.fragment_home. It returns 0 both for a null tag and
   * for any unmatched tag, so callers should treat 0 as "not found".
   */
  @Override
  public int getLayoutId(String tag) {
    // This guard is required because a switch on a null String throws NullPointerException.
    if (tag == null) {
      return 0;
    }
    // Cases match by exact string equality, so case, suffix and prefix must all agree. The order
    // of cases here is unrelated to the order in getDataBinder and does not affect the result.
    switch(tag) {
      case "layout/item_lecture_0": {
        return  R.layout.item_lecture;
      }
      case "layout/fragment_home_0": {
        return  R.layout.fragment_home;
      }
      case "layout/fragment_recent_lectures_0": {
        return  R.layout.fragment_recent_lectures;
      }
      case "layout/fragment_lectures_0": {
        return  R.layout.fragment_lectures;
      }
      case "layout/popup_sort_0": {
        return  R.layout.popup_sort;
      }
      case "layout/item_course_0": {
        return  R.layout.item_course;
      }
      case "layout/item_favorite_lecture_0": {
        return  R.layout.item_favorite_lecture;
      }
      case "layout/view_toolbar_0": {
        return  R.layout.view_toolbar;
      }
      case "layout/fragment_favorite_lectures_0": {
        return  R.layout.fragment_favorite_lectures;
      }
      case "layout/view_lecture_top_bar_0": {
        return  R.layout.view_lecture_top_bar;
      }
      case "layout/item_sdcard_0": {
        return  R.layout.item_sdcard;
      }
      case "layout/view_navigation_menu_0": {
        return  R.layout.view_navigation_menu;
      }
      case "layout/activity_search_0": {
        return  R.layout.activity_search;
      }
      case "layout/fragment_setting_0": {
        return  R.layout.fragment_setting;
      }
      case "layout/activity_main_0": {
        return  R.layout.activity_main;
      }
      // activity_player is the one case that returns an id from com.telbemex.player.R. It has
      // to stay paired with the matching case in getDataBinder.
      case "layout/activity_player_0": {
        // This id comes from a different R class than the other cases. An id of the same name from
        // the imported R would fail to match the case in getDataBinder.
        return  com.telbemex.player.R.layout.activity_player;
      }
      case "layout/activity_splash_0": {
        return  R.layout.activity_splash;
      }
      case "layout/view_video_player_0": {
        return  R.layout.view_video_player;
      }
      case "layout/fragment_sdcard_0": {
        return  R.layout.fragment_sdcard;
      }
      case "layout/item_recent_lecture_0": {
        return  R.layout.item_recent_lecture;
      }
    }
    // Unmatched tags land here, including near misses such as "layout/item_sdcard_1" or a name
    // without the "layout/" prefix. They all give 0, which has no case in getDataBinder.
    return 0;
  }

  /**
   * A bounds-checked array lookup. Ids 0 through 12 return a name, e.g. 4 gives "course" and 12
   * gives "sdcardViewModel". A negative id, or any id of 13 or more, returns null instead of
   * throwing ArrayIndexOutOfBoundsException.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Both bounds are checked because an int id may be negative. Using the array length keeps the
    // check correct if names are added or removed.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
        return InnerBrLookup.sKeys[localId];
    }
    return null;
  }
}
