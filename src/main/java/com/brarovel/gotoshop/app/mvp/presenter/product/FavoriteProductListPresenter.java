/*
 * Drives a product list fragment that shows the user's favorite products. When online it loads
 * them through a favorites handler, and when offline it reads them from the local product
 * database. onStart fetches the favorites, keeps those marked favorite (and, when the fragment has
 * a shop, only that shop's), sorts them and hands them to the fragment. refreshItems then wraps
 * the fragment's product data into list items, optionally limited to the shops chosen in the shop
 * filter. Those shops live in mFilteredShops, which is set by onFilterShopsResult and read by the
 * filter screen, the menu and the delete-all request.
 */
package com.brarovel.gotoshop.app.mvp.presenter.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.ObservableBoolean;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppExtensionKt;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.action.ProductViewAdapter;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductKt;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterShopActivity;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;
import com.brarovel.gotoshop.app.fragment.product.ProductsListMenu;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.NetworkUtils;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import retrofit2.Call;
import retrofit2.Response;

public class FavoriteProductListPresenter extends BaseProductsListPresenterImpl
    implements ProductViewAdapter.FavoriteStateChangedCallback {

  private static final String TAG = "FavoriteProductListPre_";
  /**
   * Null means no shop filter has been chosen yet, and every shop then counts as selected.
   */
  private List<Shop> mFilteredShops = null;
  private final FavoriteProductsHandler favoriteProductsHandler;

  public FavoriteProductListPresenter(ProductListFragment productListFragment) {
    super(productListFragment);
    // The cast assumes the fragment's activity is a BaseActivity, and it must already be attached
    // when the presenter is built.
    this.favoriteProductsHandler = new FavoriteProductsHandler((BaseActivity) productListFragment.getActivity());
  }

  @Override
  public void onStart(boolean isAttachResult) {
    if (NetworkUtils.isConnected(fragment.getActivity())) {
      // Reloads only on a normal start when the handler has no total or its shared favorites list
      // is empty; otherwise the current list stays and only the progress is hidden.
      if (!isAttachResult && (favoriteProductsHandler.getTotal() == 0 || FavoriteProductsHandler.getFavorites().isEmpty())) {
        favoriteProductsHandler.loadFavorites(fragment.inFavoriteShops(), new BaseHandler.OnSuccessLoadListListener<Product>() {
          @Override public void onLoaded(List<Product> items, int totalCount) {
            fragment.clear();

            Shop currentShop = fragment.getShop();
            // With a positive shop id, say 7, only favorite products whose shopsIds contain 7 are
            // kept; products with null or empty shopsIds are dropped.
            if(currentShop != null && currentShop.getId() != null && currentShop.getId() > 0) {
              List<Product> result = new ArrayList<>();

              for (Product product : items) {
                List<Integer> shopsIds = product.getShopsIds();
                if(shopsIds != null && !shopsIds.isEmpty()) {
                  if(shopsIds.contains(currentShop.getId()) && ProductKt.isFavorite(product)) {
                    result.add(product);
                  }
                }
              }

              // Sorting relies on Product's natural ordering.
              Collections.sort(result);
              fragment.refreshListOnUiThread(result, null, totalCount);
            } else {
              // CollectionsKt.filter returns a new list, so the sort below does not reorder the
              // list the handler passed in.
              items = CollectionsKt.filter(items, ProductKt::isFavorite);
              Collections.sort(items);
              fragment.refreshListOnUiThread(items, null, totalCount);
            }
          }

          @Override public void onError(String error) {
            super.onError(error);
            // On failure the list is emptied with a total of 0, and the need_auth message is
            // shown.
            fragment.refreshListOnUiThread(Collections.emptyList(), null, 0);
            Toast.makeText(fragment.getActivity(), R.string.need_auth, Toast.LENGTH_SHORT).show();
          }
        });
      } else {
        fragment.hideProgress();
      }
    } else {
      // Offline, the database query runs off the main thread, and every cached row is shown with
      // its count as the total; there is no favorite filter here.
      AsyncTask.execute(new Runnable() {
        @Override public void run() {
          List<Product> cached = App.get().getDb().productDao().getAll();
          Collections.sort(cached);
          fragment.refreshListOnUiThread(cached, null, cached.size());
        }
      });
    }
  }

  @Override public void onStop() {
    // do nothing
  }

  private void startShopFilter() {
    // LinkedHashSet keeps the shops in first-seen order and drops duplicates according to Shop's
    // equals and hashCode.
    LinkedHashSet<Shop> shops = new LinkedHashSet<>();
    List<Product> productList = fragment.getProductShopDataList();
    if (productList != null) {
      for (Product product : productList) {
        Shop shop = product.getShop();
        if (shop != null) {
          if (fragment.isWithShopFilter()) {
            // Marks a shop as checked when no filter exists yet, or when the shop is in the
            // current filter.
            shop.getChecked().set(mFilteredShops == null || mFilteredShops.contains(shop));
          }
          shops.add(shop);
        }
      }
    }
    FilterShopActivity.start(fragment, new ArrayList<>(shops));
  }

  @Override public void refreshItems(boolean isWithShopFilter) {
    // Works on a copy so that sorting does not reorder the fragment's own data list.
    List<Product> actionList = new ArrayList<>(fragment.getProductShopDataList());
    Collections.sort(actionList);
    for (Product product : actionList) {
      if (product.getShop() == null) {
        List<Shop> sortedShopList = fragment.getSortedShopList();
        if (product.getShopsIds() != null && !product.getShopsIds().isEmpty()) {
          // Looks up only the first shop id. The binary search needs sortedShopList to be sorted
          // in the same order Shop compares by; Shop.create builds the search key.
          int shopIndex = Collections.binarySearch(sortedShopList, Shop.create(product.getShopsIds().get(0)));
          if (shopIndex >= 0 && shopIndex < sortedShopList.size()) {
            product.setShop(sortedShopList.get(shopIndex));
          }
        }
      }

      if (isWithShopFilter) {
        Shop shop = product.getShop();
        // A null filter lets every product through, while a set filter skips products whose shop
        // is not in it.
        if (mFilteredShops != null && !mFilteredShops.contains(shop)) {
          continue;
        }
        fragment.getProductItems().add(new DiscountItem(545, product));
      } else {
        fragment.getProductItems().add(new DiscountItem(545, product));
      }
    }
  }

  @Override public void refreshAllCategoryItem() {
    List<Discount> discounts = fragment.getDiscounts();
    if (discounts != null) {
      fragment.getAdapter().setDiscountItems(discounts);
    }
  }

  @Override public void updateRemoveMenu(Menu menu) {
    // Visibility of the remove-favorites item is decided by isNeedShowMenu.
    ProductsListMenu.updateRemoveFavoritesMenu(menu, this::isNeedShowMenu);
  }

  @Override public void updateDateFilterMenuColor(Menu menu, Boolean enabled) {
    //no need
  }

  @Override public void updateShopFilterMenuColor(Menu menu, Boolean enabled) {
    ProductsListMenu.updateMenuTypeShopFilterIconColor(menu.findItem(R.id.fav_filtr), enabled);
  }

  @Override public void updateSearchMenuColor(Menu menu, Boolean enabled) {
    //no need
  }

  @Override public boolean updateProducts() {
    // No network reload happens here; it only stops the progress and refresh indicators and
    // reports the request as handled.
    fragment.getProgressCompatFragmentDelegate().showProgress(false);
    fragment.hideRefresh();
    return true;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(getMenuResourceId(), menu);
    ProductsListMenu.updateRemoveFavoritesMenu(menu, this::isNeedShowMenu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(Menu menu, MenuItem item, int itemId) {
    // Stays -1 outside the delete branch, which always sets it before use.
    int title = -1;
    String shopFilter = null;
    if(itemId == R.id.fav_filtr) {
      startShopFilter();
    } else if(itemId == R.id.delete_all) {
      title = R.string.delete_fav;
      // With a non-empty shop filter, the message changes and only those shops' ids are sent,
      // comma-joined; otherwise the filter stays null.
      if (fragment.isWithShopFilter()) {
        if(mFilteredShops != null && !mFilteredShops.isEmpty()) {
          title = R.string.delete_fav_shops;
          shopFilter = AppExtensionKt.joinWithComa(mFilteredShops, Shop::getId);
        }
      }
      // An effectively final copy is needed for use inside the anonymous listener.
      final String finalShopFilter = shopFilter;

      new AlertDialog.Builder(getActivity())
          .setTitle(fragment.getString(R.string.favorite))
          .setMessage(fragment.getString(title))
          .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              API.INSTANCE.getServiceApi().deleteFavorites(GlobalIntent.getSiteId(),
                  GlobalIntent.getCity().getId(),
                  null,
                  finalShopFilter,
                  GlobalIntent.getAuthToken())
                  .enqueue(new SnackBarNoInternetCallback<SuccessResponse>((BaseActivity) fragment.getActivity()) {
                    @Override public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                      super.onResponse(call, response);
                      // The local cleanup runs first, then a filtered view requests the list again
                      // through onStart(false).
                      handleAllFavoritesDeleted(response);
                      if(fragment.isWithShopFilter()) {
                        FavoriteProductListPresenter.this.onStart(false);
                      }
                    }
                  });
            }
          }).setNegativeButton(R.string.no, null).show();
    } else {
      // Unknown items go to the base class; the items handled here return true.
      return super.onOptionsItemSelected(menu, item, itemId);
    }
    return true;
  }

  @Override public void onRefresh() {
    List<Product> actionList = fragment.getActionShopDataList();

    // Drops products unfavorited since loading, while the total still comes from the handler.
    actionList = CollectionsKt.filter(actionList, ProductKt::isFavorite);

    fragment.refreshListOnUiThread(actionList,
        null,
        getTotal());
  }

  @Override public int getMenuResourceId() {
    return R.menu.app_action_bar_favorite;
  }

  /**
   * Reflects the handler's count, which can differ from the number of items shown.
   */
  @Override public int getTotal() {
    return favoriteProductsHandler.getTotal();
  }

  @Override public void onFilterShopsResult(List<Shop> filteredShops) {
    // Only stores the selection; the list is rebuilt when refreshItems runs.
    mFilteredShops = filteredShops;
  }

  @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Reacts only to a successful product detail result that carries a product, replacing it in
    // the fragment and reporting the result as consumed.
    if (resultCode == Activity.RESULT_OK && requestCode == ProductDetailKeys.REQUEST_CODE) {
      if (data.hasExtra(ProductDetailKeys.EXTRA_KEY_RESULT_PRODUCT)) {
        Product product = (Product) data.getSerializableExtra(ProductDetailKeys.EXTRA_KEY_RESULT_PRODUCT);
        fragment.updateProduct(product);
        return true;
      }
    }
    return false;
  }

  public void handleAllFavoritesDeleted(Response<SuccessResponse> response) {
    if(response.isSuccessful()) {
      // On success each cached favorite gets noted set to 0 before the shared store is cleared.
      // The fragment lists are emptied and redrawn only while the fragment is attached.
      List<Product> favorites = FavoriteProductsHandler.getFavorites();
      if(favorites != null) {
        for (Product product : favorites) {
          product.setNoted(0);
        }
        FavoriteProductsHandler.clearFavorite(App.get());
      }

      if (fragment.isAdded()) {
        if (fragment.getActionShopDataList() != null) {
          fragment.getActionShopDataList().clear();
        }

        if (fragment.getActionsInAnotherShopsDataList() != null) {
          fragment.getActionsInAnotherShopsDataList().clear();
        }

        fragment.refreshListOnUiThread(fragment.getActionShopDataList(),
            fragment.getActionsInAnotherShopsDataList(),
            getTotal());
      }
    } else {
      // Non-successful responses are passed to the shared error handler, and local state is left
      // unchanged.
      ErrorHandler.handleErrors(response);
    }
  }

  /**
   * Handles removals only: an unfavorited product is removed from both lists using Product's
   * equals, while re-favoriting adds nothing here.
   */
  @Override public void onStateChanged(int id, Product product, boolean favorite) {
    if (fragment == null || !fragment.isAdded()) {
      return;
    }

    List<Product> actionList = fragment.getActionShopDataList();
    List<Product> anotherShopList = fragment.getActionsInAnotherShopsDataList();

    if(!favorite) {
      if(actionList != null) {
        actionList.remove(product);
      }
      if(anotherShopList != null) {
        anotherShopList.remove(product);
      }
    }
  }

  @Override public ProductViewAdapter.FavoriteStateChangedCallback getFavoriteStateChangedCallback() {
    return this;
  }

  private boolean isNeedShowMenu() {
    // The menu stays visible while favorites exist or while a non-empty shop filter is set.
    if(FavoriteProductsHandler.getFavorites().isEmpty()) {
      return mFilteredShops != null && !mFilteredShops.isEmpty();
    }
    return true;
  }
}
