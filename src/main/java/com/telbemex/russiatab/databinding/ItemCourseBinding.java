/*
 * Keeps one course row's views in step with a Course and forwards row clicks to a
 * CourseClickCallback. Setters store the new variable, mark a dirty bit and request a rebind.
 * executeBindings later takes and clears the bits under the object lock, reads the course's name,
 * thumbnail, progress and lecture count, and writes them into the image and three text views. The
 * root view has one click listener that calls back into _internalCallbackOnClick, which reads the
 * current callback and course when the click happens. The static inflate and bind methods are how
 * an instance tied to the item_course layout is obtained.
 */
package com.telbemex.russiatab.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.telbemex.russiatab.R;
import com.telbemex.russiatab.data.Course;
import com.telbemex.russiatab.ui.callback.CourseClickCallback;

public class ItemCourseBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.TextView tvCourseName;
    @NonNull
    public final android.widget.TextView tvCourseProgress;
    @NonNull
    public final android.widget.TextView tvLectureCnt;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    /**
     * Routes clicks on the root layout back to _internalCallbackOnClick with source id 1; it is
     * built once in the constructor and attached only during a full-rebind pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    // State variables
    @Nullable
    private CourseClickCallback mCallback;
    @Nullable
    private Course mCourse;
    // 0x1: callback, 0x2: course, 0x4: full rebind
    private long mDirtyFlags = -1L;

    public ItemCourseBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings returns the layout's 5 tagged views in a fixed slot order, which is why slot
        // 0 is cast to the root LinearLayout, slot 1 to the image and slots 2 to 4 to the text
        // views.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvCourseName = (android.widget.TextView) bindings[2];
        this.tvCourseName.setTag(null);
        this.tvCourseProgress = (android.widget.TextView) bindings[3];
        this.tvCourseProgress.setTag(null);
        this.tvLectureCnt = (android.widget.TextView) bindings[4];
        this.tvLectureCnt.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Starts with bit 0x4 so the first pass fills every view and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing: 0x4 alone passes both 0x6 checks and the 0x4 check in
                // executeBindings, so pending 0x1 or 0x2 bits would add nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids this layout doesn't use return false, so the caller knows the value was not taken; a
        // value of the wrong type for a known id fails its cast with ClassCastException.
        boolean variableSet = true;
        // 2: callback, 4: course
        if (2 == variableId) {
            setCallback((CourseClickCallback) variable);
        }
        else if (4 == variableId) {
            setCourse((Course) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCallback(@Nullable CourseClickCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Bit 0x1 matches neither the 0x6 nor the 0x4 mask, so a new callback alone changes no
            // view; it still takes effect because the click handler reads mCallback when the click
            // happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public CourseClickCallback getCallback() {
        return mCallback;
    }
    public void setCourse(@Nullable Course course) {
        this.mCourse = course;
        synchronized(this) {
            // Bit 0x2 falls under the 0x6 mask, so the next pass re-reads all four course values
            // and resets the image and texts, but leaves the click listener as it was.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public Course getCourse() {
        return mCourse;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base constructor was told zero observed fields, so no field notifications arrive
        // here and none is reported as a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a setter that runs during this
            // pass sets its bit again and gets another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // callback
        CourseClickCallback callback = mCallback;
        // course
        Course course = mCourse;
        // course.courseName
        java.lang.String courseCourseName = null;
        // course.courseThumbnail
        java.lang.String courseCourseThumbnail = null;
        String tvLectureCntResourcesGetStringLectureCntFormat2CourseLectureCnt = null;
        // course.courseProgress
        int courseCourseProgress = 0;
        // course.lectureCnt
        int courseLectureCnt = 0;
        // tvCourseProgress.getResources().getString(R.string.lecture_progress_format, course.courseProgress)
        java.lang.String tvCourseProgressResourcesGetStringLectureProgressFormatCourseProgress = null;


        // Example: after setCourse alone the flags are 0x2 and 0x2 & 0x6 is 0x2, so values are
        // read; after setCallback alone they are 0x1, the result is 0 and nothing here runs.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null course the locals keep their defaults: name and thumbnail stay null
                // and both format strings are filled with 0.
                if (course != null) {
                    // read course.courseName
                    courseCourseName = course.getCourseName();
                    // read course.courseThumbnail
                    courseCourseThumbnail = course.getCourseThumbnail();
                    // read course.courseProgress
                    courseCourseProgress = course.getCourseProgress();
                    // read course.lectureCnt
                    courseLectureCnt = course.getLectureCnt();
                }


                // read tvCourseProgress.getResources().getString(R.string.lecture_progress_format, course.courseProgress)
                tvCourseProgressResourcesGetStringLectureProgressFormatCourseProgress = tvCourseProgress.getResources().getString(R.string.lecture_progress_format, courseCourseProgress);
                // read tvLectureCnt.getResources().getString(R.string.lecture_cnt_format_2, course.lectureCnt)
                tvLectureCntResourcesGetStringLectureCntFormat2CourseLectureCnt = tvLectureCnt.getResources().getString(R.string.lecture_cnt_format_2, courseLectureCnt);
        }
        // The listener object never changes, so it is attached only on a full rebind, meaning the
        // first pass or one after invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.telbemex.russiatab.utils.CustomBinder.setThumbnailImage(this.mboundView1, courseCourseThumbnail);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCourseName, courseCourseName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCourseProgress, tvCourseProgressResourcesGetStringLectureProgressFormatCourseProgress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvLectureCnt, tvLectureCntResourcesGetStringLectureCntFormat2CourseLectureCnt);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // callback
        CourseClickCallback callback = mCallback;
        // course
        Course course = mCourse;



        // Callback and course are read at click time, so a click before setCourse passes null, and
        // a click with no callback set does nothing.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {


            callback.onClick(course);
        }
    }
    @NonNull
    public static ItemCourseBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCourseBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemCourseBinding>inflate(inflater, com.telbemex.russiatab.R.layout.item_course, parent, attachToParent, bindingComponent);
    }
    @NonNull
    public static ItemCourseBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCourseBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root gets no parent layout params, then checks and
        // binds it through bind.
        return bind(inflater.inflate(com.telbemex.russiatab.R.layout.item_course, null, false), bindingComponent);
    }
    @NonNull
    public static ItemCourseBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCourseBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry this layout's root tag; any other view makes bind throw before
        // a binding is built.
        if (!"layout/item_course_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCourseBinding(bindingComponent, view);
    }
}
