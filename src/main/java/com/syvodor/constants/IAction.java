/*
 * Assigns a distinct int code to every action the app dispatches, in three numeric bands: server
 * requests from 501, UI events from 1001 and offline actions from 2080. The codes are compile-time
 * constants copied into each class that reads them, so renumbering one requires recompiling all
 * users. Two actions sharing a number could not be told apart. If both appeared as labels in one
 * switch, they would fail to compile as duplicate cases.
 */
package com.syvodor.constants;

/**
 * The public, static and final modifiers below are implicit for interface fields and add nothing.
 */
public interface IAction {




    /***********
     * Start Action for Composite defined by servers
     */

    public final static int FETCH_CATEGORY_LIST = 501;
    /**
     * Server request codes run consecutively from 501 up to FETCH_HOME_MENU_CATEGORY_LIST at 535,
     * so the next free one in this band is 536.
     */
    public final static int FETCH_PRODUCT_DETAIL = 502;
    public final static int FETCH_SEARCH_RESULTS = 503;
    public final static int FETCH_FILTERS = 504;
    public final static int VALIDATE_USER = 505;

    // add/edit,fetch/address
    public final static int FETCH_USER_ADDRESS = 506;
    public final static int FETCH_SUGGESTED_ADDRESS_BILLING = 507;
    public final static int FETCH_SUGGESTED_ADDRESS_SHIPPING = 508;
    public final static int SAVE_NEW_ADDRESS = 509;

    // cart related actions
    public final static int FETCH_CART_ITEMS = 510;
    public final static int APPLY_PC = 511;
    public final static int CREATE_ORDER = 512;
    public final static int SET_DEFAULT_ADDRESSES = 513;
    public final static int REMOVE_ITEM = 514;
    public final static int FETCH_CART_ITEMS_ORDER_SUMMARY = 515;

    public final static int SIGN_UP = 516;
    public final static int FETCH_NOTIFICATIONS = 517;
    public final static int FETCH_WISHLIST = 518;

    public final static int FETCH_LIKELIST = 519;
    public final static int FETCH_LASTVIEWED = 520;
    public final static int FETCH_WISHLIST_ITEMS = 521;
    public final static int FETCH_LIKELIST_ITEMS = 522;
    public final static int FETCH_LASTVIEWED_LIST_ITEMS = 523;
    public final static int ADD_TO_FAV_CATEGORIES = 524;

    public final static int ADD_ITEM_TO_WISHLIST = 525;
    public final static int REMOVE_FAV = 526;
    public final static int SOCIAL_SIGN_IN = 527;

    public final static int WISHLIST_CHANGE_STATUS = 528;
    public final static int FETCH_FAV_LIST = 529;

    public final static int FETCH_MY_ORDERS = 530;

    public final static int REMOVE_WISHLIST = 531;
    public final static int RETRY_PAYMENT = 532;
    public final static int CHECK_ORDER_ITEMS_STATUS = 533;
    public final static int FETCH_NOTIFICATIONS_PULL_TO_REFRESH = 534;

    public final static int FETCH_HOME_MENU_CATEGORY_LIST = 535; // its for home menu category list
    /**
     * PURCHASE_SIMILAR sits among the server requests but takes 1043, inside the UI band. A range
     * test such as code < 1001 would therefore not group it with its neighbours.
     */
    public final static int PURCHASE_SIMILAR = 1043;



    /************
     * End Action for Composites
     */





    /************
     * Start UI Action for Composite
     */

    public final static int YCOIN_VIEW_CLICKED = 1001;
    public final static int HOME_MENU_ITEM_CLICKED = 1002;
    public final static int MY_ACCOUNT_MENU_ITEM_CLICKED = 1003;
    /**
     * 1004 is unassigned; the numbering jumps from MY_ACCOUNT_MENU_ITEM_CLICKED at 1003 to 1005.
     */
    public final static int CATEGORY_CLICKED = 1005;
    public final static int PRODUCT_CLICKED = 1006;
    public final static int REFINE_CLICKED = 1007;
    public final static int PRODUCT_IMAGE_CLICKED = 1008;
    public final static int ON_LOGIN_SUCCESSFULL = 1009;
    public final static int FILTER_SELECTED = 1010;
    public final static int LOG_OUT_CLICKED = 1011;
    public final static int BUY_NOW_BTN_CLICKED = 1012;
    public final static int ADD_TO_CART_BTN_CLICKED = 1013;
    public final static int FILTER_REMOVED = 1014;
    public final static int PAY_NOW_CLICKED = 1015;
    public final static int CHANGE_ADDRESS_CLICKED = 1016;
    public final static int CONFIRM_ADDRESS_CLICKED = 1017;
    public final static int CONFIRM_ORDER_CLICKED = 1018;
    public final static int CONTINUE_SHOPPING_CLICKED = 1019;

    public final static int SEARCH_ICON_CLICKED = 1020;
    public final static int PERFORM_SEARCH = 1021;
    public final static int SIGNUP_CLICKED = 1022;

    public final static int ON_SIGNUP_COMPLETED = 1023;
    public final static int SHOW_NOTICATIONS_FRAGMENT = 1024;

    public final static int SHOW_MYORDERS_FRAGMENT = 1025;
    public final static int SIGN_OUT_MENU_ITEM_CLICKED = 1026;
    public final static int SIGN_IN_BTN_CLICKED = 1027;
    public final static int LIKE_BTN_CLICKED = 1028;

    public final static int WISHLIST_ITEM_CLICKED = 1029;
    public final static int LIKELIST_ITEM_CLICKED = 1030;
    public final static int LASTVIEWED_LIST_ITEM_CLICKED = 1031;

    public final static int CLEAR_SEARCH_CLICKED = 1032;
    public final static int ADD_TO_WISHLIST_BTN_CLICKED = 1033;
    public final static int PRODUCT_ADDED_IN_WISHLIST = 1034;
    public final static int SHOW_ABOUT_FRAGMENT = 1035;
    public final static int SHOW_HELP_FRAGMENT = 1036;
    public final static int SHOW_PRIVACY_FRAGMENT = 1037;
    public final static int UNLOVE_BTN_CLICKED = 1038;
    public final static int SHAKE_DETECT = 1039;
    public final static int BEST_SELLER = 1040;
    public final static int NEW_ARRIVALS = 1041;
    /**
     * Not in numeric order: VIEW_SIMILAR 1044 comes before CATALOG_SIMILAR 1042, and 1043 is
     * PURCHASE_SIMILAR far above. Scan the whole file before choosing a new number.
     */
    public final static int VIEW_SIMILAR = 1044;
    public final static int CATALOG_SIMILAR = 1042;

    /**
     * CROSS_SELL_CART 1047 is listed ahead of RECENTLY_VIEWED 1045 and RECOMENDED_PAGES 1046.
     */
    public final static int CROSS_SELL_CART = 1047;
    public final static int RECENTLY_VIEWED = 1045;
    public final static int RECOMENDED_PAGES = 1046;
    public final static int TARGET_MYNTRA_RECORD_HOME = 1048;
    public final static int TARGET_MYNTRA_RECORD_CATEGORY = 1049;
    public final static int TARGET_MYNTRA_RECORD_PRODUCT = 1050;
    public final static int USER_PROFILE_DETAIL = 1051;
    public final static int USER_OFFERS = 1052;
    public final static int USER_PROFILE_UPDATE = 1053;
    public final static int REDEEM_COUPEN = 1054;
    public final static int PURCHASED_COUPONS = 1055;
    /**
     * CHANGE_PASSWORD, PURCHASED_COUPONS, MIDDLE_BANNER_COUPONS, GET_FTP_DETAILS,
     * USER_WALLET_YCOIN_LOG and the look and collection names below also exist in AppSettings as
     * Strings. A class that implements both interfaces must qualify them, since an unqualified
     * reference is ambiguous and fails to compile.
     */
    public final static int CHANGE_PASSWORD = 1056;
    public final static int WEB_URL_HANDLE = 1057;
    public final static int MIDDLE_BANNER_COUPONS = 1058;


    public final static int USER_ACCOUNT_DETAIL = 1059;
    public final static int CHECK_TO_WISHLIST = 1060;
    public final static int CREATE_NEW_WISHLIST = 1061;

    // Fashbook Actions
    public final static int FASHBOOK = 1062;
    /**
     * The fashbook actions run consecutively from FASHBOOK at 1062 to FASHBOOK_SAVE_COMMENT at
     * 1065, and the look and collection codes continue the same sequence to 1078.
     */
    public final static int FASHBOOK_LOOK_ITEMS = 1063;
    public final static int FASHBOOK_GET_COMMENTS = 1064;
    public final static int FASHBOOK_SAVE_COMMENT = 1065;

    public final static int COLLECION_VIEW_CLICKED = 1066;

    public final static int GET_LOOK_DETAIL_BY_ID = 1067;
    public final static int GET_COLLECTION_DETAIL_BY_ID = 1068;
    public final static int GET_MY_COLLECTIONS = 1069;
    public final static int GET_MY_LOOKS = 1070;

    public final static int CREATE_NEW_LOOK = 1071;
    public final static int GET_FTP_DETAILS = 1072;

    public final static int ADD_PRODUCT_TO_LOOK = 1073;
    public final static int SAVE_ITEM_IN_LOOK = 1074;
    public final static int DELETE_ITEM_FROM_LOOK = 1075;
    public final static int DELETE_LOOK = 1076;
    public final static int DELETE_ITEM_FROM_COLLECTION = 1077;
    public final static int DELETE_COLLECTION = 1078;

    public final static int GET_FASHBOOK_FILTERS = 1079;

    public final static int USER_WALLET_YCOIN_LOG = 1080;
    public final static int SYVODOR_HASH_TAGS = 1081;
    public final static int PRODUCT_REDIRECT_URL = 1082;


    /**
     * 1083 is the highest UI code, so the next UI action takes 1084 unless it fills a gap such as
     * 1004.
     */
    public final static int FORGET_PASSWORD_REQUEST = 1083;



    /*****************************************************************************************************************/
    /*
    * Below Constants Refers to Offline actions
    */

    public final static int OFFLINE_GO_SHOP_ONLINE = 2080;
    /**
     * Offline codes start at 2080, which leaves 1084 to 2079 unused between the bands.
     * OFFLINE_NOTIFY_SKIP at 2082 is the largest code in the file.
     */
    public final static int OFFLINE_NOTIFY = 2081;
    public final static int OFFLINE_NOTIFY_SKIP = 2082;

}
