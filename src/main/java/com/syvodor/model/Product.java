package com.syvodor.model;

import com.syvodor.util.ProjectUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <code>Product</code> bean class contains information related to a product
 */
public class Product implements Serializable {

	/**
	 * Fixed so serialized products stay readable while fields change compatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private int totalWishListCount;
	private String gender;
	private String colour;
	private String category;
	private String description;
	private String id;
	private double discountedAmonut;
	private double discountedPrice;
	private double listPrice;
	private String displayCode;
	private String friendlyName;
	private String mDepartment;

	// Flag out Of Stock
	private boolean isOutOfStock;

	// Is Try n Buy
	private boolean isTryNBuy;

	private ArrayList<ProductImage> imagesList;

	/**
	 * Derived from imagesList by getImagesUrlList unless set directly.
	 */
	private ArrayList<String> imagesUrlList;

	private ArrayList<Size> sizeList;

	private String productPath;

	private ProductBrand brand;

	private ArrayList<ProductOffer> productOffers;

	private Vendor vendor;

	private String imgUrl;

	private int totalItems;

	private String cartItemId;

	private String comboOfferId;

	private String discountFlag;

	private double discountPercentage;

	private int wishListId;

	private String totalLikedCount;

	private boolean isInWishList;

	private boolean isLiked;
	private int yCoins;

	private String sizeStr;

	private double shippingCharges;

	/**
	 * Hashes only id, matching equals, which compares id alone. Two products with null ids are
	 * equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Product other = (Product) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * @return the totalWishListCount as text
	 */
	public String getTotalWishListCount() {
		// The count is returned as text: 0 gives "0".
		return totalWishListCount + "";
	}

	/**
	 * @param totalWishListCount
	 *            the totalWishListCount to set
	 */
	public void setTotalWishListCount(int totalWishListCount) {
		this.totalWishListCount = totalWishListCount;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the discount as a whole-number percentage of the list price
	 */
	public String getDiscountedPercentage() {
		// Uses the stored discount amount, not listPrice minus discountedPrice. An amount of 250
		// on a list price of 1000 gives "25", and 33.9 is cut to "33". With a list price of 0, a
		// positive amount gives "2147483647" and 0 gives "0" (NaN cast to int).
		double percentage = this.getDiscountAmount() / this.getListPrice() * 100.0;
		return ((int)percentage) + "";
	}

	public double getDiscountAmount()
	{
		return discountedAmonut;
	}
	
	/**
	 * The getter for this value is getDiscountAmount.
	 */
	public void setDiscountedAmonut(double discountedAmonut) {
		this.discountedAmonut = discountedAmonut;
	}


	public double getDiscountedPrice() {
		return discountedPrice;
	}

	public void setDiscountedPrice(double discountedPrice) {
		this.discountedPrice = discountedPrice;
	}

	/**
	 * @return the listPrice
	 */
	public double getListPrice() {
		return listPrice;
	}
	
	/**
	 * Formatted prices carry a trailing space; getFormattedShippingCharges does not.
	 */
	public String getFormattedDiscountedAmount() {
		return ProjectUtils.getFormatedNumber(discountedAmonut) + " ";
	}
	
	public String getFormattedDiscountedPrice() {
		return ProjectUtils.getFormatedNumber(discountedPrice) + " ";
	}
	
	public String getFormattedListPrice() {
		return ProjectUtils.getFormatedNumber(listPrice) + " ";
	}
	

	/**
	 * @param listPrice
	 *            the listPrice to set
	 */
	public void setListPrice(double listPrice) {
		this.listPrice = listPrice;
	}

	public String getDisplayCode() {
		return displayCode;
	}

	public void setDisplayCode(String displayCode) {
		this.displayCode = displayCode;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public boolean isOutOfStock() {
		return isOutOfStock;
	}

	public void setOutOfStock(boolean isOutOfStock) {
		this.isOutOfStock = isOutOfStock;
	}

	public boolean isTryNBuy() {
		return isTryNBuy;
	}

	public void setTryNBuy(boolean isTryNBuy) {
		this.isTryNBuy = isTryNBuy;
	}

	/**
	 * @return the imagesList
	 */
	public ArrayList<ProductImage> getImagesList() {
		return imagesList;
	}

	/**
	 * @param imagesList
	 *            the imagesList to set
	 */
	public void setImagesList(ArrayList<ProductImage> imagesList) {
		this.imagesList = imagesList;
	}

	/**
	 * @return the sizeList
	 */
	public ArrayList<Size> getSizeList() {
		return sizeList;
	}

	/**
	 * @param sizeList
	 *            the sizeList to set
	 */
	public void setSizeList(ArrayList<Size> sizeList) {
		this.sizeList = sizeList;
	}


	public String getProductPath() {
		return productPath;
	}

	public void setProductPath(String productPath) {
		this.productPath = productPath;
	}

	/**
	 * @return the brand
	 */
	public ProductBrand getBrand() {
		return brand;
	}

	/**
	 * @param brand
	 *            the brand to set
	 */
	public void setBrand(ProductBrand brand) {
		this.brand = brand;
	}
	
	/**
	 * Replaces any existing brand with a new one that has only a name. Brand id, description and
	 * image URL become null.
	 */
	public void setBrand(String brand) {
		this.brand = new ProductBrand();
		this.brand.setBrandName(brand);
	}
	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * @param imgUrl
	 *            the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * @return the imagesUrlList, built from imagesList on first use
	 */
	public ArrayList<String> getImagesUrlList() {
		// Built once and cached. Later setImagesList calls are not reflected until
		// setImagesUrlList(null) clears the cache. A null imagesList caches an empty list.
		if (imagesUrlList == null) {
			imagesUrlList = new ArrayList<String>();
			if (imagesList != null) {
				for (ProductImage productImage : imagesList) {
					// The high-definition URL is used only when it is longer than 4 characters;
					// otherwise the plain URL is used. Both are trimmed. A null element or null
					// plain URL throws NullPointerException.
					if (productImage.getUrlHighDef() != null
							&& productImage.getUrlHighDef().length() > 4) {
						imagesUrlList.add(productImage.getUrlHighDef().trim());
					} else {
						imagesUrlList.add(productImage.getUrl().trim());
					}

				}
	
			}
		}

		return imagesUrlList;
	}

	/**
	 * @return the cartItemId
	 */
	public String getCartItemId() {
		return cartItemId;
	}

	/**
	 * @param cartItemId
	 *            the cartItemId to set
	 */
	public void setCartItemId(String cartItemId) {
		this.cartItemId = cartItemId;
	}

	/**
	 * @return the shippingCharges
	 */
	public int getShippingCharges() {
		// The cast drops the fraction, so 49.99 gives 49. The formatted version below uses the
		// full value.
		return  (int)shippingCharges; 
	}
	
	public String getFormattedShippingCharges() {
		return ProjectUtils.getFormatedNumber(shippingCharges);
	}
	

	/**
	 * @param shippingCharges
	 *            the shippingCharges to set
	 */
	public void setShippingCharges(double shippingCharges) {
		this.shippingCharges = shippingCharges;
	}

	/**
	 * @param imagesUrlList
	 *            the imagesUrlList to set
	 */
	public void setImagesUrlList(ArrayList<String> imagesUrlList) {
		this.imagesUrlList = imagesUrlList;
	}

	public void setSizeString(String size) {
		this.sizeStr = size;
	}

	public String getSizeString() {
		return sizeStr;
	}

	public String getComboOfferId() {
		return comboOfferId;
	}

	public void setComboOfferId(String comboOfferId) {
		this.comboOfferId = comboOfferId;
	}

	public String getDiscountFlag() {
		return discountFlag;
	}

	public void setDiscountFlag(String discountFlag) {
		this.discountFlag = discountFlag;
	}

	/**
	 * @return the discountPercentage
	 */
	public double getDiscountPercentage() {
		return discountPercentage;
	}

	/**
	 * @param discountPercentage
	 *            the discountPercentage to set
	 */
	public void setDiscountPercentage(double discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	/**
	 * @return the wishListId
	 */
	public int getWishListId() {
		return wishListId;
	}

	/**
	 * @param wishListId
	 *            the wishListId to set
	 */
	public void setWishListId(int wishListId) {
		this.wishListId = wishListId;
	}

	/**
	 * @return the totalLikedCount
	 */
	public String getTotalLikedCount() {
		return totalLikedCount;
	}

	/**
	 * @param totalLikedCount
	 *            the totalLikedCount to set
	 */
	public void setTotalLikedCount(String totalLikedCount) {
		this.totalLikedCount = totalLikedCount;
	}

	/**
	 * @return the isInWishList
	 */
	public boolean isInWishList() {
		return isInWishList;
	}

	/**
	 * @param isInWishList
	 *            the isInWishList to set
	 */
	public void setInWishList(boolean isInWishList) {
		this.isInWishList = isInWishList;
	}
	

	/**
	 * @return the isLiked
	 */
	public boolean isLiked() {
		return isLiked;
	}

	/**
	 * @param isLiked the isLiked to set
	 */
	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	/**
	 * Inner, non-static class: each Size refers to its enclosing Product, so serializing a Size
	 * also serializes that Product.
	 */
	public class Size implements Serializable {
		String displayName;
		String sizeId;

		/**
		 * String conversion shows the display name.
		 */
		@Override
		public String toString() {
			return displayName;
		}

		/**
		 * @return the displayName
		 */
		public String getDisplayName() {
			return displayName;
		}

		/**
		 * @param displayName
		 *            the displayName to set
		 */
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		/**
		 * @return the sizeId
		 */
		public String getSizeId() {
			return sizeId;
		}

		/**
		 * @param sizeId
		 *            the sizeId to set
		 */
		public void setSizeId(String sizeId) {
			this.sizeId = sizeId;
		}
	}

	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	public Vendor getVendor() {
		return vendor;
	}

	public void setVendor(Vendor vendor) {
		this.vendor = vendor;
	}

	public ArrayList<ProductOffer> getProductOffers() {
		return productOffers;
	}

	public void setProductOffers(ArrayList<ProductOffer> productOffers) {
		this.productOffers = productOffers;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getColour() {
		return colour;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
	
	public String getmDepartment() {
		return mDepartment;
	}

	public void setmDepartment(String mDepartment) {
		this.mDepartment = mDepartment;
	}

	public String getYCoins() {
		// 15% of the discounted price, rounded up: 999 gives 149.85, then 150.
		return (int) Math.ceil(discountedPrice * 15 / 100) + "";
	}

	/**
	 * Inner, non-static class tied to its enclosing Product, like Size.
	 */
	public class ProductBrand implements Serializable {
		String brandDesc;
		String brandId;
		String brandImgUrl;

		/**
		 * @return the brandDesc
		 */
		public String getBrandDesc() {
			return brandDesc;
		}

		/**
		 * @param brandDesc
		 *            the brandDesc to set
		 */
		public void setBrandDesc(String brandDesc) {
			this.brandDesc = brandDesc;
		}

		public String getBrandId() {
			return brandId;
		}

		public void setBrandId(String brandId) {
			this.brandId = brandId;
		}

		public String getBrandImgUrl() {
			return brandImgUrl;
		}

		public void setBrandImgUrl(String brandImgUrl) {
			this.brandImgUrl = brandImgUrl;
		}

		String brandName;

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

	}
}
