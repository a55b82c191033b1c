/*
 * Describes one downloadable font together with the order data needed to pay for it through the
 * SuperPaymentEntity contract. The font fields travel through a Parcel: writeToParcel writes them
 * and readFromParcel reads them back in the same order, and both the Parcel constructor and
 * CREATOR rely on this. The payment fields are plain getter and setter pairs overriding the
 * superclass and are not part of the parcel. Equality and hashing depend only on name, family,
 * style, size and path, so entries that differ in URLs, status or payment data still compare
 * equal.
 */
package com.tormelin.setting.color;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

import com.tormelin.payment.SuperPaymentEntity;

public class TypefaceEntity extends SuperPaymentEntity {

    /**
     * Integer.MIN_VALUE, kept as a marker distinct from the -1 defaults of groupId and extraFlag.
     */
    public static final int INVALID_VALUE = Integer.MIN_VALUE;

    public final static int DEFAULT_GRAVITY = Gravity.CENTER;

    private String name;

    private String family;

    private String style;

    private int size;

    private String path;

    private String displayName;

    private String previewUrl;

    private String thumbnailUrl;

    private String downloadUrl;

    private String md5;

    private int status;

    private int width;

    private int height;

    private int sortOrder;

    private int category;

    /**
     * Starts at -1 rather than 0, so an entry built with the no-argument constructor reports -1
     * until it is set; a parceled copy carries whatever value was written.
     */
    private int groupId = -1;

    /**
     * Also starts at -1, but it is not written to the parcel, so an instance rebuilt from a Parcel
     * always has -1 here.
     */
    private int extraFlag = -1;

    private String extraA;

    private String extraB;

    private String extraC;

    private String extraD;

    private String extraH;


    // The order values of PaymentEntity; a font is paid for as one order.
    private String description;

    private String payInfo;

    private String currency;

    private String price;

    private int type;

    private String title;

    private String imageUrl;

    private int count;

    private String orderId;

    private String payToken;

    private String rechargeUrl;

    private String backUrl;

    private int resultCode;

    private String productId;

    private String extraData;

    /**
     * Leaves every field at its default: null strings, zero ints, and -1 for groupId and
     * extraFlag.
     */
    public TypefaceEntity() {

    }

    /**
     * Fills the font fields from a Parcel positioned at data written by writeToParcel; the payment
     * fields stay null or zero.
     */
    public TypefaceEntity(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Overrides the superclass name accessor, so the payment name and the font name are the same
     * field. Changing it also changes the results of equals and hashCode.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns null regardless of state, and setId below keeps no value.
     */
    public String getId() {
        return null;
    }

    public void setId(String id) {
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * The checksum string is stored exactly as given; nothing in this class computes or compares
     * it.
     */
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * status serves both as the superclass status and as a parceled font field.
     */
    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getExtraA() {
        return extraA;
    }

    public void setExtraA(String extraA) {
        this.extraA = extraA;
    }

    public String getExtraB() {
        return extraB;
    }

    public void setExtraB(String extraB) {
        this.extraB = extraB;
    }

    public String getExtraC() {
        return extraC;
    }

    public void setExtraC(String extraC) {
        this.extraC = extraC;
    }

    public String getExtraD() {
        return extraD;
    }

    public void setExtraD(String extraD) {
        this.extraD = extraD;
    }

    public String getExtraH() {
        return extraH;
    }

    public void setExtraH(String extraH) {
        this.extraH = extraH;
    }

    /**
     * Combines the same five fields that equals compares, using the multiplier 31 and 0 for a null
     * string, so equal entries always hash alike. Example with all strings null and size 12:
     * result goes 1, 31, 961, 29791, then 29791*31+12 = 923533, then 923533*31 = 28629523.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((family == null) ? 0 : family.hashCode());
        result = prime * result + ((style == null) ? 0 : style.hashCode());
        result = prime * result + size;
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        return result;
    }

    /**
     * Requires exactly the same runtime class, so a subclass instance never equals a plain
     * TypefaceEntity. It then compares name, family, style, size and path, treats two nulls as
     * equal, and returns false at the first difference.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TypefaceEntity other = (TypefaceEntity) obj;
        if (name == null) {
            if (other.name != null)

                return false;
        } else if (!name.equals(other.name))
            return false;
        if (family == null) {
            if (other.family != null)
                return false;
        } else if (!family.equals(other.family))
            return false;
        if (style == null) {
            if (other.style != null)
                return false;
        } else if (!style.equals(other.style))
            return false;
        if (size != other.size)
            return false;
        if (path == null) {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path))
            return false;
        return true;
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads nine strings, then seven ints, then five strings. The order and types must match
     * writeToParcel exactly, because a Parcel is read by position and any mismatch shifts every
     * later field.
     */
    public void readFromParcel(Parcel source) {
        name = source.readString();
        path = source.readString();
        family = source.readString();
        style = source.readString();
        displayName = source.readString();
        previewUrl = source.readString();
        thumbnailUrl = source.readString();
        downloadUrl = source.readString();
        md5 = source.readString();
        size = source.readInt();
        status = source.readInt();
        width = source.readInt();
        height = source.readInt();
        sortOrder = source.readInt();
        category = source.readInt();
        groupId = source.readInt();

        extraA = source.readString();
        extraB = source.readString();
        extraC = source.readString();
        extraD = source.readString();
        extraH = source.readString();
    }

    /**
     * Writes the font fields in the order readFromParcel expects. extraFlag and the payment fields
     * are left out, and the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(family);
        dest.writeString(style);
        dest.writeString(displayName);
        dest.writeString(previewUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(downloadUrl);
        dest.writeString(md5);
        dest.writeInt(size);
        dest.writeInt(status);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(sortOrder);
        dest.writeInt(category);
        dest.writeInt(groupId);

        dest.writeString(extraA);
        dest.writeString(extraB);
        dest.writeString(extraC);
        dest.writeString(extraD);
        dest.writeString(extraH);
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR field to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<TypefaceEntity> CREATOR = new TypefaceEntityCreator();

    public int getExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(int id) {
        extraFlag = id;
    }

    /**
     * The order fields from here on implement the SuperPaymentEntity accessors. Each setter stores
     * its value as given, and none of them reaches the parcel.
     */
    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String value) {
        description = value;
    }

    @Override
    public String getPayInfo() {
        return payInfo;
    }

    @Override
    public void setPayInfo(String value) {
        payInfo = value;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public void setCurrency(String value) {
        currency = value;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public void setPrice(String value) {
        price = value;
    }

    /**
     * This payment type is a separate field from category and is not parceled.
     */
    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int value) {
        type = value;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String value) {
        title = value;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setImageUrl(String value) {
        imageUrl = value;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int value) {
        count = value;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void setOrderId(String value) {
        orderId = value;
    }

    @Override
    public String getPayToken() {
        return payToken;
    }

    @Override
    public void setPayToken(String value) {
        payToken = value;
    }

    @Override
    public String getRechargeUrl() {
        return rechargeUrl;
    }

    @Override
    public void setRechargeUrl(String value) {
        rechargeUrl = value;
    }

    @Override
    public String getBackUrl() {
        return backUrl;
    }

    @Override
    public void setBackUrl(String value) {
        backUrl = value;
    }

    @Override
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void setResultCode(int value) {
        resultCode = value;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public void setProductId(String value) {
        productId = value;
    }

    @Override
    public String getExtraData() {
        return extraData;
    }

    @Override
    public void setExtraData(String value) {
        extraData = value;
    }
}
