/*
 * Feeds a ListView with one row per record in a parsed out-proof result, showing its number, date,
 * a reason label and a person name. Rows are inflated from door_result_item and reused through a
 * view holder kept in each row's tag. The reason label comes from a string-array resource, matched
 * by prefix on the record's reason type.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.OutProofParserBean;
import com.hm.moveztian.utils.App;

public class DoorSearchDataAdapter extends BaseAdapter {
        private OutProofParserBean result;
        /**
         * Holds only the holder of the row being bound at the moment and is reassigned on every
         * getView call.
         */
        private DoorSearchViewHolder holder;

        public DoorSearchDataAdapter(OutProofParserBean result) {
            this.result = result;
        }

        @Override
        public int getCount() {
            // Requires result and its data list to be non-null.
            return result.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return result.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // On first use, a row is inflated and its TextViews are cached in the tag, so later
            // reuse skips findViewById.
            if (convertView==null){
                convertView=View.inflate(App.getContext(),R.layout.door_result_item,null);
                holder=new DoorSearchViewHolder();
                holder.ordernum=(TextView) convertView.findViewById(R.id.ordernum);
                holder.outdoor_date=(TextView) convertView.findViewById(R.id.outdoor_date);
                holder.outdoor_reason=(TextView) convertView.findViewById(R.id.outdoor_reason);
                holder.outdoor_people=(TextView) convertView.findViewById(R.id.outdoor_people);
                convertView.setTag(holder);
            }else{
                holder=(DoorSearchViewHolder) convertView.getTag();
            }
            if(result!=null&&result.getData().size()>0){
                holder.ordernum.setText(result.getData().get(position).getBRINGOUTNO());
                holder.outdoor_date.setText(result.getData().get(position).getBRINGOUTDATE());
                // Each array entry is read as a code, a "-", then a label. The first entry whose
                // text starts with the record's REASONTYPE wins, and the piece after its first "-"
                // is shown. For example, type "A" and entry "A-x" show "x". If no entry matches,
                // the raw type is shown.
                String[] array=App.getContext().getResources().getStringArray(R.array.array);
                String temp = result.getData().get(position).getREASONTYPE();
                for(String str:array){
                    if(str.startsWith(result.getData().get(position).getREASONTYPE())){
                        temp = str.split("-")[1];
                        break;
                    }
                }
                holder.outdoor_reason.setText(temp);
                holder.outdoor_people.setText(result.getData().get(position).getCNAME());
            }

            return convertView;
        }

        /**
         * Gives callers the same result object that the rows are built from.
         */
        public OutProofParserBean getResult() {
            return result;
        }

        class DoorSearchViewHolder{
            TextView ordernum;
            TextView outdoor_date;
            TextView outdoor_reason;
            TextView outdoor_people;

        }

    }
