/*
 * Holds one post's details as plain fields with getters and setters: the poster, the text and
 * picture, praise and favorite state, the related resource, and one nested PostReplyBean. Nothing
 * is checked or converted. A fresh instance has null strings, zero ints and a null reply.
 */
package com.jalvaza.lewan.bean;

public class PostDetailBean {

	private String phone_model;

	/**
	 * Stored as an int rather than a boolean, and the bean does not limit it to 0 and 1.
	 */
	private int is_praised;

	/**
	 * Kept apart from is_praised; setting one does not update the other.
	 */
	private int praise_num;

	private String resource_name;//游戏名

	private String icon_url;

	private int is_favorite;

	private String uid;

	private String username;

	private String avatar_url;

	private String content;

	private String comment_pic;

	private String reply_time;

	private String resource_id;

	/**
	 * Held by reference, and getReply returns that same object, so edits to it change this post's
	 * reply.
	 */
	private PostReplyBean reply;

	public String getPhone_model () {
		return phone_model;
	}

	public void setPhone_model (String phone_model) {
		this.phone_model = phone_model;
	}

	public int getIs_praised () {
		return is_praised;
	}

	public void setIs_praised (int is_praised) {
		this.is_praised = is_praised;
	}

	public int getPraise_num () {
		return praise_num;
	}

	public void setPraise_num (int praise_num) {
		this.praise_num = praise_num;
	}

	public String getResource_name () {
		return resource_name;
	}

	public void setResource_name (String resource_name) {
		this.resource_name = resource_name;
	}

	public String getIcon_url () {
		return icon_url;
	}

	public void setIcon_url (String icon_url) {
		this.icon_url = icon_url;
	}

	public int getIs_favorite () {
		return is_favorite;
	}

	public void setIs_favorite (int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public String getUid () {
		return uid;
	}

	public String getUsername () {
		return username;
	}

	public void setUsername (String username) {
		this.username = username;
	}

	public String getAvatar_url () {
		return avatar_url;
	}

	public void setAvatar_url (String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getContent () {
		return content;
	}

	public void setContent (String content) {
		this.content = content;
	}

	public String getComment_pic () {
		return comment_pic;
	}

	public void setComment_pic (String comment_pic) {
		this.comment_pic = comment_pic;
	}

	public String getReply_time () {
		return reply_time;
	}

	public void setReply_time (String reply_time) {
		this.reply_time = reply_time;
	}

	public String getResource_id () {
		return resource_id;
	}

	public void setResource_id (String resource_id) {
		this.resource_id = resource_id;
	}

	public PostReplyBean getReply () {
		return reply;
	}

	public void setReply (PostReplyBean reply) {
		this.reply = reply;
	}
}
