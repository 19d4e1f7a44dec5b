/*
 * newInstance puts the farmer into the arguments, and onCreate reads it back. onCreateView builds
 * a bare ExpandableListView with a fixed id, and initViews finds it again through getView().
 * initData then groups the farmer's ear tags into three groups and sets the adapter. initViews has
 * to run before initData, because initData sets the adapter on the list that initViews found.
 */
package com.gallavik.hbvaccine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.gallavik.hbvaccine.bean.EarTagInfo;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 耳标台账：养殖户名下的耳标按猪、牛、羊分组，每个耳标显示编号和发放时间。
 *
 */
public class FarmerVaccineInfoFragment extends BaseFragment {

    /**
     * As in FarmerInfoTab1Fragment, onCreate reads the info back from the arguments.
     */
    public static FarmerVaccineInfoFragment newInstance(FarmersInfos farmerInfo) {
        FarmerVaccineInfoFragment fragment = new FarmerVaccineInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", farmerInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ear-tag types "1", "2", "3" and their group names.
     */
    private static final String[] TYPES = {"1", "2", "3"};
    /**
     * Matches TYPES by index: TYPE_NAMES[i] is the group name for TYPES[i].
     */
    private static final String[] TYPE_NAMES = {"猪", "牛", "羊"};

    private ExpandableListView earTagListView;

    private FarmersInfos farmerInfo;

    @Override
    protected void initViews() {
        super.initViews();
        // Finds the list by the id that onCreateView gave it, so this only works once the view has
        // been created.
        earTagListView = getView().findViewById(R.id.expand_lv_tab3);
    }

    @Override
    protected void initData() {
        super.initData();
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        // Goes over the whole ear-tag list once per type, three passes in all. A tag whose type is
        // not "1", "2" or "3" goes into no group. Every group is added even when it is empty: a
        // farmer with two type-"1" tags gets "猪耳标（2）", plus 牛 and 羊 groups showing (0).
        for (int i = 0; i < TYPES.length; i++) {
            List<Map<String, String>> tags = new ArrayList<>();
            for (EarTagInfo info : farmerInfo.getEarList()) {
                // Calling equals on the constant means a tag with a null type is skipped instead
                // of throwing.
                if (TYPES[i].equals(info.getEar_stype())) {
                    Map<String, String> tag = new HashMap<>();
                    tag.put("tag", info.getEar_tag());
                    tag.put("time", info.getAdd_time());
                    tags.add(tag);
                }
            }
            Map<String, String> group = new HashMap<>();
            group.put("name", TYPE_NAMES[i] + "耳标（" + tags.size() + "）");
            groups.add(group);
            children.add(tags);
        }
        // Group maps show their "name" in text1. Child maps show "tag" in text1 and "time" in
        // text2 of the two-line item layout.
        earTagListView.setAdapter(new SimpleExpandableListAdapter(getContext(),
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_2, new String[]{"tag", "time"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance. Without arguments, getArguments()
        // returns null.
        farmerInfo = (FarmersInfos) getArguments().getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ExpandableListView listView = new ExpandableListView(inflater.getContext());
        // Without this id, the findViewById in initViews would not find the list.
        listView.setId(R.id.expand_lv_tab3);
        return listView;
    }
}
