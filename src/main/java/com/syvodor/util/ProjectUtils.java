/*
 * Stateless helpers the screens share. They hash and check text, format numbers and dates, copy
 * fields between the product and look models, redeem a voucher for the signed-in user, and decode
 * or draw bitmaps. Each method works only on its arguments and, for the user, on the application's
 * active user.
 */
package com.syvodor.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.RedeemCoupenController;
import com.syvodor.model.CoupenRedeemParams;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.GiftVoucher;
import com.syvodor.model.LooksItemModel;
import com.syvodor.model.MantraItem;
import com.syvodor.model.Product;
import com.syvodor.model.User;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static helpers shared by the screens, models and handlers.
 */
public final class ProjectUtils {

	private ProjectUtils() {
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of the text.
	 */
	public static String md5(String text) {
		try {
			// Any failure, including a null text, is rethrown as IllegalStateException. The result
			// is always 32 hex characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking gives a value in 0..255, so byte -1 prints as ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isValidEmail(String email) {
		// Null gives false. Otherwise the whole text must match the platform's email pattern.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Groups thousands and shows at most two decimals: 1299.5 gives "1,299.5".
	 */
	public static String getFormatedNumber(double number) {
		// Grouping and decimal signs follow the default locale. Where those are comma and point,
		// 1000 gives "1,000" and 2.5 gives "2.5".
		return new DecimalFormat("#,##0.##").format(number);
	}

	public static void applyStrikeThruFlag(TextView textView, boolean strike) {
		if (strike) {
			// Only the strike-through bit changes; all other paint flags are kept.
			textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

	/**
	 * Enables or disables a manifest component of this app.
	 */
	public static void changeComponentStatus(Context context, Class<?> component, boolean enable) {
		// DONT_KILL_APP keeps the app's process running after the change.
		context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
				enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Reads a "dd-MM-yyyy HH:mm:ss" date. Text in another form, such as "Value missing", gives the
	 * current time.
	 */
	public static Calendar getStringToCalenderFormat(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			// The text is read in the default time zone.
			calendar.setTime(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).parse(date));
		} catch (ParseException e) {
			// not a date: the current time stays
		}
		return calendar;
	}

	/**
	 * English ordinal suffix of a day of the month: 1 gives "st", 12 gives "th", 22 gives "nd".
	 */
	public static String getDateSuffix(int day) {
		// Checks the last two digits first so 11, 12 and 13 (and 111 to 113) get "th". Otherwise
		// the last digit decides: 23 gives "rd" and 31 gives "st".
		if (day % 100 >= 11 && day % 100 <= 13) {
			return "th";
		}
		switch (day % 10) {
		case 1:
			return "st";
		case 2:
			return "nd";
		case 3:
			return "rd";
		default:
			return "th";
		}
	}

	/**
	 * Copies the shown fields of each MantraItem into a new Product. An empty list gives an empty
	 * list.
	 */
	public static ArrayList<Product> getMyntraToSyvodorProducts(ArrayList<MantraItem> items) {
		ArrayList<Product> products = new ArrayList<Product>();
		for (MantraItem item : items) {
			Product product = new Product();
			product.setId(item.getItemId());
			product.setTitle(item.getItemTitle());
			product.setImgUrl(item.getItemImage());
			product.setProductPath(item.getItemURL());
			product.setListPrice(item.getListPrice());
			product.setDiscountedPrice(item.getDiscountedPrice());
			product.setDiscountPercentage(item.getDiscountPercentage());
			product.setTotalLikedCount(item.getHeartCount());
			products.add(product);
		}
		return products;
	}

	/**
	 * A product feed item (type 1) as the one product of a list.
	 */
	public static ArrayList<Product> getFashbookToSyvodorProducts(FashBookCollectionModel model) {
		Product product = new Product();
		product.setId(model.getItemID());
		product.setTitle(model.getProductName());
		product.setImgUrl(model.getProductImgURL());
		product.setProductPath(model.getProductURL());
		product.setListPrice(model.getMRP());
		product.setDiscountedPrice(model.getDiscountPrice());
		product.setBrand(model.getBrandName());
		product.setCategory(model.getCategory());
		product.setGender(model.getGender());
		product.setVendor(model.getVendor());
		product.setLiked(model.ismIsLiked());
		// Product keeps the like count as text, so the number is concatenated onto an empty
		// string: 12 becomes "12".
		product.setTotalLikedCount("" + model.getLikeCount());
		ArrayList<Product> products = new ArrayList<Product>();
		products.add(product);
		return products;
	}

	public static Product getLookItemToSyvodorProduct(LooksItemModel item) {
		Product product = new Product();
		product.setId(item.getmItemID());
		product.setTitle(item.getmItemName());
		product.setImgUrl(item.getmImageURL());
		product.setProductPath(item.getmItemURL());
		product.setListPrice(item.getmMRP());
		product.setDiscountedPrice(item.getmDiscountPrice());
		product.setBrand(item.getmBrandName());
		product.setCategory(item.getmCategory());
		product.setGender(item.getmGender());
		product.setmDepartment(item.getmDepartment());
		// The stock flag is inverted: an in-stock item becomes a product that is not out of stock.
		product.setOutOfStock(!item.ismInStock());
		product.setTotalLikedCount("" + item.getmLikeCount());
		return product;
	}

	/**
	 * The look id stays unset: the product does not know the look.
	 */
	public static LooksItemModel getSyvodorProductToLookItem(Product product) {
		LooksItemModel item = new LooksItemModel();
		item.setmItemID(product.getId());
		item.setmItemName(product.getTitle());
		item.setmImageURL(product.getImgUrl());
		item.setmItemURL(product.getProductPath());
		item.setmMRP(product.getListPrice());
		// The cast drops the fraction: 499.99 becomes 499.
		item.setmDiscountPrice((int) product.getDiscountedPrice());
		// Brand and vendor are copied only when the product has them, because their values are
		// read from nested objects.
		if (product.getBrand() != null) {
			item.setmBrandName(product.getBrand().getBrandName());
		}
		item.setmCategory(product.getCategory());
		item.setmGender(product.getGender());
		item.setmDepartment(product.getmDepartment());
		item.setmInStock(!product.isOutOfStock());
		if (product.getVendor() != null) {
			item.setmVendorID(product.getVendor().getVendorId());
		}
		return item;
	}

	/**
	 * True when the look already holds an item with the product's id.
	 */
	public static boolean isCOntainSimilarProducts(FashBookCollectionModel look, Product product) {
		for (LooksItemModel item : look.getmCollectionItems()) {
			// Items without an id never match, and a null product id matches nothing.
			if (item.getmItemID() != null && item.getmItemID().equals(product.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks the server (1054) for a coupon of the voucher for the signed-in user.
	 */
	public static void redeemVoucher(RedeemCoupenController controller, GiftVoucher voucher) {
		// Needs a signed-in user and a voucher with a vendor, both read without checks. The
		// request itself goes through the controller.
		User user = SyvodorApplication.getActiveUser();
		CoupenRedeemParams params = new CoupenRedeemParams();
		params.setVendorId(voucher.getVendor().getVendorId());
		params.setCouponValue(voucher.getCouponValue());
		params.setUserId(user.getId());
		params.setUserEmail(user.getEmailId());
		params.setUserName(user.getFirstName());
		controller.getData(IAction.REDEEM_COUPEN, params);
	}

	/**
	 * Draws the view, on white, into a bitmap of its size.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// White is drawn first so transparent parts of the view come out white instead of clear.
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Decodes the image scaled down by a power of two to about the target's size, or the screen
	 * size while the target has none yet.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, View target) {
		int width = target.getWidth() > 0 ? target.getWidth() : res.getDisplayMetrics().widthPixels;
		int height = target.getHeight() > 0 ? target.getHeight() : res.getDisplayMetrics().heightPixels;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int sampleSize = 1;
		// Doubles the sample size while halving again would keep both sides at least the target
		// size. A 2000x1500 image for a 400x300 target stops at 4, which decodes about 500x375.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
