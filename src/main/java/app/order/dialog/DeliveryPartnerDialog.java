/*
 * Shows a list of delivery partners in a RecyclerView and reports the tapped partner. The adapter
 * calls back into onPartnerSelected, which forwards the partner to PartnerSelectListener and then
 * closes the dialog.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DeliveryPartnerAdapter;
import app.model.ExpressDeliveryPartner;
import app.prefs.OrderingConfig;
import app.support.ScreenUtils;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.DeliveryPartnerViewHolder;

import java.util.List;

public class DeliveryPartnerDialog extends AppCompatDialog implements DeliveryPartnerViewHolder.DeliveryPartnerClickListener
{
	public interface PartnerSelectListener
	{
		void onPartnerChosen(ExpressDeliveryPartner partner);
	}

	private Context context;
	private List<ExpressDeliveryPartner> partners;
	private PartnerSelectListener listener;

	public DeliveryPartnerDialog(Context context, List<ExpressDeliveryPartner> partners, PartnerSelectListener listener)
	{
		super(context);
		this.context = context;
		this.partners = partners;
		this.listener = listener;
	}

	/**
	 * Forwards before dismissing, so the listener runs while this dialog is still open. A null
	 * listener just closes the dialog.
	 */
	@Override
	public void onPartnerSelected(ExpressDeliveryPartner partner)
	{
		if (listener != null)
		{
			listener.onPartnerChosen(partner);
		}

		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_view_delivery_partner);

		/** Initialization */
		OrderingConfig.getInstance();

		// This dialog is passed as the click listener, so row taps come back to onPartnerSelected.
		DeliveryPartnerAdapter adapter = new DeliveryPartnerAdapter(partners, this);

		RecyclerView recyclerView = findViewById(R.id.delivery_partner_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Window window = getWindow();
		// Sets the window to 90% of the screen width, for example 1080 px gives 972 px. The
		// context must be an Activity for the cast.
		window.setLayout((int)(0.9 * ScreenUtils.getScreenWidth((Activity)context)), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
