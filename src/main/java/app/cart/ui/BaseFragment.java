/*
 * Keeps the context given at attach time so subclasses can use it for dialogs and requests.
 */
package app.cart.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
