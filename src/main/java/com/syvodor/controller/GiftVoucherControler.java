/*
 * Builds and queues GET requests for coupon and voucher lists: purchased coupons, the middle
 * banner and a paged gift-voucher list. Each branch pairs its URL with a different handler and
 * model. The shared tail then sets the method, JSON header and sync agent and hands the request to
 * the shared HttpFetcher.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.CouponDataHandler;
import com.syvodor.datahandler.GiftVoucherDataHandler;
import com.syvodor.datahandler.PurchasedCouponsHandler;
import com.syvodor.model.GiftVoucherListModel;
import com.syvodor.model.GiftVouchersRequestParams;
import com.syvodor.model.MiddleBannerListModel;
import com.syvodor.model.PurchasedCouponsListModel;
import com.syvodor.network.HttpFetcher;

public class GiftVoucherControler extends SyvodorBaseController {

	    public GiftVoucherControler(IScreen pDataListener, Context pContext) {
	        super(pDataListener, pContext);
	    }

	    @Override
	    public ServiceRequest getData(int requestType, Object requestData) {
	        String url = null;
	       
	        ServiceRequest request = new ServiceRequest();
	        request.setDataType(requestType);
	   
	        // 1055: purchased coupons, 1058: middle banner, otherwise gift vouchers
	        if(requestType == IAction.PURCHASED_COUPONS){
	        	// requestData is appended in its string form as the only path parameter.
	        	url = "http://api.shop.example/" + "ProductService.svc/GetPurchasedCoupons/"+requestData;
	        	request.setIDataHandler(new PurchasedCouponsHandler(this, new PurchasedCouponsListModel()));
	        }
	        else if(requestType == IAction.MIDDLE_BANNER_COUPONS)
	        {
	        	url = "http://api.shop.example/" + "ProductService.svc/GetMiddleBanner";
	        	request.setIDataHandler(new CouponDataHandler(this, new MiddleBannerListModel()));
	        }
	        else
	        {
	        	// Any request type other than the two above falls here, so requestData must then
	        	// be a GiftVouchersRequestParams or the cast throws.
	        	GiftVouchersRequestParams params = (GiftVouchersRequestParams) requestData;
	        	// Page number then page size form the path; for example, page 2 of size 10 gives
	        	// .../GetGiftVoucher/2/10.
	        	url = "http://api.shop.example/" + "ProductService.svc/GetGiftVoucher/"+params.getPageNo()+"/"+params.getPageSize();
	        	request.setIDataHandler(new GiftVoucherDataHandler(this, new GiftVoucherListModel()));
	        }
	        
	        request.setUrl(url);
	        // 0 = GET
	    	request.setHttpMethod(0);
	        request.setSyncAgent(new SyncAgent(true));

	        request.setHttpHeaders(new String[] { "Content-Type" }, new String[] { "application/json" });

	        HttpFetcher fetcher = HttpFetcher.getInstance();
	        fetcher.addRequest(request);
	        return request;
	    }
}
