/*
 * Shows a page of gift vouchers fetched through a controller and lets the user redeem one through
 * a confirmation dialog. onCreate asks the controller for USER_OFFERS data, using the page number
 * and page size from the fragment arguments. The reply comes back in onRequestProcessed. For a
 * list reply it builds a new adapter; for a REDEEM_COUPEN reply it deducts the spent coins from
 * the active user and shows the coupon code and expiry. The adapter field also serves as the
 * loaded-data flag read by isDataExists, and refreshData clears it before requesting page 1 again.
 * A redeem click opens MyAlertDialogFragment with the voucher from the button tag and a
 * RedeemCoupenController created with this fragment.
 */
package com.syvodor.ui.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.GiftVoucherControler;
import com.syvodor.controller.RedeemCoupenController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.GiftVoucher;
import com.syvodor.model.GiftVoucherListModel;
import com.syvodor.model.GiftVouchersRequestParams;
import com.syvodor.model.User;
import com.syvodor.model.UserCoupenModel;
import com.syvodor.ui.adapters.GiftVouchersListAdapter;
import com.syvodor.ui.widgets.SyvodorLinkAlert;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.ProjectUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class GiftVouchersFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener{

    public static String TAG = "GiftVouchersFragment";
    
    private ListView mCouponsListView;

    private GiftVouchersListAdapter mGiftVoucherListAdapter;

    private ArrayList<GiftVoucher> itemList;

    private GiftVoucherControler mController;


    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The controller must exist before requestData runs on the next line, because requestData
      // hands the request to it; at this point the list view has not been inflated yet.
      mController = new GiftVoucherControler(this, getActivity());
      requestData(IAction.USER_OFFERS, null);
    }

    @Override
    protected void requestData(int action, Object data) {
    	super.requestData(action, data);
    	
    	Bundle arguments = getArguments();
    	GiftVouchersRequestParams request = new GiftVouchersRequestParams();
    	request.setPageNo(arguments.getInt("page_no"));
    	request.setPageSize(arguments.getInt("page_size"));
    	
	    toggleEmptyView("Fetching...",true,getView());
    	mController.getData(action, request);
    	
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
        View root = inflater.inflate(R.layout.gift_voucher_fragment_root_view, container, false);
        mCouponsListView = (ListView) root.findViewById(R.id.gift_vouchers_list);
        // A null adapter means no reply has arrived yet, so the loading view is shown. Otherwise
        // the adapter kept on the fragment instance is reattached to the newly inflated list.
        if (mGiftVoucherListAdapter == null) {
        	toggleInterestialView(true, root);
        	toggleEmptyView("Fetching...", true, getView());
        } else {
        	mCouponsListView.setAdapter(mGiftVoucherListAdapter);
        }
        return root;
    }

    @Override
    public void refreshData(View root) {
    	super.refreshData(root);
		mGiftVoucherListAdapter = null;
    	Bundle bundle = getArguments();
		bundle.remove("refresh_data");
		bundle.putInt("page_no", 1);
		bundle.remove("total_records");
		toggleEmptyView("Fetching...", true, getView());
		requestData(IAction.USER_OFFERS, null);
    }
    
    
    @Override
    public void onRequestProcessed(Response response) {
    	
    	toggleInterestialView(false, getView());
		if(response.isSuccess()){
			BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
			
			if (jsonResp.isSuccess()) {
				int action = response.getDataType();
				if(action==IAction.USER_OFFERS){
					
					stopProgressDialog();
					// Each successful list reply replaces the adapter rather than appending to it,
					// so only the latest page is shown.
					GiftVoucherListModel respObj = (GiftVoucherListModel) response.getResponseObject();
					ArrayList<GiftVoucher> responeList  = respObj.getGiftVoucherList();
					mGiftVoucherListAdapter = new GiftVouchersListAdapter(responeList, getActivity(), mCouponsListView,this);
					toggleEmptyView("No Offer Voucher Available", false,getView());
					mCouponsListView.setVisibility(View.VISIBLE);
					mCouponsListView.setAdapter(mGiftVoucherListAdapter);
					toggleContentView(true);
					
				}else if(action==IAction.REDEEM_COUPEN){
					UserCoupenModel model = (UserCoupenModel)jsonResp.getDataObj();
					 // A coupon code of "No Coupon", in any letter case, means nothing was issued,
					 // so the server message is shown instead.
					 if(model.getCouponCode().equalsIgnoreCase("No Coupon")){
						 AlertBuilder.showAlert(jsonResp.getResponseMsg(), getActivity(), true);
					}else {
						// Coins are deducted and the success alert shown only when both an expiry
						// date and a non-empty point count come back. Integer.parseInt throws
						// NumberFormatException on a non-numeric point string.
						if(model.getExpireDate() != null && model.getyPoints() != null && model.getyPoints().length() > 0 ){
							 User user = SyvodorApplication.getActiveUser();
							 // For example, a balance of 500 coins and yPoints "120" leave 380,
							 // which is stored through updateUserDetails.
							 user.setSyvodorCoin(user.getSyvodorCoin()-Integer.parseInt(model.getyPoints()));
							 SyvodorApplication.updateUserDetails(user);
							 Calendar date = 	ProjectUtils.getStringToCalenderFormat(model.getExpireDate());
							 // %1$te prints the day without padding, followed by the suffix from
							 // getDateSuffix. %1$tB gives the full month name and %1$tY the
							 // four-digit year, all taken from the same Calendar argument.
							 SyvodorLinkAlert.create(getActivity(), "Successfully Redeemed\n"+"Coupon Code: " +model.getCouponCode()+"\n"+"Valid till: "+String.format("%1$te"+ProjectUtils.getDateSuffix(date.get(Calendar.DATE))+" %1$tB %1$tY", date)+"\n ", model.getmVendorDomain()).show();
						}
					}
				}
				
			}else{
				if(response.getDataType()==IAction.REDEEM_COUPEN){
					ToastUtils.showToast(getActivity(), response.getErrorMsg(), Toast.LENGTH_LONG);
				}
				if(response.getDataType()==IAction.USER_OFFERS){
					toggleEmptyView("No Offer Voucher Available", true,getView());
		    		mCouponsListView.setVisibility(View.GONE);
				}
				
			}
		}else{
			if(response.getDataType()==IAction.REDEEM_COUPEN){
				ToastUtils.showToast(getActivity(), response.getErrorMsg(), Toast.LENGTH_LONG);
			}
			if(response.getDataType()==IAction.USER_OFFERS){
				toggleEmptyView("No Offer Voucher Available", true,getView());
	    		mCouponsListView.setVisibility(View.GONE);
			}
		}
		
    }

	@Override
    protected boolean isDataExists() {
    	// The adapter stands in for a separate loaded flag.
    	return mGiftVoucherListAdapter!=null ? true:false;
    }
    
    @Override
    protected void populateViews(View root) {

    		Bundle argments = getArguments();
    		// A refresh_data argument forces a full reload. Otherwise this branch dereferences the
    		// adapter, so it expects data to be loaded already; it shows the list, or an empty
    		// message when there are zero rows.
    		if (argments.getBoolean("refresh_data")) {
    			refreshData(root);
    		}else{

              mCouponsListView.setAdapter(mGiftVoucherListAdapter);
              toggleInterestialView(false, root);
              if(mGiftVoucherListAdapter.getCount() > 0){
              	 toggleContentView(true);
              }else{
            	  toggleEmptyView("No Gift Vouchers Available", true, root);
            	
              }
    	  }
    }

	/**
	 * Both scroll callbacks are empty, so scrolling never triggers another page request.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	 @Override
	 protected void toggleContentView(boolean isVisible) {
			// The list and the interstitial view are always set to opposite visibility.
			if(isVisible){
				mCouponsListView.setVisibility(View.VISIBLE);
				toggleInterestialView(false, getView());
			}else{
				mCouponsListView.setVisibility(View.GONE);
				toggleInterestialView(true, getView());
			}
		}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		// The redeem button's tag must hold a GiftVoucher; newInstance casts it, so any other tag
		// type throws ClassCastException.
		if (v.getId() == R.id.btn_redeem) {
			 DialogFragment newFragment = MyAlertDialogFragment.newInstance(
		                    new RedeemCoupenController(this, getActivity()) , v.getTag() );
			 newFragment.show(getActivity().getFragmentManager(), "dialog");
		}
	}
	// This class displays an alert dialog.

	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public static class MyAlertDialogFragment extends DialogFragment {
	/**
	 * Held in plain fields rather than arguments, so they are lost when the system recreates the
	 * dialog; onCreate handles that case.
	 */
	public RedeemCoupenController controller;
	public GiftVoucher giftVoucher;
	
	public static MyAlertDialogFragment newInstance(RedeemCoupenController controller, Object giftV) {
	  
		MyAlertDialogFragment frag = new MyAlertDialogFragment();
	  
	        frag.controller = controller;
	  	  frag.giftVoucher = (GiftVoucher)giftV;
	  	  return frag;
	 }

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Recreated by the system (rotation), it has no voucher or controller: it goes, and
		 // Redeem opens it again.
		 if (giftVoucher == null) {
			 // With showsDialog off, DialogFragment does not call onCreateDialog, which would
			 // otherwise dereference the null voucher.
			 setShowsDialog(false);
			 dismiss();
		 }
	 }

	 @Override
	 public Dialog onCreateDialog(Bundle savedInstanceState) {
	  // The message shows the voucher's point cost. OK hands the voucher and the stored controller
	  // to ProjectUtils.redeemVoucher; that controller was created with the list fragment.
	  return new AlertDialog.Builder(getActivity())
	  .setIcon(R.drawable.syvodor)
	  .setTitle(" ")
	  .setMessage("Redeeming " +giftVoucher.getyPoints()+" Syvodor Coins.")
	  .setPositiveButton("OK",
	    new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog,
	       int whichButton) {
	    	 ProjectUtils.redeemVoucher(controller, giftVoucher);
	    	 
	     }
	  
	    }
	   )
	   .setNegativeButton("Cancel",
	    new DialogInterface.OnClickListener() {
	     // Cancel only lets the dialog close by default.
	     public void onClick(DialogInterface dialog,
	       int whichButton) {
	     
	    	 
	     }
	    }
	   )
	   .create();
	 
	 }
	}
	
	 @Override
	 public void onDetach(){
	    	super.onDetach();
	    }
	    
	    @Override
		public void onStart() {
			// The page view is logged under TAG before the superclass start runs.
			AnalyticsUtil.logPageView(TAG);
			super.onStart();
		}

}
