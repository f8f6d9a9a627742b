/*
 * Shows a list of delivery types, each a ModifierGroup, and reports the tapped one. The adapter
 * calls onTypeSelected, which forwards the group to TypeSelectListener and closes the dialog.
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

import app.adapter.DeliveryTypeAdapter;
import app.data.model.ModifierGroup;
import app.prefs.OrderingConfig;
import app.support.ScreenUtils;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.DeliveryTypeViewHolder;

import java.util.List;

public class DeliveryTypeDialog extends AppCompatDialog implements DeliveryTypeViewHolder.DeliveryTypeClickListener
{
	public interface TypeSelectListener
	{
		void onTypeChosen(ModifierGroup group);
	}

	private Context context;
	private RecyclerView typeList;
	private DeliveryTypeAdapter adapter;
	private List<ModifierGroup> types;
	private TypeSelectListener listener;

	public DeliveryTypeDialog(Context context, List<ModifierGroup> types, TypeSelectListener listener)
	{
		super(context);
		this.context = context;
		this.types = types;
		this.listener = listener;
	}

	/**
	 * Forwards first and then dismisses. A null listener still closes the dialog.
	 */
	@Override
	public void onTypeSelected(ModifierGroup group)
	{
		if (listener != null)
		{
			listener.onTypeChosen(group);
		}

		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_view_delivery_type);
		// The user can close it without choosing, and then the listener is not called.
		setCancelable(true);

		/** Initialization */
		OrderingConfig.getInstance();

		typeList = findViewById(R.id.delivery_type_recycler_view);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		typeList.setLayoutManager(layoutManager);

		// This dialog is passed as the click listener, so row taps come back to onTypeSelected.
		adapter = new DeliveryTypeAdapter(types, this);
		typeList.setAdapter(adapter);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Window window = getWindow();
		// Sets the window to 90% of the screen width, for example 1080 px gives 972 px. The
		// context cast requires an Activity.
		window.setLayout((int)(0.9 * ScreenUtils.getScreenWidth((Activity)context)), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
