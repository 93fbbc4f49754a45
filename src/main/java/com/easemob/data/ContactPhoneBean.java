/*
 * A plain holder. contactId has no setter, so it stays 0 on objects filled through these setters.
 */
package com.easemob.data;

/**
 * One phone contact read from the contacts provider, and whether its number belongs to a friend.
 */
public class ContactPhoneBean {

	private long contactId;
	private String desplayName;
	private String phoneNum;
	private String sortKey;
	/**
	 * 0 when the contact has no photo.
	 */
	private Long photoId;
	private String lookUpKey;
	/**
	 * False until the caller matches the number against the friend list and sets it.
	 */
	private boolean isFriend;

	public long getContactId() {
		return contactId;
	}

	public String getDesplayName() {
		return desplayName;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public Long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
}
