/*
 * Holds one game entry as plain fields, each with a getter and setter, and lets Android move the
 * entry between components by flattening it into a Parcel. writeToParcel writes all 51 fields in a
 * fixed order. The Parcel constructor, reached through CREATOR, reads them back in the same order
 * and with the same types, so the write list and the read list must always change together.
 * Nothing is checked or converted: each value keeps whatever the caller set, as a String, int or
 * long as declared.
 */
package com.jalvaza.lewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvaza.lewan.lib.resource.dao.SkyDisk;

import java.util.ArrayList;

/**
 * Implements Parcelable so an instance can be written to a Parcel and rebuilt from one.
 */
public class CommunityGameItemBean implements Parcelable {

	/**
	 * Public, unlike the other fields, so callers can set it directly or through setPic_w; both
	 * reach the same value. In the parcel it is the 15th value, after num_guide, not in
	 * declaration order.
	 */
	public int pic_w;
	public int pic_h;

	/**
	 * Every reference field below is null under the no-arg constructor and may stay null;
	 * Parcel.writeString and readString carry a null string through unchanged.
	 */
	private String id;
	private String resource_id;
	private String name;
	private String package_name;
	private String version;
	private String version_code;
	private String iconurl;
	private String category;
	private String cat_id;
	private String filesize;
	private String star;
	/**
	 * An int count or flag that is never set stays 0, and 0 is what the parcel then carries, so an
	 * unset count cannot be told from a real zero.
	 */
	private int num_good;
	private int num_cmt;
	private int num_guide;
	private int label;
	private String update_time;
	private String pay_type;
	private String os2_name;
	private String description;
	private String down_url;
	private String pic_url;
	/**
	 * Kept as a String, unlike star_timestamp, which is a long. The parcel calls follow the
	 * declared types, so changing a field's type means changing its writeX and readX calls too.
	 */
	private String update_timestamp;
	private String versionId;
	private String type;
	private String file_type;
	private int banner_type;
	private String banner_title;
	private String is_silent_install;
	private int down_num;
	private String server_name;
	private String star_time;
	private long star_timestamp;
	private int is_card;
	private String trailer_pic_url;
	private String trailer_release_time;
	private String trailer_release_data;
	private String trailer_release_timestamp;
	private String trailer_type_name;
	private int trailer_num;
	private int is_need_google_services;
	private String down_num_h;
	private int is_favorite;
	private int is_share;
	private int is_direct_down;
	private int channel_id;
	/**
	 * The only list field; it is written with writeList, so each SkyDisk element must be a value
	 * Parcel can write.
	 */
	private ArrayList<SkyDisk> disk;
	private String caption;
	private String service_number;
	private String short_name;

	/**
	 * Leaves every field at its Java default: getDisk returns null and the numeric getters return
	 * 0 until set.
	 */
	public CommunityGameItemBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public int getNum_good() {
		return num_good;
	}

	public void setNum_good(int num_good) {
		this.num_good = num_good;
	}

	public int getNum_cmt() {
		return num_cmt;
	}

	public void setNum_cmt(int num_cmt) {
		this.num_cmt = num_cmt;
	}

	public int getNum_guide() {
		return num_guide;
	}

	public void setNum_guide(int num_guide) {
		this.num_guide = num_guide;
	}

	public int getPic_w() {
		return pic_w;
	}

	public void setPic_w(int pic_w) {
		this.pic_w = pic_w;
	}

	public int getPic_h() {
		return pic_h;
	}

	public void setPic_h(int pic_h) {
		this.pic_h = pic_h;
	}

	public int getLabel() {
		return label;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getOs2_name() {
		return os2_name;
	}

	public void setOs2_name(String os2_name) {
		this.os2_name = os2_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getUpdate_timestamp() {
		return update_timestamp;
	}

	public void setUpdate_timestamp(String update_timestamp) {
		this.update_timestamp = update_timestamp;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public int getBanner_type() {
		return banner_type;
	}

	public void setBanner_type(int banner_type) {
		this.banner_type = banner_type;
	}

	public String getBanner_title() {
		return banner_title;
	}

	public void setBanner_title(String banner_title) {
		this.banner_title = banner_title;
	}

	public String getIs_silent_install() {
		return is_silent_install;
	}

	public void setIs_silent_install(String is_silent_install) {
		this.is_silent_install = is_silent_install;
	}

	public int getDown_num() {
		return down_num;
	}

	public void setDown_num(int down_num) {
		this.down_num = down_num;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public String getStar_time() {
		return star_time;
	}

	public void setStar_time(String star_time) {
		this.star_time = star_time;
	}

	public long getStar_timestamp() {
		return star_timestamp;
	}

	public void setStar_timestamp(long star_timestamp) {
		this.star_timestamp = star_timestamp;
	}

	public int getIs_card() {
		return is_card;
	}

	public void setIs_card(int is_card) {
		this.is_card = is_card;
	}

	public String getTrailer_pic_url() {
		return trailer_pic_url;
	}

	public void setTrailer_pic_url(String trailer_pic_url) {
		this.trailer_pic_url = trailer_pic_url;
	}

	public String getTrailer_release_time() {
		return trailer_release_time;
	}

	public void setTrailer_release_time(String trailer_release_time) {
		this.trailer_release_time = trailer_release_time;
	}

	public String getTrailer_release_data() {
		return trailer_release_data;
	}

	public void setTrailer_release_data(String trailer_release_data) {
		this.trailer_release_data = trailer_release_data;
	}

	public String getTrailer_release_timestamp() {
		return trailer_release_timestamp;
	}

	public void setTrailer_release_timestamp(String trailer_release_timestamp) {
		this.trailer_release_timestamp = trailer_release_timestamp;
	}

	public String getTrailer_type_name() {
		return trailer_type_name;
	}

	public void setTrailer_type_name(String trailer_type_name) {
		this.trailer_type_name = trailer_type_name;
	}

	public int getTrailer_num() {
		return trailer_num;
	}

	public void setTrailer_num(int trailer_num) {
		this.trailer_num = trailer_num;
	}

	public int getIs_need_google_services() {
		return is_need_google_services;
	}

	public void setIs_need_google_services(int is_need_google_services) {
		this.is_need_google_services = is_need_google_services;
	}

	public String getDown_num_h() {
		return down_num_h;
	}

	public void setDown_num_h(String down_num_h) {
		this.down_num_h = down_num_h;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public int getIs_share() {
		return is_share;
	}

	public void setIs_share(int is_share) {
		this.is_share = is_share;
	}

	public int getIs_direct_down() {
		return is_direct_down;
	}

	public void setIs_direct_down(int is_direct_down) {
		this.is_direct_down = is_direct_down;
	}

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this bean and in what
	 * a later writeToParcel sends.
	 */
	public ArrayList<SkyDisk> getDisk() {
		return disk;
	}

	/**
	 * Stores the caller's list by reference. Null is accepted here, though a bean read back from a
	 * parcel never holds null.
	 */
	public void setDisk(ArrayList<SkyDisk> disk) {
		this.disk = disk;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getService_number() {
		return service_number;
	}

	public void setService_number(String service_number) {
		this.service_number = service_number;
	}

	public String getShort_name () {
		return short_name;
	}

	public void setShort_name (String short_name) {
		this.short_name = short_name;
	}

	/**
	 * Returns 0 to report no special contents, such as file descriptors, in the flattened form.
	 */
	@Override
	public int describeContents () {
		return 0;
	}

	/**
	 * Writes the values back to back with no names or tags, so a reader finds each value only by
	 * its position. For example, id is the 1st value, star the 11th, pic_w the 15th,
	 * star_timestamp (the only long) the 34th and disk the 48th. The flags argument is not used,
	 * so the output is the same for any flags value.
	 */
	@Override
	public void writeToParcel (Parcel dest, int flags) {

		dest.writeString(id);
		dest.writeString(resource_id);
		dest.writeString(name);
		dest.writeString(package_name);
		dest.writeString(version);
		dest.writeString(version_code);
		dest.writeString(iconurl);
		dest.writeString(category);
		dest.writeString(cat_id);
		dest.writeString(filesize);
		dest.writeString(star);
		dest.writeInt(num_good);
		dest.writeInt(num_cmt);
		dest.writeInt(num_guide);
		dest.writeInt(pic_w);
		dest.writeInt(pic_h);
		dest.writeInt(label);
		dest.writeString(update_time);
		dest.writeString(pay_type);
		dest.writeString(os2_name);
		dest.writeString(description);
		dest.writeString(down_url);
		dest.writeString(pic_url);
		dest.writeString(update_timestamp);
		dest.writeString(versionId);
		dest.writeString(type);
		dest.writeString(file_type);
		dest.writeInt(banner_type);
		dest.writeString(banner_title);
		dest.writeString(is_silent_install);
		dest.writeInt(down_num);
		dest.writeString(server_name);
		dest.writeString(star_time);
		dest.writeLong(star_timestamp);
		dest.writeInt(is_card);
		dest.writeString(trailer_pic_url);
		dest.writeString(trailer_release_time);
		dest.writeString(trailer_release_data);
		dest.writeString(trailer_release_timestamp);
		dest.writeString(trailer_type_name);
		dest.writeInt(trailer_num);
		dest.writeInt(is_need_google_services);
		dest.writeString(down_num_h);
		dest.writeInt(is_favorite);
		dest.writeInt(is_share);
		dest.writeInt(is_direct_down);
		dest.writeInt(channel_id);
		// The list goes out as a count followed by each element as a tagged value, so the reader
		// needs a class loader that can load SkyDisk.
		dest.writeList(disk);
		dest.writeString(caption);
		dest.writeString(service_number);
		// Last value written; a field added after it must also be read last in the Parcel
		// constructor.
		dest.writeString(short_name);

	}

	/**
	 * Parcelable requires a public static field with exactly this name. It hands reading to the
	 * protected Parcel constructor, so the read order lives in one place.
	 */
	public static final Parcelable.Creator<CommunityGameItemBean> CREATOR = new Creator<CommunityGameItemBean>() {

		@Override
		public CommunityGameItemBean createFromParcel (Parcel source) {
			return new CommunityGameItemBean(source);
		}

		@Override
		public CommunityGameItemBean[] newArray (int size) {
			return new CommunityGameItemBean[size];
		}
	};

	/**
	 * Reads the values in exactly the order and types that writeToParcel wrote them. One missing,
	 * extra or moved read shifts every later field: reading pic_w before num_guide, for example,
	 * would put the num_guide count into pic_w.
	 */
	protected CommunityGameItemBean (Parcel source) {
		id = source.readString();
		resource_id = source.readString();
		name = source.readString();
		package_name = source.readString();
		version = source.readString();
		version_code = source.readString();
		iconurl = source.readString();
		category = source.readString();
		cat_id = source.readString();
		filesize = source.readString();
		star = source.readString();
		num_good = source.readInt();
		num_cmt = source.readInt();
		num_guide = source.readInt();
		pic_w = source.readInt();
		pic_h = source.readInt();
		label = source.readInt();
		update_time = source.readString();
		pay_type = source.readString();
		os2_name = source.readString();
		description = source.readString();
		down_url = source.readString();
		pic_url = source.readString();
		update_timestamp = source.readString();
		versionId = source.readString();
		type = source.readString();
		file_type = source.readString();
		banner_type = source.readInt();
		banner_title = source.readString();
		is_silent_install = source.readString();
		down_num = source.readInt();
		server_name = source.readString();
		star_time = source.readString();
		// readLong pairs with writeLong; reading this value as an int would leave part of it
		// unread and misalign every field after it.
		star_timestamp = source.readLong();
		is_card = source.readInt();
		trailer_pic_url = source.readString();
		trailer_release_time = source.readString();
		trailer_release_data = source.readString();
		trailer_release_timestamp = source.readString();
		trailer_type_name = source.readString();
		trailer_num = source.readInt();
		is_need_google_services = source.readInt();
		down_num_h = source.readString();
		is_favorite = source.readInt();
		is_share = source.readInt();
		is_direct_down = source.readInt();
		channel_id = source.readInt();
		// Created here because readList fills an existing list rather than returning one. As a
		// result disk is never null after unparceling, even if it was null when written.
		disk = new ArrayList<SkyDisk>();
		// SkyDisk's class loader is passed so the tagged elements can be rebuilt; a loader that
		// cannot see SkyDisk would make this read fail.
		source.readList(disk, SkyDisk.class.getClassLoader());
		caption = source.readString();
		service_number = source.readString();
		// Reading ends at short_name, matching the last write, so the parcel position stops just
		// past this object's data.
		short_name = source.readString();
	}
}
