/*
 * Order summary screen. On creation it fetches the cart items and binds them through an
 * OrderSummaryItemsAdapter, then it fetches the user's addresses and fills the billing and
 * shipping panels. requestData routes each IAction to the cart, code, order or address controller.
 * onRequestProcessed, with onAddressRequestProcessed for the address actions, handles the replies
 * and updates the shared state in mListAdapter, mAddrList and mSuggestedAddressList. Confirming
 * saves the default addresses first, and only a successful reply to that starts CREATE_ORDER with
 * the code kept in the arguments under "promo_code". Change-address clicks fetch suggestions once,
 * then show an AddressDialog whose choice comes back through onAddressSelected.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.AddressController;
import com.syvodor.controller.CartController;
import com.syvodor.controller.OrderController;
import com.syvodor.controller.PCController;
import com.syvodor.model.Address;
import com.syvodor.model.AddressList;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.OrderRequestModel;
import com.syvodor.model.OrderResponseModel;
import com.syvodor.model.OrderSummaryList;
import com.syvodor.model.Product;
import com.syvodor.ui.adapters.OrderSummaryItemsAdapter;
import com.syvodor.ui.dialog.AddressDialog;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.AlphaNumericTextFilter;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.MenuUtils;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.StringUtils;

import java.util.ArrayList;

/**
 * Handles clicks on the apply, confirm and address buttons itself. After a partial order reply it
 * is also passed to the adapter as the remove listener.
 */
public class PCFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Also used as the page name logged in onStart.
     */
    public static final String TAG = "OrderSummary";
    private ListView mListView;
    private PCController mPCController;
    private View mContentView;
    private OrderController mOrderController;
    private CartController mCartController;
    private TextView mPCTxtVw;
    private AddressController mAddressController;
    private OrderSummaryItemsAdapter mListAdapter;
    /**
     * Null until FETCH_USER_ADDRESS succeeds, and null again after refreshData. populateViews, the
     * confirm click and onAddressSelected dereference it, so they must only run once it is loaded.
     */
    private AddressList mAddrList;
    private LinearLayout mBillingAddrCntr;
    private LinearLayout mShippingAddrCntr;
    /**
     * Fetched on the first change-address click and reused by later clicks on either side, so
     * billing and shipping share one suggestion list.
     */
    private ArrayList<Address> mSuggestedAddressList;
    /**
     * The dialog last shown. It is null after re-creation, and onAddressSelected then finds the
     * restored one by its "dialog" tag.
     */
    private AddressDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each controller gets this fragment, and its replies come back through
        // onRequestProcessed.
        mCartController = new CartController(this, getActivity());
        mPCController=new PCController(this,getActivity());
        mOrderController=new OrderController(this,getActivity());
        mAddressController=new AddressController(this,getActivity());
        // The cart fetch starts before any view exists, which is why the reply handler checks
        // isCreated() before binding.
        requestData(IAction.FETCH_CART_ITEMS_ORDER_SUMMARY, null);
    }

    @Override
    protected void requestData(int action, Object serviceData) {
        super.requestData(action, serviceData);

        // Only REMOVE_ITEM, APPLY_PC and the suggestion and default-address actions show a
        // progress dialog. The cart and user-address fetches run behind the interstitial view
        // instead.
        if(action==IAction.FETCH_CART_ITEMS_ORDER_SUMMARY){
            mCartController.getData(action, serviceData);
        }else
            if(action==IAction.REMOVE_ITEM){
                ServiceRequest serviceRequest = mCartController.getData(action, serviceData);
                startProgressDialog(serviceRequest);
            }else
                if(action==IAction.APPLY_PC){
                    ServiceRequest serviceRequest=mPCController.getData(action, serviceData);
                    startProgressDialog(serviceRequest);			
                }else
                    if(action==IAction.CREATE_ORDER){
                    	OrderRequestModel model=new OrderRequestModel();
                    	// serviceData is the code stored in the arguments, or null when none was
                    	// applied.
                    	model.setPromoCode((String)serviceData);
                    	model.setSiteID("84");
                    	model.setUserID(SyvodorApplication.getActiveUser().getId());
        				mOrderController.getData(action, model);
        			}else
        			{
        			    // The remaining actions go to the address controller. Only
        			    // SET_DEFAULT_ADDRESSES sends a body; the fetches pass null.
        			    String businessObject = null;
        			    if(action==IAction.SET_DEFAULT_ADDRESSES){
        			        Address  billingAddr=mAddrList.getBillingAddress();
        			        Address shippingAddr=mAddrList.getShippingAddress();
        			        // Both addresses must be non-null, which the confirm click checks. For
        			        // example, billing id 12 with type 2 and shipping id 15 with type 1
        			        // give "12/2/15/1".
        			        businessObject = new StringBuilder().append(billingAddr.getId()).append("/").append(billingAddr.getType()).append("/").append(shippingAddr.getId()).append("/").append(shippingAddr.getType()).toString();
        			    }
        			    ServiceRequest serviceRequest=mAddressController.getData(action, businessObject);
        			    // FETCH_USER_ADDRESS gets no dialog because it follows the cart load while
        			    // the interstitial is still showing.
        			    if(action==IAction.FETCH_SUGGESTED_ADDRESS_BILLING||action==IAction.FETCH_SUGGESTED_ADDRESS_SHIPPING||action==IAction.SET_DEFAULT_ADDRESSES)
        			        startProgressDialog(serviceRequest);
        			}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_summary_root_view_new, container, false);
        mContentView = view.findViewById(R.id.content_container);
        mListView = (ListView) view.findViewById(R.id.cart_items_list);
        view.findViewById(R.id.apply_btn).setOnClickListener(this);
        mPCTxtVw = (TextView) view.findViewById(R.id.pc_txvw);
        // Everything typed into the code field passes through AlphaNumericTextFilter before
        // isValidInput sees it.
        mPCTxtVw.setFilters(new InputFilter[]{new AlphaNumericTextFilter(false)}); 
        view.findViewById(R.id.confirm_order_btn).setOnClickListener(this);
        // The toggle only shows or hides the item list; its label is set in toggleContentView.
        ToggleButton button=(ToggleButton)view.findViewById(R.id.list_toggle_btn);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
					mListView.setVisibility(View.VISIBLE);
				else
					mListView.setVisibility(View.GONE);
					
			}
		});
        mBillingAddrCntr = (LinearLayout)view.findViewById(R.id.billing_addr_ctnr);
        mShippingAddrCntr = (LinearLayout)view.findViewById(R.id.shipping_addr_ctnr);
        view.findViewById(R.id.change_addr_btn_addr1).setOnClickListener(this);
        // Each tag holds the suggestion action for its side. onClick's last branch casts it to
        // Integer to choose billing or shipping, and the empty view of each side carries the same
        // tag as its change button.
        view.findViewById(R.id.change_addr_btn_addr1).setTag(IAction.FETCH_SUGGESTED_ADDRESS_BILLING);
        view.findViewById(R.id.change_addr_btn_addr2).setOnClickListener(this);
        view.findViewById(R.id.change_addr_btn_addr2).setTag(IAction.FETCH_SUGGESTED_ADDRESS_SHIPPING);
        view.findViewById(R.id.billing_addr_empty_view).setTag(IAction.FETCH_SUGGESTED_ADDRESS_BILLING);
        view.findViewById(R.id.shipping_addr_empty_view).setTag(IAction.FETCH_SUGGESTED_ADDRESS_SHIPPING);
        view.findViewById(R.id.shipping_addr_empty_view).setOnClickListener(this);
        view.findViewById(R.id.billing_addr_empty_view).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean isDataExists() {
        // True only after both the cart items and the addresses have loaded.
        return ( mListAdapter!=null && mAddrList!=null );
    }

    @Override
    public void refreshData(View view) {
        super.refreshData(view);
        // With both cleared, the cart reply builds a new adapter and, because mAddrList is null,
        // fetches the addresses again.
        mListAdapter=null;
        mAddrList=null;
        requestData(IAction.FETCH_CART_ITEMS_ORDER_SUMMARY, null);
    }

    @Override
    public void onRequestProcessed(Response response) {
        int dataType = response.getDataType();
        // Every address action, successful or not, is handled in onAddressRequestProcessed. All
        // other replies are read as BaseJSONResponse below.
        if(dataType==IAction.FETCH_USER_ADDRESS||dataType==IAction.FETCH_SUGGESTED_ADDRESS_BILLING||dataType==IAction.FETCH_SUGGESTED_ADDRESS_SHIPPING
                ||dataType==IAction.SET_DEFAULT_ADDRESSES ){
            onAddressRequestProcessed(response);
        }else
            if(response.isSuccess()){

                BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
                if(jsonResp.isSuccess()){

                    if(dataType == IAction.CREATE_ORDER){
                        stopProgressDialog();
                        OrderResponseModel responseModel=(OrderResponseModel)jsonResp;
                        // A null item list means the order was created, and its id is passed on as
                        // a string. Otherwise the returned list holds the items still orderable:
                        // it replaces the shown list and the user is alerted before confirming
                        // again.
                        if(responseModel.getOrderItemsList()==null){
                            mUserActionListener.performUserAction(IAction.CONFIRM_ORDER_CLICKED, null, ""+responseModel.getOrderId());
                        }else
                        {
                            ArrayList<Product> newList = responseModel.getOrderItemsList().getItemsList();
                            mListAdapter.setList(newList);
                            mListAdapter.setOnRemoveClickListener(this);
                            AlertBuilder.showAlert(getString(R.string.msg_some_items_are_not_available),getActivity(),true);
						}
                    }else{
                        // This branch covers the cart fetch and item removal. The final else
                        // covers the code-apply reply, an OrderSummaryList.
                        ArrayList<Product> newList = null;
                        if(dataType==IAction.FETCH_CART_ITEMS_ORDER_SUMMARY){

                            newList = (ArrayList<Product>)jsonResp.getDataObj();

                        }else
                            if(dataType==IAction.REMOVE_ITEM) {
                                stopProgressDialog();
                                newList = (ArrayList<Product>)jsonResp.getDataObj();
                            }else{
                                stopProgressDialog();
                                OrderSummaryList resp = (OrderSummaryList)jsonResp;
                                newList = resp.getItemsList();
                                AlertBuilder.showAlert(resp.getResponseMessage(), getActivity(), true);
                                // The applied code is kept in the fragment arguments for the later
                                // CREATE_ORDER, and removed when the reply says no code applies.
                                // This needs the fragment to have been given an arguments bundle.
                                if(resp.isPcApplied()){
                                    getArguments().putString("promo_code", resp.getPromoCode());
                                }else{
                                    getArguments().remove("promo_code");
                                }
                            }
                        // The adapter is created once; later replies swap its list instead of
                        // replacing it.
                        if(mListAdapter==null){
                            mListAdapter = new OrderSummaryItemsAdapter(newList);

                        }else{
                            mListAdapter.setList(newList);
                        }
                        // A reply can arrive before the view exists, because the fetch starts in
                        // onCreate. In that case nothing is bound and no address fetch is
                        // requested here.
                        if(isCreated()){
                            mListView.setAdapter(mListAdapter);
                            //This call has to be fired after populating the whole list because address list will hide the interestial view.
                            // Once loaded, the addresses stay as the user picked them (a promo code or a
                            // removal only reprices the list).
                            if(mAddrList==null)
                                requestData(IAction.FETCH_USER_ADDRESS, null);
                            else
                                populateViews(getView());
                        }
                    }
                }else{
                    // Only a failed initial cart fetch passes true as the last handleError
                    // argument; every other failure passes false.
                    if(dataType == IAction.FETCH_CART_ITEMS_ORDER_SUMMARY)
                        handleError(jsonResp.getResponseMsg(), null, true,true);
                    else
                        handleError(jsonResp.getResponseMsg(), null, true,false);
                }
            }else{
                if(dataType == IAction.FETCH_CART_ITEMS_ORDER_SUMMARY)
                    handleError(response.getErrorMsg(), null, true,true);
                else
                    handleError(response.getErrorMsg(), null, true,false);

            }
    }


    private void onAddressRequestProcessed(Response response){
        if(response.isSuccess()){
            // All four address actions reply with an AddressList.
            AddressList  jsonResp = (AddressList)response.getResponseObject();

            switch(response.getDataType()){
            case IAction.FETCH_USER_ADDRESS:
                if(jsonResp.isSuccess()){
                    // The fetched list replaces any earlier one and is shown only when the view
                    // exists.
                    mAddrList = jsonResp;
                    if(isCreated())
                        populateViews(getView());
                }else{
                    handleError(jsonResp.getResponseMsg(), null, true,true);
                }
                break;
            case IAction.FETCH_SUGGESTED_ADDRESS_BILLING:
            case IAction.FETCH_SUGGESTED_ADDRESS_SHIPPING:
                stopProgressDialog();
                if(jsonResp.isSuccess()){
                    // Cached so later change-address clicks skip the network.
                    mSuggestedAddressList = jsonResp.getList();
                    if(isCreated())
                        showSuggestedAddressDialog(response.getDataType());
                }else{
                    handleError(getString(R.string.msg_unable_to_fetch_address_list), null, true,false);
                }
                break;
            case IAction.SET_DEFAULT_ADDRESSES:
                // getDataObj must hold a Boolean here. Success with true moves on to order
                // creation with the stored code, which is null when none was applied.
                if(jsonResp.isSuccess() && (Boolean)jsonResp.getDataObj()){
                    requestData(IAction.CREATE_ORDER, getArguments().getString("promo_code"));
                }else{
                    handleError(getString(R.string.msg_unable_to_confirm_addresses), null, true,false);
                }
                break;
            default:
                break;
            }
        }else{
            // As in onRequestProcessed, only the first-load fetch (here FETCH_USER_ADDRESS) passes
            // true.
            if(response.getDataType() == IAction.FETCH_USER_ADDRESS)
                handleError(response.getErrorMsg(), null, true,true);
            else
                handleError(response.getErrorMsg(), null, true,false);
        }
    }


    /**
     * Requires mAddrList. It passes the dialog the id of that side's current address, or null when
     * that side is empty.
     */
    private void showSuggestedAddressDialog(int action) {

        String id = null;
        if(action==IAction.FETCH_SUGGESTED_ADDRESS_BILLING){
            Address billing = mAddrList.getBillingAddress();
            if(billing!=null)
                id = billing.getId();
        }else{
            Address shipping = mAddrList.getShippingAddress();
            if(shipping!=null)
                id = shipping.getId();
        }

        mDialog = new AddressDialog(mSuggestedAddressList, action, getActivity(), id);
        // The action is the request code, so the dialog is tied to this fragment for the billing
        // or shipping side.
        mDialog.setTargetFragment(this, action);
        mDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * The address picked or saved in the dialog (AddressDialog.onAddressSelected): billing for
     * action 507, shipping for 508. After a re-creation the dialog is the one the system restored.
     */
    public void onAddressSelected(int mAction, Address selectedAddress) {
        // Looked up by the same "dialog" tag used in show.
        if (mDialog == null)
            mDialog = (AddressDialog) getFragmentManager().findFragmentByTag("dialog");
        mDialog.dismiss();
        if(mAction==IAction.FETCH_SUGGESTED_ADDRESS_BILLING){

            // The old entry for the side is removed before the pick is added, so the list holds
            // one address per side. For example, a billing pick drops the current billing address,
            // is typed 2 and is appended.
            if(PCFragment.this.mAddrList.getBillingAddress()!=null){
                PCFragment.this.mAddrList.getList().remove(PCFragment.this.mAddrList.getBillingAddress());
            }

            selectedAddress.setType(2);
            PCFragment.this.mAddrList.getList().add(selectedAddress);

        }else{
            if(PCFragment.this.mAddrList.getShippingAddress()!=null){
                PCFragment.this.mAddrList.getList().remove(PCFragment.this.mAddrList.getShippingAddress());
            }
            // The shipping branch types the pick 1 instead.
            selectedAddress.setType(1);
            PCFragment.this.mAddrList.getList().add(selectedAddress);
        }
        // Redraws both panels from the updated list.
        PCFragment.this.populateViews(PCFragment.this.getView());
    }

    @Override
    protected void populateViews(View rootLayout) {
        // A re-created ListView starts with no adapter, so the existing one is bound here.
        if(mListView.getAdapter()==null)
            mListView.setAdapter(mListAdapter); 
        // Requires mAddrList to be loaded.
        Address billingAddr = mAddrList.getBillingAddress();


        if(billingAddr!=null){
            mBillingAddrCntr.setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.billing_addr_empty_view).setVisibility(View.GONE);
            ((TextView)mBillingAddrCntr.findViewById(R.id.addr1_txvw)).setText(billingAddr.getAddress1());
            // The second address line is hidden when empty, so no blank row shows.
            if(StringUtils.isEmpty(billingAddr.getAddress2()))
                mBillingAddrCntr.findViewById(R.id.addr2_txvw).setVisibility(View.GONE);
            else {
                mBillingAddrCntr.findViewById(R.id.addr2_txvw).setVisibility(View.VISIBLE);
                ((TextView)mBillingAddrCntr.findViewById(R.id.addr2_txvw)).setText(billingAddr.getAddress2());
            }
            ((TextView)mBillingAddrCntr.findViewById(R.id.city_txvw)).setText(billingAddr.getCity());
            ((TextView)mBillingAddrCntr.findViewById(R.id.state_txvw)).setText(billingAddr.getAppendedStateString());
            ((TextView)mBillingAddrCntr.findViewById(R.id.contactNo_txvw)).setText(billingAddr.getAlternatePhNo());
            ((Button)mBillingAddrCntr.findViewById(R.id.change_addr_btn_addr1)).setText(getString(R.string.btn_change_address));

        }else{
            // With no billing address, the empty view is shown instead. It carries the billing
            // suggestion tag, so tapping it opens the picker.
            rootLayout.findViewById(R.id.billing_addr_empty_view).setVisibility(View.VISIBLE);
            mBillingAddrCntr.setVisibility(View.GONE);
        }

        Address shippingAddr = mAddrList.getShippingAddress();
        if(shippingAddr!=null){
            mShippingAddrCntr.setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.shipping_addr_empty_view).setVisibility(View.GONE);
            ((TextView)mShippingAddrCntr.findViewById(R.id.addr1_txvw)).setText(shippingAddr.getAddress1());
            if(StringUtils.isEmpty(shippingAddr.getAddress2()))
                mShippingAddrCntr.findViewById(R.id.addr2_txvw).setVisibility(View.GONE);
            else {
                mShippingAddrCntr.findViewById(R.id.addr2_txvw).setVisibility(View.VISIBLE);
                ((TextView)mShippingAddrCntr.findViewById(R.id.addr2_txvw)).setText(shippingAddr.getAddress2());
            }
            ((TextView)mShippingAddrCntr.findViewById(R.id.city_txvw)).setText(shippingAddr.getCity());
            ((TextView)mShippingAddrCntr.findViewById(R.id.state_txvw)).setText(shippingAddr.getAppendedStateString());
            ((TextView)mShippingAddrCntr.findViewById(R.id.contactNo_txvw)).setText(shippingAddr.getAlternatePhNo());
            ((Button)mShippingAddrCntr.findViewById(R.id.change_addr_btn_addr2)).setText(getString(R.string.btn_change_address));

        }else{
            mShippingAddrCntr.setVisibility(View.GONE);
            rootLayout.findViewById(R.id.shipping_addr_empty_view).setVisibility(View.VISIBLE);
        }
        // The interstitial is hidden and the content shown only after both the list and the
        // addresses are bound.
        toggleInterestialView(false,rootLayout );
        toggleContentView(true);
    }

    @Override
    protected void toggleContentView(boolean visible) {
        if(visible){
            ((TextView)mContentView.findViewById(R.id.amount_before_promo_txvw)).setText(ProjectUtils.getFormatedNumber(mListAdapter.getAmountBeforePromo()));
            ((TextView)mContentView.findViewById(R.id.amount_after_promo_txvw)).setText(ProjectUtils.getFormatedNumber(mListAdapter.getTotalDiscountedPrice()));
            final int count=mListAdapter.getCount();
            // The plural form is picked by count. For count 1, the label is "1 " followed by the
            // one-form of item_in_order.
            String itemsLabel=" "+getResources().getQuantityString(R.plurals.item_in_order, count);
            ((ToggleButton)mContentView.findViewById(R.id.list_toggle_btn)).setText(count+itemsLabel);
            ((ToggleButton)mContentView.findViewById(R.id.list_toggle_btn)).setTextOff(count+itemsLabel);
            ((ToggleButton)mContentView.findViewById(R.id.list_toggle_btn)).setTextOn(count+itemsLabel);
            mContentView.setVisibility(View.VISIBLE);
        }else{
            mContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.apply_btn){

            // An empty field shows a toast and sends nothing.
            if(isValidInput()){
                requestData(IAction.APPLY_PC, mPCTxtVw.getText().toString());
            }else
                AlertBuilder.showToast(getString(R.string.msg_pls_enter_a_valid_code));
        }else if(v.getId()==R.id.confirm_order_btn){
            // Both addresses are required before the defaults are saved; that save then leads to
            // order creation.
            if(mAddrList.getBillingAddress()==null || mAddrList.getShippingAddress()==null){
                AlertBuilder.showToast(getString(R.string.msg_pls_select_both_addresses));
            }
            else            
                requestData(IAction.SET_DEFAULT_ADDRESSES, null);
        }else{

            // The remaining clicks come from the tagged change and empty views. The first click
            // fetches suggestions, and the reply opens the dialog; later clicks reuse the cached
            // list.
            if(mSuggestedAddressList==null){
                requestData((Integer)v.getTag(), null);
            }else
                showSuggestedAddressDialog((Integer)v.getTag());
        }
    }

    private boolean isValidInput() {
        // Only checks emptiness; the allowed characters are limited by the input filter.
        return !StringUtils.isEmpty(mPCTxtVw.getText()) ;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row position indexes the adapter, and that item's cart item id is sent for removal.
        String cartItemId = mListAdapter.getItem(position).getCartItemId();
        requestData(IAction.REMOVE_ITEM, cartItemId);

    }

    @Override
    public void onStart() {
        // Logs the page view under TAG before the base onStart runs.
        AnalyticsUtil.logPageView(TAG);

        super.onStart();
    }

    @Override
    public ArrayList<Integer> getMenuItemsIds(){
        ArrayList<Integer> menuIds = super.getMenuItemsIds();
        // Integer.valueOf makes these removals by value, not by index; an id that is absent leaves
        // the list unchanged.
        menuIds.remove(Integer.valueOf(MenuUtils.MENU_ITEM_MY_ACCOUNT));
        menuIds.remove(Integer.valueOf(MenuUtils.MENU_ITEM_SIGN_OUT));
        return menuIds;
    }

}
