/*
 * Holds the app's build-time configuration as interface constants: site identifiers, an
 * environment flag, server base addresses, and every endpoint URL formed by joining a base to a
 * fixed service path. PRODUCTION chooses the base held by BASE_URL, BASE_PAYEMENT_URL and
 * BASE_MAG_URL. Each endpoint string is built from one of those bases, so the flag carries through
 * to all of them. Every String and int here is a constant expression, so the compiler copies its
 * value into each class that reads it. After editing a value, every user must be recompiled, not
 * just this file. The interface also fixes paging sizes and the two sort option lists.
 */
package com.syvodor.constants;

import com.syvodor.model.SortOption;

/**
 * Every field is implicitly public, static and final, so the explicit public modifiers below
 * change nothing. A class that implements this interface can read the names without qualifying
 * them.
 */
public interface AppSettings {

    /**
     * This interface contains all the constants related to the servers and server urls.
     */
    public int SITE_ID = 84;
    public int SAMSUNG_SITE_ID = 1392;

    public String SITE_SECRET = "SITE_SECRET_PLACEHOLDER";

    public int QAMAG_SITE_ID = 84;

    public boolean PRODUCTION = true;
    /**
     * APP_STORE_TYPE takes one of the codes in APP_STORES at the bottom, so it is 0 here. It may
     * name that nested interface before its declaration because the reference is qualified; an
     * unqualified forward reference, like the base URLs below would need, is not allowed.
     */
    public int APP_STORE_TYPE = APP_STORES.GOOGLE;
    public int DEFAULT_SITE_ID = 84;
    // API KEY for flurry
    public String FLURRY_API_KEY = "FLURRY_API_KEY_PLACEHOLDER";

    public String BASE_QA_URL = "http://203.0.113.10:8088/";
    public String BASE_LIVE_URL = "https://mdata.shopsite.example/";
    public String BASE_STAGGING_URL = "http://mdata-staging.shopsite.example/";
    public String BASE_LOCAL_SUMAN_SIR = "http://192.168.1.80/";
    public String BASE_LOCAL_URL = "http://192.168.1.250:8088/";
    public String BASE_PAYEMENT_LIVE_URL = "https://morder.shopsite.example/";
    public String BASE_PAYMENT_STAGGING_URL = "http://morder-staging.shopsite.example/";
    public String BASE_PAYMENT_QA_URL = "http://203.0.113.10:8077/";
    public String BASE_PAYMENT_LOCAL_URL = "http://192.168.1.250:8077/";

    /**
     * A static field initializer in an interface may not use an unqualified name declared further
     * down. Each base therefore has to stay above this ternary and above the endpoint strings that
     * read it, or the build fails. With PRODUCTION true, this yields BASE_LIVE_URL, and every
     * BASE_URL endpoint below inherits that choice.
     */
    public String BASE_URL = PRODUCTION ? BASE_LIVE_URL : BASE_PAYMENT_QA_URL;
    public String BASE_PAYEMENT_URL = PRODUCTION ? BASE_PAYEMENT_LIVE_URL : BASE_PAYMENT_QA_URL;

    public String BASE_MAG_LOCAL_URL = "http://qamag.shopsite.example:81/";
    public String BASE_MAG_LIVE_URL = "http://ys.shopsite.example/";
    public String BASE_MAG_URL = PRODUCTION ? BASE_MAG_LIVE_URL : BASE_MAG_LIVE_URL;

    public String BASE_MAG_TEST_URL_NEW_SYVODOR = "http://203.0.113.20:8081/";
    public String BASE_MAG_Live_URL_NEW_SYVODOR = "http://203.0.113.20/";

    public String BASE_2014_SYVODOR_URL = "http://192.168.1.34/";
    public String BASE_2014_SYVODOR_URL85 = "http://192.168.1.214:85/";

    public String BASE_MAG_TEST_URL_NEW_COLLECTION_DETAILS = "http://ys.shopsite.example/";

    // Product and user service URLs
    public String CATEGORY_LIST_URL = BASE_URL + "ProductService.svc/GetHomeTilesNew";
    /**
     * Each endpoint is its base with a service path appended verbatim. Some paths use the .svc
     * form and some do not, and the text is sent exactly as written, so editing a path changes
     * only the request that is made.
     */
    public String FAV_CATEGORIES_URL = BASE_URL + "ProductService.svc/GetHomeTilesFavorite";
    public String ADD_FAV_CATEGORIES_URL = BASE_URL + "UserService/AddFavoriteCategory";
    public String REMOVE_FAV_CATEGORIES = BASE_URL + "UserService/RemoveFavoriteCategory";
    public String PRODUCT_DETAIL_URL = BASE_URL + "ProductService.svc/GetProductDetails";
    public String SEARCH_RESULTS_URL = BASE_URL + "ProductService.svc/GetProductDetailsByProductName";
    public String FILTERS_URL = BASE_URL + "ProductService.svc/GetFacets";
    public String LOGIN_URL = BASE_URL + "UserService.svc/ValidateUser";
    // AddUser
    public String SIGN_UP_URL = BASE_URL + "UserService/AddUser";
    public String SOCIAL_SIGN_UP_URL = BASE_URL + "UserService/RegisterUser";
    public String PROFILE_UPDATE_URL = BASE_URL + "UserService/UpdateUser";
    /**
     * Endpoints ending in '/' act as prefixes: a value a caller concatenates goes straight after
     * the slash and becomes one more path segment.
     */
    public String ADDRESS_URL = BASE_URL + "UserService.svc/GetUserAddresses/";
    public String SUGGESTED_ADDRESS_URL = BASE_URL + "UserService.svc/GetUserAllAddresses/";
    public String SET_DEFAULT_ADDRESSES_URL = BASE_URL + "UserService/SetDefaultAddress/";
    public String ADD_NEW_ADDRESS_URL = BASE_URL + "UserService.svc/AddAddress";
    public String CHANGE_PASSWORD = BASE_URL + "UserService.svc/ChangePassword";
    public String USER_WALLET_YCOIN_LOG = BASE_URL + "UserService.svc/GetUserLedger";

    // cart related urls
    public String ADD_TO_CART_URL = BASE_URL + "CartService/AddItemToCart/";
    public String GET_CART_ITEMS_URL = BASE_URL + "CartService/GetCartInfo/";

    public String APPLY_PROMO_CODE_URL = BASE_URL + "CartService/ApplyPromoCode/";
    public String CREATE_ORDER_URL = BASE_URL + "OrderService/addorder";
    public String MY_ORDERS_LIST_URL = BASE_URL + "OrderService/GetOrders";
    public String IS_ORDER_OUT_OF_STOCK = BASE_URL + "OrderService/GetOrderOutOfStockStatus/";
    public String PURCHASED_COUPONS = BASE_URL + "ProductService.svc/GetPurchasedCoupons/";
    public String REDEEM_VOUCHER = BASE_URL + "ProductService.svc/RedeemVoucher";
    public String GIFT_VOUCHERS = BASE_URL + "ProductService.svc/GetGiftVoucher/";
    public String SAVE_REDIRECT_URL = BASE_URL + "ProductService.svc/SaveAndRedirect";
    public String OFFLINE_NOTIFY_URL = BASE_URL + "ProductService.svc/offlineuseraction";
    /**
     * Unlike its neighbours, this path already carries its trailing path arguments, so it forms a
     * complete request without anything appended.
     */
    public String HOME_MENU_ITEMS = BASE_URL + "ProductService.svc/GetHomeCategories/-1/-1";
    public String MIDDLE_BANNER_COUPONS = BASE_URL + "ProductService.svc/GetMiddleBanner";


    // device registration
    public String PUSH_REGISTER_URL = BASE_URL + "DeviceService/RegisterAndroidDevice";
    public String NOTIFICATION_LIST_URL = BASE_URL + "DeviceService/GetAndroidNotifications";
    public String FORGET_PASSWORD_URL = BASE_URL + "UserService.svc/ForgotPwd/";


    /**
     * Built from no base, so PRODUCTION has no effect on it. It ends at an empty query value, so
     * concatenating a list id supplies that value.
     */
    public String WISHLIST_SHARE_URL = "http://www.shopsite.example/MyWishList.aspx?source=footerfullsite&ListID=";

    /**
     * These endpoints end in '?' so query parameters can be concatenated directly. They are formed
     * from BASE_MAG_URL rather than BASE_URL, so they follow that base, not the product service
     * host.
     */
    public String WISH_LIST_URL = BASE_MAG_URL + "ResponseWantService.svc/GetAllWantListsDetailsForUserJson?";
    public String CREATE_NEW_WISH_LIST_URL = BASE_MAG_URL + "ResponseWantService.svc/SaveMyWishList?";
    public String ALL_WISH_LIST_URL = BASE_MAG_URL + "ResponseWantService.svc/GetAllWantListsForUserJson?";
    public String WISH_LIST_ITEMS_URL = BASE_MAG_URL + "ResponseWantService.svc/GetWantsForUserJson?";
    public String CHECK_EXISTING_WISH_LIST_ITEMS_URL = BASE_MAG_URL + "ResponseWantService.svc/CheckIfItemAlreadyExistsInCollection?";
    public String WISHLIST_ITEM_SAVE_URL = BASE_MAG_URL + "ResponseWantService.svc/SaveMyWishList?";
    public String WISHLIST_ITEM_SAVE_IN_COLLECTION_URL = BASE_MAG_URL + "ResponseWantService.svc/SaveResponseWant?";

    public String LIKE_LIST_ITEMS_URL = BASE_MAG_URL + "ResponseLikeService.svc/GetLikesForUserJson?";
    public String ITEM_LIKE_SAVE_URL = BASE_MAG_URL + "ResponseLikeService.svc/SaveResponseLike?";

    public String LAST_VIEWED_ITEMS_URL = BASE_MAG_URL + "ResponseSyvodorStrands.svc/GetLastLookingItems?";

    public String EDIT_WISHLIST_URL = BASE_MAG_URL + "ResponseWantService.svc/EditWishList?";
    public String REMOVE_WISHLIST_URL = BASE_MAG_URL + "ResponseWantService.svc/UpdateWishlist?";
    public String GET_FASHBOOK_ITEMS = BASE_MAG_URL + "ResponseSyvodorStrands.svc/GetLiveFeedsForLandingPage?";
    public String GET_FASHBOOK_COMMENTS_ITEMS = BASE_MAG_URL + "ResponseCommentService.svc/GetResponseAllComments?";
    public String GET_FASHBOOK_SAVE_COMMENT = BASE_MAG_URL + "ResponseCommentService.svc/SaveResponseComment?";
    /**
     * Formed from BASE_URL even though the surrounding feed and comment endpoints use
     * BASE_MAG_URL.
     */
    public String GET_FASHBOOK_FILTER = BASE_URL + "ProductService.svc/GetStrends";
    public String GET_LOOKS_ITEMS = BASE_MAG_URL + "SyvodorLooksService.svc/GetLooksItemByLooksID?";

    public String USER_GET_MY_LOOKS = BASE_MAG_URL + "SyvodorLooksService.svc/GetUserLooksByUserID?";
    public String USER_GET_COLLECTION_DETAIL_BY_ID = BASE_MAG_URL + "ResponseWantService.svc/GetUserCollectionByCollectionID?";
    public String USER_GET_MY_COLLECTIONS = BASE_MAG_URL + "ResponseWantService.svc/GetUserCollectionByUserID?";
    /**
     * Formed from BASE_MAG_LIVE_URL directly, so it ignores whatever base BASE_MAG_URL resolves
     * to.
     */
    public String USER_GET_COLLECTION_DETAIL_BY_ENCRYPT_URL = BASE_MAG_LIVE_URL + "SyvodorLooksService.svc/GetUserLooksByEncryptedLooksID?";
    public String USER_GET_LOOK_DETAIL_BY_ID = BASE_MAG_URL + "SyvodorLooksService.svc/GetUserLooksByLooksID?";
    public String SAVE_ITEM_IN_LOOK = BASE_MAG_URL + "SyvodorLooksService.svc/SaveLooksItem?";
    public String DELETE_ITEM_FROM_LOOK = BASE_MAG_URL + "SyvodorLooksService.svc/DeleteItemFromLooks?";
    public String DELETE_LOOK = BASE_MAG_URL + "SyvodorLooksService.svc/DeleteLooks?";
    public String DELETE_COLLECTION = BASE_MAG_URL + "ResponseCommentService.svc/DeleteCollection_Look_ForAdminPanel?";
    public String CREATE_NEW_LOOK = BASE_MAG_URL + "SyvodorLooksService.svc/SaveLooks?";
    public String GET_FTP_DETAILS = BASE_MAG_URL + "SyvodorLooksService.svc/ApplicationConfig";
    public String DELETE_ITEM_FROM_COLLECTION = BASE_MAG_URL + "ResponseWantService.svc/DeleteItemFromWishList?";

    // Target mantra related url
    public String BASE_TARGET_MANTRA = "http://api.targetingmantra.com/TMWidgets?mid=TM_MERCHANT_ID&";
    /**
     * Both strings end with '&' after their fixed query parameters, so further parameters can be
     * appended without adding a separator.
     */
    public String BASE_TARGET_MYNTRA_RECORD = "http://api.targetingmantra.com/RecordEvent?mid=TM_MERCHANT_ID&eid=1&";

    // static pages url
    public String ERROR_PAGE_URL = "ErrorPage.aspx";
    public String PAYMENT_URL = PRODUCTION ?
            BASE_PAYEMENT_URL + "PaymentRedirect.aspx" : BASE_PAYEMENT_URL + "PaymentRedirect.aspx";
    /**
     * ERROR_PAGE_URL and THANKU_PAGE_URL are bare page names with no base in front, so they form a
     * full address only once joined to one.
     */
    public String THANKU_PAGE_URL = "Thankyou.aspx";



    /**
     * If a caller pages by these counts, a list of 12 orders at MY_ORDERS_LIST_PAGE_SIZE 5 takes
     * three pages of 5, 5 and 2.
     */
    public int MY_ORDERS_LIST_PAGE_SIZE = 5;
    public int NOTIFICATION_LIST_PAGE_SIZE = 10;
    public int LIKE_LIST_ITEMS_PAGE_SIZE = 10;
    public int WISHLIST_ITEM_PAGE_SIZE = 10;


    /**
     * Declared without public, yet just as public as the fields above, since interface members
     * always are.
     */
    int SEARCH_RESULTS_PAGE_SIZE = 30;
    int WISHLISTS__PAGE_SIZE = 10;


    //VIEW SORT PARAM
    SortOption[] SORT_PARAMS = {
            new SortOption("Highest Discount", 0),
            new SortOption("Low Price", 1),
            new SortOption("High Price", 2),
            new SortOption("Popularity", 4)
    };
    /**
     * Both arrays are built once, when the interface is initialized, and are shared by every
     * reader. Final guards only the reference, so writing into an element changes it for all
     * readers. Each entry pairs a display string with an int. In SORT_PARAMS the int stops
     * matching the array position at the last entry (index 3 holds 4); here each int equals its
     * index.
     */
    SortOption[] FASHBOOK_SORT_PARAMS = {
            new SortOption("All", 0),
            new SortOption("Men Clothing", 1),
            new SortOption("Women Clothing", 2),
            new SortOption("Men Shoes", 3),
            new SortOption("Women Shoes", 4)
    };

    /**
     * Codes that APP_STORE_TYPE chooses from; 0 selects GOOGLE and 1 SAMSUNG.
     */
    interface APP_STORES {
        int GOOGLE = 0;
        int SAMSUNG = 1;
    }
}
