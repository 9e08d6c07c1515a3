/*
 * Holds a list of published article entries, each with an id, image and icon strings, a name, a
 * summary, a title and a publish time. The list starts empty, so getData never returns null unless
 * setData is handed null.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

public class PublicArticleBean extends BaseParserBean{
	private List<PublicArticleDataBean> data=new ArrayList<PublicArticleDataBean>();

	public List<PublicArticleDataBean> getData() {
		return data;
	}

	public void setData(List<PublicArticleDataBean> data) {
		this.data = data;
	}
	public class PublicArticleDataBean{
		private int id;
		private String img;
		private String paIcon;
		private String paName;
		/**
		 * Stored as a long and passed through unchanged by setPublishTime; no unit conversion is
		 * applied here.
		 */
		private long publishTime;
		private String summary;
		private String title;
		public int getId() {
			return id;
		}
		public String getImg() {
			return img;
		}
		public String getPaIcon() {
			return paIcon;
		}
		public String getPaName() {
			return paName;
		}
		public long getPublishTime() {
			return publishTime;
		}
		public String getSummary() {
			return summary;
		}
		public String getTitle() {
			return title;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public void setPaIcon(String paIcon) {
			this.paIcon = paIcon;
		}
		public void setPaName(String paName) {
			this.paName = paName;
		}
		/**
		 * The parameter name differs from the field, but the value goes straight into publishTime.
		 */
		public void setPublishTime(long paTime) {
			this.publishTime = paTime;
		}
		public void setSummary(String summary) {
			this.summary = summary;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
	}
}
