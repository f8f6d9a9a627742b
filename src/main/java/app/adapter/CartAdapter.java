/*
 * Shows a cart as a RecyclerView list of Sale entries, one row per entry, and lets the user change
 * each entry through a dialog. The adapter keeps the caller's list object itself rather than a
 * copy, so removing a row also removes it from that list. Each holder records the Sale and
 * position it was last bound to. Its click handler opens CartModificationDialog, whose callbacks
 * delete the entry through CartDao, open ProductItemActivity by the entry's uuid, or store and
 * save a new tax value.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Product;
import app.data.model.Sale;
import app.data.store.CartDao;
import app.order.dialog.CartModificationDialog;
import app.support.DecimalFormatter;
import com.obtevia.renvivik.fnbgo.activity.ProductItemActivity;
import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
	
	private List<Sale> items;
	
	public CartAdapter(List<Sale> list) {
		setItems(list);
	}
	
	/**
	 * A null list becomes an empty one, so getItemCount and onBindViewHolder never need a null
	 * check.
	 */
	private void setItems(List<Sale> list) {
		this.items = list != null ? list : new ArrayList<>();
	}
	
	/**
	 * Uses notifyDataSetChanged rather than an item-removed notice, so every row is rebound and
	 * each holder picks up its shifted position and counter number.
	 */
	private void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public void onBindViewHolder(CartViewHolder holder, int position) {
		holder.bind(position, items.get(position));
	}
	
	@Override
	public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_cart, parent, false);
		return new CartViewHolder(v);
	}
	
	public void updateItems(List<Sale> list) {
		setItems(list);
		notifyDataSetChanged();
	}
	
	public class CartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		private TextView counterText;
		private TextView nameText;
		private TextView quantityText;
		private TextView priceText;
		private TextView remarkText;
		private TextView modifierText;
		/**
		 * Read once when the holder is created, so a currency change shows only in holders created
		 * afterwards.
		 */
		private String currencySymbol;
		private Sale item;
		/**
		 * Position at the last bind; onDelete removes the list entry at this index.
		 */
		private int position;
		
		public CartViewHolder(View itemView) {
			super(itemView);
			currencySymbol = AppAccount.getCurrency(itemView.getContext());
			counterText = itemView.findViewById(R.id.item_counter_text);
			nameText = itemView.findViewById(R.id.item_name_text);
			modifierText = itemView.findViewById(R.id.item_modifier);
			quantityText = itemView.findViewById(R.id.item_quantity_text);
			priceText = itemView.findViewById(R.id.item_price_text);
			remarkText = itemView.findViewById(R.id.item_remark);
			itemView.setOnClickListener(this);
		}
		
		public void bind(int position, Sale item) {
			this.item = item;
			this.position = position;
			// Sum of the prices of every non-null product attached to the sale, added to the
			// subtotal below.
			double itemPrice = 0;
			if (item != null && item.getItems() != null && item.getItems().size() > 0) {
				for (int i = 0; i < item.getItems().size(); i++) {
					Product product = item.getItems().get(i);
					if (product != null) {
						itemPrice += product.getPrice();
					}
				}
			}
			// For example, a subtotal of 10.00 with products priced 1.50 and 2.00 gives 13.50,
			// printed with Locale.US so the decimal separator is always a dot.
			double total = item.getSubtotal() + itemPrice;
			// The counter is one-based, so position 0 shows as "1.".
			counterText.setText(String.format("%s.", position + 1));
			nameText.setText(item.getPaymentMethod());
			quantityText.setText(String.format("x%s", DecimalFormatter.format2(item.getTax())));
			priceText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, total));
			// Collects one line per product with a non-blank description, such as "(2) Extra
			// cheese", joined by newlines; the modifier view is hidden when there are none.
			StringBuilder builder = new StringBuilder();
			if (item != null && item.getItems() != null && item.getItems().size() > 0) {
				for (int i = 0; i < item.getItems().size(); i++) {
					Product product = item.getItems().get(i);
					if (product != null && product.getDescription() != null && !product.getDescription().trim().isEmpty()) {
						if (builder.length() != 0) {
							builder.append("\n");
						}
						builder.append(String.format(Locale.US, "(%d) %s", product.getQuantity(), product.getDescription()));
					}
				}
			}
			if (builder.length() != 0) {
				modifierText.setText(builder.toString());
				modifierText.setVisibility(View.VISIBLE);
			} else {
				modifierText.setText("");
				modifierText.setVisibility(View.GONE);
			}
			// Shows the receipt number with a "Remark : " prefix, or hides the view and clears its
			// text when that value is null or empty, so a recycled row never keeps an old remark.
			if (TextUtils.isEmpty(item.getReceiptNumber())) {
				remarkText.setText("");
				remarkText.setVisibility(View.GONE);
			} else {
				remarkText.setText("Remark : " + item.getReceiptNumber());
				remarkText.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onClick(View v) {
			CartModificationDialog dialog = new CartModificationDialog(itemView.getContext(), item, new CartModificationDialog.CartModificationListener() {
				@Override
				public void onDelete() {
					// The stored cart is deleted before the row is removed from the list.
					CartDao.deleteCart(item);
					removeItem(position);
				}
				
				@Override
				public void onEdit() {
					ProductItemActivity.startWithCartId(v.getContext(), item.getUuid());
				}
				
				@Override
				public void onApply(double itemAmount) {
					// The dialog's amount replaces the value shown as the row's "x" quantity, is
					// saved, and then all rows are redrawn.
					item.setTax(itemAmount);
					CartDao.saveCart(item);
					notifyDataSetChanged();
				}
			});
			
			dialog.show();
		}
	}
}
