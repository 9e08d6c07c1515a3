/*
 * Holds a list of selectable service entries and splits them into three lists by the appType
 * string of each entry's enterpriseServ. setData fills data, then initArray walks it and appends
 * entries to YgServerArray, BgServerArray or XCServerArray. Those getters therefore only reflect
 * the split after initArray has run. Duplicate checks use SelectedAbleServDataParserBean.equals,
 * which compares ids only, so each list holds at most one entry per id. All lists start empty, so
 * getters return empty lists rather than null until a setter replaces them.
 */
package com.hm.moveztian.domains;

import com.hm.moveztian.utils.UtilityTool;

import java.util.ArrayList;
import java.util.List;

public class SelectedAbleServParserBean extends BaseParserBean {
	private List<SelectedAbleServDataParserBean> data = new ArrayList<SelectedAbleServDataParserBean>();
	/**
	 * Filled by initArray with entries whose appType is "1", or replaced wholesale by
	 * setYgServerArray.
	 */
	private List<SelectedAbleServDataParserBean> YgServerArray = new ArrayList<SelectedAbleServDataParserBean>();
	/**
	 * Receives entries whose appType is "2".
	 */
	private List<SelectedAbleServDataParserBean> BgServerArray = new ArrayList<SelectedAbleServDataParserBean>();
	/**
	 * Receives entries whose appType is "3".
	 */
	private List<SelectedAbleServDataParserBean> XCServerArray = new ArrayList<SelectedAbleServDataParserBean>();

	public List<SelectedAbleServDataParserBean> getBgServerArray() {
		return BgServerArray;
	}

	public List<SelectedAbleServDataParserBean> getData() {
		return data;
	}

	public List<SelectedAbleServDataParserBean> getXCServerArray() {
		return XCServerArray;
	}

	public List<SelectedAbleServDataParserBean> getYgServerArray() {
		return YgServerArray;
	}

	/**
	 * Checks each entry of data in order and appends it to the matching list unless an equal entry
	 * is already there. An appType other than "1", "2" or "3" is ignored. The lists are appended
	 * to and never cleared, so a second call on the same data adds nothing, but entries later
	 * removed from data stay listed. Example: ids 7, 7, 9 with appTypes "1", "1", "2" leave
	 * YgServerArray holding the first id-7 entry and BgServerArray holding the id-9 entry.
	 */
	public void initArray() {
		// Guards against setData(null) and an empty list; in both cases the three lists stay as
		// they were.
		if (data != null && data.size() > 0) {
			for (SelectedAbleServDataParserBean temp:data) {
				// Entries without an enterpriseServ are skipped before any appType access.
				if (temp.getEnterpriseServ() == null)
					continue;
				// A null appType is not sorted; the else branch only logs the service name
				// followed by ":" and the null value.
				if(temp.getEnterpriseServ().appType!=null) {
					if (temp.getEnterpriseServ().appType.equals("1")) {
						// contains relies on equals, so this compares ids; the first entry with a
						// given id wins and later ones are dropped.
						if (!YgServerArray.contains(temp))
							YgServerArray.add(temp);
					}else if (temp.getEnterpriseServ().appType.equals("2")) {
						if (!BgServerArray.contains(temp))
							BgServerArray.add(temp);
					}else if (temp.getEnterpriseServ().appType.equals("3")) {
						if (!XCServerArray.contains(temp))
							XCServerArray.add(temp);
					}
				}else
					UtilityTool.Logcat(temp.getEnterpriseServ().getName()+":"+temp.getEnterpriseServ().appType);
			}
		}
	}

	/**
	 * Replaces the list that initArray appends to, so a later initArray call adds into the list
	 * passed here.
	 */
	public void setBgServerArray(
			List<SelectedAbleServDataParserBean> bgServerArray) {
		BgServerArray = bgServerArray;
	}

	public void setData(List<SelectedAbleServDataParserBean> data) {
		this.data = data;
	}

	public void setXCServerArray(
			List<SelectedAbleServDataParserBean> xCServerArray) {
		XCServerArray = xCServerArray;
	}

	public void setYgServerArray(
			List<SelectedAbleServDataParserBean> ygServerArray) {
		YgServerArray = ygServerArray;
	}

	/**
	 * One selectable service entry with its enterpriseServ and org details. Its ids, flags and
	 * counts are ints that read 0 when unset.
	 */
	public class SelectedAbleServDataParserBean {
		private enterpriseServBean enterpriseServ;
		private int flag;
		private int id;
		private int interfaceId;
		private OrgBean org;
		private String orgId;
		private int sort;
		private int state;

		/**
		 * Equality is by id alone, ignoring every other field; the duplicate checks in initArray
		 * depend on this.
		 */
		@Override
		public boolean equals(Object o) {
			SelectedAbleServDataParserBean Ms = (SelectedAbleServDataParserBean) o;
			return this.getId() == Ms.getId();
		}
		
		public enterpriseServBean getEnterpriseServ() {
			return enterpriseServ;
		}

		public int getFlag() {
			return flag;
		}

		public int getId() {
			return id;
		}

		public int getInterfaceId() {
			return interfaceId;
		}

		public OrgBean getOrg() {
			return org;
		}

		public String getOrgId() {
			return orgId;
		}

		public int getSort() {
			return sort;
		}

		public int getState() {
			return state;
		}

		public void setEnterpriseServ(enterpriseServBean enterpriseServ) {
			this.enterpriseServ = enterpriseServ;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setInterfaceId(int interfaceId) {
			this.interfaceId = interfaceId;
		}

		public void setOrg(OrgBean org) {
			this.org = org;
		}

		public void setOrgId(String orgId) {
			this.orgId = orgId;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		public void setState(int state) {
			this.state = state;
		}

		/**
		 * The appType string here decides which list initArray puts the owning entry in. The outer
		 * class reads that field directly rather than through getAppType.
		 */
		public class enterpriseServBean {
			private String appType;
			private int authType;
			private String display;
			private String icon;
			private int id;
			private String name;
			private String orgId;
			private int sort;
			private int state;

			public String getAppType() {
				return appType;
			}

			public int getAuthType() {
				return authType;
			}

			public String getDisplay() {
				return display;
			}

			public String getIcon() {
				return icon;
			}

			public int getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getOrgId() {
				return orgId;
			}

			public int getSort() {
				return sort;
			}

			public int getState() {
				return state;
			}

			public void setAppType(String appType) {
				this.appType = appType;
			}

			public void setAuthType(int authType) {
				this.authType = authType;
			}

			public void setDisplay(String display) {
				this.display = display;
			}

			public void setIcon(String icon) {
				this.icon = icon;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setOrgId(String orgId) {
				this.orgId = orgId;
			}

			public void setSort(int sort) {
				this.sort = sort;
			}

			public void setState(int state) {
				this.state = state;
			}

		}

		/**
		 * Organisation details with an int id and parentId; nothing here links to a parent object.
		 */
		public class OrgBean {
			private String addr;
			private String headImg;
			private int id;
			private int level;
			private String name;
			private int parentId;
			private String tel;
			private int type;

			public String getAddr() {
				return addr;
			}

			public String getHeadImg() {
				return headImg;
			}

			public int getId() {
				return id;
			}

			public int getLevel() {
				return level;
			}

			public String getName() {
				return name;
			}

			public int getParentId() {
				return parentId;
			}

			public String getTel() {
				return tel;
			}

			public int getType() {
				return type;
			}

			public void setAddr(String addr) {
				this.addr = addr;
			}

			public void setHeadImg(String headImg) {
				this.headImg = headImg;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setLevel(int level) {
				this.level = level;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setParentId(int parentId) {
				this.parentId = parentId;
			}

			public void setTel(String tel) {
				this.tel = tel;
			}

			public void setType(int type) {
				this.type = type;
			}

		}
	}
}
