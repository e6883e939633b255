/*
 * Turns inflated data-binding layouts into their binding objects. getDataBinder converts an
 * R.layout id to a local code through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root
 * view's tag names the same layout and constructs the matching binding class; unknown layouts
 * yield null. getLayoutId maps a tag string back to its resource id, convertBrIdToString turns a
 * BR variable id into its name, and collectDependencies names the library mapper this one relies
 * on. The layout table, the tag table and the switch cases all list the same thirteen layouts and
 * must stay in step.
 */
package com.brarovel.gotoshop;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.databinding.ActivityChooseCityBindingImpl;
import com.brarovel.gotoshop.databinding.ActivityCreateNotificationBindingImpl;
import com.brarovel.gotoshop.databinding.CityListItemBindingImpl;
import com.brarovel.gotoshop.databinding.FragmentEditProfileBindingImpl;
import com.brarovel.gotoshop.databinding.FragmentShowProfileBindingImpl;
import com.brarovel.gotoshop.databinding.ItemBonusCardListBindingImpl;
import com.brarovel.gotoshop.databinding.ItemCategoryShopCheckedBindingImpl;
import com.brarovel.gotoshop.databinding.ItemDiscountSimpleBindingImpl;
import com.brarovel.gotoshop.databinding.ItemNotificationBindingImpl;
import com.brarovel.gotoshop.databinding.ItemNotificationCommentAnswerBindingImpl;
import com.brarovel.gotoshop.databinding.ItemSettingsSubscriptionBindingImpl;
import com.brarovel.gotoshop.databinding.ItemShopCheckedBindingImpl;
import com.brarovel.gotoshop.databinding.ShopCardItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can stand
   * for "not one of these layouts" in getDataBinder's check.
   */
  private static final int LAYOUT_ACTIVITYCHOOSECITY = 1;

  private static final int LAYOUT_ACTIVITYCREATENOTIFICATION = 2;

  private static final int LAYOUT_CITYLISTITEM = 3;

  private static final int LAYOUT_FRAGMENTEDITPROFILE = 4;

  private static final int LAYOUT_FRAGMENTSHOWPROFILE = 5;

  private static final int LAYOUT_ITEMBONUSCARDLIST = 6;

  private static final int LAYOUT_ITEMCATEGORYSHOPCHECKED = 7;

  private static final int LAYOUT_ITEMDISCOUNTSIMPLE = 8;

  private static final int LAYOUT_ITEMNOTIFICATION = 9;

  private static final int LAYOUT_ITEMNOTIFICATIONCOMMENTANSWER = 10;

  private static final int LAYOUT_ITEMSETTINGSSUBSCRIPTION = 11;

  private static final int LAYOUT_ITEMSHOPCHECKED = 12;

  /**
   * The thirteen codes run from 1 to 13 with no gaps. A new layout needs a new code, an entry in
   * both lookup tables and a switch case in getDataBinder.
   */
  private static final int LAYOUT_SHOPCARDITEM = 13;

  /**
   * Keys are R.layout resource ids and values are the local codes above; the initial capacity of
   * 13 matches one entry per layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // Filled once when the class is loaded, before getDataBinder can read it; for example, the
    // activity_choose_city resource id maps to code 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.activity_choose_city, LAYOUT_ACTIVITYCHOOSECITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.activity_create_notification, LAYOUT_ACTIVITYCREATENOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.city_list_item, LAYOUT_CITYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.fragment_edit_profile, LAYOUT_FRAGMENTEDITPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.fragment_show_profile, LAYOUT_FRAGMENTSHOWPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_bonus_card_list, LAYOUT_ITEMBONUSCARDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_category_shop_checked, LAYOUT_ITEMCATEGORYSHOPCHECKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_discount_simple, LAYOUT_ITEMDISCOUNTSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_notification, LAYOUT_ITEMNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_notification_comment_answer, LAYOUT_ITEMNOTIFICATIONCOMMENTANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_settings_subscription, LAYOUT_ITEMSETTINGSSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_shop_checked, LAYOUT_ITEMSHOPCHECKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.shop_card_item, LAYOUT_SHOPCARDITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in the table comes back as 0. That fails the test below and goes
    // straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every layout handled here is expected to carry a tag on its root view, so a missing tag is
      // treated as an error rather than an unknown layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHOOSECITY: {
          // Example: a choose-city root view tagged "layout/activity_choose_city_0" yields
          // ActivityChooseCityBindingImpl, while any other tag on that layout, such as
          // "layout/activity_choose_city_1", throws IllegalArgumentException. The same rule holds
          // for each case below.
          if ("layout/activity_choose_city_0".equals(tag)) {
            return new ActivityChooseCityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_city is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATENOTIFICATION: {
          if ("layout/activity_create_notification_0".equals(tag)) {
            return new ActivityCreateNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_CITYLISTITEM: {
          if ("layout/city_list_item_0".equals(tag)) {
            return new CityListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for city_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITPROFILE: {
          if ("layout/fragment_edit_profile_0".equals(tag)) {
            return new FragmentEditProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHOWPROFILE: {
          if ("layout/fragment_show_profile_0".equals(tag)) {
            return new FragmentShowProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_show_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBONUSCARDLIST: {
          if ("layout/item_bonus_card_list_0".equals(tag)) {
            return new ItemBonusCardListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bonus_card_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORYSHOPCHECKED: {
          if ("layout/item_category_shop_checked_0".equals(tag)) {
            return new ItemCategoryShopCheckedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_category_shop_checked is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDISCOUNTSIMPLE: {
          if ("layout/item_discount_simple_0".equals(tag)) {
            return new ItemDiscountSimpleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_discount_simple is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATION: {
          if ("layout/item_notification_0".equals(tag)) {
            return new ItemNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATIONCOMMENTANSWER: {
          if ("layout/item_notification_comment_answer_0".equals(tag)) {
            return new ItemNotificationCommentAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification_comment_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSETTINGSSUBSCRIPTION: {
          if ("layout/item_settings_subscription_0".equals(tag)) {
            return new ItemSettingsSubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSHOPCHECKED: {
          if ("layout/item_shop_checked_0".equals(tag)) {
            return new ItemShopCheckedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_shop_checked is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPCARDITEM: {
          if ("layout/shop_card_item_0".equals(tag)) {
            return new ShopCardItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_card_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id was not in the table, because every case of the switch
    // either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-view overload returns null at once for a null or empty array, before reading
    // views[0].
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the first view's tag is checked, and a null tag still throws even though the layout has
    // no binding here.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // None of the thirteen layouts has a case here, so a known layout with a tagged first view
      // still ends at the null below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the value this method also returns for any unknown tag.
    if (tag == null) {
      return 0;
    }
    // An absent key gives a null Integer, which the ternary turns into 0 so the return never
    // unboxes null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 17, so callers can receive null here.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Registers the data binding library's base adapters mapper as the one dependency this mapper
    // declares.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder, so its table is built only when convertBrIdToString first touches it. The 18
   * slots cover BR ids 0 to 17, and each name must match the constant of the same number in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(18);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "actions");
      sKeys.put(2, "category");
      sKeys.put(3, "checked");
      sKeys.put(4, "checkedListener");
      sKeys.put(5, "city");
      sKeys.put(6, "controller");
      sKeys.put(7, "discount");
      sKeys.put(8, "inAllShops");
      sKeys.put(9, "inFavoriteShops");
      sKeys.put(10, "item");
      sKeys.put(11, "model");
      sKeys.put(12, "notification");
      sKeys.put(13, "position");
      sKeys.put(14, "presenter");
      sKeys.put(15, "shop");
      sKeys.put(16, "shops");
      sKeys.put(17, "subscriberId");
    }
  }

  /**
   * Another lazily loaded holder that maps each tag string back to its resource id. Its keys must
   * be the exact tag strings that getDataBinder compares against, or getLayoutId and getDataBinder
   * will disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_choose_city_0", com.brarovel.gotoshop.R.layout.activity_choose_city);
      sKeys.put("layout/activity_create_notification_0", com.brarovel.gotoshop.R.layout.activity_create_notification);
      sKeys.put("layout/city_list_item_0", com.brarovel.gotoshop.R.layout.city_list_item);
      sKeys.put("layout/fragment_edit_profile_0", com.brarovel.gotoshop.R.layout.fragment_edit_profile);
      sKeys.put("layout/fragment_show_profile_0", com.brarovel.gotoshop.R.layout.fragment_show_profile);
      sKeys.put("layout/item_bonus_card_list_0", com.brarovel.gotoshop.R.layout.item_bonus_card_list);
      sKeys.put("layout/item_category_shop_checked_0", com.brarovel.gotoshop.R.layout.item_category_shop_checked);
      sKeys.put("layout/item_discount_simple_0", com.brarovel.gotoshop.R.layout.item_discount_simple);
      sKeys.put("layout/item_notification_0", com.brarovel.gotoshop.R.layout.item_notification);
      sKeys.put("layout/item_notification_comment_answer_0", com.brarovel.gotoshop.R.layout.item_notification_comment_answer);
      sKeys.put("layout/item_settings_subscription_0", com.brarovel.gotoshop.R.layout.item_settings_subscription);
      sKeys.put("layout/item_shop_checked_0", com.brarovel.gotoshop.R.layout.item_shop_checked);
      sKeys.put("layout/shop_card_item_0", com.brarovel.gotoshop.R.layout.shop_card_item);
    }
  }
}
