/*
 * Fragment page that lists addresses from the location data held by UtilityTool. When a row is
 * tapped, it posts the chosen address on the default EventBus under the "Event_FactoryMapTab" key.
 * The index and state values arrive as arguments through newInstance and are read back in
 * onCreate. The list is wired up in onCreateView, while the view-created and visible flags feed
 * lazyLoad, which here only logs once both are true.
 */
package com.hm.moveztian.fragemnts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.AddressListDataAdapter;
import com.hm.moveztian.adapters.XTListDataAdapter;
import com.hm.moveztian.domains.EventBusCarrier;
import com.hm.moveztian.domains.LocationsParserBean;
import com.hm.moveztian.utils.UtilityTool;

import org.greenrobot.eventbus.EventBus;

public class AdressListFragment extends Fragment {

    /**
     * Taken from the arguments and used in log lines to tell pages apart.
     */
    private int index;
    private String state;
    private ViewGroup mViewParent;

    private int pageNo = 1;
    private ListView listview;

    XTListDataAdapter adapter;

    /**
     * lazyLoad needs both flags, because setUserVisibleHint can arrive before or after the view
     * exists.
     */
    private boolean isViewCreate;
    private boolean isViewVisible;

    private void init() {

        // The adapter is built from whatever location data UtilityTool holds when the view is
        // created.
        AddressListDataAdapter adapter = new AddressListDataAdapter(UtilityTool.getlocationsParserBean());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap with no known current location only shows a toast and posts nothing.
                if (UtilityTool.currentlocation == null){
                    showToastShort("无法获取当前位置");
                    return;
                }
                // position is applied to UtilityTool's current locations list, so it points to the
                // tapped row only while that list is the one the adapter shows.
                LocationsParserBean.LocationsDataParserBean.AddressBean bean = UtilityTool.getlocationsParserBean().getData().getLocations().get(position);
                // Subscribers choose this event by its "Event_FactoryMapTab" key, and the
                // AddressBean is the payload.
                EventBus.getDefault().post(new EventBusCarrier("Event_FactoryMapTab",bean));
            }
        });
    }

    private void lazyLoad() {
        if (this.isViewCreate && this.isViewVisible) {
            Log.d("test", "lazyLoad===================================" + index);

        }
    }

    /**
     * Passing values through the arguments Bundle lets index and state come back when the system
     * re-creates the fragment.
     */
    public static AdressListFragment newInstance(int index, String state) {
        AdressListFragment f = new AdressListFragment();
        Bundle bdl = new Bundle();
        bdl.putInt("index", index);
        bdl.putString("state", state);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, index stays 0 and state stays null.
        if (bundle != null) {
            index = bundle.getInt("index");
            state = bundle.getString("state");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View selectedFragmentView = inflater
                .inflate(R.layout.fragment_task, container, false);



        // listview must be assigned before init, which attaches the adapter and the click listener
        // to it.
        listview = (ListView) selectedFragmentView.findViewById(R.id.listview);
        init();

        return selectedFragmentView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("test", "onViewCreated===================================" + index);
        // Marks the view as ready and retries lazyLoad in case visibility was reported first.
        isViewCreate = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("test", "setUserVisibleHint===================================" + index + isVisibleToUser);
        // The flag changes here, and lazyLoad runs when the page becomes visible.
        if (isVisibleToUser) {
            isViewVisible = true;
            lazyLoad();

        } else {
            // While hidden, lazyLoad does nothing until the next visible hint.
            isViewVisible = false;
        }
    }

    /**
     * Uses the host activity as the toast context.
     */
    public void showToastShort(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

}
