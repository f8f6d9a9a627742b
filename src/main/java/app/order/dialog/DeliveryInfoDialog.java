/*
 * Shows the delivery state of the order held in orderSession and lets the user add a tip, view the
 * rider, request a rider again, change delivery partner or cancel the order. onCreate binds the
 * views, hides every section and starts loadDeliveryInfo. That call fetches tracking and rider
 * data together and hands the result to showDeliveryInfo, which reveals sections by status.
 * showDeliveryInfo also stores trackingNumber and deliveryStatus, which onClick later reads to
 * choose an action. Re-requests and partner changes on a live delivery first pass through
 * cancelDelivery, and handleCancelSuccess picks the follow-up. Every subscription goes into
 * disposables, which onStop clears.
 */
package app.order.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.widget.ContentLoadingProgressBar;

import app.api.DeliveryRepository;
import app.api.ErrorInfo;
import app.cart.model.DeliveryInfo;
import app.cart.model.Sale;
import app.model.ActiveStatusResponse;
import app.model.DeliveryTracking;
import app.model.ExpressDeliveryPartner;
import app.model.ExpressDeliveryPartnersResponse;
import app.model.RiderInfo;
import app.model.StatusResponse;
import app.model.TrackingInfo;
import app.prefs.OrderingConfig;
import app.session.model.AccountInfo;
import app.support.ScreenUtils;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.AspectRatioImageView;
import app.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One onClick handles every tappable container and the dismiss button, telling them apart by view
 * id.
 */
public class DeliveryInfoDialog extends AppCompatDialog implements View.OnClickListener
{
	/**
	 * Called from dismissDialog just before the dialog closes. A back press or outside tap cancels
	 * the dialog without calling it.
	 */
	public interface DismissListener
	{
		public void onDismissRequested();
	}

	/** Properties */
	private OrderingConfig settings;
	/**
	 * Shown in each request's onSubscribe and hidden in its onSuccess or onError.
	 */
	private ContentLoadingProgressBar progressBar;

	/** Delivery Info Views */
	private TextView providerLabel;
	/**
	 * Left with its layout text when the loaded tracking number is empty.
	 */
	private TextView trackingNumberLabel;
	private TextView statusText;

	/**
	 * Set INVISIBLE rather than GONE while loading, so it keeps its space before data arrives.
	 */
	private LinearLayout infoHeaderContainer;
	private LinearLayout statusContainer;
	private LinearLayout addTipContainer;
	private LinearLayout riderInfoContainer;
	private LinearLayout newRequestContainer;
	private LinearLayout cancelContainer;

	private Button dismissButton;

	/** Data */
	private DeliveryInfo deliveryInfo;
	/**
	 * Set by showDeliveryInfo and sent by addTip; it stays null until a load succeeds.
	 */
	private String trackingNumber;
	/**
	 * Raw status from the server. "Cancel" makes onClick skip the cancel step, and an empty value
	 * makes new-request and change-partner taps do nothing.
	 */
	private String deliveryStatus;

	/** Disposables */
	private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

	private Context context;
	private AccountInfo sessionRepository;
	/**
	 * Supplies the order id for every request and the terminal value passed to releaseRider on
	 * re-request.
	 */
	private Sale orderSession;
	/**
	 * May be null; dismissDialog checks it.
	 */
	private DismissListener dismissListener;

	/**
	 * The context is later cast to Activity in onStart, so it must be an Activity.
	 */
	public DeliveryInfoDialog(Context context, AccountInfo sessionRepository, Sale orderSession, DismissListener dismissListener)
	{
		super(context);
		this.context = context;
		this.sessionRepository = sessionRepository;
		this.orderSession = orderSession;
		this.dismissListener = dismissListener;
	}

	/**
	 * Sends a whole-number tip for the given tracking number. A modal ProgressDialog blocks input
	 * from subscribe until the response or error arrives.
	 */
	private void addTip(String trackingNumber, int tip)
	{
		ProgressDialog progressDialog = new ProgressDialog(this.context);
		progressDialog.setMessage(this.context.getString(R.string.general_loading));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		// The call runs on the io scheduler and its callbacks on the main thread, because they
		// create dialogs and toasts.
		DeliveryRepository.addTip(
			sessionRepository.getAccessToken(),
			trackingNumber,
			tip
		)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new io.reactivex.SingleObserver<ActiveStatusResponse>()
			{
				@Override
				public void onSuccess(ActiveStatusResponse activeStatusResponse)
				{
					// isShowing guards the dismiss in case the progress dialog was already closed.
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}

					Context context;
					String message;
					String buttonText;
					DialogInterface.OnClickListener listener = null;

					// A false status means the server refused the tip. Both branches show the same
					// one-button dialog, and only the message differs.
					if (activeStatusResponse.isStatus())
					{
						message = "Add Tips Success";
						context = DeliveryInfoDialog.this.context;
						buttonText = DeliveryInfoDialog.this.context.getString(R.string.general_dismiss);

						listener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						};
					}
					else
					{
						message = "Add Tips Failed, please try again";
						context = DeliveryInfoDialog.this.context;
						buttonText = DeliveryInfoDialog.this.context.getString(R.string.general_dismiss);

						listener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						};
					}

					DialogUtils.createOneButtonDialog(
						context,
						"Add Tips",
						message,
						true,
						buttonText,
						listener
					)
						.show();
				}

				@Override
				public void onSubscribe(io.reactivex.disposables.Disposable d)
				{
					// Keeping the disposable lets onStop cancel the call if the dialog closes
					// first.
					disposables.add(d);
					progressDialog.show();
				}

				@Override
				public void onError(Throwable e)
				{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}

					// ErrorInfo turns the throwable into a message appended to the generic toast
					// text.
					ErrorInfo errorInfo = ErrorInfo.fromThrowable(DeliveryInfoDialog.this.context, e);
					Toast.makeText(DeliveryInfoDialog.this.context, "Something went wrong, please try again\n" + errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
	}

	// Delivery Type
	// 0 - Cancel
	// 1 - Reopen Request
	// 2 - Change Provider
	private void submitRiderRequest(String orderId, int deliveryType)
	{
		// All three types begin by cancelling the current delivery. Only the outcome handling
		// depends on deliveryType: for example, type 2 with a true status leads to
		// handleCancelSuccess, then loadPartnerList, the picker, and releaseRider with the chosen
		// provider.
		DeliveryRepository.cancelDelivery(sessionRepository.getAccessToken(), orderId)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new io.reactivex.SingleObserver<StatusResponse>()
			{
				@Override
				public void onSuccess(StatusResponse statusResponse)
				{
					// Hidden before branching, because both outcomes may open another dialog or
					// start another request.
					progressBar.setVisibility(View.GONE);

					// A false status is routed to handleCancelFailure with the same type.
					if (statusResponse.isStatus())
					{
						handleCancelSuccess(deliveryType);
					}
					else
					{
						handleCancelFailure(deliveryType);
					}
				}

				@Override
				public void onSubscribe(io.reactivex.disposables.Disposable d)
				{
					disposables.add(d);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(Throwable e)
				{
					progressBar.setVisibility(View.GONE);
					ErrorInfo errorInfo = ErrorInfo.fromThrowable(DeliveryInfoDialog.this.context, e);
					Toast.makeText(DeliveryInfoDialog.this.context, "Something went wrong, please try again\n" + errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
	}

	private void loadDeliveryInfo(String orderId)
	{
		// zip emits only after both the tracking and the rider requests succeed. If either fails,
		// onError fires once and no section is revealed.
		io.reactivex.Single
			.zip(
				DeliveryRepository.getDeliveryTracking(sessionRepository.getAccessToken(), orderId),
				DeliveryRepository.getRiderInfo(sessionRepository.getAccessToken(), orderId),
				new io.reactivex.functions.BiFunction<DeliveryTracking, RiderInfo, DeliveryInfo>()
				{
					@Override
					public DeliveryInfo apply(DeliveryTracking deliveryTracking, RiderInfo riderInfo)
					{
						// Stores the combined result in the field as a side effect, so onClick can
						// read it later. This runs on the io thread before the switch to the main
						// thread.
						return DeliveryInfoDialog.this.deliveryInfo = new DeliveryInfo(
							deliveryTracking,
							riderInfo
						);
					}
				}
			)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new io.reactivex.SingleObserver<DeliveryInfo>()
			{
				@Override
				public void onSuccess(DeliveryInfo deliveryInfo)
				{
					progressBar.setVisibility(View.GONE);
					// deliveryInfo here is the same object just stored in the field.
					showDeliveryInfo(deliveryInfo);
				}

				@Override
				public void onSubscribe(io.reactivex.disposables.Disposable d)
				{
					disposables.add(d);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(Throwable e)
				{
					progressBar.setVisibility(View.GONE);

					ErrorInfo errorInfo = ErrorInfo.fromThrowable(DeliveryInfoDialog.this.context, e);
					Toast.makeText(DeliveryInfoDialog.this.context, "Something went wrong, please try again\n" + errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
	}

	/**
	 * Notifies the listener first and then closes, so the owner hears about it whichever action
	 * finished.
	 */
	private void dismissDialog()
	{
		if (dismissListener != null)
		{
			dismissListener.onDismissRequested();
		}

		dismiss();
	}

	private void loadPartnerList()
	{
		// The full partner list is filtered locally against the configured location in
		// showPartnerPicker.
		DeliveryRepository.getDeliveryPartners(sessionRepository.getAccessToken(), -1, -1)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new io.reactivex.SingleObserver<ExpressDeliveryPartnersResponse>()
			{
				@Override
				public void onSuccess(ExpressDeliveryPartnersResponse expressDeliveryPartnersResponse)
				{
					progressBar.setVisibility(View.GONE);
					// An empty or non-matching list is handled inside showPartnerPicker with a
					// toast.
					showPartnerPicker(expressDeliveryPartnersResponse);
				}

				@Override
				public void onSubscribe(io.reactivex.disposables.Disposable d)
				{
					disposables.add(d);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(Throwable e)
				{
					progressBar.setVisibility(View.GONE);
					ErrorInfo errorInfo = ErrorInfo.fromThrowable(DeliveryInfoDialog.this.context, e);
					Toast.makeText(DeliveryInfoDialog.this.context, "Something went wrong, please try again\n" + errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
	}

	/**
	 * Only header, status, tip, rider, new-request and cancel are hidden. The change-partner
	 * container keeps its layout visibility.
	 */
	private void hideAllSections()
	{
		infoHeaderContainer.setVisibility(View.INVISIBLE);
		statusContainer.setVisibility(View.GONE);
		addTipContainer.setVisibility(View.GONE);
		riderInfoContainer.setVisibility(View.GONE);
		newRequestContainer.setVisibility(View.GONE);
		cancelContainer.setVisibility(View.GONE);
	}

	/**
	 * Builds the main view from loaded data; sections stay hidden unless their conditions hold.
	 */
	private void showDeliveryInfo(DeliveryInfo info)
	{
		/** Provider */
		if (!TextUtils.isEmpty(info.getProviderName()))
		{
			providerLabel.setText(info.getProviderName());
		}

		/** Tracking Number */
		if (!TextUtils.isEmpty((trackingNumber = info.getTrackingNumber())))
		{
			trackingNumberLabel.setText(String.format(Locale.US, "Tracking No: %s", trackingNumber));
		}

		/** Status */
		if (!TextUtils.isEmpty((deliveryStatus = info.getStatus())))
		{
			/** Status Container */
			statusContainer.setVisibility(View.VISIBLE);

			// The status container is visible before the switch, so any status not listed keeps
			// statusText's layout text and colour.
			switch (deliveryStatus)
			{
				// "Success" without a rider is shown as still searching, and with a rider as
				// confirmed.
				case "Success":
				{
					if (!info.hasRider())
					{
						statusText.setText(context.getString(R.string.information_delivery_status_search_for_rider_label));
						statusText.setBackgroundColor(context.getResources().getColor(R.color.deliveryRiderStatusColorPending));
					}
					else
					{
						statusText.setText(context.getString(R.string.information_delivery_status_rider_confirmed_label));
						statusText.setBackgroundColor(context.getResources().getColor(R.color.deliveryRiderStatusColorCompleted));
					}

					break;
				}

				case "Pickup":
				case "Delivered":
				{
					statusText.setText(context.getString(R.string.information_delivery_status_rider_confirmed_label));
					statusText.setBackgroundColor(context.getResources().getColor(R.color.deliveryRiderStatusColorCompleted));
					break;
				}

				case "Cancel":
				{
					statusText.setText(context.getString(R.string.information_delivery_status_rejected_label));
					statusText.setBackgroundColor(context.getResources().getColor(R.color.deliveryRiderStatusColorFailed));
					break;
				}
			}
		}

		/** Information Header */
		infoHeaderContainer.setVisibility(View.VISIBLE);

		/** Rider Container */
		if (info.hasRider())
		{
			// Without a rider this row stays hidden, so the no-rider toast in onClick is reached
			// only if it was shown earlier.
			riderInfoContainer.setVisibility(View.VISIBLE);
		}

		/** Request Container */
		newRequestContainer.setVisibility(View.VISIBLE);

		/** Tip Container */
		if (info.isTipAllowed() && !"Cancel".equals(deliveryStatus))
		{
			addTipContainer.setVisibility(View.VISIBLE);
		}

		/** Cancel Container */
		if (info.isCancelAllowed() && !"Cancel".equals(deliveryStatus))
		{
			cancelContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Type 0 shows a dialog whose button also closes this dialog. Types 1 and 2 only toast and
	 * leave this dialog open, so the user can retry.
	 */
	private void handleCancelFailure(int deliveryType)
	{
		if (deliveryType == 0)
		{
			DialogUtils
				.createOneButtonDialog(
					context,
					"Cancel Order",
					"Cancel Order Failed, please try again",
					true,
					context.getString(R.string.general_dismiss),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							dismissDialog();
						}
					}
				)
				.show();
		}
		else
		{
			Toast.makeText(context, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Type 0 confirms and closes. Type 1 requests a rider again, passing the order's terminal
	 * value as the provider argument. Type 2 opens partner selection. Any other value does
	 * nothing.
	 */
	private void handleCancelSuccess(int deliveryType)
	{
		if (deliveryType == 0)
		{
			DialogUtils.createOneButtonDialog(
				context,
				"Cancel Order",
				"Cancel Order Success",
				true,
				context.getString(R.string.general_dismiss),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						dismissDialog();
					}
				}
			)
				.show();
		}
		else if (deliveryType == 1)
		{
			releaseRider(orderSession.getTerminal());
		}
		else if (deliveryType == 2)
		{
			loadPartnerList();
		}
	}

	/**
	 * Keeps partners whose location ids include the configured location id. For example, with
	 * location "A", a partner listing ["A","B"] is kept and one listing ["B"] is dropped.
	 */
	private void showPartnerPicker(ExpressDeliveryPartnersResponse response)
	{
		List<ExpressDeliveryPartner> providers = new ArrayList<>();
		for (ExpressDeliveryPartner provider : response.getExpressDeliveryPartners())
		{
			for (String locationId : provider.getLocationIds())
			{
				if (locationId.equals(settings.getLocationId()))
				{
					providers.add(provider);
				}
			}
		}

		// When no partner matches there is nothing to pick, so a toast is shown instead of an
		// empty list.
		if (providers.size() != 0)
		{
			new DeliveryPartnerDialog(context, providers, new DeliveryPartnerDialog.PartnerSelectListener()
			{
				@Override
				public void onPartnerChosen(ExpressDeliveryPartner partner)
				{
					// The chosen partner's provider value replaces the terminal value used on a
					// plain re-request.
					releaseRider(partner.getDeliveryProvider());
				}
			})
				.show();
		}
		else
		{
			Toast.makeText(context, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for a new delivery for this order with the given provider value. On success the
	 * returned TrackingInfo is not read, and the dialog closes through dismissDialog.
	 */
	private void releaseRider(String activity)
	{
		DeliveryRepository.requestDelivery(
			sessionRepository.getAccessToken(),
			orderSession.getId(),
			activity
		)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new io.reactivex.SingleObserver<TrackingInfo>()
			{
				@Override
				public void onSuccess(TrackingInfo trackingInfo)
				{
					progressBar.setVisibility(View.GONE);
					dismissDialog();
				}

				@Override
				public void onSubscribe(io.reactivex.disposables.Disposable d)
				{
					disposables.add(d);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(Throwable e)
				{
					progressBar.setVisibility(View.GONE);
					ErrorInfo errorInfo = ErrorInfo.fromThrowable(DeliveryInfoDialog.this.context, e);
					Toast.makeText(DeliveryInfoDialog.this.context, "Something went wrong, please try again\n" + errorInfo.getMessage(),
						Toast.LENGTH_SHORT).show();
				}
			});
	}

	/**
	 * Opens a separate AlertDialog on top of this one. Each rider field's row is hidden when its
	 * value is empty, so only known details appear.
	 */
	private void showRiderInfo(DeliveryInfo info)
	{
		View view = getLayoutInflater().inflate(R.layout.dialog_view_rider_info, null);
		LinearLayout nameContainer = view.findViewById(R.id.layout_rider_name_container);
		LinearLayout emailContainer = view.findViewById(R.id.layout_rider_email_container);
		LinearLayout contactNumberContainer = view.findViewById(R.id.layout_rider_contact_number_container);
		LinearLayout vehicleNumberContainer = view.findViewById(R.id.layout_rider_vehicle_number_container);

		AspectRatioImageView photoView = view.findViewById(R.id.delivery_rider_photo);
		TextView nameText = view.findViewById(R.id.delivery_rider_name);
		TextView emailText = view.findViewById(R.id.delivery_rider_email);
		TextView contactNumberText = view.findViewById(R.id.delivery_rider_contact_number);
		TextView vehicleNumberText = view.findViewById(R.id.delivery_rider_vehicle_number);

		Button dismissButton = view.findViewById(R.id.action_dismiss);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setView(view);

		AlertDialog dialog = builder.create();
		// The view is filled after show; this works because the local references point into the
		// dialog's content view.
		dialog.show();

		// A URL is loaded with the person icon as a placeholder, and an empty URL loads the icon
		// directly, so the image never stays blank.
		if (!TextUtils.isEmpty(info.getRiderPhotoUrl()))
		{
			com.bumptech.glide.Glide
				.with(view.getContext())
				.load(info.getRiderPhotoUrl())
				.apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_person_black_36dp))
				.into(photoView);
		}
		else
		{
			com.bumptech.glide.Glide
				.with(view.getContext())
				.load(R.drawable.ic_person_black_36dp)
				.into(photoView);
		}

		// Name
		if (!TextUtils.isEmpty(info.getRiderName()))
		{
			nameContainer.setVisibility(View.VISIBLE);
			nameText.setText(info.getRiderName());
		}
		else
		{
			nameContainer.setVisibility(View.GONE);
		}

		// Email
		if (!TextUtils.isEmpty(info.getRiderEmail()))
		{
			emailContainer.setVisibility(View.VISIBLE);
			emailText.setText(info.getRiderEmail());
		}
		else
		{
			emailContainer.setVisibility(View.GONE);
		}

		// Contact Number
		if (!TextUtils.isEmpty(info.getRiderContactNumber()))
		{
			contactNumberContainer.setVisibility(View.VISIBLE);
			contactNumberText.setText(info.getRiderContactNumber());
		}
		else
		{
			contactNumberContainer.setVisibility(View.GONE);
		}

		// Vehicle Number
		if (!TextUtils.isEmpty(info.getRiderVehicleNumber()))
		{
			vehicleNumberContainer.setVisibility(View.VISIBLE);
			vehicleNumberText.setText(info.getRiderVehicleNumber());
		}
		else
		{
			vehicleNumberContainer.setVisibility(View.GONE);
		}

		// This button belongs to the inflated rider view, not the field of the same name, so it
		// closes only the rider dialog.
		dismissButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.delivery_add_tip_function_container)
		{
			// The input dialog returns an int, so a tip can only be a whole amount. It sends the
			// trackingNumber stored by the last load.
			new InputTextDialog(context, "Add Tips", null, "Tips Amount (Cannot enter cent)", new InputTextDialog.InputTextListener()
			{
				@Override
				public void onValueEntered(int value)
				{
					addTip(trackingNumber, value);
				}

				@Override
				public void onCancel()
				{
					// nothing to do here
				}
			})
				.show();
		}
		else if (v.getId() == R.id.delivery_check_rider_information_function_container)
		{
			if (deliveryInfo.hasRider())
			{
				showRiderInfo(deliveryInfo);
			}
			else
			{
				Toast.makeText(context, "No rider information found", Toast.LENGTH_SHORT).show();
			}
		}
		else if (v.getId() == R.id.delivery_new_request_function_container)
		{
			// An empty status, such as before loading finishes, makes the tap do nothing.
			if (TextUtils.isEmpty(deliveryStatus))
			{
				return;
			}

			// An already-cancelled delivery is requested again directly. Otherwise it is cancelled
			// first with type 1, and the request follows on success.
			if (deliveryStatus.equals("Cancel"))
			{
				releaseRider(orderSession.getTerminal());
			}
			else
			{
				submitRiderRequest(String.valueOf(orderSession.getId()), 1);
			}
		}
		else if (v.getId() == R.id.delivery_change_partner_function_container)
		{
			if (TextUtils.isEmpty(deliveryStatus))
			{
				return;
			}

			// Same split as a new request: a cancelled delivery goes straight to the partner list,
			// otherwise it is cancelled first with type 2.
			if (deliveryStatus.equals("Cancel"))
			{
				loadPartnerList();
			}
			else
			{
				submitRiderRequest(String.valueOf(orderSession.getId()), 2);
			}
		}
		else if (v.getId() == R.id.delivery_cancel_function_container)
		{
			// A confirmation dialog. Its cancel button has no listener and simply closes it.
			DialogUtils
				.createTwoButtonDialog(
					context,
					"Cancel Order",
					"Do you want to cancel this order?",
					true,
					context.getString(R.string.general_confirm),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							// Type 0 makes the cancel outcome show a result dialog and then close
							// this dialog.
							submitRiderRequest(String.valueOf(orderSession.getId()), 0);
						}
					},
					context.getString(R.string.general_cancel),
					null
				)
				.show();
		}
		else if (v.getId() == R.id.action_dismiss)
		{
			dismissDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The content view must be set before any findViewById, because every field below reads
		// from it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_view_delivery_info);
		setCancelable(true);

		// Read by showPartnerPicker for the location id.
		settings = OrderingConfig.getInstance();

		/** Progress Bar */
		progressBar = findViewById(R.id.loading_bar);

		/** Delivery Info Views */
		providerLabel = findViewById(R.id.delivery_provider_label);
		trackingNumberLabel = findViewById(R.id.delivery_tracking_number_label);
		statusText = findViewById(R.id.delivery_status_text);

		infoHeaderContainer = findViewById(R.id.delivery_info_header_container);
		statusContainer = findViewById(R.id.delivery_status_container);
		addTipContainer = findViewById(R.id.delivery_add_tip_function_container);
		riderInfoContainer = findViewById(R.id.delivery_check_rider_information_function_container);
		newRequestContainer = findViewById(R.id.delivery_new_request_function_container);
		cancelContainer = findViewById(R.id.delivery_cancel_function_container);

		dismissButton = findViewById(R.id.action_dismiss);

		/** Event Listeners */
		addTipContainer.setOnClickListener(this);
		riderInfoContainer.setOnClickListener(this);
		newRequestContainer.setOnClickListener(this);
		cancelContainer.setOnClickListener(this);
		// The change-partner container gets a listener but no field, because nothing else changes
		// it.
		findViewById(R.id.delivery_change_partner_function_container).setOnClickListener(this);
		dismissButton.setOnClickListener(this);

		/** Data */
		hideAllSections();
		loadDeliveryInfo(String.valueOf(orderSession.getId()));
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		Window window = getWindow();
		// Sets the window to 90% of the screen width with wrap-content height; for example, 1080
		// px wide gives 972 px. The context cast requires an Activity.
		window.setLayout((int)(0.9 * ScreenUtils.getScreenWidth((Activity)context)), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// clear disposes pending requests so their callbacks do not touch views after the dialog
		// stops. Unlike dispose, the container stays usable if the dialog is shown again.
		disposables.clear();
	}
}
