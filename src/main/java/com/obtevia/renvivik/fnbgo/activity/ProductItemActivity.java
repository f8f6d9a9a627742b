/*
 * Lets the user choose a variant, modifiers, quantity, open price and remark for one menu product,
 * and saves the result as a cart Sale. onCreate takes one of two paths. A cart id loads an
 * existing Sale, whose stored fields supply the location, area, table and product id; otherwise
 * those four values come straight from the extras and a fresh Sale is built. It then loads the
 * product, rejects modifier groups whose maximum is below their minimum, binds the views and calls
 * selectInitialVariant. Every variant change goes through selectVariant, which updates the
 * highlight, the Sale's modifier list, the price views and the modifier group list. addItemToCart
 * checks the mandatory groups and the open price, copies the remaining fields onto the Sale and
 * saves it through CartDao.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.DynamicModifierViewHolder;
import com.obtevia.renvivik.fnbgo.view.ModifierGroupViewHolder;

import app.common.util.DialogUtils;
import app.adapter.DynamicModifierAdapter;
import app.adapter.ModifierGroupAdapter;
import app.data.store.CartDao;
import app.data.store.MenuDao;
import app.data.model.Product;
import app.data.model.ProductDynamicModifierPO;
import app.data.model.ProductModifierGroupPO;
import app.data.model.ProductModifierPO;
import app.data.model.ProductPO;
import app.data.model.Sale;
import app.prefs.OrderingConfig;

import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click listener, modifier group listener and variant tap listener. The fields
 * below stay unset until onCreate reaches its layout branch.
 */
public class ProductItemActivity extends BaseActivity implements View.OnClickListener,
        ModifierGroupViewHolder.OnModifierGroupChangeListener, DynamicModifierViewHolder.OnDynamicModifierClickListener {

    //======================================EXTRA: START======================================
    private ProductPO productItem;
    /**
     * Null until the first selectVariant call. It is then the source of modifiers and price for
     * setupModifierGroups and addItemToCart, and the key selectVariant compares against to skip a
     * repeat pick.
     */
    private ProductDynamicModifierPO selectedVariant;
    /**
     * Either loaded by cart id or built in onCreate. Its item list holds the live modifier
     * selection and is handed to ModifierGroupAdapter, so edits land on this Sale directly.
     */
    private Sale cartItem;
    private OrderingConfig orderingConfig;
    private ContentLoadingProgressBar loadingBar;
    /**
     * True only when no saved Sale was found. It decides whether the first variant comes from the
     * Sale's saved id or from the default flag, and whether the back-to-summary button shows.
     */
    private boolean isNewItem = false;
    // Optimize for initial variant binding
    private boolean isFirstVariantBind = true;
    /**
     * Taken from the extras, or copied from the Sale by onCreate when editing. They are needed to
     * build a new Sale.
     */
    private String locationId;
    private String areaName;
    private String tableId;
    //======================================EXTRA: END======================================

    protected RecyclerView modifierGroupRecyclerView;
    private TextView modifierLabel;
    private Button addToCartButton;
    protected RecyclerView dynamicModifierRecyclerView;
    private DynamicModifierAdapter dynamicModifierAdapter;
    /**
     * Stays null while the selected variant has no groups, which addItemToCart reads as nothing
     * mandatory.
     */
    private ModifierGroupAdapter modifierGroupAdapter;
    private String currencyCode;
    /**
     * Allows decimal values. Its current value is what gets stored as the Sale's quantity.
     */
    private QuantitySelectorView quantitySelector;
    /**
     * Each of these buttons sets the quantity to a fixed value from 1 to 10 through onClick.
     */
    private Button num1Button, num2Button, num3Button, num4Button, num5Button;
    private Button num6Button, num7Button, num8Button, num9Button, num10Button;
    private TextInputLayout remarkLayout;
    private TextInputEditText remarkEditText;
    private Button backToSummaryButton;
    private TextView dynamicModifierLabel;
    /**
     * These open price views are shown only for variants marked as open price.
     */
    private LinearLayout openPriceContainer;
    private TextView defaultPriceText;
    private TextInputEditText openPriceEditText;

    /**
     * Returns the index of the first variant whose default flag equals 1, or -1 when none does or
     * the list is empty. For example, flags [0, 1, 1] give 1, and callers turn -1 into 0.
     */
    private int findDefaultVariantIndex(List<ProductDynamicModifierPO> variants) {
        for (int i = 0; i < variants.size(); i++) {
            if (variants.get(i).getDefaultSelected() == 1) return i;
        }
        return -1;
    }

    private void updateDynamicModifierVisibility() {
        int size = productItem.getDynamicModifiers().size();
        // onCreate only calls selectInitialVariant with a non-empty list, so this throws only if
        // that order of checks changes.
        if (size < 1) throw new IllegalStateException("'Dynamic modifier' should have at least 1");
        // With a single variant there is nothing to choose, so the label and the list are hidden.
        int visibility = size==1 ? View.GONE : View.VISIBLE;
        dynamicModifierLabel.setVisibility(visibility);
        dynamicModifierRecyclerView.setVisibility(visibility);
    }

    private void selectInitialVariant() {
        //===============================Selected Variant START===============================
        List<ProductDynamicModifierPO> variants = productItem.getDynamicModifiers();
        updateDynamicModifierVisibility();
        ProductDynamicModifierPO initialVariant = null;
        // --- existing item ---
        if (!isNewItem) {
            // Find the variant that exists for existing cartItem
            for (ProductDynamicModifierPO variant : productItem.getDynamicModifiers()) {
                // Existing items are matched by variant ID. If none matches, the default variant
                // is used and its modifiers and price replace the saved ones.
                if (cartItem.getCashier().equals(variant.getItemId())) {  // match by ID
                    initialVariant = variant;
                    break;
                }
            }
            // No saved variant matched, so the default variant is used. Clearing
            // isFirstVariantBind makes selectVariant reset the saved modifiers and show the
            // variant price instead of the saved subtotal.
            if (initialVariant == null) {
                int defaultVariantIndex = findDefaultVariantIndex(variants);
                // An index of -1 falls back to the first variant.
                initialVariant = variants.get(defaultVariantIndex < 0 ? 0 : defaultVariantIndex);
                isFirstVariantBind = false;
            }
        }
        // --- new item ---
        else {
            int defaultVariantIndex = findDefaultVariantIndex(variants);
            if (defaultVariantIndex < 0) defaultVariantIndex = 0;
            // A new item always starts on the flagged default, or on the first variant when none
            // is flagged.
            initialVariant = variants.get(defaultVariantIndex);

            //========================Update the price to select variant START========================
            // Update cartItem full price to the initial variant
            cartItem.setSubtotal(initialVariant.getPrice());
            //========================Update the price to select variant END========================
        }
        // Initial selection trigger
        selectVariant(initialVariant);
        //===============================Selected Variant END===============================
    }

    /**
     * Selecting a variant also rebuilds the modifier group list. It runs once from
     * selectInitialVariant and again on each variant tap; a tap on the variant already selected
     * does nothing.
     */
    private void selectVariant(ProductDynamicModifierPO variant) {
        // Deduplicate the same selection
        if (selectedVariant != null && selectedVariant.getItemId().equals(variant.getItemId())) return;

        selectedVariant = variant;
        dynamicModifierAdapter.setSelected(variant);

        /**
         * 1. First bind of an existing item: keep the saved price
         * 2. Otherwise:
         *    2.a CLEAR and replace the modifiers
         *    2.b Update price views with the variant price
         */
        //==================Optimizing variant selection if selection is existing START==================
        if (isFirstVariantBind && !isNewItem) {
            // If is existing item, bind using POJO
            updatePriceViews(
                    variant.isOpenPrice(),
                    variant.getPrice(),
                    cartItem.getSubtotal()
            );
            // Only the very first bind of an existing item keeps the saved modifiers and price.
            // Every later call takes the reset branch.
            isFirstVariantBind = false;
        }
        else {
            // If variant is changed, reset modifiers
            // --- 2a. Reset selections safely ---
            if (cartItem.getItems() != null) {
                // The list is emptied in place, so the Sale keeps the same list object that the
                // new group adapter will edit.
                cartItem.getItems().clear();
            }
            // The new variant's preselected modifiers are added back as a starting selection.
            addSelectedModifiers(variant);

            // --- 2b. Update prices ---
            updatePriceViews(
                    variant.isOpenPrice(),
                    variant.getPrice(),
                    variant.getPrice()
            );
        }
        //==================Optimizing variant selection if selection is existing END==================

        // --- 3. Refresh modifiers UI ---
        setupModifierGroups();
    }

    /**
     * A fresh adapter is built on every call over the selected variant's groups and the Sale's
     * current item list. After a variant change, the groups therefore show the selection that was
     * just reset.
     */
    private void setupModifierGroups() {
        int groupSize = selectedVariant.getModifiers().size();
        if (groupSize > 0) {
            modifierGroupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            modifierGroupAdapter = new ModifierGroupAdapter(selectedVariant.getModifiers(), cartItem.getItems(), this);
            modifierGroupRecyclerView.setAdapter(modifierGroupAdapter);
            modifierGroupRecyclerView.setHasFixedSize(true);
        }
        else {
            // With no groups, the previous list is removed and modifierGroupAdapter is cleared.
            // A null adapter lets addItemToCart skip the mandatory check.
            modifierGroupAdapter = null;
            modifierGroupRecyclerView.setAdapter(null);
            modifierLabel.setText("- No modifier(s) - ");
        }
    }

    /**
     * Opens the screen to edit a saved cart Sale. onCreate recovers location, area, table and
     * product id from that Sale.
     */
    public static void startWithCartId(Context context, String cartId) {
        Intent intent = new Intent(context, ProductItemActivity.class);
        intent.putExtra("cartId", cartId);
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a new item. onCreate throws if locationId, areaName or productItemId is
     * empty; tableId is not checked.
     */
    public static void start2(
            Context context,
            String locationId,
            String areaName,
            String tableId,
            String productItemId
    ) {
        Intent intent = new Intent(context, ProductItemActivity.class);
        intent.putExtra("locationId", locationId);
        intent.putExtra("areaName", areaName);
        intent.putExtra("tableId", tableId);
        intent.putExtra("productItemId", productItemId);
        context.startActivity(intent);
    }

    /**
     * defaultPrice fills the label and the hint, and openPrice fills the field. With currency USD,
     * 12.5 and 10, this shows "Default USD 12.50", hint "12.50" and text "10.00". Locale.US keeps
     * a dot as decimal mark, which Double.parseDouble in addItemToCart reads back.
     */
    private void updatePriceViews(boolean priceEditable, double defaultPrice, double openPrice) {
        if (priceEditable) {
            openPriceContainer.setVisibility(View.VISIBLE);
            defaultPriceText.setVisibility(View.VISIBLE);
            openPriceEditText.setVisibility(View.VISIBLE);
            defaultPriceText.setText(String.format(Locale.US, "Default %s %.2f", currencyCode, defaultPrice));
            openPriceEditText.setHint(String.format(Locale.US, "%.2f", defaultPrice));
            openPriceEditText.setText(String.format(Locale.US, "%.2f", openPrice));
        }
        else {
            // For fixed-price variants the views are only hidden, and both prices are ignored.
            openPriceContainer.setVisibility(View.GONE);
            defaultPriceText.setVisibility(View.GONE);
            openPriceEditText.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing to do here, because the group adapter already edits the Sale's item list it was
     * given.
     */
    @Override
    public void onChanged() { }

    @Override
    public void onModifierClick(ProductDynamicModifierPO variant) {
        selectVariant(variant);
    }

    /**
     * Nothing is saved if a mandatory group is unmet or the open price does not parse. In both
     * cases a toast is shown and the screen stays open.
     */
    public void addItemToCart() {
        // Check if all mandatory modifier groups are selected
        if (modifierGroupAdapter != null && !modifierGroupAdapter.isSelectionValid()) {
            Toast.makeText(this, "Please select mandatory modifier(s)", Toast.LENGTH_SHORT).show();
            return;
        }

        // A fixed-price variant always stores the variant price, even when an existing Sale held
        // another value.
        double fullPrice = selectedVariant.getPrice(); //Initial full price of the variant

        // If price is editable, read from EditText
        if (selectedVariant.isOpenPrice()) {
            try {
                // An empty field also throws NumberFormatException, so it takes the same toast
                // path.
                fullPrice = Double.parseDouble(openPriceEditText.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please input only number", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The variant, price, quantity and remark are copied onto the Sale only at save time. The
        // modifiers were already changed in place while editing. The cart Sale keeps the variant
        // id in cashier, its name in paymentMethod, the price in subtotal, the quantity in tax
        // and the remark in receiptNumber.
        cartItem.setCashier(selectedVariant.getItemId());
        cartItem.setPaymentMethod(selectedVariant.getItemName());
        cartItem.setSubtotal(fullPrice);
        // The quantity may be fractional, because the selector has decimals enabled.
        cartItem.setTax(quantitySelector.getCurrentValue());
        cartItem.setReceiptNumber(remarkEditText.getText().toString());

        // After saving, the screen closes.
        CartDao.saveCart(cartItem);

        Toast.makeText(this, "Item added to cart", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Each modifier's default value is used as a count, not as a flag. A modifier with default 2
     * and price 1.50 adds two separate entries of 1.50 each, while 0 or a negative value adds
     * none.
     */
    protected void addSelectedModifiers(ProductDynamicModifierPO dynamicModifier) {
        List<ProductModifierGroupPO> groups = dynamicModifier.getModifiers();

        for (ProductModifierGroupPO group : groups) {
            List<ProductModifierPO> selectedModifiers = group.getItems();

            // Loop through the group's modifiers
            for (ProductModifierPO modifier : selectedModifiers) {
                int amount = modifier.getDefaultSelected();
                // If modifier is preselected, add it to the cart
                if (amount > 0) {
                    // A modifier is added once per unit of its quantity
                    for (int i = 0; i < amount; i++) {
                        // Built as the modifier dialogs build them: local id, item id, group id,
                        // name, then the price.
                        Product.ProductBuilder builder = new Product.ProductBuilder(modifier.getLocalId(),
                                modifier.getItemId(), group.getGroupId(), modifier.getItemName());
                        builder.withPrice(modifier.getPrice());
                        cartItem.getItems().add(builder.build());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The same handler serves the add button, the back button and the ten quantity buttons.
        int btnId = v.getId();

        if (btnId == R.id.addToCartButton) {
            addItemToCart();

        } else if (btnId == R.id.backToSummaryButton) {
            // With these flags an existing TableOrderActivity in the task is brought forward and
            // the screens above it are closed. Nothing on this screen is saved.
            Intent i = new Intent(this, TableOrderActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);

        } else {
            double quantity;
            switch (btnId) {
                case R.id.btn_num_1: quantity = 1; break;
                case R.id.btn_num_2: quantity = 2; break;
                case R.id.btn_num_3: quantity = 3; break;
                case R.id.btn_num_4: quantity = 4; break;
                case R.id.btn_num_5: quantity = 5; break;
                case R.id.btn_num_6: quantity = 6; break;
                case R.id.btn_num_7: quantity = 7; break;
                case R.id.btn_num_8: quantity = 8; break;
                case R.id.btn_num_9: quantity = 9; break;
                case R.id.btn_num_10: quantity = 10; break;
                // Clicks from any other view are ignored.
                default: return;
            }
            quantitySelector.setCurrentValue(quantity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras there is no cart id or product id to work from.
        Bundle extras = getIntent().getExtras();
        if (extras == null) throw new IllegalStateException("Use #start() method instead");

        orderingConfig = OrderingConfig.getInstance();
        currencyCode = AppAccount.getCurrency(this);

        //===========================obtain cartId START===========================
        String cartId = extras.getString("cartId");
        // The cart id path means editing an existing Sale.
        if (!TextUtils.isEmpty(cartId) && cartId != null) {
            cartItem = CartDao.findCart(cartId);
            if (cartItem == null) throw new IllegalStateException("Unable to obtain 'productItemId' from 'cartItem'");
            // The cart Sale keeps them in customerName, branchCode, createdBy and remarks, the
            // order SaleBuilder takes them in.
            extras.putString("locationId", cartItem.getCustomerName());
            extras.putString("areaName", cartItem.getBranchCode());
            extras.putString("tableId", cartItem.getCreatedBy());
            extras.putString("productItemId", cartItem.getRemarks());
        }
        //===========================obtain cartId END===========================

        //===========================obtain productItem START===========================
        String productItemId = extras.getString("productItemId");
        if (TextUtils.isEmpty(productItemId)) throw new IllegalStateException("Unable to obtain product with null 'productId'");
        productItem = MenuDao.getItem(productItemId);
        //===========================obtain productItem END===========================

        //===========================Location Point === START===========================
        locationId = extras.getString("locationId");
        areaName = extras.getString("areaName");
        tableId = extras.getString("tableId");
        // tableId may be empty; only location and area are required.
        if (TextUtils.isEmpty(locationId)) throw new IllegalStateException("'locationId' is required.");
        if (TextUtils.isEmpty(areaName)) throw new IllegalStateException("'areaName' is required.");
        //===========================Location Point === END===========================

        //==========================Big extra SUCCESS fallback START==================================
        if (productItem == null) throw new IllegalStateException("Unable to obtain 'productItem' with 'productId = " + productItemId + "'");
        // No Sale was loaded, so this is a new item built for the current table and product.
        if (cartItem == null) {
            isNewItem = true;
            cartItem= new Sale.SaleBuilder(locationId, areaName, tableId, productItem.getItemId()).build();
        }
        //==========================Big extra SUCCESS fallback END==================================

        List<ProductDynamicModifierPO> variants = productItem.getDynamicModifiers();

        // Check if product has valid modifier
        if (variants != null && variants.size() > 0) {
            // Check each of variants
            for (ProductDynamicModifierPO variant : variants) {
                // Every variant is checked, not only the one that will be selected first.
                List<ProductModifierGroupPO> groups = variant.getModifiers();
                // Check each modifier group in the current variant
                for (ProductModifierGroupPO group : groups) {
                    // For example, a minimum of 2 with a maximum of 1 triggers the dialog. Its
                    // button closes the screen, and the return leaves the layout unset.
                    if (group.getMaxSelection() < group.getMinSelection()) {
                        String errMsg;
                        if (group.getGroupName() != null &&
                                !group.getGroupName().isEmpty()) {
                            errMsg = group.getGroupName() + " contains maximum selection less than minimum selection, please check about this at Post Menu Configuration";
                        }
                        else {
                            errMsg = group.getGroupId() + " contains maximum selection less than minimum selection, please check about this at Post Menu Configuration";
                        }
                        // Because of the return, only the first invalid group found is reported.
                        if (!isFinishing()) {
                            DialogUtils.createOneButtonDialog(
                                    this,
                                    null,
                                    errMsg,
                                    false,
                                    getString(R.string.general_close),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    }
                            ).show();
                            return;
                        }
                    }
                }
            }

            // No invalid modifier (max selection < min selection) found
            // Proceed and render UI
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(productItem.getItemName());
            }

            // The layout is set only on this valid path, so every findViewById call below depends
            // on it.
            setContentView(R.layout.activity_product_item);

            // Loading bar
            loadingBar = findViewById(R.id.loading_bar);
            loadingBar.setVisibility(View.GONE);

            /* Open price views
            * */
            openPriceContainer = findViewById(R.id.product_item_open_price_container);
            defaultPriceText = findViewById(R.id.product_item_default_price);
            openPriceEditText = findViewById(R.id.open_price_edit_text);

            quantitySelector = findViewById(R.id.quantitySelectorView);
            quantitySelector.setFloatEnabled(true);
            // Retrieve Quantity from RealmObject
            quantitySelector.setCurrentValue(cartItem.getTax());
            quantitySelector.setTouchEditable(true);

            num1Button = findViewById(R.id.btn_num_1);
            num2Button = findViewById(R.id.btn_num_2);
            num3Button = findViewById(R.id.btn_num_3);
            num4Button = findViewById(R.id.btn_num_4);
            num5Button = findViewById(R.id.btn_num_5);
            num6Button = findViewById(R.id.btn_num_6);
            num7Button = findViewById(R.id.btn_num_7);
            num8Button = findViewById(R.id.btn_num_8);
            num9Button = findViewById(R.id.btn_num_9);
            num10Button = findViewById(R.id.btn_num_10);

            num1Button.setOnClickListener(this);
            num2Button.setOnClickListener(this);
            num3Button.setOnClickListener(this);
            num4Button.setOnClickListener(this);
            num5Button.setOnClickListener(this);
            num6Button.setOnClickListener(this);
            num7Button.setOnClickListener(this);
            num8Button.setOnClickListener(this);
            num9Button.setOnClickListener(this);
            num10Button.setOnClickListener(this);

            remarkLayout = findViewById(R.id.remark_edit_text_layout);
            remarkEditText = findViewById(R.id.remark_edit_text);

            if (orderingConfig.isShowItemRemark()) {
                remarkLayout.setVisibility(View.VISIBLE);
                remarkEditText.setVisibility(View.VISIBLE);
                // A saved remark is restored only when the remark field is enabled.
                if (!TextUtils.isEmpty(cartItem.getReceiptNumber())) {
                    remarkEditText.setText(cartItem.getReceiptNumber());
                }
            } else {
                remarkLayout.setVisibility(View.GONE);
                remarkEditText.setVisibility(View.GONE);
            }

            backToSummaryButton = findViewById(R.id.backToSummaryButton);
            backToSummaryButton.setOnClickListener(this);
            addToCartButton = findViewById(R.id.addToCartButton);
            addToCartButton.setOnClickListener(this);

            // The back-to-summary shortcut appears only for new items.
            if (isNewItem) backToSummaryButton.setVisibility(View.VISIBLE);
            else backToSummaryButton.setVisibility(View.GONE);

            dynamicModifierLabel = findViewById(R.id.dynamic_modifier_label);
            modifierLabel = findViewById(R.id.modifierLabel);

            modifierGroupRecyclerView = findViewById(R.id.modifierGroupRecyclerView);
            dynamicModifierRecyclerView = findViewById(R.id.dynamicModifierRecyclerView);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            dynamicModifierRecyclerView.setLayoutManager(linearLayoutManager);
            // Use a custom dynamic modifier adapter
            dynamicModifierAdapter = new DynamicModifierAdapter(productItem.getDynamicModifiers(), this);
            dynamicModifierRecyclerView.setAdapter(dynamicModifierAdapter);
            dynamicModifierRecyclerView.setHasFixedSize(true);

            //===============================Selected Variant START===============================
            selectInitialVariant();
            //===============================Selected Variant END===============================
        }
        else {
            // A null or empty variant list gets an error dialog instead of the layout, and
            // dismissing it closes the screen.
            DialogUtils.createOneButtonDialog(
                    this,
                    "Data Error",
                    "This item has 0 dynamic modifier\nIf persist, please contact Acme support for assistance",
                    false,
                    getString(R.string.general_dismiss),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }
            ).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen without saving the selection.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
