// Stand-in for com.android.databinding:viewbinding, which the registry does not serve: the one
// interface that data binding 9.5.0's ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
