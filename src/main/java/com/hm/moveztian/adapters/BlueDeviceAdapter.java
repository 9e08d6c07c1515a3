/*
 * Shows a list of Bluetooth device records, one row per entry, with each row's name, hardware
 * address and a status label. The list is held by reference and can be swapped through the setter.
 * getCount reports zero while the list is null, so the list view then asks for no rows. getView
 * reuses a recycled row when one is given and rebinds all three texts, so a reused row never keeps
 * another device's values.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BlueDeviceInfo;
import com.hm.moveztian.utils.App;

import java.util.List;

public class BlueDeviceAdapter extends BaseAdapter{


    private java.util.List<BlueDeviceInfo> blueDeviceInfoList;



    public BlueDeviceAdapter(List<BlueDeviceInfo> blueDeviceInfoList){

        this.blueDeviceInfoList = blueDeviceInfoList;
    }

    /**
     * Holder for the row being bound. It is reassigned on every getView call and is only
     * meaningful inside that call.
     */
    private BlueDeviceViewHolder holder;
    class BlueDeviceViewHolder{
        TextView tv_name;
        TextView tv_address;
        TextView tv_status;
    }

    public java.util.List<BlueDeviceInfo> getBlueDeviceInfoList() {
        return blueDeviceInfoList;
    }

    @Override
    public int getCount() {

        return blueDeviceInfoList != null ? blueDeviceInfoList.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            // 每条item对应一个ViewHolder对象
            view = View.inflate(App.getContext(), R.layout.bluetooth_item, null);
            holder = new BlueDeviceViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            // Storing the holder as the view's tag lets a recycled row skip the three findViewById
            // lookups.
            view.setTag(holder);
        } else {
           view = convertView;
            holder = (BlueDeviceViewHolder) view.getTag();
        }

        holder.tv_name.setText( blueDeviceInfoList.get(position).getDeviceName());
        holder.tv_address.setText( blueDeviceInfoList.get(position).getDeviceHardwareAddress());
        // Starts empty, so a state other than 10, 11 or 12 clears any label left on a recycled
        // row.
        String status = "";
        switch (blueDeviceInfoList.get(position).getConnectState()){

            // BluetoothDevice bond states: 10 = BOND_NONE, 11 = BOND_BONDING, 12 = BOND_BONDED
            case 10:
                status = "未配对";
                break;
            case 11:
                status = "配对中";
                break;
            case 12:
                status = "已配对";
                break;
        }
        holder.tv_status.setText(status);
        return view;
    }

    public void setBlueDeviceInfoList(List<BlueDeviceInfo> blueDeviceInfoList) {
        this.blueDeviceInfoList = blueDeviceInfoList;
    }
}
