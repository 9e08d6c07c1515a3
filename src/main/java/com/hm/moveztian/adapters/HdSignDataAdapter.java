/*
 * Lists sign results from a SignResultParserBean; each row shows the form content as text and an
 * icon for the sign state. If the content parses as a JSON array, getView replaces the raw text
 * with each element's ztAppValue. setType chooses the flag that drives the icon: type "0" reads
 * signIn, any other type reads signOff, and a flag of "1" gives the signinicon image. The type
 * must be set before the first row is bound, because getView calls equals on it.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.hm.moveztian.R;
import com.hm.moveztian.domains.SignResultParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.DataFactory;

import java.util.List;

public class HdSignDataAdapter extends BaseAdapter {
	private SignResultParserBean result;
	private String type;

	public void setType(String type) {
		this.type = type;
	}

	public HdSignDataAdapter(SignResultParserBean result) {
		super();
		this.result = result;
	}

	public SignResultParserBean getResult() {
		return result;
	}

	@Override
	public int getCount() {
		if (result == null || result.getData() == null) {
			return 0;
		} else
			return result.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * PersonInfo is the element class passed to DataFactory.jsonToArrayList; only ztAppValue is
	 * read when the row text is built.
	 */
	class PersonInfo {
		private String formField;

		public String getFormField() {
			return formField;
		}

		public void setFormField(String formField) {
			this.formField = formField;
		}

		public String getZtAppValue() {
			return ztAppValue;
		}

		public void setZtAppValue(String ztAppValue) {
			this.ztAppValue = ztAppValue;
		}

		private String ztAppValue;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(App.getContext(), R.layout.hdsign_item, null);
			holder = new AreaViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.signstate = (ImageView) view.findViewById(R.id.signstate);
			view.setTag(holder);
		} else {
			holder = (AreaViewHolder) view.getTag();
		}
		if (result != null && result.getData() != null
				&& result.getData().size() > 0) {

			SignResultParserBean.SignResultParserItemBean item = result.getData().get(position);
			UtilityTool.Logcat(item.getFormContent());
			String formName = item.getFormContent();
			// Array content is shown as its values, one per line. Example: values "A" and "B" give
			// "A\nB". Any other content is shown as it is.
			holder.name.setText(formName);
			// If the parser rejects the content, the exception lands in the catch, which restores
			// the raw text. Content that parses but is not an array keeps the raw text set just
			// above.
			try {
				JsonParser jsonParser = new JsonParser();
				if(jsonParser.parse(formName).isJsonArray())
				{
					UtilityTool.Logcat("JsonArray");
					List<PersonInfo> infos = DataFactory.jsonToArrayList(formName, PersonInfo.class);
					// A null result from jsonToArrayList leaves the raw content on screen.
					if(infos!=null)
					{
						String info="";
			            for(int s = 0; s<infos.size(); s++){
			            	if(s!=infos.size()-1)
			            	{
			            		info=info.concat(infos.get(s).getZtAppValue()).concat("\n");
			            	}else
			            	{
			            		info=info.concat(infos.get(s).getZtAppValue());
			            	}
			            }
						holder.name.setText(info);
					}
				}
				
			} catch (Exception e) {
				holder.name.setText(formName);
			}
			if(type.equals("0"))
			{
				// Comparing through "1".equals means a null flag counts as not signed and shows
				// signofficon.
				if("1".equals(item.getSignIn()))
				{
					holder.signstate.setImageResource(R.mipmap.signinicon);
				}else
				{
					holder.signstate.setImageResource(R.mipmap.signofficon);
				}
			}else
			{
				if("1".equals(item.getSignOff()))
				{
					holder.signstate.setImageResource(R.mipmap.signinicon);
				}else
				{
					holder.signstate.setImageResource(R.mipmap.signofficon);
				}
			}
		}

		return view;
	}

	class AreaViewHolder {
		TextView name;
		ImageView signstate;
	}

	private AreaViewHolder holder;
}
