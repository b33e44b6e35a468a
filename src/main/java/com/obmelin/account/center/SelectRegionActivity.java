/*
 * Shows the province list from ProvinceDao and returns the chosen place name to the caller as the
 * "KEY_REGION" string extra. Tapping a row whose item id is in directCityCodes finishes at once
 * with just that name. Tapping any other row starts SelectCityActivity with the id as "KEY_ID" and
 * waits for its result. When that activity returns RESULT_OK, its own "KEY_REGION" string is
 * appended after a space, so the result reads like "province city". The region field holds the
 * first-level name between the tap and the returned result.
 */
package com.obmelin.account.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.dao.ProvinceDao;
import com.obmelin.mgmt.domain.Region2;
import com.obmelin.ui.BaseActivity;
import com.obmelin.util.ViewFinder;

import java.util.List;

public class SelectRegionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * 无需再选择城市的地区id
     */
    static final int[] directCityCodes = new int[]{
            110000,//北京市
            120000,//天津市
            310000,//上海市
            500000,//重庆市
            710000,//台湾
            810000,//香港
            820000//澳门
    };

    private ListView listView;

    private RegionAdapter adapter;

    /**
     * Set on each tap from the tapped row's name, and extended in onActivityResult before it is
     * returned.
     */
    private String region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_region);
        setContentView(R.layout.region_list);
        setContentView(R.layout.region_list);
        listView = (ListView) findViewById(R.id.list);
        // The adapter loads its province list in its constructor, so the list is read once here
        // when the screen is created.
        adapter = new RegionAdapter();
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK result is used; any other result code leaves this screen open for
            // another choice.
            region += " " + data.getStringExtra("KEY_REGION");
            returnResult();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        region = adapter.getRegion(position).getName();

        //选择省市地名
        boolean isDirectCity = false;//默认当前选择项不是 中国直辖市
        //如果当前选择得城市是直辖市那么就不需要选择区县了
        //直接返回当前选择地址
        for (int i = 0, idsLength = directCityCodes.length; i < idsLength; i++) {
            // The id argument is the row's getItemId value, the Region2 id narrowed from long to
            // int; an id of 310000, for example, matches an entry and skips the city step.
            if (((int) id) == directCityCodes[i]) {
                isDirectCity = true; //是直辖市
                break;//停止遍历
            }
        }

        if (isDirectCity) {
            returnResult();
        } else {
            Intent intent = new Intent(this, SelectCityActivity.class);
            intent.putExtra("KEY_ID", (int) id);
            // Request code 0 is the only one this screen starts, so onActivityResult does not
            // check it.
            startActivityForResult(intent, 0);
        }
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("KEY_REGION", region);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    final class RegionAdapter extends BaseAdapter {
        private List<? extends Region2> regions;

        @Override
        public final Object getItem(int position) {
            return this.getRegion(position);
        }

        RegionAdapter() {
            // In a new adapter the field is still null here, so the province list is loaded
            // exactly once per adapter.
            if (regions == null) {
                regions = ProvinceDao.listProvinces(SelectRegionActivity.this);
            }
        }

        @Override
        public final int getCount() {
            // A null list from the DAO is shown as an empty list.
            return regions == null ? 0 : regions.size();
        }

        public final Region2 getRegion(int position) {
            return regions.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // This value reaches onItemClick as its id argument and is what the direct-city check
            // compares.
            return regions.get(position).getId();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            Region2 region = this.getRegion(position);
            // A recycled row view is reused as is, and only its text is replaced.
            if (convertView == null) {
                convertView = View.inflate(SelectRegionActivity.this, R.layout.region_item, null);
            }
            TextView textView = (TextView) ViewFinder.find(convertView, R.id.text);
            textView.setText(region.getName());
            return convertView;
        }
    }
}
