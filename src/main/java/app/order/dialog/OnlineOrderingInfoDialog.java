/*
 * Shows the outlet's online-ordering state, with a switch to open or close the store and a button
 * that copies its live order URL to the clipboard. onCreate wires the views, reads the location id
 * from OrderingConfig and starts loadStoreStatus. Each network call runs on an io thread, reports
 * back on the main thread, swaps its control for a spinning icon while pending and registers its
 * subscription in disposables. storeOpen mirrors the switch's checked state and is the value sent
 * when the switch is clicked.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.api.ErrorInfo;
import app.api.OrderRequests;
import app.data.store.OrderCacheDao;
import app.model.Location;
import app.prefs.OrderingConfig;
import app.session.model.AccountInfo;
import app.support.ScreenUtils;

import com.obtevia.renvivik.fnbgo.premium.R;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OnlineOrderingInfoDialog extends androidx.appcompat.app.AppCompatDialog implements View.OnClickListener {

    private Context context;
    private AccountInfo repository;
    private OnStoreOpenChangeListener listener;

    private String locationId;

    private SwitchCompat storeOpenSwitch;
    private ImageView storeOpenLoadingIcon;
    private ImageView shareUrlIcon;
    private ImageView shareUrlLoadingIcon;

    /**
     * Shared by both loading icons; fill-after keeps each icon at its final rotation when the
     * animation ends.
     */
    private Animation rotateAnimation;

    /**
     * Kept equal to the switch's checked state by the checked-change listener set in onCreate.
     */
    private boolean storeOpen;

    /**
     * Holds every pending request's subscription; clear in onStop disposes them but leaves the
     * container usable if the dialog is shown again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public OnlineOrderingInfoDialog(Context context, AccountInfo repository, OnStoreOpenChangeListener listener) {
        super(context);

        this.context = context;
        this.repository = repository;
        this.listener = listener;
    }

    /**
     * Sends the requested open state for the outlet. On success the switch is shown with the new
     * state and the listener is told. On failure the switch is set to the opposite of status,
     * which is the state before the tap, and a toast shows the error.
     */
    private void updateStoreStatus(boolean status, String outletId) {
        OrderRequests.setOutletEnabled(repository.getAccessToken(), outletId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        storeOpenLoadingIcon.clearAnimation();
                        storeOpenLoadingIcon.setVisibility(View.GONE);
                        storeOpenSwitch.setVisibility(View.VISIBLE);
                        // setChecked fires the checked-change listener, so storeOpen also becomes
                        // status.
                        storeOpenSwitch.setChecked(status);
                        if (listener != null) {
                            listener.onStoreOpenChanged(status);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);

                        storeOpenSwitch.setVisibility(View.GONE);
                        storeOpenLoadingIcon.setVisibility(View.VISIBLE);
                        storeOpenLoadingIcon.startAnimation(rotateAnimation);
                        // Removes the retry handler so taps on the spinner do nothing while the
                        // request runs.
                        storeOpenLoadingIcon.setOnClickListener(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorInfo error = ErrorInfo.fromThrowable(context, e);

                        storeOpenLoadingIcon.clearAnimation();
                        storeOpenLoadingIcon.setVisibility(View.GONE);
                        storeOpenSwitch.setVisibility(View.VISIBLE);
                        storeOpenSwitch.setChecked(!status);

                        Toast.makeText(context, "Something went wrong, please try again\n" + error.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }

                })
        ;
    }

    /**
     * Fetches the live order URL and, on success, copies it to the clipboard as plain text
     * labelled "live order url". The share icon stays hidden behind the spinner until a result or
     * an error comes back.
     */
    private void copyLiveUrl(String outletId) {
        OrderRequests.getLiveOrderUrl(repository.getAccessToken(), outletId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSuccess(String value) {
                        shareUrlIcon.setVisibility(View.VISIBLE);
                        shareUrlLoadingIcon.clearAnimation();
                        shareUrlLoadingIcon.setVisibility(View.GONE);

                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("live order url", value));

                        Toast.makeText(context, "URL copied", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);

                        shareUrlIcon.setVisibility(View.GONE);
                        shareUrlLoadingIcon.setVisibility(View.VISIBLE);
                        shareUrlLoadingIcon.startAnimation(rotateAnimation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorInfo error = ErrorInfo.fromThrowable(context, e);

                        shareUrlIcon.setVisibility(View.VISIBLE);
                        shareUrlLoadingIcon.clearAnimation();
                        shareUrlLoadingIcon.setVisibility(View.GONE);

                        Toast.makeText(context, "Something went wrong, please try again\n" + error.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Looks for a location whose id equals locationId. The first match is stored through
     * OrderCacheDao, sets the switch and is reported to the listener.
     */
    private void loadStoreStatus(String locationId) {

        OrderRequests.getLocations(repository.getAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Location>>() {
                    @Override
                    public void onSuccess(List<Location> response) {

                        boolean found = false;

                        // The loop stops at the first location whose id matches, so later entries
                        // with the same id are neither cached nor shown.
                        for (Location value : response) {

                            if (value.getLocationId().equals(locationId)) {

                                found = true;
                                OrderCacheDao.replaceAllFrom(value);

                                storeOpenLoadingIcon.clearAnimation();
                                storeOpenLoadingIcon.setVisibility(View.GONE);
                                storeOpenSwitch.setVisibility(View.VISIBLE);
                                storeOpenSwitch.setChecked(value.isOutletOperate());
                                if (listener != null) {
                                    listener.onStoreOpenChanged(value.isOutletOperate());
                                }
                                break;
                            }

                        }

                        // With no match the spinner stops but stays in place of the switch and
                        // becomes a retry button. Tapping it reaches onClick with the loading
                        // icon's id, which calls loadStoreStatus again.
                        if (!found) {
                            storeOpenLoadingIcon.clearAnimation();
                            storeOpenLoadingIcon.setOnClickListener(OnlineOrderingInfoDialog.this);
                            Toast.makeText(context, "Something went wrong, please try again", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);

                        storeOpenSwitch.setVisibility(View.GONE);
                        storeOpenLoadingIcon.setVisibility(View.VISIBLE);
                        storeOpenLoadingIcon.startAnimation(rotateAnimation);
                        storeOpenLoadingIcon.setOnClickListener(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorInfo error = ErrorInfo.fromThrowable(context, e);

                        storeOpenLoadingIcon.clearAnimation();
                        // Same retry path as the no-match case: the switch stays hidden and a tap
                        // on the stopped icon reloads.
                        storeOpenLoadingIcon.setOnClickListener(OnlineOrderingInfoDialog.this);
                        Toast.makeText(context, "Something went wrong, please try again\n" + error.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                })
        ;

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.store_open_switch) {
            // The switch toggles itself before its click listener runs, so storeOpen already holds
            // the newly requested state.
            updateStoreStatus(storeOpen, locationId);
        } else if (viewId == R.id.share_url_icon) {
            copyLiveUrl(locationId);
        } else if (viewId == R.id.store_open_loading_icon) {
            loadStoreStatus(locationId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_view_online_ordering_info);
        setCancelable(true);

        storeOpenSwitch = (SwitchCompat) findViewById(R.id.store_open_switch);
        storeOpenLoadingIcon = (ImageView) findViewById(R.id.store_open_loading_icon);
        shareUrlIcon = (ImageView) findViewById(R.id.share_url_icon);
        shareUrlLoadingIcon = (ImageView) findViewById(R.id.share_url_loading_icon);

        // Only this click listener starts a request; the checked-change listener below just
        // records the state, so setChecked calls made in the callbacks send nothing.
        storeOpenSwitch.setOnClickListener(this);
        shareUrlIcon.setOnClickListener(this);

        storeOpenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                storeOpen = checked;
            }
        });

        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        rotateAnimation.setFillAfter(true);

        OrderingConfig settings = OrderingConfig.getInstance();
        locationId = settings.getLocationId();

        // The share spinner starts hidden; the store spinner is shown by loadStoreStatus.
        shareUrlLoadingIcon.setVisibility(View.GONE);

        // Runs last so every view and the animation exist before onSubscribe touches them.
        loadStoreStatus(locationId);
    }

    @Override
    protected void onStart() {
        super.onStart();

        getWindow().setGravity(Gravity.TOP | Gravity.END);
        // Pins the dialog to the top end corner at 70% of the screen width, e.g. 1080 px gives 756
        // px; the context must be an Activity for the cast.
        getWindow().setLayout((int) ((double) ScreenUtils.getScreenWidth((Activity) context) * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disposing here stops callbacks from changing views or showing toasts after the dialog
        // has stopped.
        disposables.clear();
    }

    public interface OnStoreOpenChangeListener {
        public void onStoreOpenChanged(boolean isOpen);
    }
}
