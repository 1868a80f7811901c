/*
 * Holds the data for one list entry as plain fields: names, package, download and picture
 * addresses, counters, trailer and banner details, and int flags. Each field is read and written
 * only through its own getter and setter, and no field's value depends on another's. Identity
 * lives in equals and hashCode, which key on id, while equals also accepts a bare String and tests
 * it against package_name. The class is Serializable with a fixed serialVersionUID, and toString
 * prints most fields for logging.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import com.jalvaza.lewan.lib.db.dbase.BaseDao;
import com.jalvaza.lewan.lib.resource.dao.SkyDisk;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With Serializable, every non-transient field must be serializable too. The Strings and ints are,
 * but a non-null disk list also needs serializable SkyDisk elements, or writing the object fails.
 */
public class GameListItemInfo extends BaseDao implements Serializable {
	/**
	 * Kept at 1 so Java serialization does not reject an older serialized form after fields are
	 * added or removed. Fields absent from that form come back as null or 0.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * In each flag pair below the 0 member equals the int default, so any int field compared
	 * against them reads as the 0 case until a setter stores something else.
	 */
	public static final int TYPE_COLLECTIONED = 1;//收藏
	public static final int TYPE_UNCOLLECTION = 0;//未收藏
	public static final int TYPE_IS_DIRECT_DOWN = 1;//直接下载，调用安装器
	public static final int TYPE_UN_DIRECT_DOWN = 0;//下载完成之后返回
	public static final int TYPE_SHARED = 1;//分享
	public static final int TYPE_UN_SHARE = 0;//不能分享
	public static final int RES_TYPE_SINGLE_GAME = 1;//单机游戏类型
	public static final int RES_TYPE_ONLINE_GAME = 2;//端游类型
	public static final int RES_TYPE_MOVIE = 15;//影视类型
	/**
	 * The only field used when one item is compared with another. Set it before the item goes into
	 * a HashSet or becomes a HashMap key, because changing it afterwards changes the hash.
	 */
	private String id;
	private String caption;
	private String resource_id;
	private String short_name;
	private String name;
	private String down_url;
	private String pic_url;
	private String link;
	private String version;
	/**
	 * When equals is given a String, it calls equals on this field, so it must be non-null on that
	 * path or a NullPointerException is thrown.
	 */
	private String package_name;
	/**
	 * Like filesize, star and cat_id, this value is kept as text and nothing in this class parses
	 * it. Callers convert it before doing arithmetic or numeric comparison.
	 */
	private String version_code;
	private String iconurl;
	private String category;
	private String cat_id;
	private String filesize;
	private String star;
	/**
	 * Counters stay 0 when never set, which cannot be told apart from a real zero.
	 */
	private int num_good;
	private int num_cmt;
	private int num_guide;
	private int play_num;
	/**
	 * pic_w and pic_h are public and also have a getter and setter each, so they can be changed
	 * without going through setPic_w or setPic_h.
	 */
	public int pic_w;
	public int pic_h;
	private int label;
	private String update_time;
	private String pay_type;
	private String os2_name;//只显示的名称
	private String description;
	/**
	 * Stored as a String beside the text update_time, unlike star_timestamp, which is a long.
	 */
	private String update_timestamp;
	private String service_number;//客服电话
	private String versionId;
	private String type;
	private String file_type;//文件类型
	private String is_silent_install;//是否静默安装
	private int down_num;
	private String server_name;
	private String star_time;
	private long star_timestamp;
	private int is_card;

	private String trailer_pic_url;

	/**发布时间**/
	private String trailer_release_time;
	/**发布数据**/
	private String trailer_release_data;
	/**发布时间戳**/
	private String trailer_release_timestamp;
	/**类型名称**/
	private String trailer_type_name;
	/**宣传片数目**/
	private int trailer_num;
	private int is_need_google_services;//是否需要谷歌服务框架
	private String down_num_h;
	private int is_favorite;//是否收藏
	private int is_share;//是否能分享
	private int is_direct_down;//是否直接调用安装器
	private int channel_id;//该游戏所属的专题
	private int direction;
	/**
	 * Held by reference: setDisk stores the caller's list and getDisk returns that same list, so a
	 * change made through either shows in this object.
	 */
	private ArrayList<SkyDisk> disk;
	private int is_h5;//是不是h5
	private String h5_url;//h5用到
	private int banner_type;
	private String banner_title;

	/**
	 * Leaves every String and the list null and every int 0; all fields are filled through setters
	 * afterwards.
	 */
	public GameListItemInfo() {
	}

	public int getIs_h5() {
		return is_h5;
	}

	public void setIs_h5(int is_h5) {
		this.is_h5 = is_h5;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getH5_url() {
		return h5_url;
	}

	public void setH5_url(String h5_url) {
		this.h5_url = h5_url;
	}

	public int getPlay_num() {
		return play_num;
	}

	public void setPlay_num(int play_num) {
		this.play_num = play_num;
	}

	public String getLink() {
		return link;
	}



	public void setLink(String link) {
		this.link = link;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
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

	public ArrayList<SkyDisk> getDisk() {
		return disk;
	}

	public void setDisk(ArrayList<SkyDisk> disk) {
		this.disk = disk;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public String getDown_num_h() {
		return down_num_h;
	}

	public void setDown_num_h(String down_num_h) {
		this.down_num_h = down_num_h;
	}

	public int getIs_need_google_services() {
		return is_need_google_services;
	}

	public void setIs_need_google_services(int is_need_google_services) {
		this.is_need_google_services = is_need_google_services;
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

	public int getIs_card() {
		return is_card;
	}

	public void setIs_card(int is_card) {
		this.is_card = is_card;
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

	/**
	 * The parameter name differs from the field, but the value goes straight into star_time.
	 */
	public void setStar_time(String dateline) {
		this.star_time = dateline;
	}

	public long getStar_timestamp() {
		return star_timestamp;
	}

	public void setStar_timestamp(long star_timestamp) {
		this.star_timestamp = star_timestamp;
	}

	public String getIs_silent_install() {
		return is_silent_install;
	}

	public void setIs_silent_install(String is_silent_install) {
		this.is_silent_install = is_silent_install;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public int getDown_num() {
		return down_num;
	}

	public void setDown_num(int down_num) {
		this.down_num = down_num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getPlayers() {
		return players;
	}

	public void setPlayers(String players) {
		this.players = players;
	}

	/**
	 * Declared below its accessors, which Java allows; toString includes it.
	 */
	private String players;        //玩家人数

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}


	public String getId() {
		return id;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getUpdate_timestamp() {
		return update_timestamp;
	}

	public void setUpdate_timestamp(String update_timestamp) {
		this.update_timestamp = update_timestamp;
	}

	public String getService_number() {
		return service_number;
	}

	public void setService_number(String service_number) {
		this.service_number = service_number;
	}

	/**
	 * Two comparison modes. Another item matches when its id equals this item's non-null id, and a
	 * String matches when it equals package_name; any other argument gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof GameListItemInfo) {
			GameListItemInfo data = (GameListItemInfo) o;
			// An item with a null id equals no other item.
			if (id != null && id.equals(data.getId())) {
				return true;
			}
		} else if (o instanceof String) {
			String pack = (String) o;
			if (package_name.equals(pack)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hashes id alone, so items that equals treats as the same share a hash, and every item with a
	 * null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Lists most fields but leaves out caption, resource_id, short_name, link, play_num,
	 * direction, is_h5, h5_url, banner_type and banner_title. A new field appears here only if it
	 * is added by hand, and disk prints through ArrayList's own toString.
	 */
	@Override
	public String toString() {
		return "GameListItemInfo [id=" + id + ", name=" + name + ", package_name=" + package_name + ", version=" + version + ", version_code=" + version_code + ", iconurl="
				+ iconurl + ", category=" + category + ", cat_id=" + cat_id + ", filesize=" + filesize + ", star=" + star + ", num_good=" + num_good + ", num_cmt=" + num_cmt
				+ ", num_guide=" + num_guide + ", pic_w=" + pic_w + ", pic_h=" + pic_h + ", label=" + label + ", update_time=" + update_time + ", pay_type=" + pay_type
				+ ", os2_name=" + os2_name + ", description=" + description + ", down_url=" + down_url + ", pic_url=" + pic_url + ", update_timestamp=" + update_timestamp
				+ ", versionId=" + versionId + ", type=" + type + ", file_type=" + file_type + ", is_silent_install=" + is_silent_install + ", down_num=" + down_num
				+ ", server_name=" + server_name + ", star_time=" + star_time + ", star_timestamp=" + star_timestamp + ", is_card=" + is_card + ", trailer_pic_url="
				+ trailer_pic_url + ", trailer_release_time=" + trailer_release_time + ", trailer_release_data=" + trailer_release_data + ", trailer_release_timestamp="
				+ trailer_release_timestamp + ", trailer_type_name=" + trailer_type_name + ", trailer_num=" + trailer_num + ", is_need_google_services=" + is_need_google_services
				+ ", down_num_h=" + down_num_h + ", is_favorite=" + is_favorite + ", is_share=" + is_share + ", is_direct_down=" + is_direct_down + ", channel_id=" + channel_id
				+ ", disk=" + disk + ", players=" + players + "]";
	}
}
