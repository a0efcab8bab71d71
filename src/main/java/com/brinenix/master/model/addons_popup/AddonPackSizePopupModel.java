package com.brinenix.master.model.addons_popup;

/**
 * The pack size chosen in the customize popup. Gson writes it into the cart line's price list,
 * which is read back as AvailablePrice, so the field names match AvailablePrice's.
 */
public class AddonPackSizePopupModel {

    private String priceId;
    private String title;
    private String price;
    private String mrp;
    private String isoffer;
    private String isSelected;
    private String offerText;

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public void setIsoffer(String isoffer) {
        this.isoffer = isoffer;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public void setOfferText(String offerText) {
        this.offerText = offerText;
    }
}
