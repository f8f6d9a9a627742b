/*
 * Creates this package's view models and passes them the Application, which both need in their
 * constructors. Classes must match exactly, so subclasses are not handled and any other class gets
 * null.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelFactory implements ViewModelProvider.Factory {
    private Application application;

    public ViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass == InformationViewModel.class) {
            return (T) new InformationViewModel(this.application);
        }

        if (modelClass == AuthViewModel.class) {
            return (T) new AuthViewModel(this.application);
        }

        return null;
    }
}
