/*
 * Binds a toolbar layout of four image views and a title text to a MainViewModel and one shared
 * click listener. Setters and observable-field callbacks only set bits in mDirtyFlags and request
 * a rebind. executeBindings later takes and clears those bits and refreshes only the views whose
 * bits are set. Each of the five ObservableFields read from the view model is registered under its
 * own local id 0 to 4, so a change to one value reaches onFieldChange and marks only that value's
 * bit. Instances come from the static inflate and bind factories, which require the root view to
 * carry this layout's binding tag.
 */
package com.telbemex.russiatab.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.databinding.adapters.TextViewBindingAdapter;

import com.telbemex.russiatab.utils.CustomBinder;
import com.telbemex.russiatab.viewmodel.MainViewModel;

public class ViewToolbarBinding extends android.databinding.ViewDataBinding {

    /**
     * Both lookup tables are null because the layout has no included layouts and no views found
     * only by id, so mapBindings locates all six views through their binding tags.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes
            = null;
    private static final android.util.SparseIntArray sViewsWithIds
            = null;

    @NonNull
    public final android.widget.ImageView ivLeftIcon;
    @NonNull
    public final android.widget.ImageView ivMore;
    @NonNull
    public final android.widget.ImageView ivRefresh;
    @NonNull
    public final android.widget.ImageView ivSearch;
    /**
     * Root of the layout, held only so its binding tag can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Title text view, filled from the view model's toolbar title.
     */
    @NonNull
    private final android.widget.TextView mboundView2;


    private android.view.View.OnClickListener mClickListener;
    private MainViewModel mMainViewModel;
    /**
     * Bit set of pending work, laid out in the mapping at the end of the class and guarded by
     * synchronizing on this. It starts with every bit set, and the constructor then narrows it to
     * the full-refresh bit through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ViewToolbarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the number of observable fields this binding can track; their local ids 0 to 4
        // are the ones used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 5);
        // The indices into bindings follow the tag numbers in the layout, so 0 is the root, 2 the
        // title and 1, 3, 4 and 5 the icons. Clearing each tag afterwards frees it once the view
        // has been bound.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivLeftIcon = (android.widget.ImageView) bindings[1];
        this.ivLeftIcon.setTag(null);
        this.ivMore = (android.widget.ImageView) bindings[5];
        this.ivMore.setTag(null);
        this.ivRefresh = (android.widget.ImageView) bindings[4];
        this.ivRefresh.setTag(null);
        this.ivSearch = (android.widget.ImageView) bindings[3];
        this.ivSearch.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x80 is part of every mask tested in executeBindings, so one invalidation refreshes all
     * views and re-registers all five observable fields.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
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
        if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (9 == variableId) {
            setMainViewModel((MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public android.view.View.OnClickListener getClickListener() {
        return mClickListener;
    }
    /**
     * A new or null view model sets bit 0x40, which every view-model mask includes, so all five
     * fields are read again from the new object and the listeners on the old fields are swapped
     * out. Click listeners are left alone because 0xa0 lacks that bit.
     */
    public void setMainViewModel(@Nullable MainViewModel MainViewModel) {
        this.mMainViewModel = MainViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Nullable
    public MainViewModel getMainViewModel() {
        return mMainViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMainViewModelIsShowMoreIcon((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeMainViewModelIsOpenLeftMenu((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeMainViewModelToolbarTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeMainViewModelIsShowSearchIcon((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeMainViewModelIsShowRefreshIcon((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMainViewModelIsShowMoreIcon(android.databinding.ObservableField<java.lang.Boolean> MainViewModelIsShowMoreIcon, int fieldId) {
        // Only fieldId 0, the whole-value change that an ObservableField reports when it is set,
        // marks the bit. Any other id is ignored, and the four handlers below follow the same rule
        // for their own bits.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainViewModelIsOpenLeftMenu(android.databinding.ObservableField<java.lang.Boolean> MainViewModelIsOpenLeftMenu, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainViewModelToolbarTitle(android.databinding.ObservableField<java.lang.String> MainViewModelToolbarTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainViewModelIsShowSearchIcon(android.databinding.ObservableField<java.lang.Boolean> MainViewModelIsShowSearchIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainViewModelIsShowRefreshIcon(android.databinding.ObservableField<java.lang.Boolean> MainViewModelIsShowRefreshIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock lets a change that arrives during this pass
        // set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        boolean mainViewModelIsShowMoreIconGet = false;
        android.databinding.ObservableField<java.lang.Boolean> mainViewModelIsShowMoreIcon = null;
        String mainViewModelToolbarTitleGet = null;
        MainViewModel mainViewModel = mMainViewModel;
        boolean mainViewModelIsOpenLeftMenuGet = false;
        android.databinding.ObservableField<java.lang.String> mainViewModelToolbarTitle = null;
        android.databinding.ObservableField<java.lang.Boolean> mainViewModelIsOpenLeftMenu = null;
        boolean mainViewModelIsShowSearchIconGet = false;
        boolean mainViewModelIsShowRefreshIconGet = false;
        android.databinding.ObservableField<java.lang.Boolean> mainViewModelIsShowSearchIcon = null;
        android.databinding.ObservableField<java.lang.Boolean> mainViewModelIsShowRefreshIcon = null;

        // Mask 0xdf covers every bit except the click listener's 0x20, so a change to the listener
        // alone skips all reads from the view model.
        if ((dirtyFlags & 0xdfL) != 0) {


            // Each block follows the same order: fetch the field, re-register its listener, then
            // read the value. With a null view model the field stays null, so updateRegistration
            // drops any earlier listener and the value keeps its default of false or null.
            // safeUnbox turns a null Boolean into false.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (mainViewModel != null) {
                        // read MainViewModel.isShowMoreIcon()
                        mainViewModelIsShowMoreIcon = mainViewModel.isShowMoreIcon();
                    }
                    updateRegistration(0, mainViewModelIsShowMoreIcon);


                    if (mainViewModelIsShowMoreIcon != null) {
                        // read MainViewModel.isShowMoreIcon().get()
                        mainViewModelIsShowMoreIconGet = safeUnbox(mainViewModelIsShowMoreIcon.get());
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (mainViewModel != null) {
                        // read MainViewModel.isOpenLeftMenu()
                        mainViewModelIsOpenLeftMenu = mainViewModel.isOpenLeftMenu();
                    }
                    updateRegistration(1, mainViewModelIsOpenLeftMenu);


                    if (mainViewModelIsOpenLeftMenu != null) {
                        // read MainViewModel.isOpenLeftMenu().get()
                        mainViewModelIsOpenLeftMenuGet = safeUnbox(mainViewModelIsOpenLeftMenu.get());
                    }
            }
            // For example, setting only the title field gives dirtyFlags 0x4. Of the masks here
            // only 0xc4 matches, so only the title is read again and only the text view is updated
            // below.
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (mainViewModel != null) {
                        // read MainViewModel.getToolbarTitle()
                        mainViewModelToolbarTitle = mainViewModel.getToolbarTitle();
                    }
                    updateRegistration(2, mainViewModelToolbarTitle);


                    if (mainViewModelToolbarTitle != null) {
                        // read MainViewModel.getToolbarTitle().get()
                        mainViewModelToolbarTitleGet = mainViewModelToolbarTitle.get();
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (mainViewModel != null) {
                        // read MainViewModel.isShowSearchIcon()
                        mainViewModelIsShowSearchIcon = mainViewModel.isShowSearchIcon();
                    }
                    updateRegistration(3, mainViewModelIsShowSearchIcon);


                    if (mainViewModelIsShowSearchIcon != null) {
                        // read MainViewModel.isShowSearchIcon().get()
                        mainViewModelIsShowSearchIconGet = safeUnbox(mainViewModelIsShowSearchIcon.get());
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (mainViewModel != null) {
                        // read MainViewModel.isShowRefreshIcon()
                        mainViewModelIsShowRefreshIcon = mainViewModel.isShowRefreshIcon();
                    }
                    updateRegistration(4, mainViewModelIsShowRefreshIcon);


                    if (mainViewModelIsShowRefreshIcon != null) {
                        // read MainViewModel.isShowRefreshIcon().get()
                        mainViewModelIsShowRefreshIconGet = safeUnbox(mainViewModelIsShowRefreshIcon.get());
                    }
            }
        }
        // Mask 0xa0 matches the listener bit or a full invalidation. All four icons then get the
        // same listener, and a null listener clears them all.
        if ((dirtyFlags & 0xa0L) != 0) {

            this.ivLeftIcon.setOnClickListener(clickListener);
            this.ivMore.setOnClickListener(clickListener);
            this.ivRefresh.setOnClickListener(clickListener);
            this.ivSearch.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // setLeftIcon comes from the imported CustomBinder. The setVisibility calls below use
            // the one in com.telbemex.player.ui instead.
            CustomBinder.setLeftIcon(this.ivLeftIcon, mainViewModelIsOpenLeftMenuGet);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            com.telbemex.player.ui.CustomBinder.setVisibility(this.ivMore, mainViewModelIsShowMoreIconGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            com.telbemex.player.ui.CustomBinder.setVisibility(this.ivRefresh, mainViewModelIsShowRefreshIconGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            com.telbemex.player.ui.CustomBinder.setVisibility(this.ivSearch, mainViewModelIsShowSearchIconGet);
        }
        // A null title from a missing view model or field is passed on to the adapter as is.
        if ((dirtyFlags & 0xc4L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, mainViewModelToolbarTitleGet);
        }
    }

    @NonNull
    public static ViewToolbarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewToolbarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflation goes through DataBindingUtil so the returned binding is attached to the
        // inflated layout, with parent and attach handling left to the inflater.
        return android.databinding.DataBindingUtil.<ViewToolbarBinding>inflate(inflater, com.telbemex.russiatab.R.layout.view_toolbar, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewToolbarBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewToolbarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then binds the result through the tag check
        // below.
        return bind(inflater.inflate(com.telbemex.russiatab.R.layout.view_toolbar, null, false), bindingComponent);
    }
    @NonNull
    public static ViewToolbarBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewToolbarBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Data binding writes this tag on the layout's root view. A view from any other layout or
        // an unprocessed layout fails here with a RuntimeException instead of a cast error later.
        if (!"layout/view_toolbar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewToolbarBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): mainViewModel.isShowMoreIcon
        flag 1 (0x2L): mainViewModel.isOpenLeftMenu
        flag 2 (0x4L): mainViewModel.toolbarTitle
        flag 3 (0x8L): mainViewModel.isShowSearchIcon
        flag 4 (0x10L): mainViewModel.isShowRefreshIcon
        flag 5 (0x20L): clickListener
        flag 6 (0x40L): mainViewModel
        flag 7 (0x80L): null
    flag mapping end*/
    
}
