/*
 * Binds one lecture row to a Lecture, covering thumbnail, name, progress text, total time and
 * favourite checkbox, and passes row and checkbox clicks to a LectureClickCallback. Setters record
 * the variable and a dirty bit and ask for a rebind. executeBindings takes and clears the bits
 * under the lock, reads five lecture values, formats progress through a string resource and writes
 * everything to the views. Clicks on the root layout and the checkbox go through two listeners
 * into _internalCallbackOnClick, which dispatches on source id 1 or 2. The static inflate and bind
 * methods create instances for the item_lecture layout.
 */
package com.telbemex.russiatab.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.telbemex.russiatab.R;
import com.telbemex.russiatab.data.Lecture;
import com.telbemex.russiatab.ui.callback.LectureClickCallback;

public class ItemLectureBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.CheckBox cbFavorite;
    @NonNull
    public final android.widget.TextView tvLectureName;
    @NonNull
    public final android.widget.TextView tvLectureProgress;
    @NonNull
    public final android.widget.TextView tvLectureTime;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    /**
     * Source id 2, attached to the favourite checkbox; its clicks take the case 2 branch, which
     * calls onClickFavorite.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    /**
     * Source id 1, attached to the root layout; its clicks take the case 1 branch, which calls
     * onClickLecture.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    // State variables
    @Nullable
    private LectureClickCallback mCallback;
    @Nullable
    private Lecture mLecture;
    // 0x1: callback, 0x2: lecture, 0x4: full rebind
    private long mDirtyFlags = -1L;

    public ItemLectureBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six tagged views come back in layout tag order: 0 root, 1 image, 2 name, 3 progress, 4
        // time, 5 checkbox.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.cbFavorite = (android.widget.CheckBox) bindings[5];
        this.cbFavorite.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvLectureName = (android.widget.TextView) bindings[2];
        this.tvLectureName.setTag(null);
        this.tvLectureProgress = (android.widget.TextView) bindings[3];
        this.tvLectureProgress.setTag(null);
        this.tvLectureTime = (android.widget.TextView) bindings[4];
        this.tvLectureTime.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Setting bit 0x4 first makes the opening pass write every view and attach both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting is enough because 0x4 alone passes both the 0x6 and the 0x4 tests in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True for any bit, 0x1 alone included, even though that bit causes no view update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 2 and 7 are the only ones taken here; any other id returns false without touching
        // state, and a wrongly typed value for a taken id throws on the cast.
        boolean variableSet = true;
        // 2: callback, 7: lecture
        if (2 == variableId) {
            setCallback((LectureClickCallback) variable);
        }
        else if (7 == variableId) {
            setLecture((Lecture) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCallback(@Nullable LectureClickCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Bit 0x1 is outside both masks, so swapping the callback updates no view; clicks pick
            // it up anyway because the handler reads mCallback when they happen.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public LectureClickCallback getCallback() {
        return mCallback;
    }
    public void setLecture(@Nullable Lecture lecture) {
        this.mLecture = lecture;
        synchronized(this) {
            // 0x2 is in the 0x6 mask, so the next pass re-reads all five lecture values and
            // reformats the progress text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Nullable
    public Lecture getLecture() {
        return mLecture;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields were passed to the base constructor, so no field change can arrive
        // and false is returned.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags together under the lock means a setter that runs
            // mid-pass re-marks its bit and gets a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // callback
        LectureClickCallback callback = mCallback;
        // lecture
        Lecture lecture = mLecture;
        // lecture.lectureTotalTime
        long lectureLectureTotalTime = 0L;
        // lecture.lectureProgress
        int lectureLectureProgress = 0;
        // lecture.lectureName
        java.lang.String lectureLectureName = null;
        // lecture.favorite
        boolean lectureFavorite = false;
        // tvLectureProgress.getResources().getString(R.string.lecture_progress_format, lecture.lectureProgress)
        java.lang.String tvLectureProgressResourcesGetStringLectureProgressFormatLectureLectureProgress = null;
        // lecture.lectureThumbnail
        java.lang.String lectureLectureThumbnail = null;

        // Example: setLecture alone leaves 0x2, and 0x2 & 0x6 is non-zero, so all values are read
        // and reformatted; setCallback alone leaves 0x1 and skips the block.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null lecture every local keeps its default, so setTime gets 0L, the
                // checkbox is unchecked and the progress format is filled with 0.
                if (lecture != null) {
                    // read lecture.lectureTotalTime
                    lectureLectureTotalTime = lecture.getLectureTotalTime();
                    // read lecture.lectureProgress
                    lectureLectureProgress = lecture.getLectureProgress();
                    // read lecture.lectureName
                    lectureLectureName = lecture.getLectureName();
                    // read lecture.favorite
                    lectureFavorite = lecture.isFavorite();
                    // read lecture.lectureThumbnail
                    lectureLectureThumbnail = lecture.getLectureThumbnail();
                }


                // read tvLectureProgress.getResources().getString(R.string.lecture_progress_format, lecture.lectureProgress)
                tvLectureProgressResourcesGetStringLectureProgressFormatLectureLectureProgress = tvLectureProgress.getResources().getString(R.string.lecture_progress_format, lectureLectureProgress);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // isFavorite drives the checkbox on every lecture pass, so a checked state the user
            // changed is replaced by the lecture's value at the next such pass.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cbFavorite, lectureFavorite);
            com.telbemex.russiatab.utils.CustomBinder.setThumbnailImage(this.mboundView1, lectureLectureThumbnail);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvLectureName, lectureLectureName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvLectureProgress, tvLectureProgressResourcesGetStringLectureProgressFormatLectureLectureProgress);
            // The total time goes to CustomBinder as a raw long, so its display format is decided
            // there and not in this class.
            com.telbemex.russiatab.utils.CustomBinder.setTime(this.tvLectureTime, lectureLectureTotalTime);
        }
        // The listeners never change after construction, so they are attached only on the first
        // pass or after invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.cbFavorite.setOnClickListener(mCallback7);
            this.mboundView0.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // lecture
        Lecture lecture = mLecture;
        // callback
        LectureClickCallback callback = mCallback;
        // Callback and lecture are read at click time; with no callback nothing happens, and with
        // no lecture the callback gets null.
        switch(sourceId) {
            case 2: {
                // callback != null
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    // The checkbox has already flipped its checked state by the time its click
                    // listener runs, so callbackArg_0 shows the new state.
                    callback.onClickFavorite(callbackArg_0, lecture);
                }
                break;
            }
            case 1: {
                // callback != null
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    callback.onClickLecture(lecture);
                }
                break;
            }
        }
    }
    @NonNull
    public static ItemLectureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemLectureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Passing the parent lets inflation use its layout params; attachToParent decides whether
        // the root is also added to it.
        return android.databinding.DataBindingUtil.<ItemLectureBinding>inflate(inflater, com.telbemex.russiatab.R.layout.item_lecture, parent, attachToParent, bindingComponent);
    }
    @NonNull
    public static ItemLectureBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemLectureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.telbemex.russiatab.R.layout.item_lecture, null, false), bindingComponent);
    }
    @NonNull
    public static ItemLectureBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemLectureBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's root tag is accepted; any other view makes bind throw
        // a RuntimeException naming the tag it found.
        if (!"layout/item_lecture_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemLectureBinding(bindingComponent, view);
    }
}
