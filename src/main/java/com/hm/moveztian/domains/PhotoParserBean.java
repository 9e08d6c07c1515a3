/*
 * Wraps a single photo record in data, which stays null until setData runs. The record keeps desc
 * and photo as strings, and id and state as ints that read 0 when never set.
 */
package com.hm.moveztian.domains;

public class PhotoParserBean extends BaseParserBean{
	private PhotoDataParserBean data;

	public PhotoDataParserBean getData() {
		return data;
	}

	public void setData(PhotoDataParserBean data) {
		this.data = data;
	}
	
	/**
	 * Inner class, so it can only be created with new against an enclosing PhotoParserBean.
	 */
	public class PhotoDataParserBean{
		private String desc;
		private int id;
		private String photo;
		private int state;
		public String getDesc() {
			return desc;
		}
		public int getId() {
			return id;
		}
		public String getPhoto() {
			return photo;
		}
		public int getState() {
			return state;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setPhoto(String photo) {
			this.photo = photo;
		}
		public void setState(int state) {
			this.state = state;
		}
	}
}
