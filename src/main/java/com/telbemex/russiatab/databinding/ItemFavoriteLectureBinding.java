/*
 * Binds one favourite-lecture row to a Lecture, covering its thumbnail, name, favourite date and
 * favourite checkbox, and routes two kinds of clicks to a LectureClickCallback. Setters store the
 * variable, set a dirty bit and request a rebind. executeBindings takes and clears the bits under
 * the lock, reads the lecture's values and writes them into the views. Two click listeners share
 * _internalCallbackOnClick and are told apart by source id: 2 for the checkbox and 1 for the whole
 * row. The static inflate and bind methods produce instances for the item_favorite_lecture layout.
 */
package com.telbemex.russiatab.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.telbemex.russiatab.data.Lecture;
import com.telbemex.russiatab.ui.callback.LectureClickCallback;

public class ItemFavoriteLectureBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.CheckBox cbFavorite;
    @NonNull
    public final android.widget.TextView tvLectureDate;
    @NonNull
    public final android.widget.TextView tvLectureName;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    /**
     * Has source id 2 and is attached to the favourite checkbox, so its clicks reach the case 2
     * branch of _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Has source id 1 and is attached to the root layout, so clicks on the row reach the case 1
     * branch.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    // State variables
    @Nullable
    private LectureClickCallback mCallback;
    @Nullable
    private Lecture mLecture;
    // 0x1: callback, 0x2: lecture, 0x4: full rebind
    private long mDirtyFlags = -1L;

    public ItemFavoriteLectureBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slots follow the layout's tag order (0 root, 1 image, 2 name, 3 date, 4 checkbox), which
        // is why the casts below take indices out of field order.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.cbFavorite = (android.widget.CheckBox) bindings[4];
        this.cbFavorite.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvLectureDate = (android.widget.TextView) bindings[3];
        this.tvLectureDate.setTag(null);
        this.tvLectureName = (android.widget.TextView) bindings[2];
        this.tvLectureName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Bit 0x4 makes the first pass fill every view and attach both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone passes every mask in executeBindings, so overwriting pending 0x1 or
                // 0x2 bits loses nothing.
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
        // This layout takes the lecture under id 7 and the callback under id 2; any other id
        // returns false and leaves state untouched.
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
            // 0x1 is in neither mask, so a new callback repaints nothing; clicks still use it
            // because the handler reads mCallback at click time.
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
            // 0x2 is in the 0x6 mask, so the next pass re-reads all four lecture values but leaves
            // both listeners as they are.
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
        // No observed fields were declared to the base class, so there is nothing to react to and
        // false is returned.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under one lock, so a setter racing this pass re-marks its
            // bit and triggers a further pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // callback
        LectureClickCallback callback = mCallback;
        // lecture
        Lecture lecture = mLecture;
        // lecture.favoriteDate
        java.sql.Date lectureFavoriteDate = null;
        // lecture.favorite
        boolean lectureFavorite = false;
        // lecture.lectureThumbnail
        java.lang.String lectureLectureThumbnail = null;
        // lecture.lectureName
        java.lang.String lectureLectureName = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // With a null lecture the locals keep their defaults: the checkbox is unchecked,
                // and a null date, thumbnail and name are passed on.
                if (lecture != null) {
                    // read lecture.favoriteDate
                    lectureFavoriteDate = lecture.getFavoriteDate();
                    // read lecture.favorite
                    lectureFavorite = lecture.isFavorite();
                    // read lecture.lectureThumbnail
                    lectureLectureThumbnail = lecture.getLectureThumbnail();
                    // read lecture.lectureName
                    lectureLectureName = lecture.getLectureName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The checkbox is set from isFavorite on each lecture pass, so a state the user
            // toggled is replaced by the lecture's value at the next such pass.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cbFavorite, lectureFavorite);
            com.telbemex.russiatab.utils.CustomBinder.setThumbnailImage(this.mboundView1, lectureLectureThumbnail);
            com.telbemex.russiatab.utils.CustomBinder.setFavoriteDate(this.tvLectureDate, lectureFavoriteDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvLectureName, lectureLectureName);
        }
        // Listeners are set only on a full rebind because the two listener objects never change
        // after construction.
        if ((dirtyFlags & 0x4L) != 0) {

            this.cbFavorite.setOnClickListener(mCallback3);
            this.mboundView0.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // callback
        LectureClickCallback callback = mCallback;
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // lecture
        Lecture lecture = mLecture;
        // Callback and lecture are read when the click happens, so a click with no lecture set
        // passes null and a click with no callback set does nothing.
        switch(sourceId) {
            case 2: {
                // callback != null
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    // CompoundButton toggles its checked state before calling its click listener,
                    // so the checkbox passed here already shows the new state.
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
    public static ItemFavoriteLectureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemFavoriteLectureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemFavoriteLectureBinding>inflate(inflater, com.telbemex.russiatab.R.layout.item_favorite_lecture, parent, attachToParent, bindingComponent);
    }
    @NonNull
    public static ItemFavoriteLectureBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemFavoriteLectureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.telbemex.russiatab.R.layout.item_favorite_lecture, null, false), bindingComponent);
    }
    @NonNull
    public static ItemFavoriteLectureBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemFavoriteLectureBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without this layout's root tag makes bind throw; the message includes whatever
        // tag the view had, null included.
        if (!"layout/item_favorite_lecture_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFavoriteLectureBinding(bindingComponent, view);
    }
}
