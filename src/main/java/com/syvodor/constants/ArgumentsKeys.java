/*
 * Defines the string keys under which values are stored and later read back when arguments pass
 * between parts of the app. A reader finds a value only if it uses exactly the same string, with
 * case and spaces matching.
 */
package com.syvodor.constants;

public interface ArgumentsKeys {
    String URI = "uri";
    String SEARCH_CRITERIA = "search_criteria";
    String PAGE_NO = "page_no";
    String PAGE_SIZE = "page_size";
    String TOTAL_RECORDS = "total_records";
    String PRODUCT_ID = "product_id";
    String IS_MSG_VISIBLE = "isMsgVisible";
    String SHOW_NOTIFICATIONS = "showNotifications";
    String IMG_URL = "img_url";
    String TEXT = "text";
    String WISHLIST_IMAGE = "wishlist_image";
    String WISHLIST_ID = "wishlist_id";
    String WISHLIST_NAME = "wishlist_name";
    String TITLE = "title";
    String CURRENT_POSITION = "current_position";
    String SELECTED_FILTERS_NAME = "selected_filters_name";
    /**
     * Several values contain spaces or differ from their constant names, such as "hint text", so
     * code should always go through the constant rather than retyping the text.
     */
    String HINT_TEXT = "hint text";
    String ORDER_ID = "order_id";
    String WEB_URL = "WEB_URL";
    String PROMO_CODE = "promo_code";
    String ADVERTISEMENT_ID = "advertisement_id";
    String USER = "user";
    /**
     * IS_SHARED maps to "status", not to its own name. Any new key given that same string would
     * read or overwrite the same entry.
     */
    String IS_SHARED = "status";
    String NEW_COUNT = "new count";
    String IS_VISIBILE = "isVisible";
    String LOOK_ITEM = "LOOK_ITEM";
    String COLLECTION_ITEM = "COLLECTION_ITEM";
    String LOOK_COLLECTION_ITEM_TYPE = "LOOK_COLLECTION_ITEM_TYPE";
    String SLIDER_HEIHGHT = "SLIDER_HEIHGHT";





    /**
     * RETRY_PAYMENT also exists in IAction as an int. A class that implements both interfaces must
     * qualify it, because an unqualified use is ambiguous and does not compile.
     */
    String RETRY_PAYMENT = "retry_payment";



    String IS_BUY_NOW = "IS_BUY_NOW";
    String IS_FROM_BANNER = "IS_FROM_BANNER";


    String CURRENT_ACTION = "current_action";


    String CONNECTIVITY_CHANGED = "connectivity_changed";

    String PRODUCT_DATA = "product_data";


    String REFRESH_DATA = "refresh_data";



    String IMAGE_URLS_LIST = "image_url_list";
    /**
     * The stored key differs from the constant name here too: SUBHEADER_TEXT_LIST is
     * "subtitle_text" and SEARCHED_PRODUCT_LIST is "product_list".
     */
    String SUBHEADER_TEXT_LIST = "subtitle_text";

    String SEARCH_STRING_LIST = "search_string";
    String SEARCHED_PRODUCT_LIST = "product_list";

    String SORT_PARAM = "sort_param";


    String TOGGLE_LEFT_MENU_BTN = "toggle_left_menu_btn";
    String TOGGLE_REFINE_BTN = "toggle_refine_btn";
    String UPDATE_CART_COUNT = "update cart count";
    String UPDATE_SEARCH_TEXT = "update search text";
    String TOGGLE_SIGN_IN_VIEW = "toggle sign in view";
    String TOGGLE_WHATSAPP_BTN = "toggle whatsapp share";
    String TOGGLE_SEARCH_VIEW = "toggle search view";
}
