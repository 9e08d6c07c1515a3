/*
 * Holds the selected-service list plus image and article lists. It splits the services into three
 * lists by appType and also picks out one entry by interfaceId. setData fills data, and initArray
 * then scans it, setting xtAppServer and appending to YgServerArray, BgServerArray and
 * XcServerArray. Those getters only reflect data after initArray runs. Entries are equal when
 * their interfaceId matches, not their id, so each list keeps at most one entry per interfaceId.
 * AdiImgs and articles are only stored and returned; initArray does not touch them.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

public class SelectedServParserBean extends BaseParserBean {
	private List<SelectedServDataParserBean> data = new ArrayList<SelectedServDataParserBean>();
	private List<SelectedServDataParserBean> YgServerArray = new ArrayList<SelectedServDataParserBean>();
	private List<SelectedServDataParserBean> BgServerArray = new ArrayList<SelectedServDataParserBean>();
	private List<SelectedServDataParserBean> XcServerArray = new ArrayList<SelectedServDataParserBean>();
	private List<IdxImgsParserBean.IdxImgsParserDataBean> AdiImgs = new ArrayList<IdxImgsParserBean.IdxImgsParserDataBean>();
	private List<LatestArticleParserBean.LatestArticleParserItemBean> articles = new ArrayList<>();
	/**
	 * Null until initArray finds an entry with interfaceId 41. It is never cleared, so it keeps
	 * its value if later data has no such entry.
	 */
	private SelectedServDataParserBean xtAppServer;

	public List<IdxImgsParserBean.IdxImgsParserDataBean> getAdiImgs() {
		return AdiImgs;
	}

	public List<LatestArticleParserBean.LatestArticleParserItemBean> getArticles() {
		return articles;
	}

	public List<SelectedServDataParserBean> getBgServerArray() {
		return BgServerArray;
	}

	public List<SelectedServDataParserBean> getData() {
		return data;
	}

	public List<SelectedServDataParserBean> getXcServerArray() {
		return XcServerArray;
	}

	public SelectedServDataParserBean getXtAppServer() {
		return xtAppServer;
	}

	public List<SelectedServDataParserBean> getYgServerArray() {
		return YgServerArray;
	}

	/**
	 * Walks data in order and appends to the lists without ever clearing them. Example: entries
	 * given as (interfaceId, appType) of (41, "1"), (12, "1"), (12, "1") set xtAppServer to the
	 * first. YgServerArray ends with the first two only, because the third equals the second.
	 */
	public void initArray() {
		// Null or empty data leaves xtAppServer and all three lists as they were.
		if (data != null && data.size() > 0) {
			for (SelectedServDataParserBean temp : data) {
				// No break or continue follows, so an entry picked as xtAppServer still goes
				// through the appType split below. With several entries at 41, the last one wins.
				if (temp.interfaceId == 41)
					xtAppServer = temp;
				// This unbraced if governs the whole if-else chain below it. Entries with no
				// enterpriseServ or a null appType are skipped silently, and other appType values
				// fall through without being added.
				if (temp.getEnterpriseServ() != null && temp.getEnterpriseServ().appType != null)
					if (temp.getEnterpriseServ().appType.equals("1")) {
						// contains relies on equals, which compares interfaceId, so an entry whose
						// interfaceId is already in this list is dropped even if its id differs.
						if (!YgServerArray.contains(temp))
							YgServerArray.add(temp);
					} else if (temp.getEnterpriseServ().appType.equals("2")) {
						if (!BgServerArray.contains(temp))
							BgServerArray.add(temp);
					} else if (temp.getEnterpriseServ().appType.equals("3")) {
						if (!XcServerArray.contains(temp))
							XcServerArray.add(temp);
					}
			}
		}
	}

	public void setAdiImgs(
			List<IdxImgsParserBean.IdxImgsParserDataBean> adiImgs) {
		AdiImgs = adiImgs;
	}

	public void setData(List<SelectedServDataParserBean> data) {
		this.data = data;
	}

	/**
	 * Replaces the list returned by getArticles.
	 */
	public void setLatestArticleParserBean(
			List<LatestArticleParserBean.LatestArticleParserItemBean> articles) {
		this.articles = articles;
	}

	/**
	 * One selected service with its enterpriseServ and org. Unlike SelectedAbleServDataParserBean,
	 * it carries usecount and keys its equality on interfaceId.
	 */
	public class SelectedServDataParserBean {
		private enterpriseServBean enterpriseServ;
		private int id;
		private int interfaceId;
		private OrgBean org;
		private String orgId;
		private int sort;
		private int state;
		private int usecount;
		public enterpriseServBean getEnterpriseServ() {
			return enterpriseServ;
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

		public int getUsecount() {
			return usecount;
		}

		public void setEnterpriseServ(enterpriseServBean enterpriseServ) {
			this.enterpriseServ = enterpriseServ;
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

		public void setUsecount(int usecount) {
			this.usecount = usecount;
		}

		/**
		 * Two entries are equal when their interfaceId matches, whatever their id or other fields;
		 * the duplicate checks in initArray depend on this.
		 */
		@Override
		public boolean equals(Object o) {
			SelectedServDataParserBean Ms = (SelectedServDataParserBean) o;
			return this.interfaceId == Ms.getInterfaceId();
		}

		/**
		 * The appType here decides the owning entry's list in initArray; authType is kept as a
		 * string in this type.
		 */
		public class enterpriseServBean {
			private String appType;
			private String authType;
			private String comment;
			private String icon;
			private int id;
			private String name;
			private String orgId;
			private int sort;
			private int ssFlag;
			private int state;
			private int type;
			private String url;
			private int wmFlag;
			public String getAppType() {
				return appType;
			}
			public String getAuthType() {
				return authType;
			}
			public String getComment() {
				return comment;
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
			public int getSsFlag() {
				return ssFlag;
			}
			public int getState() {
				return state;
			}
			public int getType() {
				return type;
			}
			public String getUrl() {
				return url;
			}
			public int getWmFlag() {
				return wmFlag;
			}
			public void setAppType(String appType) {
				this.appType = appType;
			}
			public void setAuthType(String authType) {
				this.authType = authType;
			}
			public void setComment(String comment) {
				this.comment = comment;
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
			public void setSsFlag(int ssFlag) {
				this.ssFlag = ssFlag;
			}
			public void setState(int state) {
				this.state = state;
			}
			public void setType(int type) {
				this.type = type;
			}
			public void setUrl(String url) {
				this.url = url;
			}
			public void setWmFlag(int wmFlag) {
				this.wmFlag = wmFlag;
			}

			
		}

		/**
		 * Organisation details with a string id and parentId. getParent and setParent read and
		 * write the field named org, whose type is OrgParentBean.
		 */
		public class OrgBean {
			private String addr;
			private String headImg;
			private String id;
			private int level;
			private String name;
			private OrgParentBean org;
			private String parentId;
			private String tel;
			private int type;
			public String getAddr() {
				return addr;
			}
			public String getHeadImg() {
				return headImg;
			}
			public String getId() {
				return id;
			}
			public int getLevel() {
				return level;
			}
			public String getName() {
				return name;
			}
			public OrgParentBean getParent() {
				return org;
			}
			public String getParentId() {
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
			public void setId(String id) {
				this.id = id;
			}
			public void setLevel(int level) {
				this.level = level;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setParent(OrgParentBean org) {
				this.org = org;
			}
			public void setParentId(String parentId) {
				this.parentId = parentId;
			}
			public void setTel(String tel) {
				this.tel = tel;
			}
			public void setType(int type) {
				this.type = type;
			}

			/**
			 * Has no members, so a value stored through setParent carries no data of its own.
			 */
			public class OrgParentBean {

			}
		}
	}
}
