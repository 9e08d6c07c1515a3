/*
 * Wraps one record of address, cakecode and takedate strings in data. That field stays null until
 * setData runs, so callers must check it before reading any field.
 */
package com.hm.moveztian.domains;

public class QrCodeCakeParserBean extends BaseParserBean{
	private QrCodeCakeDataParserBean data;

	public QrCodeCakeDataParserBean getData() {
		return data;
	}

	public void setData(QrCodeCakeDataParserBean data) {
		this.data = data;
	}
	
	public class QrCodeCakeDataParserBean{
		private String address;
		private String cakecode;
		/**
		 * Kept as the raw string; no date parsing happens here.
		 */
		private String takedate;
		public String getAddress() {
			return address;
		}
		public String getCakecode() {
			return cakecode;
		}
		public String getTakedate() {
			return takedate;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public void setCakecode(String cakecode) {
			this.cakecode = cakecode;
		}
		public void setTakedate(String takedate) {
			this.takedate = takedate;
		}
	}
}
