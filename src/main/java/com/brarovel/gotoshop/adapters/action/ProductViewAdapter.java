/*
 * Drives a staggered-grid RecyclerView that mixes four kinds of rows, each keyed by the integer
 * type stored in its DiscountItem: a discount-list header (525), product cards (545), section
 * titles (451) and ad slots (455). onCreateViewHolder picks a layout from that type and
 * onBindViewHolder sends each row to the matching bind method, which casts the item's data to the
 * object that type carries. The discount list and the sorted shop list are shared state that
 * product binding and the header read. The adapter also listens for favorite changes: additions
 * rewrite the stored favorites table and removals drop matching cards when the list is in favorite
 * mode.
 */
package com.brarovel.gotoshop.adapters.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppExtensionKt;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductHelper;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailHelper;
import com.brarovel.gotoshop.app.activity.map.MapActivity;
import com.brarovel.gotoshop.app.ads.AdsManager;
import com.brarovel.gotoshop.app.ads.AdsMode;
import com.brarovel.gotoshop.app.ads.AdsShowListener;
import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.delegate.AdsDataDelegate;
import com.brarovel.gotoshop.app.ads.delegate.AdsProviderDelegate;
import com.brarovel.gotoshop.app.ads.provider.AdsProviderFactory;
import com.brarovel.gotoshop.app.ads.provider.BaseAdsProvider;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.fragment.action.DiscountSelectedController;
import com.brarovel.gotoshop.app.fragment.product.ProductListFlags;
import com.brarovel.gotoshop.app.view.recycler.ItemClickSupport;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.utils.FullScreenImageUtils;
import com.brarovel.gotoshop.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Every row's type and payload come from allActionsList, so that list must stay in step with the
 * notify calls made here and by callers.
 */
public class ProductViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        FavoriteProductsHandler.OnFavoriteChangedListener {


    /**
     * City passed to the map screen together with the shop list.
     */
    private final City mCity;
    private FavoriteProductsHandler favoriteProductsHandler;
    /**
     * Private sorted copy of the shops, so product shop ids can be resolved with
     * Collections.binarySearch and the caller's list is never reordered.
     */
    private List<Shop> mSortedShopList;
    private static final String TAG = "DiscountAdapter_";
    private LayoutInflater inflater;
    /**
     * Compared with ProductListFlags.MODE_FAVORITE to decide whether unfavorited products
     * disappear from the list.
     */
    private int mMode;
    /**
     * Set through setDiscountItems; while it is null the discount header binds with no content.
     */
    private List<Discount> discounts;
    private List<DiscountItem> allActionsList;
    private DiscountSelectedController discountSelectedController;
    /**
     * Index into discounts that the header highlights; -1 means nothing is selected.
     */
    private int mSelectedPosition = -1;
    /**
     * Discount id to find in discounts when setSelectedDiscountPosition runs.
     */
    private int mSelectedDiscountId = -1;
    private Context mContext;
    /**
     * Most recently created ad manager; it is cleared before the next ad row builds its own.
     */
    private AdsManager manager;
    private AdsMode mAdsMode;
    /**
     * Reuses one provider per ad data object across rebinds instead of building a new one each
     * time an ad row scrolls back into view.
     */
    private Map<BaseAdsData, BaseAdsProvider> adsProviderCache = new ArrayMap<>();
    private OnProductItemClickListener onProductItemClickListener;

    private FavoriteStateChangedCallback favoriteStateChangedCallback;

    private boolean isSimpleMode = false;
    /**
     * Screen width in pixels, used to size product images before the row has been measured.
     */
    private int defWidth = 0;

    public ProductViewAdapter(Context context, List<DiscountItem> allActionsList,
                              int selectedDiscountId,
                              DiscountSelectedController discountSelectedController,
                              int mode, List<Shop> shopList, City city, FavoriteProductsHandler favoriteProductsHandler) {
        this.allActionsList = allActionsList;
        this.mContext = context;
        this.mSelectedDiscountId = selectedDiscountId;
        this.discountSelectedController = discountSelectedController;
        this.mMode = mode;
        this.mCity = city;
        // A null shop list becomes an empty list, so later binary searches simply find nothing.
        this.mSortedShopList = shopList == null ? new ArrayList<>() : new ArrayList<>(shopList);
        // Sorting here is what makes the binary search in bindProductViewHolders valid; it uses
        // Shop's natural ordering, the same ordering the search key is compared with.
        Collections.sort(mSortedShopList);
        this.favoriteProductsHandler = favoriteProductsHandler;
        // Ad placement starts from the default mode and is adjusted only by setSimpleMode.
        mAdsMode = AdsMode.getDefault();
        updateDefWidth(context);
    }

    public AdsMode getAdsMode() {
        return mAdsMode;
    }

    /**
     * Switches between the compact card layout and the full one and moves the ad slots to match.
     * The positions change only when simple mode is on and the ad mode is 0: that combination
     * gives a first position of 3 and a repeat of 21, and every other combination gives 2 and 11.
     * The screen width is read again at the end.
     */
    public void setSimpleMode(Context context, boolean simpleMode) {
        isSimpleMode = simpleMode;
        mAdsMode.setFirstPosition(isSimpleMode && mAdsMode.getMode() == 0 ? 3 : 2);
        mAdsMode.setRepeatPosition(isSimpleMode && mAdsMode.getMode() == 0 ? 21 : 11);
        updateDefWidth(context);
    }

    /**
     * A null context leaves defWidth unchanged, so it stays 0 if no context has ever been
     * supplied.
     */
    private void updateDefWidth(Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Only the x size is kept, because the code here sizes images by width.
            defWidth = size.x;
        }
    }

    /**
     * The list is stored as given, not copied, so outside changes to it show up at the next header
     * bind.
     */
    public void setDiscountItems(List<Discount> discounts) {
        this.discounts = discounts;
    }

    /**
     * Searches the discounts for mSelectedDiscountId and records its index. If no id matches,
     * mSelectedPosition keeps its previous value. Calling this before setDiscountItems fails,
     * because discounts is null until then.
     */
    public void setSelectedDiscountPosition() {
        for (int i = 0; i < discounts.size(); i++) {
            if (discounts.get(i).getId() == mSelectedDiscountId) {
                mSelectedPosition = i;
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return allActionsList.size();
    }

    /**
     * Builds an ad row. The ad data delegate can hold several ad sources; each one gets a cached
     * or newly created provider, and together they go into one provider delegate that a fresh
     * AdsManager shows inside the row's container. A spinner stays visible until the manager
     * reports ready or an error.
     */
    private void bindAdsViewHolder(final int position, final AdsViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                holder.itemView.getLayoutParams();
        // In ad mode 0 the ad spans all grid columns; in any other mode it sits in a single column
        // and providers are asked for the big banner size.
        final boolean fullWidthSpan = mAdsMode.getMode() == 0;

        if (layoutParams != null) {
            layoutParams.setFullSpan(fullWidthSpan);
        }

        // Only one manager is live at a time, so binding another ad row clears the one before it.
        if (manager != null) {
            manager.clear();
        }

        boolean bigBanner = !fullWidthSpan;

        final AdsDataDelegate data = (AdsDataDelegate) allActionsList.get(position).getData();

        AdsProviderDelegate provider = new AdsProviderDelegate();
        List<BaseAdsData> dataList = data.getDataList();

        for (int i = 0; i < dataList.size(); i++) {
            BaseAdsData baseAdsData = dataList.get(i);
            BaseAdsProvider adsProvider = adsProviderCache.get(baseAdsData);

            if (adsProvider == null) {
                // A cache miss creates a provider and stores it under the data object, so the next
                // bind of the same ad reuses it.
                adsProvider = AdsProviderFactory.create(baseAdsData);
                adsProviderCache.put(baseAdsData, adsProvider);
            }

            adsProvider.setWidth(bigBanner);
            provider.add(adsProvider);
        }

        manager = new AdsManager(provider);
        // A final copy is kept so the error callback clears this exact manager even after the
        // manager field points to a newer one.
        final AdsManager adsManager = manager;
        manager.setPosition(position);

        final ProgressBar progressBar = holder.getProgressBar();
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);

        manager.setShowListener(new AdsShowListener() {
            @Override
            public void onReadyToShow(BaseAdsProvider provider) {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(BaseAdsProvider provider, Exception e) {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
                // Так и не отобразили - удаляем рекламу.
                if (allActionsList.size() > position) {
                    DiscountItem discountItem = allActionsList.get(position);
                    if (discountItem != null && discountItem.getType() == 455) {
                        allActionsList.remove(position);
                        notifyItemRemoved(position);
                    }
                }
                adsManager.clear();
            }
        });
        manager.show(holder.getContainerAds(), position);
    }

    // заголовок блока других скидок
    private void bindActionAnotherShopsViewHolder(int position, ActionAnotherShopsViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                holder.itemView.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.setFullSpan(true);
        }
        String textTitle = (String) allActionsList.get(position).getData();
        holder.textTitle.setText(textTitle);
    }

    // режим список скидок
    private void bindActionDiscountViewHolder(int position, final ActionDiscountViewHolder holder) {

        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                holder.itemView.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.setFullSpan(true);
        }

        if (discounts != null) {
            holder.setDiscountList(discounts);
            holder.select(mSelectedPosition);
            // Choosing "show all" clears the selection by passing -1 for both the position and the
            // id.
            holder.setOnShowAllListener(() -> {
                setSelected(-1, -1, holder);
            });

            // The old item-click helper is detached before a new one is attached, so a rebound
            // holder never ends up with two click handlers.
            ItemClickSupport.removeFrom(holder.expandableLayout);
            ItemClickSupport.addTo(holder.expandableLayout).setOnItemClickListener((recyclerView, position1, v) -> {
                // Clicks outside the discount range are ignored, which keeps discounts.get from
                // failing.
                if (position1 >= 0 && position1 < discounts.size()) {
                    setSelected(position1, discounts.get(position1).getId(), holder);
                }
            });
        }
    }

    /**
     * Stores the selection, tells the controller which discount id was chosen and updates the
     * highlight. For a real position it also fires the holder's own click handling.
     */
    private void setSelected(int position, int discountId,
                             ActionDiscountViewHolder holder) {
        if (position == -1) {
            // Clearing the selection also replaces the stored id, so a later
            // setSelectedDiscountPosition call can only match a discount whose id is
            // Integer.MIN_VALUE.
            mSelectedDiscountId = Integer.MIN_VALUE;
        }
        discountSelectedController.setSelected(discountId);
        mSelectedPosition = position;
        holder.select(position);

        if (position >= 0) {
            holder.onClick(holder.itemView);
        }
    }

    /**
     * Fills one product card. It syncs the favorite flag, resolves the shops, sets the star icons,
     * sizes the image and wires the click handlers. Prices and controls depend on isSimpleMode and
     * on the product's own flags.
     */
    private void bindProductViewHolders(final int position, final ProductViewHolders itemRowHolder) {
        final Context context = itemRowHolder.itemView.getContext();
        final Product product = (Product) allActionsList.get(position).getData();

        // Every product bind replaces the adapter-wide click listener with one that stores the
        // product in GlobalIntent and opens the detail screen, so a listener passed to
        // setOnProductItemClickListener lasts only until the next product bind.
        setOnProductItemClickListener((product1, pos) -> {
            GlobalIntent.setProductData(product1);
            ProductDetailHelper.start((Activity) mContext, GlobalShops.isCurrent(product1));
        });

        // The favorite flag is rebuilt from FavoriteProductsHandler.getFavorites on every bind,
        // comparing products by id; the value already on the product is discarded.
        product.setNoted(0);

        for (Product favProduct : FavoriteProductsHandler.getFavorites()) {
            if (product.getId() == favProduct.getId()) {
                product.setNoted(1);
                break;
            }
        }

        if (product.isNotAllAddress()) {
            itemRowHolder.notAllAddrText.setVisibility(View.VISIBLE);
        } else {
            itemRowHolder.notAllAddrText.setVisibility(View.GONE);
        }


        itemRowHolder.textTitle.setText(product.getDiscountName());
        itemRowHolder.textComments.setText(String.valueOf(product.getComments()));
        itemRowHolder.textComments.setOnClickListener(v -> onProductItemClickListener.onItemClicked(product, position));
        itemRowHolder.textDate.setText(product.getDate());

        itemRowHolder.textWhen.setText(product.getDaysTitleClean());

        ArrayList<Shop> shops = product.getShops();

        // Shops are resolved from their ids only once per product. The result is stored back with
        // setShops, so later binds use it directly. An id with no match in the sorted list is
        // skipped.
        if (shops == null && product.getShopsIds() != null && !product.getShopsIds().isEmpty()) {
            shops = new ArrayList<>();

            for (int i = 0; i < product.getShopsIds().size(); i++) {
                // Shop.create builds a search key from the id alone. A negative result from
                // binarySearch means the shop is absent.
                int pos = Collections.binarySearch(mSortedShopList, Shop.create(product.getShopsIds().get(i)));
                if (pos >= 0) {
                    shops.add(mSortedShopList.get(pos));
                }
            }
            product.setShops(shops);
        }

        itemRowHolder.bottomRect.setBackgroundColor(ProductHelper.getColor(context, product.getColor()));

        if (shops != null && !shops.isEmpty()) {
            // With more than one shop, the first icon goes to iconShop and each later shop
            // overwrites iconSecondShop, so the last shop with a non-null URL is the one shown.
            if (shops.size() > 1) {
                itemRowHolder.iconSecondShop.setVisibility(View.VISIBLE);

                for (int i = 0; i < shops.size(); i++) {
                    String url = shops.get(i).getUrlIcon();

                    if (i == 0) {
                        if (url != null) {
                            itemRowHolder.iconShop.setImageURI(Uri.parse(url));
                        }
                    } else {
                        if (url != null) {
                            itemRowHolder.iconSecondShop.setImageURI(Uri.parse(url));
                        }
                    }

                }

            } else {
                itemRowHolder.iconSecondShop.setVisibility(View.GONE);
                String url = shops.get(0).getUrlIcon();

                if (url != null) {
                    itemRowHolder.iconShop.setImageURI(Uri.parse(url));
                }
            }
        }

        // The icons must be set through setAllStarsIcon, because that call also tags the star
        // views with the holder and the product that the favorite click handler reads back.
        if (product.getNotedClean().equals(1)) {
            setAllStarsIcon(itemRowHolder, product, ContextCompat.getDrawable(context, R.drawable.star_gold));
        } else {
            setAllStarsIcon(itemRowHolder, product, ContextCompat.getDrawable(context, R.drawable.star_empty));
        }

        // A measured row is sized from its real width. Otherwise it is sized from an estimate
        // (half the screen width in simple mode, the full width otherwise) and sized again after
        // the first layout pass.
        if (itemRowHolder.itemView.getWidth() > 0) {
            setMinimumHeight(itemRowHolder, product, itemRowHolder.itemView.getWidth());
        } else {
            setMinimumHeight(itemRowHolder, product, isSimpleMode ? defWidth / 2 : defWidth);
            itemRowHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The layout listener removes itself on its first call, so it corrects the
                    // height only once per bind. The method name it uses depends on the API level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        itemRowHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        itemRowHolder.itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    int width = itemRowHolder.itemView.getWidth();

                    if (width > 0) {
                        setMinimumHeight(itemRowHolder, product, width);
                    }
                }
            });
        }
        itemRowHolder.mainImage.setImageURI(Uri.parse(ImageUtils.getImageUrl(context, product)));
        // The aspect ratio is image width over height, taken from the product's 336-size image
        // metadata; for example 336 by 448 gives 0.75.
        float ar = (float) product.getImage336().getW() / product.getImage336().getH();
        itemRowHolder.mainImage.setAspectRatio(ar);

        itemRowHolder.mainImage.setOnClickListener(view -> onProductItemClickListener.onItemClicked(product, position));
        itemRowHolder.mainImage.setOnLongClickListener(view -> {
            FullScreenImageUtils.showFullScreenImage((Activity) context, product);
            return true;
        });

        // The full-screen button and a long press on the image open the same full-screen viewer.
        itemRowHolder.ibFullScreen.setOnClickListener(v -> {
            FullScreenImageUtils.showFullScreenImage((Activity) context, product);
        });

        // обработчик нажатия на иконку избранного
        View.OnClickListener listener = v -> {
            if (v != null) {
                ProductViewHolders productViewHolders = (ProductViewHolders) v.getTag(R.id.tag_view_holder);
                Product sourceProduct = (Product) v.getTag(R.id.tag_view_acton_data);
                if (!GlobalIntent.isAuth()) {
                    Toast.makeText(context, context.getString(R.string.need_auth), Toast.LENGTH_SHORT).show();
                } else {

                    // The flag is flipped before the request is posted, and the icon and callback
                    // below follow the new value. Passing this hands the enclosing adapter to
                    // postFavorite as its favorite-change listener.
                    sourceProduct.setNoted(sourceProduct.getNotedClean().equals(1) ? 0 : 1);
                    favoriteProductsHandler.postFavorite(sourceProduct, GlobalIntent.getCity().getId(), this);

                    if (sourceProduct.getNotedClean().equals(1)) {
                        setAllStarsIcon(productViewHolders, sourceProduct, ContextCompat.getDrawable(context, R.drawable.star_gold));
                        if (favoriteStateChangedCallback != null) {
                            favoriteStateChangedCallback.onStateChanged(position, sourceProduct, true);
                        }
                    } else {
                        setAllStarsIcon(productViewHolders, sourceProduct, ContextCompat.getDrawable(context, R.drawable.star_empty));
                        if (favoriteStateChangedCallback != null) {
                            favoriteStateChangedCallback.onStateChanged(position, sourceProduct, false);
                        }
                    }
                }
            }
        };

        itemRowHolder.star.setOnClickListener(listener);
        itemRowHolder.starBottom.setOnClickListener(listener);

        // Without an external URL the icon opens the map at the product's first shop; with one it
        // shows a cart icon and opens that URL.
        if (TextUtils.isEmpty(product.getExternalUrl())) {
            itemRowHolder.iconMap.setOnClickListener(v -> showMap(product, v));
            itemRowHolder.iconMap.setImageResource(R.drawable.map_icon);
        } else {
            itemRowHolder.iconMap.setOnClickListener(v -> AppExtensionKt.launchUrl(v.getContext(),
                    product.getExternalUrl()));
            itemRowHolder.iconMap.setImageResource(R.drawable.ic_shopping_cart);
        }

        // Simple mode shows only the bottom star and hides the like/dislike control; full mode
        // shows the top star and the like/dislike control and hides the bottom star.
        if (isSimpleMode) {
            itemRowHolder.starBottom.setVisibility(View.VISIBLE);
            itemRowHolder.likeDislikeView.setVisibility(View.GONE);
            itemRowHolder.star.setVisibility(View.GONE);
        } else {
            if (product != null) {
                itemRowHolder.likeDislikeView.update(product);
            }
            itemRowHolder.likeDislikeView.setVisibility(View.VISIBLE);
            itemRowHolder.star.setVisibility(View.VISIBLE);
            itemRowHolder.starBottom.setVisibility(View.GONE);
        }

        // The name and the price block appear only for products with a custom price. A unit suffix
        // is added only when the product has custom units.
        if (product.withCustomPrice()) {
            itemRowHolder.containerPrice.setVisibility(View.VISIBLE);
            itemRowHolder.textName.setVisibility(View.VISIBLE);
            itemRowHolder.textName.setText(product.getName());

            String units = product.withCustomUnits() ? product.getUnits() : "";
            String priceBefore = product.getPriceBefore();
            if (!TextUtils.isEmpty(priceBefore)) {
                itemRowHolder.textPriceBefore.setText(priceBefore + units);
                // The strike-through flag is OR-ed onto the existing paint flags of the old price
                // text.
                itemRowHolder.textPriceBefore.setPaintFlags(itemRowHolder.textPriceBefore.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                itemRowHolder.textPriceBefore.setText("");
            }
            itemRowHolder.textPriceAfter.setText(product.getPriceAfter() + units);

        } else {
            itemRowHolder.containerPrice.setVisibility(View.GONE);
            itemRowHolder.textName.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the map only when the product has at least one resolved shop; it centers on the first
     * shop and passes the whole sorted shop list.
     */
    private void showMap(Product product, View v) {
        Shop shop = product.getShops() == null || product.getShops().isEmpty() ? null : product.getShops().get(0);
        if (shop != null) {
            MapActivity.start(v.getContext(), shop.getName(), product.getDiscountsId(),
                    mCity, mSortedShopList, shop);
        }
    }

    /**
     * Sets the same drawable on both star views and tags each with the holder and the product,
     * which the favorite click listener needs.
     */
    private void setAllStarsIcon(ProductViewHolders productViewHolders, Product sourceProduct, Drawable drawable) {
        productViewHolders.star.setImageDrawable(drawable);
        productViewHolders.star.setTag(R.id.tag_view_holder, productViewHolders);
        productViewHolders.star.setTag(R.id.tag_view_acton_data, sourceProduct);

        productViewHolders.starBottom.setImageDrawable(drawable);
        productViewHolders.starBottom.setTag(R.id.tag_view_holder, productViewHolders);
        productViewHolders.starBottom.setTag(R.id.tag_view_acton_data, sourceProduct);

    }

    /**
     * Reserves space before the image loads by making the minimum height follow the image's
     * proportions: for an image 336 wide and 448 tall and a 540-pixel row, 448/336 times 540 gives
     * 720.
     */
    private void setMinimumHeight(ProductViewHolders itemRowHolder, Product product, int width) {
        Integer imageWidth = product.getImage336().getW();
        Integer imageHeight = product.getImage336().getH();
        int minimumHeight = (int) (((float) imageHeight / imageWidth) * width);
        itemRowHolder.mainImage.setMinimumHeight(minimumHeight);
        float ar = (float) imageWidth / imageHeight;
        itemRowHolder.mainImage.setAspectRatio(ar);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the parent each time, so it matches the context of the
        // RecyclerView being filled.
        inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case 525:
                viewHolder = new ActionDiscountViewHolder(inflater.inflate(
                        R.layout.action_list_text_item,
                        parent,
                        false));
                break;
            case 545:
                viewHolder = new ProductViewHolders(inflater.inflate(
                        R.layout.item_product_list_item,
                        parent,
                        false));
                break;
            case 451:
                viewHolder = new ActionAnotherShopsViewHolder(inflater.inflate(
                        R.layout.action_list_another_shops_item,
                        parent,
                        false));
                break;
            case 455:
                viewHolder = new AdsViewHolder(inflater.inflate(
                        R.layout.action_list_ads_item,
                        parent,
                        false));
                break;
            // Unknown types get a product card layout, but onBindViewHolder has no case for them,
            // so such rows stay unbound.
            default:
                viewHolder = new ProductViewHolders(inflater.inflate(
                        R.layout.item_product_list_item,
                        parent,
                        false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {
            case 525:
                bindActionDiscountViewHolder(position, (ActionDiscountViewHolder) holder);
                break;

            case 545:
                bindProductViewHolders(position, (ProductViewHolders) holder);
                break;

            case 451:
                bindActionAnotherShopsViewHolder(position, (ActionAnotherShopsViewHolder) holder);
                break;

            case 455:
                bindAdsViewHolder(position, (AdsViewHolder) holder);
                break;

        }

    }

    /**
     * The view type is read directly from the item, which ties onCreateViewHolder and
     * onBindViewHolder to the same integer codes.
     */
    @Override
    public int getItemViewType(int position) {
        return allActionsList.get(position).getType();
    }

    /**
     * Rebuilds the stored favorites on a background thread. The new product gets order -1, is
     * merged with all stored products and sorted by Product's natural ordering. The table is then
     * emptied and rewritten with the orders renumbered from 0, and the navigation favorite counter
     * is refreshed.
     */
    @Override
    public void onAdded(final Product product) {
        AsyncTask.execute(() -> {
            ArrayList<Product> products = new ArrayList<>();
            product.setOrder(-1);
            products.add(product);
            products.addAll(new ArrayList<>(App.get().getDb().productDao().getAll()));
            Collections.sort(products);

            ArrayList<Product> newProductsList = new ArrayList<>();
            App.get().getDb().productDao().deleteAll();
            for (int i = 0; i < products.size(); i++) {
                final Product oldProduct = products.get(i);
                oldProduct.setOrder(i);
                newProductsList.add(oldProduct);
            }

            App.get().getDb().productDao().insert(newProductsList);

            NavigationActivity.updateFavoriteCounter(mContext);
        });
    }

    /**
     * In favorite mode, product rows equal to the removed product are taken out of the list and
     * announced with notifyItemRemoved. In every mode the product is deleted from the database on
     * a background thread and the counter is refreshed.
     */
    @Override
    public void onRemoved(final Product product) {

        if (mMode == ProductListFlags.MODE_FAVORITE) {
            List<DiscountItem> discountItems = allActionsList;
            for (int i = 0; i < discountItems.size(); i++) {
                final DiscountItem discountItem = discountItems.get(i);
                if (discountItem.getType() == 545) {
                    if (discountItem.getData().equals(product)) {
                        discountItems.remove(i);
                        notifyItemRemoved(i);
                    }
                }
            }
        }

        AsyncTask.execute(() -> {
            App.get().getDb().productDao().deleteProduct(product);

            NavigationActivity.updateFavoriteCounter(mContext);
        });
    }


    /**
     * Called with the tapped product and its adapter position when the comments text or the image
     * is clicked.
     */
    public interface OnProductItemClickListener {
        void onItemClicked(Product product, int position);
    }

    public void setFavoriteStateChangedCallback(
            FavoriteStateChangedCallback favoriteStateChangedCallback) {
        this.favoriteStateChangedCallback = favoriteStateChangedCallback;
    }

    public void setOnProductItemClickListener(OnProductItemClickListener onProductItemClickListener) {
        this.onProductItemClickListener = onProductItemClickListener;
    }

    /**
     * Reports a favorite toggle made in this adapter, with state true when the product became a
     * favorite.
     */
    public interface FavoriteStateChangedCallback {
        void onStateChanged(int position, Product product, boolean state);
    }
}
