/*
 * Connects the fragment_lectures views to a LecturesViewModel, a click listener, a current course
 * name and an SdcardInfo. It switches between the course list and the lecture list from the view
 * model's showLectureList value, wires the back view's listener, and formats two headings from
 * string resources. Each setter, and the showLectureList observer, ORs its own bit into
 * mDirtyFlags and requests a rebind. executeBindings takes and clears those bits and recomputes
 * only the views whose mask overlaps them. Instances come from the static inflate and bind
 * methods, and bind checks the root tag.
 */
package com.telbemex.russiatab.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbemex.russiatab.R;
import com.telbemex.russiatab.viewmodel.LecturesViewModel;

public class FragmentLecturesBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The info row and the divider line have no expressions, so they are found by id at
        // indices 6 and 7.
        sViewsWithIds.put(R.id.ll_info, 6);
        sViewsWithIds.put(R.id.view_line, 7);
    }

    @NonNull
    public final android.widget.TextView ivBack;
    @NonNull
    public final android.widget.LinearLayout llInfo;
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvCourses;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvLectures;
    @NonNull
    public final android.widget.TextView tvInfo;
    @NonNull
    public final android.widget.TextView tvInfoLecture;
    @NonNull
    public final android.view.View viewLine;
    @Nullable
    private LecturesViewModel mLecturesViewModel;
    @Nullable
    private android.view.View.OnClickListener mClickListener;
    @Nullable
    private java.lang.String mCurCourse;
    @Nullable
    private com.telbemex.russiatab.data.SdcardInfo mSdcardInfo;
    /**
     * Bits: 0x1 is the showLectureList value, 0x2 the view model, 0x4 the click listener, 0x8 the
     * course name, 0x10 the SdcardInfo and 0x20 a full rebind. The initial -1 marks everything
     * dirty until invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public FragmentLecturesBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of watchable observable fields, matching local field id 0 in
        // onFieldChange.
        super(bindingComponent, root, 1);
        // Maps 8 views: root at 0, tvInfo at 1, tvInfoLecture at 2, the back view at 3, the course
        // list at 4 and the lecture list at 5, followed by the id-only views at 6 and 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.ivBack = (android.widget.TextView) bindings[3];
        this.ivBack.setTag(null);
        // llInfo and viewLine were found by id, so their tags are left as they are.
        this.llInfo = (android.widget.LinearLayout) bindings[6];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvCourses = (android.support.v7.widget.RecyclerView) bindings[4];
        this.rvCourses.setTag(null);
        this.rvLectures = (android.support.v7.widget.RecyclerView) bindings[5];
        this.rvLectures.setTag(null);
        this.tvInfo = (android.widget.TextView) bindings[1];
        this.tvInfo.setTag(null);
        this.tvInfoLecture = (android.widget.TextView) bindings[2];
        this.tvInfoLecture.setTag(null);
        this.viewLine = (android.view.View) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is part of every mask tested in executeBindings (0x23, 0x24, 0x28 and 0x30), so
            // every bound view refreshes.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 8, 3, 5 and 11 map to the four variables, and any other id returns false. A value of
        // the wrong type for a matched id fails the cast.
        if (8 == variableId) {
            setLecturesViewModel((LecturesViewModel) variable);
        } else if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else if (5 == variableId) {
            setCurCourse((java.lang.String) variable);
        } else if (11 == variableId) {
            setSdcardInfo((com.telbemex.russiatab.data.SdcardInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setLecturesViewModel(@Nullable LecturesViewModel LecturesViewModel) {
        this.mLecturesViewModel = LecturesViewModel;
        synchronized (this) {
            // Marks the view model dirty so the lists' visibility is recomputed from its
            // showLectureList field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Nullable
    public LecturesViewModel getLecturesViewModel() {
        return mLecturesViewModel;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized (this) {
            // Only the 0x24 mask sees 0x4, so a new listener rewires the back view alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Nullable
    public android.view.View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setCurCourse(@Nullable java.lang.String curCourse) {
        this.mCurCourse = curCourse;
        synchronized (this) {
            // Only the 0x28 mask sees 0x8, so a new course name reformats tvInfoLecture alone.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Nullable
    public java.lang.String getCurCourse() {
        return mCurCourse;
    }

    public void setSdcardInfo(@Nullable com.telbemex.russiatab.data.SdcardInfo sdcardInfo) {
        this.mSdcardInfo = sdcardInfo;
        synchronized (this) {
            // Only the 0x30 mask sees 0x10, so new counts refresh tvInfo alone.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Nullable
    public com.telbemex.russiatab.data.SdcardInfo getSdcardInfo() {
        return mSdcardInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the showLectureList ObservableField registered in
                // executeBindings.
                return onChangeLecturesViewModelShowLectureList((ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLecturesViewModelShowLectureList(ObservableField<java.lang.Boolean> LecturesViewModelShowLectureList, int fieldId) {
        switch (fieldId) {
            // Returning true makes the base class schedule a rebind for the new value.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under one lock keeps changes that arrive during binding for the
        // next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<java.lang.Boolean> lecturesViewModelShowLectureList = null;
        boolean lecturesViewModelShowLectureListGet = false;
        String tvInfoLectureAndroidStringCourseTitleFormatCurCourse = null;
        String tvInfoAndroidStringCourseLectureCntFormatSdcardInfoCourseCntSdcardInfoLectureCnt = null;
        int sdcardInfoCourseCnt = 0;
        boolean lecturesViewModelShowLectureListGet_inverse = false;
        com.telbemex.russiatab.viewmodel.LecturesViewModel lecturesViewModel = mLecturesViewModel;
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.String curCourse = mCurCourse;
        com.telbemex.russiatab.data.SdcardInfo sdcardInfo = mSdcardInfo;
        int sdcardInfoLectureCnt = 0;

        // 0x23 is 0x1|0x2|0x20: a new showLectureList value, a new view model or a full rebind.
        if ((dirtyFlags & 0x23L) != 0) {


            if (lecturesViewModel != null) {
                // read lecturesViewModel.showLectureList
                lecturesViewModelShowLectureList = lecturesViewModel.getShowLectureList();
            }
            // Moves the watch onto the current view model's field. With a null view model it drops
            // the watch, so an earlier view model can no longer trigger rebinds.
            updateRegistration(0, lecturesViewModelShowLectureList);


            // safeUnbox maps a null value to false, so by default the lecture list gets false and
            // the course list gets true.
            if (lecturesViewModelShowLectureList != null) {
                // read lecturesViewModel.showLectureList.get()
                lecturesViewModelShowLectureListGet = ViewDataBinding.safeUnbox(lecturesViewModelShowLectureList.get());
            }


            // read !lecturesViewModel.showLectureList.get()
            lecturesViewModelShowLectureListGet_inverse = !lecturesViewModelShowLectureListGet;
        }
        if ((dirtyFlags & 0x28L) != 0) {


            if ((dirtyFlags & 0x28L) != 0) {

                // Formats course_title_format with curCourse as its only argument, using
                // tvInfoLecture's resources.
                tvInfoLectureAndroidStringCourseTitleFormatCurCourse = tvInfoLecture.getResources().getString(com.telbemex.russiatab.R.string.course_title_format, curCourse);
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {


            // With a null SdcardInfo both counts stay 0, and the text is still formatted with
            // those zeros.
            if (sdcardInfo != null) {
                // read sdcardInfo.courseCnt
                sdcardInfoCourseCnt = sdcardInfo.getCourseCnt();
                // read sdcardInfo.lectureCnt
                sdcardInfoLectureCnt = sdcardInfo.getLectureCnt();
            }


            if ((dirtyFlags & 0x30L) != 0) {

                // For example, after setSdcardInfo alone the bits are 0x10. 0x10 & 0x30 is
                // nonzero, while 0x23, 0x24 and 0x28 all give 0, so only this string and tvInfo
                // are refreshed.
                tvInfoAndroidStringCourseLectureCntFormatSdcardInfoCourseCntSdcardInfoLectureCnt = tvInfo.getResources().getString(com.telbemex.russiatab.R.string.course_lecture_cnt_format, sdcardInfoCourseCnt, sdcardInfoLectureCnt);

            }
        }
        // 0x24 means a new listener or a full rebind.
        if ((dirtyFlags & 0x24L) != 0) {

            this.ivBack.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // The two lists always receive opposite flags: showLectureList goes to rvLectures and
            // its inverse goes to rvCourses.
            com.telbemex.player.ui.CustomBinder.setVisibility(this.rvCourses, lecturesViewModelShowLectureListGet_inverse);
            com.telbemex.player.ui.CustomBinder.setVisibility(this.rvLectures, lecturesViewModelShowLectureListGet);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the new text matches what
            // it already shows.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvInfo, tvInfoAndroidStringCourseLectureCntFormatSdcardInfoCourseCntSdcardInfoLectureCnt);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvInfoLecture, tvInfoLectureAndroidStringCourseTitleFormatCurCourse);
        }
    }

    @NonNull
    public static FragmentLecturesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLecturesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates under the given parent and returns the binding that DataBindingUtil creates for
        // fragment_lectures.
        return (FragmentLecturesBinding) DataBindingUtil.inflate(inflater, com.telbemex.russiatab.R.layout.fragment_lectures, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentLecturesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLecturesBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then goes through bind so the tag is
        // checked.
        return bind(inflater.inflate(com.telbemex.russiatab.R.layout.fragment_lectures, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentLecturesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLecturesBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root without the fragment_lectures tag throws rather than being mapped with the wrong
        // indices.
        if (!"layout/fragment_lectures_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLecturesBinding(bindingComponent, view);
    }
}
