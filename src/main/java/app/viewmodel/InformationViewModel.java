/*
 * Holds the state of a menu information screen as LiveData: categories, departments, the selected
 * category and item, status and error messages, plus a search keyword. fetchProducts downloads
 * product categories on an IO thread, replaces the stored menu in MenuDao, reloads the categories
 * and records the sync time. An empty download or a failure becomes an error message, except an
 * unauthorized failure, which raises the flag from AuthViewModel instead. Searches and loads read
 * only MenuDao, so they show what the last successful fetch stored. Subscriptions go into one
 * CompositeDisposable that is cleared with the view model.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.api.ErrorInfo;
import app.api.MenuManagerRequests;
import app.data.model.ProductCategoryPO;
import app.data.model.ProductDepartmentPO;
import app.data.model.ProductPO;
import app.data.store.MenuDao;
import app.model.ProductCategory;

import io.reactivex.MaybeObserver;

import app.common.util.DateParser.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformationViewModel extends AuthViewModel {
    /**
     * Holds every fetch subscription so that onCleared can dispose all of them at once.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private final MutableLiveData<ProductCategoryPO> selectedCategory = new MutableLiveData<>();
    private final MutableLiveData<ProductPO> selectedItem = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<String> statusMessage = new MutableLiveData<>();
    private final MutableLiveData<List<ProductDepartmentPO>> groups = new MutableLiveData<>();
    private final MutableLiveData<List<ProductCategoryPO>> categories = new MutableLiveData<>();
    /**
     * A plain field rather than LiveData, so it is read back only through getCurrentKeyword and
     * nothing observes it.
     */
    private String currentKeyword = "";

    public InformationViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        // Disposing the subscriptions stops pending fetch callbacks from posting to this model
        // after it is cleared.
        disposables.clear();
        super.onCleared();
    }

    public void fetchProducts(String from, String extraParam) {
        MenuManagerRequests.getProducts(from, extraParam, "1")
            .filter(new io.reactivex.functions.Predicate<List<ProductCategory>>() {
                @Override
                public boolean test(List<ProductCategory> items) {
                    return items.size() > 0;
                }
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new MaybeObserver<List<ProductCategory>>() {
                @Override
                public void onComplete() {
                    setErrorMessage(getApplication().getApplicationContext().getString(R.string.information_product_no_item));
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    disposables.add(disposable);
                }

                @Override
                public void onSuccess(List<ProductCategory> productCategories) {
                    // Replace local menu data
                    MenuDao.replaceAll(productCategories);
                    // Runs after replaceAll, so the posted list already holds the new download;
                    // the setErrorMessage(null) that follows clears any error left by an earlier
                    // failed fetch.
                    loadCategories();
                    setErrorMessage(null);

                    // The sync time is recorded only after a successful, non-empty download.
                    String syncTime = DateFormatter.format(new Date());
                    AppAccount.setDateFirst(
                            getApplication().getApplicationContext(),
                        syncTime
                    );
                }

                @Override
                public void onError(Throwable e) {
                    ErrorInfo errorInfo = ErrorInfo.fromThrowable(
                        getApplication().getApplicationContext(),
                        e
                    );
                    // An unauthorized failure sets only the flag and leaves errorMessage
                    // unchanged.
                    if (errorInfo.getType() == ErrorInfo.ErrorType.UNAUTHORIZED) {
                        postUnauthorized(true);
                    } else {
                        setErrorMessage(errorInfo.getMessage());
                    }
                }
            });
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<List<ProductCategoryPO>> getCategories() {
        return categories;
    }
    public LiveData<List<ProductDepartmentPO>> getGroups() {
        return groups;
    }
    public LiveData<String> getStatusMessage() {
        return statusMessage;
    }
    public LiveData<ProductPO> getSelectedItem() {
        return selectedItem;
    }
    public LiveData<ProductCategoryPO> getSelectedCategory() {
        return selectedCategory;
    }
    public String getCurrentKeyword() {
        return currentKeyword;
    }

    /**
     * Reads synchronously on the caller's thread and publishes with postValue, so observers get
     * the list later on the main thread.
     */
    public void loadCategories() {
        List<ProductCategoryPO> categories = MenuDao.listCategories();
        this.categories.postValue(categories);
    }

    public void loadGroups() {
        List<ProductDepartmentPO> departments = MenuDao.listDepartments();
        this.groups.postValue(departments);
    }

    /**
     * Returns items whose names contain the keyword, ignoring case and matching it literally, so
     * "c++" finds "C++ combo". If searchScope names no department, every category is searched;
     * otherwise only that department's categories are searched, in the listed order. An empty
     * keyword matches every item. A product found in two searched categories is added twice.
     */
    public List<ProductPO> searchItems(String keyword, String searchScope) {
        List<ProductPO> filteredItems = new ArrayList<>();
        ProductDepartmentPO department = MenuDao.getDepartment(searchScope);
        if (department == null) {
            // Get from all categories
            for (final ProductCategoryPO category : MenuDao.listCategories()) {
                for (ProductPO item : category.getProducts()) {
                    Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(item.getItemName());
                    if (matcher.find()) {
                        filteredItems.add(item);
                    }
                }
            }
        } else {
            for (final String categoryId : department.getProductCategoryIds()) {
                ProductCategoryPO category = MenuDao.getCategory(categoryId);
                for (ProductPO item : category.getProducts()) {
                    Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(item.getItemName());
                    if (matcher.find()) {
                        filteredItems.add(item);
                    }
                }
            }
        }

        return filteredItems;
    }

    /**
     * Uses postValue, so it can be called from background threads; passing null clears the message
     * for observers.
     */
    public void setErrorMessage(String message) {
        errorMessage.postValue(message);
    }

    public void setStatusMessage(String message) {
        statusMessage.postValue(message);
    }
    public void setSelectedItem(ProductPO item) {
        selectedItem.postValue(item);
    }
    public void setSelectedCategory(ProductCategoryPO category) {
        selectedCategory.postValue(category);
    }
    public void setCurrentKeyword(String keyword) {
        currentKeyword = keyword;
    }
}
