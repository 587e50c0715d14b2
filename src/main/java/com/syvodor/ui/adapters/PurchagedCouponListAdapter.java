/*
 * Lists purchased coupons with their value, points, type, code, formatted expiry date, logo and an
 * expandable terms section. Each model carries a gift id equal to its list index, set in the
 * constructor and again on every bind. updateTC uses that id to store, on the model, whether the
 * terms are open. Because getView reapplies that flag to the row, the open or closed state stays
 * with the coupon and not with the recycled row. Taps on a row's vendor area go to the outside
 * listener with the row position as the view's tag.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.Product;
import com.syvodor.model.PurchasedCouponModel;
import com.syvodor.util.ProjectUtils;

import java.util.ArrayList;

public class PurchagedCouponListAdapter extends BaseAdapter implements View.OnClickListener {

    protected ArrayList<PurchasedCouponModel> data = new ArrayList<PurchasedCouponModel>();
    private View.OnClickListener mListener;
    private Context mContext;
    private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();

    public ArrayList<PurchasedCouponModel> getList() {
        return data;
    }

    public PurchagedCouponListAdapter(ArrayList<PurchasedCouponModel> data, Activity context,
            ListView listView,
            View.OnClickListener mListener) {
        this.data = data;
        
        // Ids follow list order, so the first coupon gets 0 and the next 1.
        int i=0;
        for(PurchasedCouponModel model : this.data){
        	model.setGiftId(i);
        	i++;
        }
        
        this.mContext = context;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PurchasedCouponModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return doGetView(position, convertView, parent);
    }
    
    public void removeItem(Product product){
    	data.remove(product);
    	notifyDataSetChanged();
    }

    public void appendData(ArrayList<PurchasedCouponModel> data) {
        // The given list replaces the current one instead of being added to it; gift ids are
        // renumbered as rows are bound.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Its onClick shows the terms container for the T&C label's id and hides it for the cancel
     * icon's id.
     */
    protected static class ViewHolder implements View.OnClickListener {

        public TextView voucherYCoin;
        public TextView voucherPrice;
        public ImageView voucherLogo;
        public TextView voucherType;
        public TextView terms;
        public ImageView termCancel;
        public TextView expireDate;
        public TextView couponCode;
        public TextView termsText;
        public View vendorContainer;
        public View termsTextContainer;

        public ViewHolder() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_terms_condition:
                    termsTextContainer.setVisibility(View.VISIBLE);
                    break;

                case R.id.img_cancel_tc:
                    termsTextContainer.setVisibility(View.GONE);
                    break;
                default:
                    break;

            }

        }
        
        

    }

    public View doGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.purchased_coupan_item_view, null);

            holder.couponCode = (TextView) convertView.findViewById(R.id.tv_coupon_code);
            holder.expireDate = (TextView) convertView.findViewById(R.id.tv_expr);
            holder.terms = (TextView) convertView.findViewById(R.id.tv_terms_condition);
            holder.termsText = (TextView) convertView.findViewById(R.id.tv_tc_text);
            holder.voucherLogo = (ImageView) convertView.findViewById(R.id.img_coupon_logo);
            holder.voucherPrice = (TextView) convertView.findViewById(R.id.tv_coupon_value);
            holder.voucherType = (TextView) convertView.findViewById(R.id.tv_coupon_type);
            holder.voucherYCoin = (TextView) convertView.findViewById(R.id.tv_ycoin_value);
            holder.termCancel = (ImageView) convertView.findViewById(R.id.img_cancel_tc);
            holder.termsTextContainer = convertView
                    .findViewById(R.id.tv_term_condition_container);
            holder.vendorContainer = convertView.findViewById(R.id.ll_vendor_click);

            // The clicked view carries the row position, which is set as its tag on every bind.
            holder.vendorContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mListener.onClick(view);
                }
            });

            // A new row starts with the terms hidden; the real state is applied from the model
            // during binding.
            holder.termsTextContainer.setVisibility(View.GONE);

            // A final copy lets the anonymous listeners below reach this row's views.
            final ViewHolder rowHolder = holder;

            holder.terms.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The coupon is read from the tag, which is reset on each bind, so a recycled
                    // row acts on its current coupon; the terms open only if they are closed.
                    if (!((PurchasedCouponModel) v.getTag()).isTCVisible()) {
                        updateTC(true, ((PurchasedCouponModel) v.getTag()));
                        rowHolder.termsTextContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
            
            holder.termCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // This mirrors the T&C handler and closes the terms only if they are open.
                    if (((PurchasedCouponModel) v.getTag()).isTCVisible()) {
                        updateTC(false, ((PurchasedCouponModel) v.getTag()));
                        rowHolder.termsTextContainer.setVisibility(View.GONE);
                    }
                }
            });

             convertView.setTag(holder);
        }

        PurchasedCouponModel voucher = getItem(position);
        
        // Setting the id on every bind keeps ids equal to positions after the list is replaced.
        getItem(position).setGiftId(position);
        voucher.setGiftId(position);

        holder.voucherPrice.setText("Rs. "+voucher.getCouponvalue());
        holder.voucherYCoin.setText(voucher.getYpoints());
        holder.voucherType.setText(voucher.getCoupontype());
        holder.couponCode.setText(voucher.getCouponCode());

        holder.vendorContainer.setTag(position);
        
        holder.expireDate.setText(getFormatedDate(voucher.getExpiryDate()));

        holder.terms.setTag(voucher);
        holder.termCancel.setTag(voucher);
        holder.terms.setText(Html.fromHtml("<font color='#0000FF'><u>T&C</u></font>"));

        // Visibility is restored from the model so that a recycled row does not keep another
        // coupon's terms state.
        if (voucher.isTCVisible()) {

            holder.termsTextContainer.setVisibility(View.VISIBLE);

        } else {

            holder.termsTextContainer.setVisibility(View.GONE);

        }

        holder.termsText.setText(Html.fromHtml(voucher.getTnc()));

        // The brand logo stands in while the image is loading or after it fails.
        ImageLoader.BindResult res = mImageLoader.bind(this, holder.voucherLogo, voucher.getLogopath());
        try{
	        if(res == ImageLoader.BindResult.LOADING){
	        	holder.voucherLogo.setImageResource(R.drawable.syvodor_brand_logo);
	    	}else if(res == ImageLoader.BindResult.ERROR){
	    		holder.voucherLogo.setImageResource(R.drawable.syvodor_brand_logo);
	    	}
	        
        }catch(Exception e){
        	e.printStackTrace();
        }
        return convertView;
    }
    
    public void updateTC(boolean flag, PurchasedCouponModel voucher) {

        // Every model with the same gift id gets the flag; for example, opening the terms on row 2
        // sets the flag on the model with id 2.
        for (PurchasedCouponModel model : data) {

            if (model.getGiftId() == voucher.getGiftId()) {
                model.setTCVisible(flag);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View v) {
        // Taps are forwarded only when a listener has been set.
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
    
    // accepts "dd-MM-yyyy ..." or "MM/dd/yyyy ..." and returns e.g. "1st January 2014"
    public String getFormatedDate(String expireDate){
    	
    	// Only the part before the first space is kept, so "05-03-2014 10:00" becomes
    	// "05-03-2014".
    	String date = expireDate.split(" ")[0];
    	
    	boolean isDashSeparated = date.contains("-");
    	
    	String inputDates[] = null;
    	
    	if(isDashSeparated){
    		inputDates = date.split("-");
    	}else{
    		inputDates = date.split("/");
    	}
    	
    	String formatedDate = null;
    	
    	if(isDashSeparated){
    		// The dash form is read as day-month-year: "05-03-2014" gives "05" plus the suffix for
    		// 5, then " March 2014"; the day keeps its leading zero.
    		formatedDate = inputDates[0] + ProjectUtils.getDateSuffix(Integer.parseInt(inputDates[0]))
            + " " + getMonthName(Integer.parseInt(inputDates[1])) + " " +inputDates[2];
    	}else{
    		// The slash form is read as month/day/year: "03/05/2014" gives day "05" and month 3,
    		// March.
    		formatedDate = inputDates[1] + ProjectUtils.getDateSuffix(Integer.parseInt(inputDates[1]))
            + " " + getMonthName(Integer.parseInt(inputDates[0])) + " " +inputDates[2];
    	}
    	
		return formatedDate;
    	
    }
    
    private String getMonthName(int month) {

        String monthStr;
        // Months 1 to 12 map to English names; any other number falls back to January.
        switch (month) {
            case 1:
                monthStr = "January";
                break;
            case 2:
                monthStr = "February";
                break;
            case 3:
                monthStr = "March";
                break;
            case 4:
                monthStr = "April";
                break;
            case 5:
                monthStr = "May";
                break;
            case 6:
                monthStr = "June";
                break;
            case 7:
                monthStr = "July";
                break;
            case 8:
                monthStr = "August";
                break;
            case 9:
                monthStr = "September";
                break;
            case 10:
                monthStr = "October";
                break;
            case 11:
                monthStr = "November";
                break;
            case 12:
                monthStr = "December";
                break;
            default:
                monthStr = "January";
                break;
        }

        return monthStr;
    }


}
