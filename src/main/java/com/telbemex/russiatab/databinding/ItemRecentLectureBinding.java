/*
 * Binds one lecture row to its views: a favorite checkbox, a thumbnail, a date and a name, plus
 * click handling for the checkbox and the whole row. The lecture and callback setters store their
 * value, mark a dirty bit under the object lock, and request a rebind; executeBindings later reads
 * and clears those bits and touches only the affected views. Clicks go through two listener
 * objects created once in the constructor, which route back into _internalCallbackOnClick by
 * source id. That method reads the current callback and lecture at click time, so the callback can
 * change without any view being rebound.
 */
package com.telbemex.russiatab.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbemex.russiatab.R;
import com.telbemex.russiatab.data.Lecture;
import com.telbemex.russiatab.ui.callback.LectureClickCallback;
import com.telbemex.russiatab.utils.CustomBinder;

public class ItemRecentLectureBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 1 is the callback, bit 2 the lecture and bit 4 a full rebind. It starts at -1, but the
     * constructor's invalidateAll replaces that with 4. Every read and write holds the lock on
     * this.
     */
    private long mDirtyFlags = -1L;

    @Nullable

    private Lecture mLecture;

    @Nullable
    private LectureClickCallback mCallback;
    @NonNull

    public final CheckBox cbFavorite;
    @NonNull
    private final LinearLayout lectureRoot;
    @NonNull
    private final ImageView ivThumbnail;
    @NonNull
    public final TextView tvLectureDate;
    @NonNull
    public final TextView tvLectureName;

    /**
     * Both listeners stay fixed for the binding's life; only the mCallback and mLecture they read
     * at click time change.
     */
    @Nullable
    private final android.view.View.OnClickListener favoriteClickListener;
    @Nullable
    private final android.view.View.OnClickListener lectureClickListener;
    public ItemRecentLectureBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the five tagged views into slots 0 to 4. With no id map, the slot order comes
        // from the layout tags, which are cleared below once each view is found.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.cbFavorite = (CheckBox) bindings[4];
        this.cbFavorite.setTag(null);
        this.lectureRoot = (LinearLayout) bindings[0];
        this.lectureRoot.setTag(null);
        this.ivThumbnail = (ImageView) bindings[1];
        this.ivThumbnail.setTag(null);
        this.tvLectureDate = (TextView) bindings[3];
        this.tvLectureDate.setTag(null);
        this.tvLectureName = (TextView) bindings[2];
        this.tvLectureName.setTag(null);
        setRootTag(root);
        // listeners
        favoriteClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        // The source ids 2 and 1 here must match the cases in _internalCallbackOnClick, or clicks
        // reach the wrong callback method.
        lectureClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // This runs last, after every view field is assigned, so the first binding pass can write
        // to all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This sets only bit 4, but both masks in executeBindings (6 and 4) include it, so
                // a full pass refreshes every view and attaches both listeners.
                mDirtyFlags = 4L;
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
        boolean variableSet = true;
        // These ids are the same ones the setters pass to notifyPropertyChanged. For any other id
        // the value is ignored and false is returned.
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

    public void setCallback(@Nullable LectureClickCallback callback) {
        this.mCallback = callback;
        synchronized(this) {
            // Bit 1 is in neither mask of executeBindings, so changing only the callback rebinds
            // no view. Clicks pick up the new callback because they read mCallback directly.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public LectureClickCallback getCallback() {
        return mCallback;
    }
    public void setLecture(@Nullable Lecture Lecture) {
        this.mLecture = Lecture;
        synchronized(this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Nullable
    public Lecture getLecture() {
        return mLecture;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared together under the lock. A setter that runs during the
        // pass then sets bits on the fresh zero and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LectureClickCallback callback = mCallback;
        java.sql.Date lectureDateLectureDate = null;
        boolean lectureFavorite = false;
        Lecture lecture = mLecture;
        java.lang.String lectureLectureThumbnail = null;
        java.lang.String lectureLectureName = null;

        // Mask 6 means the lecture changed (2) or a full pass is due (4). With a null lecture, the
        // locals keep their defaults, so the checkbox is unchecked and the thumbnail, date and
        // name receive null.
        if ((dirtyFlags & 6) != 0) {

                if (lecture != null) {
                    // read Lecture.lectureDate
                    lectureDateLectureDate = lecture.getLectureDate();
                    // read Lecture.favorite
                    lectureFavorite = lecture.isFavorite();
                    // read Lecture.lectureThumbnail
                    lectureLectureThumbnail = lecture.getLectureThumbnail();
                    // read Lecture.lectureName
                    lectureLectureName = lecture.getLectureName();
                }
        }
        if ((dirtyFlags & 6) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cbFavorite, lectureFavorite);
            CustomBinder.setThumbnailImage(this.ivThumbnail, lectureLectureThumbnail);
            CustomBinder.setLectureDate(this.tvLectureDate, lectureDateLectureDate);
            TextViewBindingAdapter.setText(this.tvLectureName, lectureLectureName);
        }
        // Only a full pass (bit 4) reattaches the listeners. For example, setLecture sets 2, so 2
        // & 4 is 0 and the listeners are left alone.
        if ((dirtyFlags & 4) != 0) {

            this.cbFavorite.setOnClickListener(favoriteClickListener);
            this.lectureRoot.setOnClickListener(lectureClickListener);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // callback
        LectureClickCallback callback = mCallback;
        // lecture
        Lecture lecture = mLecture;
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // callback.onClickLecture(lecture)
        boolean callbackOnClickLectureLectureBooleanFalse = false;



        // Source 2 is the favorite checkbox, which passes the clicked view and the lecture. Source
        // 1 is the row root, which passes only the lecture. Both do nothing when the callback is
        // null, and the lecture passed may be null.
        switch(sourceId) {
            case 2: {
                // callback != null
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {

                    callback.onClickFavorite(callbackArg_0, lecture);
                }
                break;
            }
            case 1: {
                // callback != null
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {



                    callbackOnClickLectureLectureBooleanFalse = true;
                }
                if (callbackOnClickLectureLectureBooleanFalse) {
                    callback.onClickLecture(lecture);
                }
                break;
            }
        }
    }
    @NonNull
    public static ItemRecentLectureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemRecentLectureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When a parent is given, inflation goes through DataBindingUtil, which creates the
        // binding for this layout.
        return (ItemRecentLectureBinding)DataBindingUtil.<ItemRecentLectureBinding>inflate(inflater, R.layout.item_recent_lecture, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemRecentLectureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemRecentLectureBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then checks the root tag in bind.
        return bind(inflater.inflate(R.layout.item_recent_lecture, null, false), bindingComponent);
    }
    @NonNull
    public static ItemRecentLectureBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemRecentLectureBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout's marker string is rejected with a
        // RuntimeException that names the tag it found.
        if (!"layout/item_recent_lecture_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRecentLectureBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor was given zero observed fields, so there is never a field change
        // to react to.
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): callback
        flag 1 (0x2L): lecture
        flag 2 (0x4L): null
    flag mapping end*/
}
