/*
 * Mutable data holder: four string fields plus a list of nested three-string entries, all filled
 * through setters or the four-argument constructor. Nothing is validated or copied, so getters
 * return whatever was last stored, including null.
 */
package com.talrero.dnet.module.file;

import java.util.List;

public class ProductVersion {

	private String productName;
	private String productVersion;
	private String serialNO;
	private String versionFile;
	/**
	 * Neither constructor sets this list, so it stays null until setHistoryVersions runs; the
	 * setter keeps the caller's list reference as is.
	 */
	private List<HistoryVersion> historyVersions ;

	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public ProductVersion(){
		
	}
	
	public List<HistoryVersion> getHistoryVersions() {
		return historyVersions;
	}
	public String getProductName() {
		return productName;
	}
	public String getProductVersion() {
		return productVersion;
	}
	public String getSerialNO() {
		return serialNO;
	}
	
	public String getVersionFile() {
		return versionFile;
	}
	
	public void setHistoryVersions(List<HistoryVersion> historyVersions) {
		this.historyVersions = historyVersions;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}
	public void setSerialNO(String serialNO) {
		this.serialNO = serialNO;
	}
	
	public void setVersionFile(String versionFile) {
		this.versionFile = versionFile;
	}	
	
	/**
	 * All four parameters are Strings, so swapped arguments still compile. historyVersions stays
	 * null here.
	 */
	public ProductVersion(String productName, String productVersion,
			String serialNO, 	String versionFile) {
		this.productName = productName;
		this.productVersion = productVersion;
		this.serialNO = serialNO;
		this.versionFile = versionFile;
	}

	/**
	 * Static, so entries exist without an enclosing ProductVersion. Its implicit no-arg
	 * constructor leaves all three fields null until set.
	 */
	public static class HistoryVersion {
		
		private String version;
		private String serialNO;
		private String fileName;
		
		public String getFileName() {
			return fileName;
		}
		
		public String getSerialNO() {
			return serialNO;
		}
		
		public String getVersion() {
			return version;
		}
		
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public void setSerialNO(String serialNO) {
			this.serialNO = serialNO;
		}
		public void setVersion(String version) {
			this.version = version;
		}
	}
}
