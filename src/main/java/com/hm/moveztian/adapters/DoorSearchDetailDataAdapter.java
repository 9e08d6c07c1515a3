/*
 * Lays out an out-proof detail as one list with three row kinds: a header row at position 0, then
 * one row per item in getData2(), then one row per approval record in getData3(). getItemViewType
 * maps each position to its kind, and getView subtracts the sizes of the earlier sections to index
 * the right list. Each kind has its own layout and view holder, stored in the row's tag. Approval
 * rows also show buttons chosen from getButtons() and wire them to the three listeners set through
 * setShenpiClicklistener.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.OutProofDetailBean;
import com.hm.moveztian.utils.App;
import com.lornera.elementlib.common.ElementUtil;

import java.util.List;

public class DoorSearchDetailDataAdapter extends BaseAdapter {
        private OutProofDetailBean result;
        /**
         * There is one holder field per row kind, and each is reassigned to the row currently
         * being bound.
         */
        private DoorSearchTypeOneViewHolder holder1;
        private DoorSearchTypeTwoViewHolder holder2;
        private DoorSearchTypeThreeViewHolder holder3;
        /**
         * Click handlers for the three buttons in approval rows, stored by setShenpiClicklistener
         * and attached when those rows are bound.
         */
        private View.OnClickListener hezhu,tuihui,chehui;

        public DoorSearchDetailDataAdapter(OutProofDetailBean result) {
            this.result = result;
        }

        @Override
        public int getCount() {
            // One header row plus every data2 and data3 entry. For example, 2 items and 3 approval
            // records give 6 rows.
            return result.getData().getData2().size()+result.getData().getData3().size()+1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType returns. The ListView then keeps a separate
        // recycle pool per kind, so a convertView handed back always carries the holder type that
        // its branch casts to.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 data2 entries, position 0 gives 0 (header), positions 1 and 2 give 1 (items), and
        // position 3 and later give 2 (approval records).
        if(position==0){
            return 0;
        }else if(position>0&&position<(result.getData().getData2().size()+1)){
            return 1;
        }else{
            return 2;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(getItemViewType(position)==0){
            if (convertView==null){
                convertView=View.inflate(App.getContext(),R.layout.door_detail_typeone,null);
                holder1=new DoorSearchTypeOneViewHolder();
                holder1.factoryNo=(TextView) convertView.findViewById(R.id.factoryNo);
                holder1.outNo=(TextView) convertView.findViewById(R.id.outNo);
                holder1.factoryName=(TextView) convertView.findViewById(R.id.factoryName);
                holder1.outdoor_reason=(TextView) convertView.findViewById(R.id.outdoor_reason);
                holder1.out_state=(TextView) convertView.findViewById(R.id.out_state);
                holder1.out_date=(TextView) convertView.findViewById(R.id.out_date);
                holder1.cname=(TextView) convertView.findViewById(R.id.cname);
                convertView.setTag(holder1);
            }else{
                holder1=(DoorSearchTypeOneViewHolder)convertView.getTag();
            }
            // Header fields are set only when getData() is non-null.
            if (result!=null&&result.getData().getData()!=null){
                OutProofDetailBean.OutProofDataDetailBean.OutProofDataDetailBeanOne data=result.getData().getData();
                holder1.outNo.setText(data.getBringOutNo());
                holder1.cname.setText(data.getBringOutEmpNo());
                // The factory name is cleared on every bind.
                holder1.factoryName.setText("");
                if(ElementUtil.isNull(data.getBringOutStus())){
                    holder1.out_state.setText("新增");
                }else{
                    switch (data.getBringOutStus()){
                        case "G":
                            holder1.out_state.setText("已送出呈核");
                            break;
                        case "H":
                            holder1.out_state.setText("已核准");
                            break;
                        case "J":
                            holder1.out_state.setText("已退回");
                            break;
                        case "X":
                            holder1.out_state.setText("已结案");
                            break;
                        case "I":
                            holder1.out_state.setText("已撤回");
                            break;
                        default:
                            break;
                    }
                }
                holder1.out_date.setText(data.getBringOutDate());
            }



        }else if (getItemViewType(position)==1){
            if (convertView==null){
                convertView=View.inflate(App.getContext(),R.layout.door_detail_typetwo,null);
                holder2=new DoorSearchTypeTwoViewHolder();
                holder2.outdoorinfo=(TextView) convertView.findViewById(R.id.outdoorinfo);
                holder2.liaohao=(TextView) convertView.findViewById(R.id.liaohao);
                holder2.pname=(TextView) convertView.findViewById(R.id.pname);
                holder2.nums=(TextView) convertView.findViewById(R.id.nums);
                holder2.danwei=(TextView) convertView.findViewById(R.id.danwei);
                holder2.remark=(TextView) convertView.findViewById(R.id.remark);
                convertView.setTag(holder2);
            }else{
                holder2=(DoorSearchTypeTwoViewHolder)convertView.getTag();
            }
            if (result!=null&&result.getData().getData2().size()>0){
                // Position 1 is the first item, so one is subtracted for the header row.
                OutProofDetailBean.OutProofDataDetailBean.OutProofDataDetailBeanTwo data=result.getData().getData2().get(position-1);
                holder2.outdoorinfo.setText(data.getSeqNo());
                holder2.liaohao.setText(data.getMatrlNoS());
                holder2.pname.setText(data.getMatrlName());
                holder2.nums.setText(data.getInventoryPreQty());
                holder2.danwei.setText(data.getManageUnitS());
                holder2.remark.setText(data.getItemMemo());
            }

        }else if(getItemViewType(position)==2) {
            if (convertView==null){
                convertView=View.inflate(App.getContext(),R.layout.door_detail_typethree,null);
                holder3=new DoorSearchTypeThreeViewHolder();
                holder3.shenPi=(TextView) convertView.findViewById(R.id.shenPi);
                holder3.shenPiTime=(TextView) convertView.findViewById(R.id.shenPiTime);
                holder3.yijian=(TextView) convertView.findViewById(R.id.yijian);
                holder3.hezhun=(TextView) convertView.findViewById(R.id.hezhun);
                holder3.tuihui=(TextView) convertView.findViewById(R.id.tuihui);
                holder3.chehui=(TextView) convertView.findViewById(R.id.chehui);
                holder3.status=(TextView) convertView.findViewById(R.id.status);

                convertView.setTag(holder3);
            }else{
                holder3=(DoorSearchTypeThreeViewHolder)convertView.getTag();
            }
            if (result!=null&&result.getData().getData3().size()>0){
                // Skips the header and all item rows. For example, with 2 items, position 3 maps
                // to data3 index 0.
                OutProofDetailBean.OutProofDataDetailBean.OutProofDataDetailBeanThree data=result.getData().getData3().get(position-result.getData().getData2().size()-1);
                holder3.shenPi.setText(data.getUserField1());
                holder3.shenPiTime.setText(data.getUserField2());
                holder3.status.setText(data.getActionText());
                holder3.yijian.setText(data.getComment());

                // Each button's tag carries the record's comment, so a click listener can read it
                // from the clicked view.
                holder3.hezhun.setTag(data.getComment());
                holder3.tuihui.setTag(data.getComment());
                holder3.chehui.setTag(data.getComment());
            }
            // Codes "AP", "SB" and "B" make hezhun, tuihui and chehui visible, and other codes are
            // ignored. This step requires getButtons() to be non-null.
            List<String> buttons=result.getData().getButtons();
            for(String str:buttons){
                if(str.equals("AP")){
                    holder3.hezhun.setVisibility(View.VISIBLE);
                }else if (str.equals("SB")){
                    holder3.tuihui.setVisibility(View.VISIBLE);
                }else if(str.equals("B")){
                    holder3.chehui.setVisibility(View.VISIBLE);
                }
            }
            // The same three listeners go on every approval row. If none were set they are null,
            // and a click on those buttons does nothing.
            holder3.hezhun.setOnClickListener(hezhu);
            holder3.tuihui.setOnClickListener(tuihui);
            holder3.chehui.setOnClickListener(chehui);
        }

        return convertView;
    }

    /**
     * The listeners are applied when rows are bound, so rows already on screen pick them up only
     * after the list redraws, for example after notifyDataSetChanged.
     */
    public void setShenpiClicklistener(View.OnClickListener hezhu,View.OnClickListener tuihui,View.OnClickListener chehui){
        this.hezhu=hezhu;
        this.tuihui=tuihui;
        this.chehui=chehui;

    }

    class DoorSearchTypeOneViewHolder{
            TextView factoryNo;
            TextView outNo;

            TextView factoryName;
            TextView outdoor_reason;
            TextView out_state;
            TextView out_date;

            TextView cname;

        }

        class DoorSearchTypeTwoViewHolder{
            TextView outdoorinfo;
            TextView liaohao;

            TextView pname;
            TextView nums;
            TextView danwei;
            TextView remark;

        }

        class DoorSearchTypeThreeViewHolder{
            TextView shenPi;
            TextView shenPiTime;
            TextView yijian;
            TextView hezhun;
            TextView tuihui;
            TextView chehui;
            TextView status;

        }
    }
