/*
 * Holds a detail response for one bring-out record as a tree of plain holders. The outer bean
 * carries one OutProofDataDetailBean. That bean groups a single header record (data), a list of
 * line items (data2), a list of action and comment entries (data3) and a list of button strings.
 * No field is set up front, so every getter returns null until its setter runs, and callers must
 * check each level. All nested classes are inner (non-static), so building one with new needs an
 * enclosing instance.
 */
package com.hm.moveztian.domains;

import java.util.List;

public class OutProofDetailBean extends BaseParserBean{
	/**
	 * Null until setData is called; it is the only link from the outer bean to the nested detail
	 * tree.
	 */
	private OutProofDataDetailBean data;

	public OutProofDataDetailBean getData() {
		return data;
	}

	public void setData(OutProofDataDetailBean data) {
		this.data = data;
	}
	/**
	 * No list here is created up front, so getData2, getData3 and getButtons return null rather
	 * than an empty list when nothing was set.
	 */
	public  class OutProofDataDetailBean{
		private OutProofDataDetailBeanOne data;
		/**
		 * Stored as given; nothing in this class reads or checks its entries.
		 */
		List<String> buttons;
		private List<OutProofDataDetailBeanTwo> data2;
		private List<OutProofDataDetailBeanThree> data3;
		
		public List<String> getButtons() {
			return buttons;
		}
		public OutProofDataDetailBeanOne getData() {
			return data;
		}
		public List<OutProofDataDetailBeanTwo> getData2() {
			return data2;
		}
		public List<OutProofDataDetailBeanThree> getData3() {
			return data3;
		}
		public void setButtons(List<String> buttons) {
			this.buttons = buttons;
		}
		public void setData(OutProofDataDetailBeanOne data) {
			this.data = data;
		}
		public void setData2(List<OutProofDataDetailBeanTwo> data2) {
			this.data2 = data2;
		}
		public void setData3(List<OutProofDataDetailBeanThree> data3) {
			this.data3 = data3;
		}

		/**
		 * Single header record of the detail. Every field, bringOutDate and isBack included, is
		 * kept as a raw string, so any date or flag parsing falls to the caller.
		 */
		public class OutProofDataDetailBeanOne{
			private String bringOutDate;
			private String bringOutEmpNo;
			private String bringOutNo;
			private String bringOutStus;
			private String isBack;
			public String getBringOutDate() {
				return bringOutDate;
			}
			public String getBringOutEmpNo() {
				return bringOutEmpNo;
			}
			public String getBringOutNo() {
				return bringOutNo;
			}
			public String getBringOutStus() {
				return bringOutStus;
			}
			public String getIsBack() {
				return isBack;
			}
			public void setBringOutDate(String bringOutDate) {
				this.bringOutDate = bringOutDate;
			}
			public void setBringOutEmpNo(String bringOutEmpNo) {
				this.bringOutEmpNo = bringOutEmpNo;
			}
			public void setBringOutNo(String bringOutNo) {
				this.bringOutNo = bringOutNo;
			}
			public void setBringOutStus(String bringOutStus) {
				this.bringOutStus = bringOutStus;
			}
			public void setIsBack(String isBack) {
				this.isBack = isBack;
			}
		}
		
		/**
		 * One line of the data2 list. Quantities such as inventoryPreQty stay strings, so sums or
		 * comparisons need an explicit numeric parse by the caller.
		 */
		public class OutProofDataDetailBeanTwo{
			private String inventoryPreQty;
			private String itemMemo;
			private String locNo;
			private String manageUnitS;
			private String matrlName;
			private String matrlNoS;
			private String seqNo;
			public String getInventoryPreQty() {
				return inventoryPreQty;
			}
			public String getItemMemo() {
				return itemMemo;
			}
			public String getLocNo() {
				return locNo;
			}
			public String getManageUnitS() {
				return manageUnitS;
			}
			public String getMatrlName() {
				return matrlName;
			}
			public String getMatrlNoS() {
				return matrlNoS;
			}
			public String getSeqNo() {
				return seqNo;
			}
			public void setInventoryPreQty(String inventoryPreQty) {
				this.inventoryPreQty = inventoryPreQty;
			}
			public void setItemMemo(String itemMemo) {
				this.itemMemo = itemMemo;
			}
			public void setLocNo(String locNo) {
				this.locNo = locNo;
			}
			public void setManageUnitS(String manageUnitS) {
				this.manageUnitS = manageUnitS;
			}
			public void setMatrlName(String matrlName) {
				this.matrlName = matrlName;
			}
			public void setMatrlNoS(String matrlNoS) {
				this.matrlNoS = matrlNoS;
			}
			public void setSeqNo(String seqNo) {
				this.seqNo = seqNo;
			}
		}
		
		/**
		 * One entry of the data3 list, with action text, a comment and two user fields, all kept
		 * as strings.
		 */
		public class OutProofDataDetailBeanThree{
			private String actionText;
			private String comment;
			private String userField1;
			private String userField2;
			public String getActionText() {
				return actionText;
			}
			public String getComment() {
				return comment;
			}
			public String getUserField1() {
				return userField1;
			}
			public String getUserField2() {
				return userField2;
			}
			public void setActionText(String actionText) {
				this.actionText = actionText;
			}
			public void setComment(String comment) {
				this.comment = comment;
			}
			public void setUserField1(String userField1) {
				this.userField1 = userField1;
			}
			public void setUserField2(String userField2) {
				this.userField2 = userField2;
			}
		}
	}
}
