/*
 * Base view model with one observable flag that subclasses raise when a request is rejected as
 * unauthorized. postUnauthorized uses postValue, so it can be called from any thread, and
 * observers read the flag through getUnauthorized.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class AuthViewModel extends AndroidViewModel {
    private MutableLiveData<Boolean> unauthorized = new MutableLiveData<>();

    public AuthViewModel(Application application) {
        super(application);
    }

    protected void postUnauthorized(boolean value) { unauthorized.postValue(value); }

    public LiveData<Boolean> getUnauthorized() { return unauthorized; }
}
