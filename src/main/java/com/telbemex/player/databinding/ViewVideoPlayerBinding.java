/*
 * Connects the video player layout to a PlayerViewModel and a shared click listener. Setters store
 * the new value, set a dirty bit and request a rebind; changes inside the view model's observable
 * loading and speed fields come in through onFieldChange as bits 0x1 and 0x2. executeBindings
 * takes and clears the bits under the lock, re-reads only the values whose masks match, moves its
 * field registrations to the current view model, and writes just the affected views. The player
 * view, top bar holder and speed row carry no expressions and are exposed for the caller to drive.
 */
package com.telbemex.player.databinding;

import android.databinding.ObservableField;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;
import com.telbemex.player.R;
import com.telbemex.player.ui.CustomBinder;
import com.telbemex.player.viewmodel.PlayerViewModel;

/**
 * Binds view_video_player: the ExoPlayer view, the top bar holder, the speed controls whose label
 * follows playerViewModel.playbackSpeed, and the loading bar that follows playerViewModel.loading.
 * The dirty bits are listed in the flag mapping at the end of the class.
 */
public class ViewVideoPlayerBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with no expression are found by id after the bound views 1 to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.video_view, 5);
        sViewsWithIds.put(R.id.fl_top_bar, 6);
        sViewsWithIds.put(R.id.ll_speed_control, 7);
    }

    @NonNull
    public final android.widget.FrameLayout flTopBar;
    @NonNull
    public final android.widget.ImageView ivSpeedDown;
    @NonNull
    public final android.widget.ImageView ivSpeedUp;
    @NonNull
    public final android.widget.LinearLayout llSpeedControl;
    @NonNull
    public final android.widget.ProgressBar loadingProgress;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    public final android.widget.TextView tvPlaySpeed;
    @NonNull
    public final PlayerView videoView;

    @Nullable
    private android.view.View.OnClickListener mClickListener;
    @Nullable
    private PlayerViewModel mPlayerViewModel;
    /**
     * All bits are set until the first pass clears them, so a fresh binding reports pending work.
     */
    private long mDirtyFlags = -1L;

    public ViewVideoPlayerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: 0 follows loading, 1 follows playbackSpeed.
        super(bindingComponent, root, 2);
        // Eight slots: the root at 0, the four views with expressions at 1 to 4 and the three
        // id-only views at 5 to 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.flTopBar = (android.widget.FrameLayout) bindings[6];
        this.ivSpeedDown = (android.widget.ImageView) bindings[3];
        // Each bound view's tag is cleared once the view has been stored in its field.
        this.ivSpeedDown.setTag(null);
        this.ivSpeedUp = (android.widget.ImageView) bindings[1];
        this.ivSpeedUp.setTag(null);
        this.llSpeedControl = (android.widget.LinearLayout) bindings[7];
        this.loadingProgress = (android.widget.ProgressBar) bindings[4];
        this.loadingProgress.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvPlaySpeed = (android.widget.TextView) bindings[2];
        this.tvPlaySpeed.setTag(null);
        this.videoView = (PlayerView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 lies in every mask of executeBindings.
                mDirtyFlags = 0x10L;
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
        // Returns false for any id the layout does not declare, so a caller can tell the variable
        // was not taken.
        boolean variableSet = true;
        // 3: clickListener, 10: playerViewModel
        if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (10 == variableId) {
            setPlayerViewModel((PlayerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x4 only matches the listener mask 0x14 in executeBindings.
            mDirtyFlags |= 0x4L;
        }
        // Fires the same id that setVariable matches, for observers of this binding; the value is
        // not compared with the old one, so setting the same listener again still rebinds.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public android.view.View.OnClickListener getClickListener() {
        return mClickListener;
    }
    public void setPlayerViewModel(@Nullable PlayerViewModel PlayerViewModel) {
        this.mPlayerViewModel = PlayerViewModel;
        synchronized(this) {
            // Bit 0x8 lies in masks 0x19 and 0x1a but not 0x14, so a new view model re-reads and
            // re-registers both fields while the click listeners stay as they are.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Nullable
    public PlayerViewModel getPlayerViewModel() {
        return mPlayerViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number is the one passed to updateRegistration in executeBindings; an unknown
        // slot returns false and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangePlayerViewModelLoading((ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePlayerViewModelPlaybackSpeed((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlayerViewModelLoading(ObservableField<java.lang.Boolean> PlayerViewModelLoading, int fieldId) {
        // Field id 0 is the whole-value change that ObservableField.set reports; returning true
        // tells the base class to schedule a rebind, while any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlayerViewModelPlaybackSpeed(ObservableField<java.lang.String> PlayerViewModelPlaybackSpeed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        PlayerViewModel playerViewModel = mPlayerViewModel;
        // These defaults are what the views receive when a block runs but the view model or its
        // field is null.
        ObservableField<java.lang.Boolean> playerViewModelLoading = null;
        boolean playerViewModelLoadingGet = false;
        ObservableField<java.lang.String> playerViewModelPlaybackSpeed = null;
        java.lang.String playerViewModelPlaybackSpeedGet = null;

        // 0x1b is every bit except 0x4. A listener-only change skips the view model reads.
        if ((dirtyFlags & 0x1bL) != 0) {


            // Mask 0x19 is loading, view model and full pass. For example, loading.set(true) sets
            // only 0x1: it passes 0x1b and 0x19 but not 0x1a, so only the loading bar is updated.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (playerViewModel != null) {
                        // read playerViewModel.loading
                        playerViewModelLoading = playerViewModel.getLoading();
                    }
                    // Runs even when the field is null, so the slot is unregistered from the old
                    // view model's field and changes there stop reaching this binding.
                    updateRegistration(0, playerViewModelLoading);


                    // No view model, field or value hands the loading bar false.
                    if (playerViewModelLoading != null) {
                        // read playerViewModel.loading.get()
                        playerViewModelLoadingGet = safeUnbox(playerViewModelLoading.get());
                    }
            }
            // Mask 0x1a is playback speed, view model and full pass; a loading change alone (0x1)
            // skips this read.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (playerViewModel != null) {
                        // read playerViewModel.playbackSpeed
                        playerViewModelPlaybackSpeed = playerViewModel.getPlaybackSpeed();
                    }
                    // Moves the registration for slot 1 to the current speed field, in the same
                    // way as slot 0.
                    updateRegistration(1, playerViewModelPlaybackSpeed);


                    if (playerViewModelPlaybackSpeed != null) {
                        // read playerViewModel.playbackSpeed.get()
                        playerViewModelPlaybackSpeedGet = playerViewModelPlaybackSpeed.get();
                    }
            }
        }
        // Runs on the first pass and after setClickListener only; a null listener removes the
        // listener from both icons.
        if ((dirtyFlags & 0x14L) != 0) {

            // Both speed icons share one listener, which tells them apart by the view it receives.
            this.ivSpeedDown.setOnClickListener(clickListener);
            this.ivSpeedUp.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Uses the same mask as the read above, so the value passed here was freshly read in
            // this pass.
            CustomBinder.setVisibility(this.loadingProgress, playerViewModelLoadingGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // A missing view model or field passes null as the label text.
            TextViewBindingAdapter.setText(this.tvPlaySpeed, playerViewModelPlaybackSpeedGet);
        }
    }

    @NonNull
    public static ViewVideoPlayerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewVideoPlayerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ViewVideoPlayerBinding>inflate(inflater, com.telbemex.player.R.layout.view_video_player, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewVideoPlayerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewVideoPlayerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then applies bind's tag check to the new root.
        return bind(inflater.inflate(com.telbemex.player.R.layout.view_video_player, null, false), bindingComponent);
    }
    @NonNull
    public static ViewVideoPlayerBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewVideoPlayerBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The constructor clears this tag on the root, so binding the same view a second time
        // throws here.
        if (!"layout/view_video_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewVideoPlayerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): playerViewModel.loading
        flag 1 (0x2L): playerViewModel.playbackSpeed
        flag 2 (0x4L): clickListener
        flag 3 (0x8L): playerViewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
