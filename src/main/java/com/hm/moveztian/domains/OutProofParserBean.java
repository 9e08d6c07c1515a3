/*
 * Holds a list response of bring-out records, where each row is a flat set of upper-case string
 * fields with matching getters and setters. The list starts empty, so getData returns an empty
 * list rather than null until setData replaces it. setData stores whatever list it is given, null
 * included.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

public class OutProofParserBean extends BaseParserBean{
	private List<OutProofDataParserBean> data=new ArrayList<>();

	public List<OutProofDataParserBean> getData() {
		return data;
	}

	public void setData(List<OutProofDataParserBean> data) {
		this.data = data;
	}
	/**
	 * One row of the list. Every field, NUM and BRINGOUTDATE included, is a string, so numeric or
	 * date handling is left to the caller. As an inner class, it needs an outer OutProofParserBean
	 * instance to be built with new.
	 */
	public class OutProofDataParserBean{
		private String BRINGOUTDATE;
		private String BRINGOUTEMPNO;
		private String BRINGOUTNO;
		private String CNAME;
		private String COMPID;
		private String INSPNO;
		private String NUM;
		private String REASONTYPE;
		private String VENDORNAME;
		private String VENDORNO;
		public String getBRINGOUTDATE() {
			return BRINGOUTDATE;
		}
		public String getBRINGOUTEMPNO() {
			return BRINGOUTEMPNO;
		}
		public String getBRINGOUTNO() {
			return BRINGOUTNO;
		}
		public String getCNAME() {
			return CNAME;
		}
		public String getCOMPID() {
			return COMPID;
		}
		public String getINSPNO() {
			return INSPNO;
		}
		public String getNUM() {
			return NUM;
		}
		public String getREASONTYPE() {
			return REASONTYPE;
		}
		public String getVENDORNAME() {
			return VENDORNAME;
		}
		public String getVENDORNO() {
			return VENDORNO;
		}
		public void setBRINGOUTDATE(String bRINGOUTDATE) {
			BRINGOUTDATE = bRINGOUTDATE;
		}
		public void setBRINGOUTEMPNO(String bRINGOUTEMPNO) {
			BRINGOUTEMPNO = bRINGOUTEMPNO;
		}
		public void setBRINGOUTNO(String bRINGOUTNO) {
			BRINGOUTNO = bRINGOUTNO;
		}
		public void setCNAME(String cNAME) {
			CNAME = cNAME;
		}
		public void setCOMPID(String cOMPID) {
			COMPID = cOMPID;
		}
		public void setINSPNO(String iNSPNO) {
			INSPNO = iNSPNO;
		}
		public void setNUM(String nUM) {
			NUM = nUM;
		}
		public void setREASONTYPE(String rEASONTYPE) {
			REASONTYPE = rEASONTYPE;
		}
		public void setVENDORNAME(String vENDORNAME) {
			VENDORNAME = vENDORNAME;
		}
		public void setVENDORNO(String vENDORNO) {
			VENDORNO = vENDORNO;
		}
	}
}
