/*
 * Loads product pages for a list screen into two growing lists: products from the selected shops
 * and products from other shops. In default mode, once the offset passes the shop total and tags
 * are set, requests switch to the other-shops list with a shifted offset. Other modes always fill
 * the other-shops list. After each shop page, a ProductInShopHandler supplies the discounts and
 * the listener gets setDiscounts; other-shop pages are reported through refresh. updateProducts is
 * the entry point, and a failed request is handled like an empty reply.
 */
package com.brarovel.gotoshop.api.handler;

import android.util.Log;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductsWrapper;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.fragment.product.ProductListFlags;
import com.brarovel.gotoshop.app.fragment.product.Sort;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.data.provider.ShopProvider;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProductsHandler extends BaseHandler {

	private static final String TAG = "ProductsInShopHandler";
	private static final int COUNT_IN_PAGE = 20;
	private List<Product> actionShopDataList;
	private List<Product> actionsInAnotherShopsDataList;
	/**
	 * date and order remember the filter and sort of the last updateProducts call, so a change can
	 * be detected there.
	 */
	private String date = "";
	private Sort order = Sort.NONE;
	/**
	 * True when the current default-mode request was switched to other shops.
	 */
	private boolean loadToAnotherShopForce;
	/**
	 * The shop total is -1 until the first shop page arrives. The other-shops total is 0 until
	 * known, which turns off its offset checks.
	 */
	private int productsInShopTotal = -1;
	private int productsInAnotherShopTotal = 0;
	private ProductInShopHandler productInShopHandler;
	/**
	 * This field list is sent with every product request.
	 */
	public final static String FIELDS = "id,name,image336,imagefull,countPlus,countMinus,discounts_id,shops_ids,comments,"
					+ "daystitle,noted,date,discount_name,color,url,notalladdr,liked,priceafter,pricebefore,units,externalurl";
	public final static String ALL_FIELDS = null;

	/**
	 * refresh reports both lists after an other-shops page. setDiscounts also passes the
	 * discounts, after a shop page.
	 */
	public interface OnActionsInShopListener {
		void refresh(List<Product> shopProducts,int shopTotal, List<Product> anotherShopProducts,int anotherShopTotal);

		void setDiscounts(List<Discount> discountList, List<Product> shopProducts,int shopTotal, List<Product> anotherShopProducts,int anotherShopTotal);
	}

	public ProductsHandler(BaseActivity activity) {
		super(activity);
		actionShopDataList = new ArrayList<>();
		actionsInAnotherShopsDataList = new ArrayList<>();
	}

	public boolean isLoadToAnotherShopForce() {
		return loadToAnotherShopForce;
	}

	private void updateProductsCall(final String discountId, int offset, final int mode, final List<Tag> tags,
	                                final City city,
	                                final ShopProvider provider,
	                                String filterDateStr, Sort sort, String search, final OnActionsInShopListener onActionsInShopListener) {
		// The flag is reset on each call, so a value left by an earlier switched request cannot
		// route this response.
		loadToAnotherShopForce = false;
		boolean tagsNotEmpty = tags != null && !tags.isEmpty();

		if (mode == ProductListFlags.MODE_DEFAULT) {
			// загружаем вэлью из другого магазина
			if (productsInShopTotal > 0 && offset >= productsInShopTotal) {

				// Without tags, nothing is requested and the listener is not called.
				if (!tagsNotEmpty) {
					Log.i(TAG, "updateProducts: default mode nothing to load offset(" + offset + ")>=productsInShopTotal(" +
									productsInShopTotal + ")");
					return;
				}
				loadToAnotherShopForce = true;
				// For example, with offset 45 and shop total 30, the offset becomes 15, or 14 if
				// other-shop products are already held.
				offset -= productsInShopTotal;
				if (actionsInAnotherShopsDataList.size() > 0) {
					offset--;
				}
				// Stop when the shifted offset reaches a known other-shops total.
				if (productsInAnotherShopTotal > 0 && offset >= productsInAnotherShopTotal) {
					Log.i(TAG, "updateProducts: default mode nothing to load in another offset(" + offset + ")>=productsInShopTotal(" + productsInAnotherShopTotal + ")");
					return;
				}
				Log.i(TAG, "updateProductsCall: load another");
			}
		}
		else {
			// загружаем вэлью из другого магазина
			if (productsInAnotherShopTotal > 0 && offset >= productsInAnotherShopTotal) {
				Log.i(TAG, "updateProducts: non default mode nothing to load offset(" + offset + ")>=productsInShopTotal(" + productsInShopTotal + ")");
				return;
			}
		}

		// filterDateStr must not be null; an empty date is sent as null, and an empty discount id
		// is handled the same way below.
		final String filterDate = filterDateStr.isEmpty() ? null : filterDateStr;
		// 197 - ключ категорий для дисконтов
		final String cats = tagsNotEmpty ? AppUtils.categoriesToString(tags, AppUtils.CATEGORIES_IDS) : null;
		final int cityId = city.getId();
		final String discountFilter = discountId != null && !discountId.equals("") ? discountId : null;
		final String shopsIds = provider.getShopIds();
		// showOnHome is 1 only in MODE_ALL and null otherwise.
		final Integer showOnHome = mode == ProductListFlags.MODE_ALL ? 1 : null;
		final String token = GlobalIntent.getAuthToken();
		// This final copy makes the callback route by the flag of this request, even if a later
		// call changes the field before the response arrives.
		final boolean finalLoadToAnotherShopForce = loadToAnotherShopForce;
		API.INSTANCE.getServiceApi().getProducts(COUNT_IN_PAGE, offset, sort.getName(), filterDate, cats, cityId, shopsIds, discountFilter, search,
						FIELDS, showOnHome, token).enqueue(new SnackBarNoInternetCallback<ProductsWrapper>(getActivity()) {
			@Override
			public void onResponse(Call<ProductsWrapper> call, Response<ProductsWrapper> response) {
				super.onResponse(call, response);
				if (response.isSuccessful()) {
					ProductsWrapper products = response.body();
					// A plain default-mode page goes to the shop list; a switched or non-default
					// page goes to the other-shops list.
					if (mode == ProductListFlags.MODE_DEFAULT && !finalLoadToAnotherShopForce) {
						handleProducts(products, discountId, tags, city, provider, onActionsInShopListener);
					}
					else {
						handleProductsFromAnotherShops(products, discountId, onActionsInShopListener);
					}
				}
				else {
					ErrorHandler.handleErrors(response);
				}
			}

			@Override
			public void onFailure(Call<ProductsWrapper> call, Throwable t) {
				super.onFailure(call, t);
				if (mode == ProductListFlags.MODE_DEFAULT && !finalLoadToAnotherShopForce) {
					// A new ProductsWrapper stands for an empty reply, so the same handler runs as
					// it would for an empty response.
					handleProducts(new ProductsWrapper(), discountId, tags, city, provider, onActionsInShopListener);
				}
				else {
					handleProductsFromAnotherShops(new ProductsWrapper(), discountId, onActionsInShopListener);
				}
			}
		});
	}

	private void handleProductsFromAnotherShops(ProductsWrapper products, String discountId, OnActionsInShopListener onActionsInShopListener) {
		if (products.getProducts() != null) {
			boolean isDuplicate;
			// The total is updated only when the reply contains a product list.
			productsInAnotherShopTotal = products.getTotalCount();
			for (Product p : products.getProducts()) {
				// search for duplicate
				isDuplicate = false;
				// A product is skipped if it is already in either list, so it never appears in
				// both.
				for (Product product : actionsInAnotherShopsDataList) {
					if (product.getId() == p.getId()) {
						isDuplicate = true;
						break;
					}
				}
				// check another shops
                if (!isDuplicate) {
                    for (Product product : actionShopDataList) {
                        if (product.getId() == p.getId()) {
                            isDuplicate = true;
                            break;
                        }
                    }
                }
				if (!isDuplicate) {
					actionsInAnotherShopsDataList.add(p);
				}
			}
			onActionsInShopListener.refresh(actionShopDataList,productsInShopTotal, actionsInAnotherShopsDataList,productsInAnotherShopTotal);
		}
		else {
			// With no product list, the listener gets the lists and totals unchanged.
			onActionsInShopListener.refresh(actionShopDataList,productsInShopTotal, actionsInAnotherShopsDataList,productsInAnotherShopTotal);
		}
	}

	/**
	 * The totals, date and sort are left as they are.
	 */
	public void clear() {
		actionShopDataList.clear();
		actionsInAnotherShopsDataList.clear();
	}

	private void handleProducts(ProductsWrapper products, final String discountId, final List<Tag> tags, final City city,
	                            final ShopProvider shopProvider, final OnActionsInShopListener onActionsInShopListener) {
		if (products.getProducts() != null) {
			boolean isDuplicate;
			// A shop page dedupes by id in the same way as the other-shops handler, but only
			// against the shop list.
			productsInShopTotal = products.getTotalCount();
			for (Product p : products.getProducts()) {
				// search for duplicate
				isDuplicate = false;
				for (Product product : actionShopDataList) {
					if (product.getId() == p.getId()) {
						isDuplicate = true;
						break;
					}
				}
				if (!isDuplicate) {
					actionShopDataList.add(p);
				}
			}
			// A new discount helper is made when none exists or when isCurrentActivity returns
			// false for it.
			if (productInShopHandler == null || !productInShopHandler.isCurrentActivity(getActivity())) {
				productInShopHandler = new ProductInShopHandler(getActivity());
			}
			if (productInShopHandler != null && productInShopHandler.getDiscountsList() != null && city != null && shopProvider != null) {
				// Discounts are requested only while the helper holds none; otherwise its stored
				// list is reported at once.
				if (productInShopHandler.getDiscountsList().size() == 0) {
					productInShopHandler.update(city.getId(), shopProvider, tags, new OnSuccessLoadListListener<Discount>() {
						@Override
						public void onLoaded(List<Discount> discountList, int total) {
							if (onActionsInShopListener != null && productInShopHandler != null && actionShopDataList != null && actionsInAnotherShopsDataList != null) {
								// The totals are read when the discounts arrive, not when the
								// request was made.
								onActionsInShopListener.setDiscounts(discountList, actionShopDataList, productsInShopTotal, actionsInAnotherShopsDataList, productsInAnotherShopTotal);
							}
						}
					});
				}
				else {
					onActionsInShopListener.setDiscounts(productInShopHandler.getDiscountsList(), actionShopDataList, productsInShopTotal, actionsInAnotherShopsDataList, productsInAnotherShopTotal);
				}
			}
		}
		else {
			// With no product list, the shop total becomes 0 and the discount step still runs.
			productsInShopTotal = 0;
			if (productInShopHandler == null || !productInShopHandler.isCurrentActivity(getActivity())) {
				productInShopHandler = new ProductInShopHandler(getActivity());
			}
			if (productInShopHandler != null && productInShopHandler.getDiscountsList() != null && city != null && shopProvider != null) {
				if (productInShopHandler.getDiscountsList().size() == 0) {
					productInShopHandler.update(city.getId(), shopProvider, tags, new OnSuccessLoadListListener<Discount>() {

						@Override
						public void onLoaded(List<Discount> discountList, int total) {
							if (onActionsInShopListener != null && productInShopHandler != null && actionShopDataList != null && actionsInAnotherShopsDataList != null) {
								onActionsInShopListener.setDiscounts(discountList, actionShopDataList, productsInShopTotal, actionsInAnotherShopsDataList, productsInAnotherShopTotal);
							}
						}
					});
				}
				else {
					onActionsInShopListener.setDiscounts(productInShopHandler.getDiscountsList(), actionShopDataList, productsInShopTotal, actionsInAnotherShopsDataList, productsInAnotherShopTotal);
				}
			}
		}

	}

	public void updateProducts(final String discountId, final int offset, final int mode, final List<Tag> tags,
	                           final City city,
	                           final ShopProvider shopProvider,
	                           final String filterDateStr, final Sort sort, final String search,
	                           final OnActionsInShopListener onActionsInShopListener) {
		// A change of date or sort drops the collected shop products but keeps the other-shop
		// products.
		if (!date.equals(filterDateStr) || !order.equals(sort)) {
            actionShopDataList.clear();
		}
		// At offset 0 the helper is dropped, so the next shop page creates a new one and reloads
		// discounts.
		if (offset == 0) {
			productInShopHandler = null;
		}
		date = filterDateStr;
		order = sort;
		updateProductsCall(discountId, offset, mode, tags, city, shopProvider, filterDateStr, sort, search, onActionsInShopListener);
	}
	/**
	 * Before the first shop page this returns -1 + 0 = -1.
	 */
	public int getTotal()
	{
		return productsInShopTotal + productsInAnotherShopTotal;
	}
}
