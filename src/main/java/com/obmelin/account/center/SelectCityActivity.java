/*
 * Lists the cities of one province and returns the name of the tapped city to the caller. The
 * province id arrives as the KEY_ID extra. CityAdapter, built in onCreate, loads that province's
 * cities once through CityDao and serves them to the ListView. A tap puts the Region's name under
 * KEY_REGION in a RESULT_OK intent and finishes the activity.
 */
package com.obmelin.account.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.dao.CityDao;
import com.obmelin.mgmt.domain.Region;
import com.obmelin.ui.BaseActivity;
import com.obmelin.util.ViewFinder;

import java.util.List;

public class SelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private CityAdapter cityAdapter;
    /**
     * Must be set before CityAdapter is built, because the adapter's constructor queries cities by
     * this id.
     */
    private int provinceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.select_region);

        this.provinceId = getIntent().getIntExtra("KEY_ID", -1);
        // -1 is the default when the extra is missing, so a missing id, or an id of -1, stops
        // creation with an exception.
        if (this.provinceId == -1) {
            throw new IllegalArgumentException("The province id should be settled!");
        }

        setContentView(R.layout.region_list);
        listView = (ListView) findViewById(R.id.list);

        cityAdapter = new CityAdapter();
        listView.setAdapter(cityAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String cityName = cityAdapter.getCity(position).getName();
        Intent data = new Intent();
        data.putExtra("KEY_REGION", cityName);
        setResult(RESULT_OK, data);
        finish();
    }

    final class CityAdapter extends BaseAdapter {

        /**
         * Loaded once when the adapter is built; the list is never reloaded afterwards.
         */
        private List<? extends Region> cities;

        CityAdapter() {
            if (cities == null) {
                cities = CityDao.queryCitiesByProvince(SelectCityActivity.this, provinceId);
            }
        }

        @Override
        public int getCount() {
            // A null query result shows zero rows instead of failing.
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int position) {
            return getCity(position);
        }

        public Region getCity(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Region city = getCity(position);
            // Recycled rows are reused, and only new ones are inflated from region_item. The name
            // text is set in both cases, so a reused row never shows a stale city.
            if (convertView == null) {
                convertView = View.inflate(SelectCityActivity.this, R.layout.region_item, null);
            }
            TextView text = (TextView) ViewFinder.find(convertView, R.id.text);
            text.setText(city.getName());
            return convertView;
        }
    }
}
