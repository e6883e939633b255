/*
 * Collects all discounts for a city's shops by requesting pages of `limit` discounts and appending
 * only ids it does not already hold. It keeps requesting until the collected count reaches the
 * server total or a page adds nothing new. The list keeps growing across calls and is exposed
 * through getDiscountsList. The listener is called once, with the whole list, when loading stops.
 * A failed response goes to ErrorHandler, and in that case the listener is not called.
 */
package com.brarovel.gotoshop.api.handler;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.catalog.Catalog;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.discount.Discounts;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.data.provider.ShopProvider;
import com.brarovel.gotoshop.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProductInShopHandler extends BaseHandler {
	
	private static final String TAG = "DiscountsInShop";
	private List<Catalog> mCatalogList;
	private List<Discount> mDiscountList;
	
	/**
	 * This field selection is sent with every discount request.
	 */
	String fields ="id,name,startdate,enddate,date,color,daystitle";
	/**
	 * The value -1 means no response has arrived yet; while it holds, requests start at offset 0.
	 */
	private int total = -1;
	private int limit = 10;
	
	public List<Discount> getDiscountsList(){
		return mDiscountList;
	}

	public List<Catalog> getCatalogList() {
		return mCatalogList;
	}

	public ProductInShopHandler(BaseActivity activity) {
		super(activity);
		mDiscountList = new ArrayList<>();
	}

	// загружает дисконты порциями по limit, пока не соберёт все total
	public void update(final Integer cityId, final ShopProvider provider,final List<Tag> tags,final OnLoadListListener<Discount> loadedListener) {
		// After the first response, the offset is the number of discounts already collected. Each
		// recursive call therefore continues where the last one ended: with total 25 and limit 10,
		// the offsets are 0, 10 and 20.
		int offset = total != -1 ? mDiscountList.size() : 0;
		Call<Discounts> call = null;
		// When there are no tags, cats stays null and the request carries no category string.
		boolean tagsNotEmpty = tags != null && tags.size() > 0;

		// 197 - ключ категорий для дисконтов
		String cats = tagsNotEmpty ? AppUtils.categoriesToString(tags, AppUtils.CATEGORIES_IDS) : null;
		call = API.INSTANCE.getServiceApi().getDiscounts(cityId, provider.getShopIds(), limit, offset, cats,  fields);
		call.enqueue(new SnackBarNoInternetCallback<Discounts>(getActivity()) {
			@Override
			public void onResponse(Call<Discounts> call, Response<Discounts> response) {
				super.onResponse(call, response);
				if (response.isSuccessful()) {
					Discounts discountsWrapper = response.body();
					total = discountsWrapper.getTotalCount();

					List<Discount> discounts = discountsWrapper.getDiscounts();
					// Ids already in the list are skipped, so a repeated page or overlapping pages
					// add nothing twice.
					for (Discount d : discounts) {
						// search for duplicate
						boolean duplicate = false;
						for (Discount checked : mDiscountList) {
							if (d.getId() == checked.getId()) {
								duplicate = true;
								break;
							}
						}
						if (!duplicate) {
							mDiscountList.add(d);
						}
					}
					// a page that brings nothing new would be asked for again and again
					if (mDiscountList.size() < total && mDiscountList.size() > offset) {
						// For example, with total 25, a call at offset 10 that brings the list to
						// 20 passes both checks (20 < 25 and 20 > 10), so the next call starts at
						// 20.
						update(cityId, provider, tags,loadedListener);
					} else {
						// This branch also runs when a page adds nothing new, so the listener can
						// receive fewer items than total.
						loadedListener.onLoaded(mDiscountList,total);
					}
				}
				else {
					ErrorHandler.handleErrors(response);
				}
			}
		});
	}


}
